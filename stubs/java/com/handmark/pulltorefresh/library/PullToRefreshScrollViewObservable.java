/*
 * Stand-in for PullToRefreshScrollViewObservable of the app's changed copy of Android-PullToRefresh
 * (com.handmark.pulltorefresh.library): a PullToRefreshBase around an ObservableScrollView; the child
 * given in the layout goes into it. Usable as a layout tag.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshScrollViewObservable extends PullToRefreshBase<ObservableScrollView> {

    public PullToRefreshScrollViewObservable(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewObservable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ObservableScrollView sv = new ObservableScrollView(context, attrs);
        sv.setId(View.generateViewId());
        return sv;
    }
}
