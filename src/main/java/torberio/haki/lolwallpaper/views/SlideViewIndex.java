/*
 * Row of dots that mirrors a ViewPager. setViewPager registers this view on the pager and builds
 * one dot per page, and notifyDataSetChanged rebuilds the row whenever the page count changes. On
 * each page change the matching dot is marked selected, and all three pager events are passed on
 * to the listener set through setOnPageChangeListener.
 */
package torberio.haki.lolwallpaper.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import torberio.haki.lolwallpaper.R;

/**
 * Page indicator: a dot for each page of the pager, the current one selected. It listens to the
 * pager itself and hands each event on to the listener it was given.
 */
public class SlideViewIndex extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Sets both the dot's width and height, and twice its gap.
     */
    static final int DOT_SIZE_DP = 8;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public SlideViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // addOnPageChangeListener keeps any other listeners on the pager working alongside this
        // one.
        mViewPager.addOnPageChangeListener(this);
        // setViewPager must come before any other call to notifyDataSetChanged, which reads
        // mViewPager.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Makes a dot for each page the pager's adapter has now.
     */
    public void notifyDataSetChanged() {
        // All dots are rebuilt, so calling this again after pages are added leaves no stale dots.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter yet gets no dots.
        int count = adapter == null ? 0 : adapter.getCount();
        int size = Math.round(DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.dot_index);
            LayoutParams params = new LayoutParams(size, size);
            // Example: at density 2.0 a dot is 16 px with 8 px on each side, so each dot takes 32
            // px.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Marks the pager's current page, so a row rebuilt in the middle of the show keeps its
        // place.
        selectDot(mViewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one dot is selected when position is in range, and none when position is
            // past the last dot.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot moves before the forwarded listener runs.
        selectDot(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
