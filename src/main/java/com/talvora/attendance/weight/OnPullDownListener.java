/*
 * Callback fired when a pull-to-refresh list begins refreshing.
 */
package com.talvora.attendance.weight;

/**
 * 下拉刷新开始时回调，加载完后调用列表的endRefresh
 */
public interface OnPullDownListener {
    void onPullDown(PulldownableListView listView);
}
