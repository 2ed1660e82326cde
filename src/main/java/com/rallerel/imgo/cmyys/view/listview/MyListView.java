/*
 * Adds pull-to-refresh and load-more to a ListView by resizing a header row and showing a footer
 * row. onTouchEvent follows the finger's vertical motion through mLastY and, while the list is at
 * its top, opens the header 1 pixel for every 1.8 pixels of drag. On release it either starts a
 * refresh or closes the header. The footer is added on the first setAdapter, and a load starts
 * from a tap on it or when the list comes to rest at its end. mPullRefreshing blocks new pulls and
 * loads, and mPullLoading blocks new loads, until the caller calls stopRefresh or stopLoadMore.
 */
package com.rallerel.imgo.cmyys.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView. Pulling the list down from the top opens a header; letting it go
 * past the header's height calls IXListViewListener.onRefresh. With pull-load enabled, a footer
 * ends the list; tapping it, or scrolling to it, calls onLoadMore. stopRefresh / stopLoadMore close
 * the header / footer again.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag damping: a 90px finger move opens the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    /**
     * -1 means there is no baseline yet; any action other than down or move resets it to -1.
     */
    private float mLastY = -1;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    /**
     * The full header height (60dp), which is also the distance a pull must pass to trigger a
     * refresh.
     */
    private int mHeaderHeight;
    /**
     * The header's current height in pixels, kept equal to its layout height by
     * setHeaderVisibleHeight.
     */
    private int mHeaderVisible = 0;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterText;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;

    public MyListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        // header: an outer box whose height follows the pull, holding a fixed-height text row
        mHeaderView = new LinearLayout(context);
        // Bottom gravity keeps the text row at the lower edge, so a partly opened header shows the
        // bottom of that row.
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderText = newStateText(context);
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setGravity(Gravity.CENTER);
        headerRow.addView(mHeaderText);
        mHeaderView.addView(headerRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The header starts at zero height, so it is hidden until pulled.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        // footer: an outer box that is only as tall as its row, so hiding the row hides the footer
        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterText = newStateText(context);
        mFooterContent.addView(mFooterText);
        mFooterContent.setMinimumHeight((int) (48 * density));
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterText.setText("查看更多");

        // Registers itself through super so that onScrollStateChanged can trigger automatic
        // loading.
        super.setOnScrollListener(this);
    }

    private static TextView newStateText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the adapter, so it always ends the list
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
            // Visibility follows mEnablePullLoad as it is now, since setPullLoadEnable may have
            // run before the adapter was set.
            mFooterContent.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 开启/关闭上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling pull-load also clears a running load, so stopLoadMore is not needed
        // afterwards.
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
        }
        mFooterText.setText("查看更多");
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 停止刷新, 收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // Closes the header even when no refresh was running, which also resets a half-pulled
        // header.
        setHeaderVisibleHeight(0);
        mHeaderText.setText("下拉刷新");
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        // The footer stays visible; only its label goes back to the idle text.
        mFooterText.setText("查看更多");
    }

    private void startLoadMore() {
        // Repeated taps or idle scrolls therefore call onLoadMore only once until stopLoadMore or
        // setPullLoadEnable(false) clears the flag.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        // A negative height, caused by an upward drag past the closed state, is clamped to 0.
        if (height < 0) {
            height = 0;
        }
        mHeaderVisible = height;
        android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no baseline is set yet, the current event becomes the baseline, so the first delta is
        // 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The movement since the previous event, positive when moving downward.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is pulled only while no refresh is running, the list is at its top,
                // and the header is already open or the finger moves down; an upward move on an
                // open header shrinks it.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
                    // Example: with the header 40px open and the finger moving down 36px, the new
                    // height is 40 + 36/1.8 = 60.
                    setHeaderVisibleHeight((int) (mHeaderVisible + deltaY / OFFSET_RADIO));
                    mHeaderText.setText(mHeaderVisible > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeping the selection at 0 pins the list at its top, and returning true
                    // stops ListView from scrolling for this move.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                mLastY = -1;
                // A header pulled past mHeaderHeight snaps back to its full height and starts a
                // refresh; a shorter pull just closes it.
                if (!mPullRefreshing && mHeaderVisible > 0) {
                    if (mHeaderVisible > mHeaderHeight) {
                        mPullRefreshing = true;
                        // Starting a refresh clears mPullLoading.
                        mPullLoading = false;
                        setHeaderVisibleHeight(mHeaderHeight);
                        mHeaderText.setText("正在刷新...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部时自动加载
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            // getAdapter here returns the wrapping adapter, whose count includes the header and
            // footer, so count - 1 is the footer's position.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
