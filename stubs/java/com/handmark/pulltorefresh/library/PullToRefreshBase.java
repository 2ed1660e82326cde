/*
 * Small working replacement for the Android-PullToRefresh library's PullToRefreshBase
 * (com.handmark.pulltorefresh.library), with the members the app calls: a vertical LinearLayout
 * holding a header line, the refreshable view and a footer line. Pulling down at the top (or up at
 * the bottom) far enough and letting go starts a refresh and calls the OnRefreshListener; the app
 * asks isHeaderShown()/isFooterShown() to tell which end was pulled and ends it with
 * onRefreshComplete(). Built in code; children given in a layout go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. */
    public enum Mode {
        /** Only the top end can be pulled. */
        PULL_FROM_START,
        /** Both ends can be pulled. */
        BOTH,
        /** No end can be pulled by the user. */
        MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    /** Called when the user has pulled far enough and let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private CharSequence mLastUpdatedLabel;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    /** The end being pulled or refreshed: 0 none, 1 start (header), 2 end (footer). */
    private int mPullingEnd;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private boolean mLayoutDone;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());

        mHeader = createLoadingView(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooter = createLoadingView(context);

        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mLayoutDone = true;
    }

    /** Makes the view that is pulled; attrs are the ones given to this widget in the layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createLoadingView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setVisibility(View.GONE);
        return tv;
    }

    /** Children declared in a layout go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!mLayoutDone) {
            super.addView(child, index, params);
        } else if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != null) {
            mMode = mode;
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** True while the header (top end) is out, i.e. during a pull-down refresh. */
    public boolean isHeaderShown() {
        return mHeader.getVisibility() == View.VISIBLE;
    }

    /** True while the footer (bottom end) is out, i.e. during a pull-up refresh. */
    public boolean isFooterShown() {
        return mFooter.getVisibility() == View.VISIBLE;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLastUpdatedLabel = label;
            }
        };
    }

    /** Ends the refresh: hides the header/footer and lets the user pull again. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mIsBeingDragged = false;
        mPullingEnd = 0;
        hideLoading(mHeader);
        hideLoading(mFooter);
    }

    private void hideLoading(TextView view) {
        view.setVisibility(View.GONE);
        view.getLayoutParams().height = 0;
        view.requestLayout();
    }

    private void showLoading(TextView view, int height, String text) {
        if (mLastUpdatedLabel != null && mLastUpdatedLabel.length() > 0) {
            text = text + "\n最后更新：" + mLastUpdatedLabel;
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    private boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                mPullingEnd = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mIsBeingDragged = true;
                    mPullingEnd = 1;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mIsBeingDragged = true;
                    mPullingEnd = 2;
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    return onInterceptTouchEvent(event);
                }
                int distance = (int) (Math.abs(event.getY() - mInitialY) / FRICTION);
                boolean enough = distance >= mRefreshHeight;
                if (mPullingEnd == 1) {
                    showLoading(mHeader, distance, enough ? "松开刷新" : "下拉刷新");
                } else {
                    showLoading(mFooter, distance, enough ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                int pulled = (int) (Math.abs(event.getY() - mInitialY) / FRICTION);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mRefreshHeight) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mPullingEnd == 1) {
            showLoading(mHeader, mRefreshHeight, "正在刷新...");
        } else {
            showLoading(mFooter, mRefreshHeight, "正在加载...");
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}
