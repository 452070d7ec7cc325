/*
 * Base for screens built around a PullToRefreshListView with one shared empty-state panel.
 * onCreate sets the layout, looks up the list and the empty-state views, sets the title, and
 * attaches itself as the pull listener. It then runs the subclass hooks setupViews and
 * setupListeners and starts a refresh unless autoRefresh was turned off. The show methods reuse
 * the same panel for no data, load failure and custom messages.
 */
package com.talvora.attendance.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.OnPullDownListener;
import com.talvora.attendance.weight.PullToRefreshListView;

/**
 * 自定义PullTOListView
 * 需要widget包：PullToRefreshListView
 */
public abstract class BasePullListViewActivity extends BaseActivity implements OnPullDownListener {

    private TextView emptyText;
    protected PullToRefreshListView listView;
    private View emptyView;
    private ImageView emptyImage;

    // 是否在创建时自动刷新
    private boolean autoRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the lookups below, so an overriding layout must contain lv, text_empty,
        // img_empty and ll_empty, or the later calls on those views fail.
        setContentLayout();
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        emptyText = (TextView) findViewById(R.id.text_empty);
        emptyImage = (ImageView) findViewById(R.id.img_empty);
        emptyView = findViewById(R.id.ll_empty);
        setTitleText(2131166088);
        showTitleLeftView();
        // The listener is attached before startRefresh, so the refresh started below reaches this
        // activity's callbacks.
        listView.setOnPullDownListener(this);
        // autoRefresh is read after these hooks, so calling setAutoRefresh(false) from setupViews
        // or setupListeners is enough to skip the first refresh.
        setupViews();
        setupListeners();
        if (autoRefresh){
            listView.startRefresh();
        }
    }

    /** 设置是否在创建时自动刷新 */
    protected void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    protected abstract void setupViews();

    protected abstract void setupListeners();
    /** 设置根页面 */
    protected void setContentLayout() {
        setContentView(R.layout.pull_list_view);
    }

    /** 空数据显示 */
    protected void showNoDataView() {
        emptyImage.setImageResource(R.drawable.icon_empty_view);
        emptyText.setText(R.string.no_data_view);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** 网络连接失败显示 */
    protected void showLoadFailedView() {
        emptyImage.setImageResource(R.drawable.icon_empty_view);
        emptyText.setText(R.string.error_line_view);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showErrorMessage(int messageid) {
        showMessage(getString(messageid));
    }

    protected void showMessage(final String msg) {
        emptyImage.setImageResource(R.drawable.icon_empty_view);
        emptyText.setText(msg);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** 文字从 start 到 end 着色 */
    protected CharSequence getColoredText(String text, int colorResId, int start, int end) {
        SpannableString colored = new SpannableString(text);
        // start and end are character indexes into text, with end exclusive: for "Total 12", start
        // 6 and end 8 colour only "12". Indexes outside the text make setSpan throw.
        colored.setSpan(new ForegroundColorSpan(getResources().getColor(colorResId)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return colored;
    }

    protected void hideEmptyView() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onHttpResult(int requestCode, ResultParams result) {
        super.onHttpResult(requestCode, result);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
