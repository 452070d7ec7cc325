/*
 * Stacks a header LoadingLayout, the subclass's refreshable view and a footer LoadingLayout in a
 * vertical LinearLayout, hiding both loading layouts behind negative top and bottom padding.
 * onInterceptTouchEvent uses the first move past the touch slop to decide whether a pull starts
 * from the top or the bottom. onTouchEvent then feeds moves to pullEvent, which scrolls the whole
 * container by half the finger travel. On release the container either calls setRefreshing or
 * scrolls back to 0. While refreshing is true, both touch methods let everything pass until
 * onRefreshComplete resets the layouts and the scroll.
 */
package com.talvora.attendance.weight.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvora.attendance.R;

/**
 * 下拉（上拉）刷新的容器：上面是头部LoadingLayout，中间是可刷新的控件，下面是底部LoadingLayout。
 * 头部和底部用负的padding藏起来，拉动时整体滚动把它们露出来，松开超过头部高度就开始刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 可以从哪一头拉动刷新 */
    public enum Mode {
        /**
         * Ordinal order matters: init turns the ptrMode attribute integer into a constant by
         * indexing values(), so 0 is DISABLED, 1 PULL_FROM_START, 2 PULL_FROM_END and 3 BOTH.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE
    }

    public enum ScrollDirection {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides finger travel to get the scroll offset, so a 120 px drag scrolls the container 60
     * px.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    /**
     * mode holds the directions allowed; currentMode is the direction of the drag or refresh under
     * way and picks which layout moves and which listener callback runs.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * While refreshing is true, both touch handlers return false at once; onRefreshComplete is
     * what clears it.
     */
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Written by every pullEvent and read when the finger lifts, so it reflects the last move
     * before release.
     */
    private boolean releaseToRefresh;
    /**
     * downY is where the gesture went down. lastY is the latest y that onTouchEvent stored, and
     * pullEvent measures the drag between the two.
     */
    private float downY;
    private float lastY;
    private int touchSlop;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // A ptrMode attribute overrides any mode given to a constructor, because init runs after
        // that assignment.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        // The refreshable view and both layouts must exist before the padding is set, since the
        // padding is the layouts' measured heights.
        mRefreshableView = createRefreshableView(context, attrs);
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        // Children go in through addViewInternal because addView is overridden to forward
        // layout-file children into the refreshable view.
        addViewInternal(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the refreshable view take all the space between header and
        // footer.
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 头部和底部藏在可见区域之外
        setPadding(0, -headerLayout.getContentSize(), 0, -footerLayout.getContentSize());
    }

    public abstract ScrollDirection getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Subclasses report whether the refreshable view is at its top (start) or bottom (end); a pull
     * only begins when the matching check is true.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Subclasses may override this to supply another LoadingLayout; here mode only chooses the
     * pull label.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 开始刷新（显示头部并回调监听），正在刷新时不重复开始
     */
    public void onStartRun() {
        // A programmatic start always uses the header, whatever mode allows.
        if (!refreshing) {
            setRefreshing(Mode.PULL_FROM_START);
        }
    }

    /**
     * 为true时立即开始一次刷新
     */
    public void setIsAutoRun(boolean autoRun) {
        if (autoRun) {
            onStartRun();
        }
    }

    /**
     * 刷新结束，收起头部；成功时记下更新时间
     */
    public void onRefreshComplete(boolean success) {
        refreshing = false;
        // Only success replaces the time label, for example with 14:05 from the HH:mm pattern, so
        // a failed refresh keeps the previous time.
        if (success) {
            String time = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
            headerLayout.setLastUpdatedLabel(getContext().getString(R.string.pull_refresh_last_update, time));
        }
        // Both layouts are reset because either one may have been showing the refreshing state.
        headerLayout.reset();
        footerLayout.reset();
        // Scrolling back to 0 puts both layouts behind the negative padding again.
        scrollTo(0, 0);
    }

    public void finishRefresh(boolean success) {
        onRefreshComplete(success);
    }

    private void setRefreshing(Mode from) {
        refreshing = true;
        currentMode = from;
        // A positive scroll of the footer's height reveals the bottom, and a negative scroll of
        // the header's height reveals the top, each fully.
        if (from == Mode.PULL_FROM_END) {
            footerLayout.refreshing();
            scrollTo(0, footerLayout.getContentSize());
        } else {
            headerLayout.refreshing();
            scrollTo(0, -headerLayout.getContentSize());
        }
        // When both listeners are set, only onRefreshListener is called; onRefreshListener2 is
        // told which end fired.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled or refreshing means nothing is intercepted, so the child keeps every touch.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Here lastY is only set on down, so dy is the total travel since the finger went
                // down.
                float dy = event.getY() - lastY;
                // For example, with touchSlop 16, a move of +20 px while the content is at its top
                // starts a pull from the start. The same move mid-content starts nothing and the
                // child keeps scrolling.
                if (!beingDragged && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Once this returns true, the rest of the gesture is routed to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the gesture coming here when no child took it.
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // beingDragged is only set in onInterceptTouchEvent, so moves do nothing here
                // until that method has recognised a pull.
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // The decision comes from the last pullEvent: past the layout's height it
                    // refreshes in currentMode's direction.
                    if (releaseToRefresh) {
                        setRefreshing(currentMode);
                    } else {
                        // Short of the threshold, the container snaps back and hides the layout.
                        scrollTo(0, 0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int offset;
        LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            // Only travel in the pull's direction counts, clamped at 0, then divided by FRICTION:
            // downY 500 to lastY 380 gives 120/2 = 60.
            offset = Math.round(Math.max(downY - lastY, 0) / FRICTION);
            layout = footerLayout;
            scrollTo(0, offset);
        } else {
            // For example, downY 100 and lastY 340 give 240/2 = 120, and the scroll to -120
            // reveals the header from above.
            offset = Math.round(Math.max(lastY - downY, 0) / FRICTION);
            layout = headerLayout;
            scrollTo(0, -offset);
        }
        // With a header 80 px tall, an offset of 80 or more shows the release label and a release
        // starts refreshing; 79 or less keeps the pull label.
        releaseToRefresh = offset >= layout.getContentSize();
        if (releaseToRefresh) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    /**
     * 布局文件里写在里面的子控件放进可刷新的控件中
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other ViewGroup addView overloads end here too, so every child added from outside
        // goes into the refreshable view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    /**
     * Calling super.addView skips the override and appends, so the call order in init fixes
     * header, content, footer.
     */
    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }
}
