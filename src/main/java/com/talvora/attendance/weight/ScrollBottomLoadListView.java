/*
 * Adds paged loading to the pull-to-refresh list through a footer row. A load starts through
 * loadMore in two cases: the last row comes into view in auto mode, or the footer is tapped in
 * manual mode or after a failure. loadMore sets loading and calls the bottom listener, which must
 * answer with endLoad or setLoadFail. Four flags drive the footer text, and a pull-to-refresh
 * resets them to the first-page state before its own callback runs. An outside scroll listener is
 * kept separately and receives every event.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talvora.attendance.R;

/**
 * 可下拉刷新、滚到底部加载更多的ListView；底部是加载更多的提示
 */
public class ScrollBottomLoadListView extends PulldownableListView implements
        AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * 需要加载下一页时回调，加载完调用endLoad，失败调用setLoadFail
     */
    public interface OnScrollBottomListener {
        void onBottomLoad(ScrollBottomLoadListView listView);
    }

    private OnScrollBottomListener bottomListener;
    private AbsListView.OnScrollListener scrollListener;
    private View footerContent;
    private View footerProgress;
    private TextView footerText;
    private boolean autoLoad = true;
    private boolean hasMore = true;
    private boolean loading;
    private boolean loadFail;

    public ScrollBottomLoadListView(Context context) {
        super(context);
        initFooter();
    }

    public ScrollBottomLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public ScrollBottomLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    private void initFooter() {
        // Registers itself through super because the public setter is overridden to store the
        // caller's listener instead.
        super.setOnScrollListener(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pinned_list_view, this, false);
        footerContent = view.findViewById(R.id.base_list_footer);
        footerProgress = view.findViewById(R.id.base_list_view_loading);
        footerText = (TextView) view.findViewById(R.id.base_list_text);
        footerContent.setOnClickListener(this);
        // Added as a non-selectable footer so list item clicks skip it; taps go to footerContent's
        // own click handler.
        addFooterView(view, null, false);
        updateFooter();
    }

    public void setOnScrollBottomListener(OnScrollBottomListener l) {
        bottomListener = l;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * 是否还有下一页
     */
    public void hasMoreLoad(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /**
     * true：滚到底部自动加载；false：点击底部加载
     */
    public void setIsAutoLoad(boolean isAutoLoad) {
        autoLoad = isAutoLoad;
        updateFooter();
    }

    public void hideBottomView() {
        // A hidden footer also blocks loadMore, which requires footerContent to be visible.
        footerContent.setVisibility(View.GONE);
    }

    public void showBottomView() {
        footerContent.setVisibility(View.VISIBLE);
        updateFooter();
    }

    /**
     * 这一页加载完
     */
    public void endLoad() {
        loading = false;
        updateFooter();
    }

    /**
     * 这一页加载失败，点击底部重试
     */
    public void setLoadFail() {
        loading = false;
        loadFail = true;
        updateFooter();
    }

    /**
     * 下拉刷新从第一页重新开始
     */
    @Override
    protected void onStartRun() {
        loading = false;
        loadFail = false;
        // Clearing loading here lets page requests start again after a refresh, even if an earlier
        // request never reported back.
        hasMore = true;
        updateFooter();
        super.onStartRun();
    }

    private void loadMore() {
        // onScroll fires many times while the last row is visible, so loading blocks repeat
        // requests. A running refresh, or no more pages, also blocks a request.
        if (loading || !hasMore || isRunning() || footerContent.getVisibility() != View.VISIBLE) {
            return;
        }
        loading = true;
        loadFail = false;
        updateFooter();
        if (bottomListener != null) {
            bottomListener.onBottomLoad(this);
        }
    }

    private void updateFooter() {
        // Text priority is loading first, then failure, then no more pages, then the hint for the
        // current mode.
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            footerText.setText(R.string.bottom_load_loading);
        } else if (loadFail) {
            footerText.setText(R.string.bottom_load_fail);
        } else if (!hasMore) {
            footerText.setText(R.string.bottom_load_nomore);
        } else {
            footerText.setText(autoLoad ? R.string.bottom_load_loadmore : R.string.click_to_load);
        }
    }

    @Override
    public void onClick(View v) {
        // 手动模式或加载失败后，点击底部加载
        if (!autoLoad || loadFail) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部露出来时自动加载下一页
        if (autoLoad && !loadFail && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
