/*
 * Callback for a pinned-header list that needs its next page loaded.
 */
package com.talvora.attendance.weight;

/**
 * ScrollBottomLoadPinnedListView 滚到底部（或点击底部）要加载更多时回调
 */
public interface OnScrollBottomListener {
    void onScrollBottom(ScrollBottomLoadPinnedListView listView);
}
