/*
 * Supplies a vertically scrolling ScrollView to the pull-to-refresh base class and recolours the
 * loading layouts it creates. It decides from the scroll offset when a pull may begin at the top
 * or at the bottom.
 */
package com.talvora.attendance.weight.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvora.attendance.R;

public class KqPullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    public KqPullToRefreshScrollView(Context context) {
        super(context);
    }

    public KqPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KqPullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public KqPullToRefreshScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }
    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView;
        // API level 9 and later get the InternalScrollViewSDK9 subclass, which also receives this
        // wrapper, while older levels get a plain ScrollView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollViewSDK9(this, context, attrs);
        } else {
            scrollView = new ScrollView(context, attrs);
        }

        scrollView.setId(R.id.pull_refresh_scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only while the content is scrolled fully to the top.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout  loadingLayout = super.createLoadingLayout(context, mode, attrs);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.refresh_coders_bg));
        // Both labels are looked up by id in the layout the base class built, and both are given
        // the line colour.
        TextView pullLabel = (TextView)loadingLayout.findViewById(R.id.pull_to_refresh_text);
        TextView refreshLabel = (TextView)loadingLayout.findViewById(R.id.pull_to_refresh_sub_text);
        int textColor = getResources().getColor(R.color.line_color);
        pullLabel.setTextColor(textColor);
        refreshLabel.setTextColor(textColor);
        return loadingLayout;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // With no child there is nothing to scroll through, so a pull from the end is refused.
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against this wrapper's height: a 1200 px child in an 800 px wrapper reaches
            // the end at scrollY 400.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
}
