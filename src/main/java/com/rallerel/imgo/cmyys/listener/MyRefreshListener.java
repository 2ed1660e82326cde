/*
 * Finishes pull-to-refresh and load-more gestures on a fixed five-second timer, without fetching
 * anything itself.
 */
package com.rallerel.imgo.cmyys.listener;

import android.os.Handler;
import android.os.Message;

import com.rallerel.imgo.cmyys.view.pullableview.PullToRefreshLayout;

public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The Handler binds to the calling thread's Looper, so refreshFinish(0) runs on that
        // thread 5000 ms after the pull.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0,5000);
    }

}
