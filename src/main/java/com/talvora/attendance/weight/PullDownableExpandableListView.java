/*
 * An ExpandableListView whose every constructor installs a PullDownHeader. Touch events go to the
 * header first and reach the list only when the header does not use them. When a refresh starts,
 * either by pulling or by startRun, the header calls back into this view's listener. The caller
 * ends the refresh with endRun.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的ExpandableListView，第一行是下拉头部
 */
public class PullDownableExpandableListView extends ExpandableListView {

    /**
     * 开始刷新（下拉松开或startRun）时回调，数据加载完调用endRun
     */
    public interface OnPullDownListener {
        void onStartRun(PullDownableExpandableListView view);
    }

    private OnPullDownListener pullDownListener;
    private PullDownHeader pullHeader;

    public PullDownableExpandableListView(Context context) {
        super(context);
        initHeader();
    }

    public PullDownableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PullDownableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        pullHeader = new PullDownHeader(this, new Runnable() {
            @Override
            public void run() {
                // With no listener set, the refresh state still starts and must still be ended
                // with endRun.
                if (pullDownListener != null) {
                    pullDownListener.onStartRun(PullDownableExpandableListView.this);
                }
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

    public void endRun() {
        pullHeader.end();
    }

    public boolean isRunning() {
        return pullHeader.isRunning();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A true result means the header consumed the event for a pull, so the list's own
        // scrolling and clicks skip it.
        if (pullHeader.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
