/*
 * ListView that acts as its own scroll listener. When scrolling comes to rest with the last row
 * visible, it calls ListScroll.listScroll so the owner can load more rows.
 */
package com.rallerel.imgo.cmyys.Zpeng.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部自动加载的ListView: when the list comes to rest with its last row shown, it calls
 * ListScroll.listScroll so the page can fetch the next page.
 */
public class DBListView extends ListView implements AbsListView.OnScrollListener {

    private ListScroll listScroll;

    public DBListView(Context context) {
        super(context);
        // Installed through ListView's own setter. A later setOnScrollListener call from outside
        // would replace this listener and end the bottom detection.
        super.setOnScrollListener(this);
    }

    public DBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public DBListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setListScroll(ListScroll listScroll) {
        this.listScroll = listScroll;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only on the change to idle, so one fling ends in at most one call. getCount() > 0
        // stops an empty list from matching, since there the last visible position -1 equals 0 -
        // 1.
        if (scrollState == SCROLL_STATE_IDLE && listScroll != null && getAdapter() != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            listScroll.listScroll();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Receiver of the bottom-reached event; while it is null, nothing fires.
     */
    public interface ListScroll {
        /** 滑到了列表底部 */
        void listScroll();
    }
}
