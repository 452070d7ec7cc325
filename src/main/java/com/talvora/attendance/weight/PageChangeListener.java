/*
 * Keeps a CategoryTabStripView in step with its ViewPager by writing the selected position and
 * offset straight into the strip's fields and redrawing. While pages slide, the strip follows the
 * fractional offset and scrolls the tab into view. Once scrolling stops, it snaps to the pager's
 * current item with zero offset.
 */
package com.talvora.attendance.weight;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 翻页时移动 CategoryTabStripView 的指示条，并让选中的标签可见
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final CategoryTabStripView tabStrip;

    PageChangeListener(CategoryTabStripView tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabStrip.selectedPosition = position;
        tabStrip.selectionOffset = positionOffset;
        tabStrip.ensureTabVisible(position, positionOffsetPixels);
        tabStrip.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tabStrip.selectedPosition = tabStrip.viewPager.getCurrentItem();
            tabStrip.selectionOffset = 0;
            tabStrip.invalidate();
        }
    }
}
