/*
 * Adapts PulldownableListView to the package-level OnPullDownListener: onStartRun first calls the
 * parent's listener and then onPullDown. The various start and end methods are aliases of startRun
 * and endRun. setUpdateTime writes a formatted label into the shared header.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.talvora.attendance.R;

/**
 * 下拉刷新列表，刷新开始时回调 OnPullDownListener.onPullDown，可显示最后更新时间
 */
public class PullToRefreshListView extends PulldownableListView {
    protected boolean debug = false;
    /**
     * Fully qualified because the parent declares its own nested OnPullDownListener with the same
     * simple name.
     */
    private com.talvora.attendance.weight.OnPullDownListener onPullDownListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPullDownListener(com.talvora.attendance.weight.OnPullDownListener l) {
        onPullDownListener = l;
    }

    @Override
    protected void onStartRun() {
        super.onStartRun();
        if (onPullDownListener != null) {
            onPullDownListener.onPullDown(this);
        }
    }

    public void startRefresh() {
        startRun();
    }

    /**
     * 回到顶部并开始刷新
     */
    public void autoRefresh() {
        // Jumps to the first row before starting, so the opened header is the part on screen.
        setSelection(0);
        startRun();
    }

    public void endRefresh() {
        endRun();
    }

    public void refreshComplete() {
        endRun();
    }

    public void onRefreshComplete() {
        endRun();
    }

    public void setUpdateTime(long time) {
        // Formats the millisecond time as year-month-day and hour:minute before building the
        // label.
        setUpdateTime(DateFormat.format("yyyy-MM-dd HH:mm", time).toString());
    }

    public void setUpdateTime(String time) {
        getPullHeader().getHeader().setLastUpdatedLabel(getContext().getString(R.string.pull_refresh_last_update, time));
    }
}
