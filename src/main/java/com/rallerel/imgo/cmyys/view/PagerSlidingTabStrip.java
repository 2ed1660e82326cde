/*
 * Builds a horizontally scrolling row of equal-width TextView tabs from a ViewPager's adapter, and
 * draws an underline, a sliding indicator and dividers across it. setViewPager must be called
 * first: it rejects a pager without an adapter, registers a PageListener and calls
 * notifyDataSetChanged, which reads the pager and its adapter. During swipes, PageListener writes
 * currentPosition and currentPositionOffset, and on selection it writes selectedPosition. onDraw
 * reads the first two to place the indicator, and updateTabStyles reads the third to style the
 * chosen tab. scrollToChild keeps the current tab in view, and the style setters store a value and
 * then restyle or redraw.
 */
package com.rallerel.imgo.cmyys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏: one text tab per page of the bound ViewPager (titles from the adapter's getPageTitle),
 * an indicator line under the current tab that follows the swipe, an underline across the
 * bottom and dividers between tabs. Tapping a tab shows its page.
 * Sizes passed to the setters are in pixels.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final LinearLayout.LayoutParams expandedTabLayoutParams;
    private final Paint rectPaint;
    private final Paint dividerPaint;

    private ViewPager pager;
    private int tabCount;
    /**
     * The page the indicator starts from, and how far (0..1) the swipe has gone toward the next
     * page, as last reported by onPageScrolled.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * The tab drawn with the selected text size and colour. It changes only on selection or
     * rebuild, not mid-swipe.
     */
    private int selectedPosition = 0;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;

    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;

    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextSize;
    private int selectedTabTextColor = 0xFF666666;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;

    /**
     * The last scroll position set by scrollToChild, used to skip scrollTo calls that would not
     * move the strip.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the container to the strip's width, so a few weighted tabs
        // share the full width. setWillNotDraw(false) is needed for onDraw to run on this
        // ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        // Kept at least 1px so the divider stays visible where 1dp truncates to 0, as at density
        // 0.75.
        dividerWidth = Math.max(1, (int) (1 * density));
        tabPadding = (int) (12 * density);
        // Stored in pixels; for example, 14sp at a scaled density of 3.0 becomes 42px, which
        // updateTabStyles later applies with COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        selectedTabTextSize = tabTextSize;

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerWidth);

        // Zero width with weight 1 makes the tabs equally wide; this single params object is
        // passed to every tab.
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call to setViewPager adds another PageListener to the pager.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch; pager must already be set by setViewPager.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty label.
            addTab(i, title != null ? title.toString() : "");
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted because the getLeft values of the new tabs are known only after they have been
        // laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // The listener captures this tab's index, so tabs must be rebuilt whenever the page order
        // changes.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tabsContainer.addView(tab, position, expandedTabLayoutParams);
    }

    /**
     * Styles only the first tabCount children. Each gets the shared typeface, and sizes are
     * applied in pixels.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                if (i == selectedPosition) {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
                    tab.setTextColor(selectedTabTextColor);
                } else {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                    tab.setTextColor(tabTextColor);
                }
            }
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Example: tab 2 at left 300 with offset 50 on a 400px-wide strip scrolls to 300 + 50 -
        // 100 = 250, a quarter of the width before the tab's point.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The quarter-width shift is skipped only for the first tab at rest, which scrolls to its
        // own left edge.
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 4;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        // Tab bounds are relative to the container, so the container's left within this view is
        // added to each of them.
        int left0 = tabsContainer.getLeft();

        // 下划线
        if (underlineHeight > 0) {
            rectPaint.setColor(underlineColor);
            // Spans the container plus this view's horizontal padding, in scrolled content
            // coordinates, so the underline moves with the tabs.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth() + getPaddingLeft() + getPaddingRight(), height, rectPaint);
        }

        // 当前tab下的指示条, moved along while the page is being swiped
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null && indicatorHeight > 0) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // Mid-swipe the indicator is blended toward the next tab. With offset 0.25 between
            // tabs spanning 0..100 and 100..250, left = 0.25*100 + 0.75*0 = 25 and right =
            // 0.25*250 + 0.75*100 = 137.5.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(left0 + lineLeft, height - indicatorHeight, left0 + lineRight, height, rectPaint);
        }

        // tab之间的分割线
        dividerPaint.setColor(dividerColor);
        // A divider is drawn at the right edge of every tab except the last, inset by
        // dividerPadding at the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(left0 + tab.getRight(), dividerPadding, left0 + tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores a position that has no tab, for example when the adapter has more pages than
            // tabs were built.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The scroll offset is the swipe fraction of the current tab's width; halfway across a
            // 120px tab adds 60.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip snaps to the pager's current page with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            // The offset is reset so the indicator sits exactly under the selected tab until the
            // next onPageScrolled.
            updateTabStyles();
        }
    }

    /**
     * 标签栏左边的留白
     */
    public void setLeftMargin(int leftMargin) {
        // Margins are stored as container padding, so they shift the tabs and add to the
        // scrollable width; the other three sides keep their current padding.
        tabsContainer.setPadding(leftMargin, tabsContainer.getPaddingTop(), tabsContainer.getPaddingRight(), tabsContainer.getPaddingBottom());
        invalidate();
    }

    /**
     * 标签栏右边的留白
     */
    public void setRightMargin(int rightMargin) {
        tabsContainer.setPadding(tabsContainer.getPaddingLeft(), tabsContainer.getPaddingTop(), rightMargin, tabsContainer.getPaddingBottom());
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // Setters ending in Resource take a colour resource id rather than a colour value.
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    /**
     * Sets only the unselected size, in pixels; selectedTabTextSize keeps whatever it had, which
     * starts equal to the default size.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextSize(int textSizePx) {
        this.selectedTabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /**
     * With a null typeface, TextView uses the default family in the given style.
     */
    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }
}
