/*
 * Lets PullToRefreshLayout ask a ScrollView whether it is at its top or bottom edge, with two
 * switches that can turn off either pull.
 */
package com.rallerel.imgo.cmyys.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新/上拉加载的ScrollView: it can be pulled down when scrolled to the top and pulled up
 * when scrolled to the bottom, each only while enabled.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    /**
     * Both switches default to on and can only narrow the edge checks.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        if (!canPullUp) {
            return false;
        }
        // With no child there is nothing to scroll, so the view counts as at the bottom.
        if (getChildCount() == 0) {
            return true;
        }
        // At the bottom once scrollY reaches child height minus view height; a 1500 px child in a
        // 1000 px view qualifies from scrollY 500. A child shorter than the view gives a negative
        // bound, so this is then always true.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
