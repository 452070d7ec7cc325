/*
 * Contract for a list adapter, letting the list ask per position how its floating group header
 * should be shown and drawn.
 */
package com.talvora.attendance.weight;

import android.view.View;

/**
 * ScrollBottomLoadPinnedListView 的适配器要实现的：顶部固定的分组头
 */
public interface PinnedHeaderAdapter {
    /**
     * @return 0 不显示；1 固定在顶部；2 被下一组往上推
     */
    int getPinnedHeaderState(int position, int scrollState);

    void configurePinnedHeader(View header, int position, int alpha);
}
