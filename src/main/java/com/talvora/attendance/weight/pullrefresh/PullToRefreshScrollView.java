/*
 * Offers the two standard view constructors and passes both straight to KqPullToRefreshScrollView,
 * adding no behaviour of its own.
 */
package com.talvora.attendance.weight.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的ScrollView，布局里写在它里面的内容放进ScrollView
 */
public class PullToRefreshScrollView extends KqPullToRefreshScrollView {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
