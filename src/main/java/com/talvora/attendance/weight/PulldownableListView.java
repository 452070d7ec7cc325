/*
 * A ListView whose every constructor installs a PullDownHeader, which sees each touch before the
 * list and holds the refresh state. The header's start callback goes through the protected
 * onStartRun, so subclasses can hook refresh start and then call super to reach the listener.
 * Callers end a refresh with endRun.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView，第一行是下拉头部
 */
public class PulldownableListView extends ListView {

    /**
     * 开始刷新（下拉松开或startRun）时回调，数据加载完调用endRun
     */
    public interface OnPullDownListener {
        void onStartRun(PulldownableListView view);
    }

    private OnPullDownListener pullDownListener;
    private PullDownHeader pullHeader;

    public PulldownableListView(Context context) {
        super(context);
        initHeader();
    }

    public PulldownableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PulldownableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        pullHeader = new PullDownHeader(this, new Runnable() {
            @Override
            public void run() {
                // Routed through the overridable method rather than straight to the listener;
                // ScrollBottomLoadListView and PullToRefreshListView both override it.
                onStartRun();
            }
        });
    }

    public void setOnPullDownListener(OnPullDownListener l) {
        pullDownListener = l;
    }

    /**
     * 显示刷新头部并开始刷新；正在刷新时忽略
     */
    public void startRun() {
        pullHeader.start();
    }

    /**
     * 刷新结束，收起头部
     */
    public void endRun() {
        pullHeader.end();
    }

    public boolean isRunning() {
        return pullHeader.isRunning();
    }

    protected void onStartRun() {
        if (pullDownListener != null) {
            pullDownListener.onStartRun(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A true result means the header used the event for a pull, so ListView's own scrolling
        // and clicks do not see it.
        if (pullHeader.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    protected PullDownHeader getPullHeader() {
        return pullHeader;
    }
}
