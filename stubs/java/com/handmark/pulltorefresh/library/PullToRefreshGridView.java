/*
 * Small working replacement for the Android-PullToRefresh library's PullToRefreshGridView
 * (com.handmark.pulltorefresh.library): a PullToRefreshBase around a GridView (the layout's
 * GridView attributes such as numColumns apply to it). Usable as a layout tag.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        gv.setId(View.generateViewId());
        return gv;
    }
}
