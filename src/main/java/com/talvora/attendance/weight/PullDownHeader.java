/*
 * Pull-to-refresh logic shared by the list views. It lives in a LoadingLayout added as a
 * non-selectable header and kept hidden by negative top padding. The owning list passes it every
 * touch first. At the top of the list, a downward drag reveals the header and switches its label
 * between the pull and release states. Letting go past the full header height calls start, which
 * pins the header open and runs the callback until the owner calls end.
 */
package com.talvora.attendance.weight;

import android.view.MotionEvent;
import android.widget.ListView;

import com.talvora.attendance.weight.pullrefresh.LoadingLayout;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;

/**
 * 列表的下拉刷新头部：列表在顶部时往下拉露出头部，拉过头部高度松开就开始刷新。
 * PulldownableListView 和 PullDownableExpandableListView 共用。
 */
class PullDownHeader {
    /**
     * Finger travel is divided by this value, so a 200 px drag reveals 100 px of header.
     */
    private static final float RATIO = 2.0f;

    private final ListView listView;
    private final Runnable startListener;
    private final LoadingLayout header;
    private final int headerHeight;
    private float downY = -1;
    private boolean pulling;
    private boolean releaseToRefresh;
    private boolean running;

    PullDownHeader(ListView listView, Runnable startListener) {
        this.listView = listView;
        this.startListener = startListener;
        header = new LoadingLayout(listView.getContext(), PullToRefreshBase.Mode.PULL_FROM_START);
        headerHeight = header.getContentSize();
        setHeaderOffset(0);
        listView.addHeaderView(header, null, false);
    }

    LoadingLayout getHeader() {
        return header;
    }

    boolean isRunning() {
        return running;
    }

    /**
     * 开始刷新并回调；正在刷新时不重复开始
     */
    void start() {
        if (running) {
            return;
        }
        running = true;
        pulling = false;
        header.refreshing();
        setHeaderOffset(headerHeight);
        startListener.run();
    }

    void end() {
        running = false;
        pulling = false;
        header.reset();
        setHeaderOffset(0);
    }

    /**
     * @return true 表示这次触摸用于下拉，列表不再处理
     */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press made while the list is at the top can begin a pull; -1 means no
                // pull is armed.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (running) {
                    return false;
                }
                // A drag that began lower in the list arms the pull once the list scrolls back to
                // the top.
                if (downY < 0 && isAtTop()) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    int offset = Math.round((ev.getY() - downY) / RATIO);
                    if (offset > 0) {
                        pulling = true;
                        // For example, a header height of 120 and a 260 px drag give offset 130,
                        // so releasing would refresh.
                        releaseToRefresh = offset >= headerHeight;
                        if (releaseToRefresh) {
                            header.releaseToRefresh();
                        } else {
                            header.pullToRefresh();
                        }
                        setHeaderOffset(offset);
                        return true;
                    } else if (pulling) {
                        pulling = false;
                        setHeaderOffset(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (pulling) {
                    pulling = false;
                    if (releaseToRefresh) {
                        start();
                    } else {
                        setHeaderOffset(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    /**
     * 头部露出的高度，0 为完全隐藏
     */
    private void setHeaderOffset(int visibleHeight) {
        // Offset 0 gives padding -headerHeight, so the header is fully hidden; offset headerHeight
        // gives padding 0, so it is fully shown.
        header.setPadding(0, visibleHeight - headerHeight, 0, 0);
    }
}
