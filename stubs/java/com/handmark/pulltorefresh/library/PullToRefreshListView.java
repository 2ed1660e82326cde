/*
 * Small working replacement for the Android-PullToRefresh library's PullToRefreshListView
 * (com.handmark.pulltorefresh.library): a PullToRefreshBase around a ListView whose first row is an
 * empty header, as the library's loading frame is. Usable as a layout tag.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // as in the library, the list's first row is the pull-down loading frame: data rows start at position 1
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    /** Sets the adapter of the wrapped ListView. */
    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
