/*
 * A PullToRefreshListView with a load-more footer and a pinned section header. It registers itself
 * as its own scroll listener and forwards each event to the listener a caller sets, so it can
 * start a load when scrolling stops at the bottom; the caller's OnScrollBottomListener runs the
 * load, and the caller must call onBottomComplete afterwards and setHasMore to say whether more
 * rows exist. For the header, onMeasure sizes headerView, onLayout places it and calls
 * configureHeaderView, which asks the adapter whether to hide, pin or push it up, and dispatchDraw
 * paints it over the rows while pinned.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

/**
 * 下啦加载更多View
 */
public class ScrollBottomLoadPinnedListView extends PullToRefreshListView implements
        View.OnClickListener, AbsListView.OnScrollListener {

    private OnScrollBottomListener bottomListener;
    private AbsListView.OnScrollListener scrollListener;
    private View footerView;
    private View loadingView;
    private TextView loadingText;
    /**
     * True from the start of a load until onBottomComplete; loadMore starts nothing while it is
     * set.
     */
    private boolean loading;
    private boolean hasMore;
    private final String logTag = "PinnedView";

    private boolean autoLoad = true;
    /**
     * Passed with the position to the adapter's getPinnedHeaderState.
     */
    private int lastScrollState =  OnScrollListener.SCROLL_STATE_IDLE;

    public ScrollBottomLoadPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    private void initFooter() {
        // super is needed because this class's setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pinned_list_view, null);
        loadingView = view.findViewById(R.id.base_list_view_loading);
        loadingText = (TextView) view.findViewById(R.id.base_list_text);
        view.setOnClickListener(this);
        addFooterView(view);
        footerView = view;
    }


    public void setTextColor(int color){
        loadingText.setTextColor(color);
    }

    /**
     * 是否自动加载更多
     *
     * @param isAutoLoad
     */
    public void setIsAutoLoad(boolean isAutoLoad) {
        this.autoLoad = isAutoLoad;
        if (autoLoad) {
            loadingView.setVisibility(VISIBLE);
            loadingText.setText(R.string.loading);
        } else {
            // While a load runs the spinner stays; when hasMore is false the text is left as it
            // was, so call setHasMore before this.
            if (!loading) {
                loadingView.setVisibility(GONE);
                if (getHasMore()) loadingText.setText(R.string.click_to_load);
            }
        }
    }

    public void setOnScrollBottomListener(OnScrollBottomListener l) {
    	bottomListener = l;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
    	// Stored rather than registered, so this view keeps receiving scroll events and passes
    	// each one on.
    	scrollListener = l;
    }

    public void setText(String str) {
        loadingText.setText(str);
    }

    /**
     * 是否还有更多
     *
     * @return
     */
    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void onBottomComplete() {
        loading = false;
        // In auto mode the spinner stays visible; in manual mode it is hidden but the text is not
        // reset.
        if (!autoLoad) {
            loadingView.setVisibility(GONE);
        }
    }

    public void loadMore() {
        // Starts a load only when the last row, the footer, is visible and no load is running;
        // loading is cleared by onBottomComplete.
        if (!loading && getLastVisiblePosition() == (getCount() - 1)) {
            loading = true;
            loadingView.setVisibility(VISIBLE);
            loadingText.setText(R.string.loading);
            // loading is set even with no listener, so nothing more loads until onBottomComplete.
            if (bottomListener != null) {
                bottomListener.onScrollBottom(this);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (autoLoad && footerView.getVisibility() == VISIBLE && hasMore) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                loadMore();
            }
        }
        // Forwarded after the load check, for every state including ones that started a load.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onClick(View v) {
       if(debug) MyLog.a("footer click");
        // Unlike loadMore, this path does not check loading or the last visible position.
        if (!autoLoad && v == footerView && hasMore) {
            if(debug) MyLog.a("footer clickhasMore");
            loadingView.setVisibility(VISIBLE);
            loading = true;
            if (bottomListener != null) {
                bottomListener.onScrollBottom(this);
            }
        }
    }

    ////////////////////////PinnedHeader/////////////////////////////////////////////////////////////////////
    private View headerView;

    private int headerWidth;

    private int headerHeight;

    private boolean headerPinned;

    private PinnedHeaderAdapter pinnedAdapter;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        if(headerView!=null){

            // Placed at the top-left with the sizes from the last measure pass.
            headerView.layout(0, 0, headerWidth, headerHeight);

            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try{
            if(headerView!=null){
                // An exception while measuring is printed and the last sizes stay.
                measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
                headerWidth = headerView.getMeasuredWidth();
                headerHeight = headerView.getMeasuredHeight();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A non-null adapter must implement PinnedHeaderAdapter or this cast throws after
        // super.setAdapter has already taken it; null leaves pinnedAdapter null.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    public void configureHeaderView(int position) {
        if(headerView == null)return;
        int state = 1;

        if (pinnedAdapter != null) {
            state = pinnedAdapter.getPinnedHeaderState(position,lastScrollState);
        }
        if(debug)MyLog.e(logTag,"configureHeaderView,position = " + position + ", state = " + state);
        switch (state) {

        // header hidden
        case 0: {
            headerPinned = false;
            break;
        }

        // header pinned at the top
        case 1: {
            pinnedAdapter.configurePinnedHeader(headerView, position, 0xFF);
            if(debug)MyLog.e(logTag,"PINNED_HEADER_VISIBLE,mHeaderView.getTop() = " + headerView.getTop());
            // Re-lays the header only when it has moved, e.g. after a push-up.
            if (headerView.getTop() != 0) {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }

            headerPinned = true;
            break;
        }

        // header pushed up by the next section
        case 2: {
            View firstView = getChildAt(0);
            int bottom = firstView.getBottom();
            int itemHeight = headerView.getHeight();
            int y;
            int alpha;
            // Example: header height 60 and first row bottom 45 give y -15 and alpha 255 × 45 / 60
            // = 191, sliding the header up and fading it; at 60 or more it sits at 0, opaque.
            if (bottom < itemHeight) {
                y = (bottom - itemHeight);
                alpha = 0xFF * (itemHeight + y) / itemHeight;
            } else {
                y = 0;
                alpha = 0xFF;
            }
            pinnedAdapter.configurePinnedHeader(headerView, position, alpha);
            if (headerView.getTop() != y) {
                headerView.layout(0, y, headerWidth, headerHeight + y);
            }
            headerPinned = true;
            break;

        }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
        if (headerPinned) {
            // Drawn after the children so it covers the first rows.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

}
