/*
 * Stand-in for the Android-PullToRefresh library's ILoadingLayout (com.handmark.pulltorefresh.library):
 * the part of the header/footer that PullToRefreshBase.getLoadingLayoutProxy() hands out.
 * Written from the app's calls; only setLastUpdatedLabel is used.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Sets the "last updated" line shown under the header/footer text. */
    void setLastUpdatedLabel(CharSequence label);
}
