/*
 * A ScrollView built from context and attributes whose constructor switches over-scroll off, so
 * reaching an edge shows no system edge effect.
 */
package com.talvora.attendance.weight.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新里的ScrollView：到边缘时不显示系统的回弹效果，由外层的拉动来处理
 */
public class InternalScrollViewSDK9 extends ScrollView {

    public InternalScrollViewSDK9(PullToRefreshBase<ScrollView> owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
