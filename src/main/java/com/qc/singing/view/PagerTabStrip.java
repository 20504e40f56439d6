/*
 * Shows a horizontally scrolling row of title tabs bound to a ViewPager and paints its selection
 * bar, underline, dividers and dots itself. setViewPager must come first: it stores the pager,
 * hooks pageListener into it and builds the tabs through notifyDataSetChanged, which later calls
 * can repeat when the adapter changes. pageListener keeps the scroll position, the selected tab
 * and the strip's own horizontal scroll in step with the pager, then forwards each event to the
 * optional delegate listener. Style setters either repaint (colors and heights used only in
 * onDraw) or restyle the existing tabs through updateTabStyles.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager, titled by the adapter's page titles. A bar under the selected tab follows
 * the pager while it scrolls; a thin line runs under all tabs and dividers separate them. A tab
 * can show a small red dot (for example for unread notices).
 */
public class PagerTabStrip extends HorizontalScrollView {
    /**
     * Holds the tab TextViews, one per adapter page, in page order; onDraw and scrollToChild index
     * it by page position.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private boolean smoothScroll;

    /**
     * currentPosition and currentPositionOffset follow the live scroll (page left of the viewport
     * and the fraction scrolled past it) and drive the sliding bar, while selectedPosition changes
     * only on onPageSelected and drives the text color.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * These sizes are pixels; the constructor derives their defaults from dp values.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dotRadius;
    /**
     * Interpreted in sp by updateTabStyles.
     */
    private int textSize = 14;
    private int textColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;
    private boolean shouldExpand = false;
    /**
     * One flag per tab; notifyDataSetChanged resizes it to the page count and keeps existing flags
     * for positions that still exist.
     */
    private boolean[] dots = new boolean[0];

    private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Makes the tab row at least as wide as the strip, which the weighted layout of
        // shouldExpand needs to spread tabs across the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the bar, underline, dividers and dots
        // would not be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (16 * density);
        dotRadius = (int) (3 * density);
        // Dividers are one dp thick.
        dividerPaint.setStrokeWidth(density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * Builds one tab per page. A tap on a tab moves the pager, with animation when smoothScroll is
     * true.
     */
    public void setViewPager(ViewPager pager, boolean smoothScroll) {
        this.pager = pager;
        this.smoothScroll = smoothScroll;
        // The tab count and titles come from the adapter, so building tabs without one is not
        // possible.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        // Both the bar position and the highlighted tab start at the pager's current page.
        selectedPosition = currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Example: with three flags where only the third is set and a new count of 2, the copy
        // keeps the first two and the dot on the third is dropped.
        int count = pager.getAdapter().getCount();
        boolean[] oldDots = dots;
        dots = new boolean[count];
        System.arraycopy(oldDots, 0, dots, 0, Math.min(oldDots.length, count));
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // addTab sets only text, padding, click and layout; colors, size and background are
        // applied here for all tabs at once.
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setLines(1);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position, smoothScroll);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Width 0 with weight 1 makes tabs share the row equally; otherwise each tab is as wide as
        // its text plus padding.
        tabsContainer.addView(tab, position, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : textColor);
            // Layout params are set again so a change to shouldExpand also reaches tabs that
            // already exist.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows or hides the red dot on the tab at position.
     */
    public void showTabDot(int position, boolean show) {
        // Out-of-range positions are ignored, including any call made before setViewPager has
        // sized the array.
        if (position >= 0 && position < dots.length) {
            dots[position] = show;
            invalidate();
        }
    }

    /**
     * offset is how many pixels past the tab's left edge the target lies; the result keeps that
     * point about a third of the strip's width from its left side.
     */
    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest scrolls to its exact left edge; otherwise, with a 300 px wide
        // strip and a target at 400 px, the strip scrolls to 300.
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // The preview editor and a strip with no tabs draw nothing beyond the default.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // The bar slides between the current tab and the next one as the pager scrolls.
        rectPaint.setColor(indicatorColor);
        // currentPosition must be a valid tab index here, which holds once setViewPager has built
        // one tab per page.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: offset 0.25, current tab spans 0 to 100 and next spans 100 to 250, giving a bar
        // from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // Uses the container's width, so when tabs overflow the underline extends under the
        // off-screen tabs too.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider to the right of each tab except the last, inset by dividerPadding at top and
        // bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }

        rectPaint.setColor(Color.RED);
        // Bounded by both counts in case the tabs and the flag array differ in size.
        for (int i = 0; i < tabCount && i < dots.length; i++) {
            if (dots[i]) {
                TextView tab = (TextView) tabsContainer.getChildAt(i);
                float textWidth = tab.getPaint().measureText(tab.getText().toString());
                // The text is centered in the tab, so this places the dot two radii to the right
                // of the text's end.
                float cx = tab.getLeft() + tab.getWidth() / 2f + textWidth / 2f + dotRadius * 2;
                // Raises the dot by half the text size from the middle, about level with the top
                // of the text.
                float cy = height / 2f - tab.getTextSize() / 2f;
                canvas.drawCircle(cx, cy, dotRadius, rectPaint);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Skips the strip scroll if tabs for this position do not exist yet, but still stores
            // the position and repaints.
            if (tabsContainer.getChildCount() > position) {
                // The scroll fraction becomes pixels within the current tab, so the strip scrolls
                // smoothly as the bar moves.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Snaps the strip onto the settled page with no offset once scrolling stops.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The text color switches as soon as a page is selected, while the bar still follows
            // the scroll.
            selectedPosition = position;
            updateTabStyles();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }
    };

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        // Pixels, not dp; read again on the next draw.
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * When true the tabs share the strip's width equally.
     */
    public void setShouldExpand(boolean shouldExpand) {
        // Rebuilds the layout params of the existing tabs, so the change needs no call to
        // notifyDataSetChanged.
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * Size in sp.
     */
    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTabTextColor(int textColor) {
        this.selectedTabTextColor = textColor;
        updateTabStyles();
    }

    /**
     * A drawable resource for every tab; 0 means none.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
