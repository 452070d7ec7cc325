/*
 * Click handler created per tab. It remembers its tab index and passes the clicked view and that
 * index to the strip's selectTab.
 */
package com.talvora.attendance.weight;

import android.view.View;

/**
 * 点击 CategoryTabStripView 的某个标签，切到对应的页
 */
class TabClickListener implements View.OnClickListener {
    private final CategoryTabStripView tabStrip;
    private final int position;

    TabClickListener(CategoryTabStripView tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        tabStrip.selectTab(v, position);
    }
}
