/*
 * Builds one TextView tab per pager page inside a horizontal LinearLayout strip, which is the
 * scroll view's only child. Tapping a tab sets the pager's item, and the pager's page-change
 * listener calls select, which marks the tab, scrolls to it and triggers a redraw. dispatchDraw
 * paints the underline and the dividers over the tabs from mSelectedPosition. setViewPager must
 * come after the pager has its adapter.
 */
package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs above a ViewPager, one per page title. A tap on a tab shows its page; the selected
 * tab is underlined and the tabs are parted by dividers.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final Paint mDividerPaint = new Paint();
    /**
     * Converts dp to pixels: at density 2.0 the 16dp padding becomes 32 px, the 3dp underline 6 px
     * and the 1dp divider 2 px.
     */
    private final float mDensity;
    private ViewPager mViewPager;
    /**
     * Read by dispatchDraw; it stays 0 until setViewPager calls select.
     */
    private int mSelectedPosition;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to this view's width, so that the weighted tabs share the spare
        // width when they all fit.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectedIndicatorColors(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setDividerColors(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Makes one tab per page of the pager's adapter, replacing the tabs of an earlier call.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detached so that a pager set earlier no longer moves the underline.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageChangeListener);

        mTabStrip.removeAllViews();
        // The pager must already hold its adapter; a null adapter makes getCount throw.
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * mDensity);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy that each tab's click listener keeps for itself.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width wrap_content with weight 1: each tab gets its text width plus an equal share
            // of any spare width.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // onPageSelected fires only on later changes, so the current page is marked here.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelectedPosition = position;
        // A position with no tab, such as -1, leaves every tab unselected; getChildAt then returns
        // null and the scroll is skipped.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
        // The underline is drawn by this view and not by a tab, so a redraw is requested here.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the tabs so the underline and dividers lie on top of them.
        super.dispatchDraw(canvas);
        int height = getHeight();
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            if (i == mSelectedPosition) {
                canvas.drawRect(tab.getLeft(), height - 3 * mDensity, tab.getRight(), height, mIndicatorPaint);
            }
            if (i > 0) {
                // Integer halves: at a height of 48 px the divider runs from 12 to 36 px along the
                // tab's left edge. The first tab gets none.
                canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + mDensity, height * 3 / 4, mDividerPaint);
            }
        }
    }
}
