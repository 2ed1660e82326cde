/*
 * Wraps one content view with a text-only head above it and foot below it, and moves all three by
 * a pulled offset to drive pull-to-refresh and pull-to-load. dispatchTouchEvent sees each touch
 * before the children do, turns finger movement into pullDownY or pullUpY with growing resistance,
 * and steps the single state field through changeState, which also updates the hint text. onLayout
 * places head, content and foot from those two offsets, so each offset change is followed by
 * requestLayout. On release hide() animates the offsets back, to the head or foot height while
 * work is pending or to zero otherwise. The listener must later call refreshFinish or
 * loadmoreFinish, which show the result and close the layout.
 */
package com.rallerel.imgo.cmyys.view.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局. Its content is the child that implements Pullable. Pulling the content
 * down past the head's height and letting go calls OnRefreshListener.onRefresh; pulling it up past
 * the foot's height calls onLoadMore. The head (or foot) stays out until refreshFinish (or
 * loadmoreFinish) reports the result, which is shown for a moment before the layout closes.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** 刷新/加载成功 */
    public static final int SUCCEED = 0;
    /** 刷新/加载失败 */
    public static final int FAIL = 1;

    /**
     * One state field serves both head and foot, so pulling down is refused while LOADING and
     * pulling up while REFRESHING.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /**
     * DONE means a result was reported; afterMove turns it into INIT once both offsets reach zero,
     * and so does a new pull that stays within the head or foot height.
     */
    private static final int DONE = 5;

    /**
     * Milliseconds the result text stays visible, applied only if the head or foot is still out.
     */
    private static final long RESULT_SHOW_TIME = 1000;
    /**
     * Milliseconds for each spring-back animation in hide().
     */
    private static final long BACK_DURATION = 200;

    /**
     * Called from touch dispatch on a release past the threshold. Each call must be answered with
     * refreshFinish or loadmoreFinish, since only those move the state out of REFRESHING or
     * LOADING.
     */
    public interface OnRefreshListener {
        /** 刷新操作 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 加载操作 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    /**
     * Read by showState for the hint text, by hide() for the spring-back target, and by MOVE
     * handling to block the opposite direction.
     */
    private int state = INIT;

    private View pullableView;
    private LinearLayout refreshView;
    private TextView refreshStateTextView;
    private LinearLayout loadmoreView;
    private TextView loadStateTextView;

    /** distance pulled down (>= 0) and up (<= 0) */
    private float pullDownY = 0;
    /**
     * Negative while the foot shows; onLayout shifts the views by pullDownY + pullUpY.
     */
    private float pullUpY = 0;
    /**
     * Head height, copied from its measure in onLayout, so it is 0 before the first layout.
     * Pulling past it arms a refresh, and hide() parks the head at this height while REFRESHING.
     */
    private float refreshDist = 0;
    /**
     * Foot height, set the same way; it is the pull-up threshold and the LOADING rest position.
     */
    private float loadmoreDist = 0;

    /**
     * Y of the previous event, so each MOVE adds only the change since then.
     */
    private float lastY;
    /**
     * 0 for normal moves; -1 after a pointer goes down or up, which makes the next MOVE only
     * resync lastY.
     */
    private int events;
    /**
     * Divisor from finger travel to pull distance; it starts at 2 and is recomputed on every MOVE.
     */
    private float radio = 2;
    /**
     * Reset to true on ACTION_DOWN. A pull down pushed back past zero turns pulling down off and
     * pulling up on, and a pull up does the reverse; a move that takes neither direction turns
     * both back on.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    /**
     * Kept so hide() can cancel a running spring-back before it starts another one on the same
     * offset.
     */
    private ValueAnimator downAnimator;
    private ValueAnimator upAnimator;

    /**
     * Each constructor builds the head and foot, but they and the content are attached only in
     * onFinishInflate, which runs when the layout is inflated from XML.
     */
    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // 60 dp in pixels, the height of both head and foot; at density 3 this is 180 px, which
        // becomes refreshDist and loadmoreDist after layout.
        int height = (int) (60 * getResources().getDisplayMetrics().density);

        refreshView = new LinearLayout(context);
        refreshView.setGravity(Gravity.CENTER);
        refreshStateTextView = stateText(context);
        refreshView.addView(refreshStateTextView);

        loadmoreView = new LinearLayout(context);
        loadmoreView.setGravity(Gravity.CENTER);
        loadStateTextView = stateText(context);
        loadmoreView.addView(loadStateTextView);

        refreshView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        loadmoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        // Must come after both text views exist, because showState writes to them; state is INIT
        // here, so both hints are set.
        showState();
    }

    private static TextView stateText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child implementing Pullable, otherwise the first child,
        // otherwise none. With none, touch handling and layout fall back to plain RelativeLayout
        // behaviour.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        if (pullableView == null && getChildCount() > 0) {
            pullableView = getChildAt(0);
        }
        // The head goes in at index 0 and the foot at the end; onLayout then replaces the
        // positions RelativeLayout gives them.
        addView(refreshView, 0);
        addView(loadmoreView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Every state change passes through here, so the hint text follows the state.
     */
    private void changeState(int to) {
        state = to;
        showState();
    }

    /**
     * INIT resets both hints, and each other case sets only its own side. DONE falls to default
     * and leaves the texts untouched, so the result text stays up until INIT.
     */
    private void showState() {
        switch (state) {
            case INIT:
                refreshStateTextView.setText("下拉刷新");
                loadStateTextView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshStateTextView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText("释放立即加载");
                break;
            case LOADING:
                loadStateTextView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * 完成刷新操作，显示刷新结果 (SUCCEED or FAIL), then closes the head.
     */
    public void refreshFinish(int refreshResult) {
        // Any value other than SUCCEED shows the failure text.
        refreshStateTextView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finishAfterResult(true);
    }

    /**
     * 完成加载操作，显示加载结果 (SUCCEED or FAIL), then closes the foot.
     */
    public void loadmoreFinish(int refreshResult) {
        loadStateTextView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finishAfterResult(false);
    }

    private void finishAfterResult(final boolean head) {
        // If the head or foot is still visible, the result is left up for RESULT_SHOW_TIME before
        // DONE and closing; otherwise both happen at once.
        if ((head && pullDownY > 0) || (!head && pullUpY < 0)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeState(DONE);
                    hide();
                }
            }, RESULT_SHOW_TIME);
        } else {
            // When both offsets are already zero, hide() animates nothing and afterMove never
            // runs, so DONE is cleared by the next pull.
            changeState(DONE);
            hide();
        }
    }

    /** 回弹: to the head/foot height while refreshing/loading, otherwise closed */
    private void hide() {
        // Only REFRESHING keeps the head out, and only LOADING keeps the foot out as a negative
        // offset; every other state closes to 0.
        float downTarget = state == REFRESHING ? refreshDist : 0;
        float upTarget = state == LOADING ? -loadmoreDist : 0;
        // Each offset animates only if it is off target. Example: releasing at pullDownY 300 with
        // a 180 px head while REFRESHING animates 300 down to 180 over 200 ms.
        if (pullDownY != downTarget) {
            if (downAnimator != null) {
                downAnimator.cancel();
            }
            downAnimator = ValueAnimator.ofFloat(pullDownY, downTarget);
            downAnimator.setDuration(BACK_DURATION);
            downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the offset and then relays out through afterMove.
                    pullDownY = (Float) animation.getAnimatedValue();
                    afterMove();
                }
            });
            downAnimator.start();
        }
        if (pullUpY != upTarget) {
            if (upAnimator != null) {
                upAnimator.cancel();
            }
            upAnimator = ValueAnimator.ofFloat(pullUpY, upTarget);
            upAnimator.setDuration(BACK_DURATION);
            upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pullUpY = (Float) animation.getAnimatedValue();
                    afterMove();
                }
            });
            upAnimator.start();
        }
    }

    private void afterMove() {
        // Ends a cycle: once both offsets are back to zero after a result, DONE becomes INIT and
        // the hints return.
        if (pullDownY == 0 && pullUpY == 0 && state == DONE) {
            changeState(INIT);
        }
        // Needed after every offset change, because onLayout is what moves the views.
        requestLayout();
    }

    /**
     * Content that is not Pullable counts as always at its top, so it can always be pulled down
     * but never up.
     */
    private boolean contentCanPullDown() {
        return !(pullableView instanceof Pullable) || ((Pullable) pullableView).canPullDown();
    }

    private boolean contentCanPullUp() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no content chosen there is nothing to pull, so events go straight to
        // RelativeLayout.
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // A new gesture resets lastY, the skip marker and both direction flags.
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                events = 0;
                canPullDown = true;
                canPullUp = true;
                break;
            // getY() reads pointer index 0, which can change when fingers are added or lifted, so
            // the next MOVE is skipped to avoid a jump.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                events = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (events == 0) {
                    float dy = ev.getY() - lastY;
                    // Pulling down continues while the head is out. It starts only if the content
                    // is at its top, this gesture has not turned it off, and no load is running.
                    if (pullDownY > 0 || (contentCanPullDown() && canPullDown && state != LOADING)) {
                        // Travel is damped by radio: with radio 2, a 30 px move adds 15 px.
                        pullDownY = pullDownY + dy / radio;
                        // Pushed back past closed: the offset stops at zero and following moves
                        // may go to the pull-up branch.
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            canPullDown = false;
                            canPullUp = true;
                        }
                        // The pull never exceeds the layout's own height.
                        if (pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                    } else if (pullUpY < 0 || (contentCanPullUp() && canPullUp && state != REFRESHING)) {
                        // Mirror of the pull-down branch with a negative offset; it is blocked
                        // while REFRESHING.
                        pullUpY = pullUpY + dy / radio;
                        if (pullUpY > 0) {
                            pullUpY = 0;
                            canPullDown = true;
                            canPullUp = false;
                        }
                        if (pullUpY < -getMeasuredHeight()) {
                            pullUpY = -getMeasuredHeight();
                        }
                    } else {
                        // Neither direction applies, so both are re-enabled and a later move can
                        // start either pull.
                        canPullDown = true;
                        canPullUp = true;
                    }
                } else {
                    // This is the skipped MOVE after a pointer change, so only lastY is refreshed
                    // below.
                    events = 0;
                }
                lastY = ev.getY();
                // the further it is pulled, the harder it gets
                if (getMeasuredHeight() > 0) {
                    // Resistance grows from 2 toward infinity as the pull nears the layout height.
                    // At zero tan is 0, giving 2; at half the height tan(pi/4) is 1, giving 4. The
                    // guard avoids dividing by an unmeasured height of 0.
                    radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
                }
                // The return to zero is laid out by hide()'s animators, not here.
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                if (pullDownY > 0) {
                    // Crossing refreshDist flips between INIT and RELEASE_TO_REFRESH, and dropping
                    // back within it also clears DONE. REFRESHING is left alone, so pulling
                    // further cannot start a second refresh.
                    if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    }
                    if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    // The same thresholds for the foot, using the size of pullUpY against
                    // loadmoreDist.
                    if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    }
                    if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                // while pulling, the content must not scroll or take the touch as a click
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // Rewriting the action before super.dispatchTouchEvent delivers ACTION_CANCEL
                    // to the children.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the threshold starts the work. With no listener the state goes
                // straight to DONE, so hide() closes instead of parking the head or foot.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    } else {
                        changeState(DONE);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    } else {
                        changeState(DONE);
                    }
                }
                // Runs on every release, so the offsets always spring back to the target chosen
                // from the new state.
                hide();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here, whatever the children
        // returned.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places all children first; the three managed views are then moved, and
        // any other children keep that position.
        super.onLayout(changed, l, t, r, b);
        if (pullableView == null) {
            return;
        }
        refreshDist = refreshView.getMeasuredHeight();
        loadmoreDist = loadmoreView.getMeasuredHeight();
        // One offset moves all three views together. Example: pullDownY 90 with a 180 px head puts
        // the head at -90..90 and the content from 90 down. pullUpY -90 with content as tall as
        // the layout shows the top 90 px of the foot.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }
}
