/*
 * Inflates the vertical pull-to-refresh layout into itself and moves its label and progress bar
 * through three states: pulling, ready to release, and refreshing. The owning container calls
 * pullToRefresh, releaseToRefresh and refreshing as a drag goes on, and reset to go back to idle.
 * It reads getContentSize to learn how far the layout must be pulled before it is fully shown.
 */
package com.talvora.attendance.weight.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvora.attendance.R;

/**
 * 下拉刷新的头部（或上拉的底部）：提示文字、更新时间和刷新中的进度。
 * 是 LinearLayout：列表头部（PullDownHeader）靠负的上边距藏起来，FrameLayout 量高度时不算负边距，头部会一直露出
 */
public class LoadingLayout extends LinearLayout {
    private TextView headerText;
    private TextView subText;
    private ProgressBar progress;
    private int pullLabel;
    private int releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
        subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        // Only a layout made for PULL_FROM_END gets the bottom-pull prompt; every other mode uses
        // the ordinary pull label.
        pullLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label;
        releaseLabel = R.string.pull_to_refresh_release_label;
        // Starts idle, with the pull label shown and the progress bar taking no space.
        reset();
    }

    /**
     * 内容的高度（头部完全露出时的高度）
     */
    public int getContentSize() {
        View content = getChildAt(0);
        // Measuring with UNSPECIFIED in both directions gives the content's natural height,
        // independent of the parent's size or any padding that hides it.
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }

    public void reset() {
        headerText.setText(pullLabel);
        progress.setVisibility(View.GONE);
    }

    public void pullToRefresh() {
        headerText.setText(pullLabel);
    }

    public void releaseToRefresh() {
        headerText.setText(releaseLabel);
    }

    public void refreshing() {
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        progress.setVisibility(View.VISIBLE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        subText.setText(label);
        // A null or empty label hides the sub line rather than leaving a blank row.
        subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
