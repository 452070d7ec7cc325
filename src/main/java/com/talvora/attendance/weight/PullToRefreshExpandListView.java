/*
 * A named subclass of PullDownableExpandableListView that adds no behavior. Each constructor only
 * passes its arguments up, so all refresh handling comes from the parent.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的ExpandableListView
 */
public class PullToRefreshExpandListView extends PullDownableExpandableListView {

    public PullToRefreshExpandListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
