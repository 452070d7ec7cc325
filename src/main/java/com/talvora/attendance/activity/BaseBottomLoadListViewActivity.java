/*
 * Abstract list screen that inflates activity_lv_bottom, wires itself as the list's pull-down and
 * scroll-bottom listener, and lets subclasses set the title and configure the list before it
 * starts. Subclasses supply setTitleState, initListView and the listener callbacks, and report
 * empty or failed loads through the state view helpers.
 */
package com.talvora.attendance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PulldownableListView;
import com.talvora.attendance.weight.ScrollBottomLoadListView;

/**
 * 底部加载的listview
 * 
 */
public abstract class BaseBottomLoadListViewActivity extends BaseActivity
		implements ScrollBottomLoadListView.OnScrollBottomListener,
		PulldownableListView.OnPullDownListener {

	protected ScrollBottomLoadListView lv;
	private ImageView stateImageView;
	private TextView emptyText;
	private View stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv_bottom);
		lv = (ScrollBottomLoadListView) findViewById(R.id.slv);
		emptyText = (TextView) findViewById(R.id.empty);
		stateImageView = (ImageView) findViewById(R.id.stateImg);
		stateView = findViewById(R.id.state);

		// A default title; setTitleState runs afterwards and may replace it.
		setTitleText(R.string.title_manageSchude);
		showTitleLeftView();
		lv.setOnPullDownListener(this);
		lv.setOnScrollBottomListener(this);

		lv.setFooterDividersEnabled(false);
		setTitleState();
		// Both hooks run before startRun, so the list is configured before it starts.
		initListView();
		// 开始运行
		lv.startRun();
		// 默认隐藏
		lv.hideBottomView();

	}

	/**
	 * 设置空的文字提示
	 */
	protected void loadFail() {
		// The three failure helpers show the same error image and differ only in their text.
		stateView.setVisibility(View.VISIBLE);
		stateImageView.setImageResource(R.drawable.error);
		emptyText.setText(R.string.load_fail_pull);
	}

	/**
	 * 设置空的文字提示
	 */
	protected void loadNoData() {
		stateView.setVisibility(View.VISIBLE);
		stateImageView.setImageResource(R.drawable.error);
		emptyText.setText(R.string.load_nodata);
	}

	/**
	 * 设置空的文字提示
	 */
	protected void setFailText(int resId) {
		stateView.setVisibility(View.VISIBLE);
		stateImageView.setImageResource(R.drawable.error);
		emptyText.setText(resId);
	}

	/**
	 * 隐藏失败提示
	 */
	protected void dismissFailView() {
		stateView.setVisibility(View.GONE);
	}

	@Override
	public void onHttpResult(int responseCode, ResultParams params) {
		// Delegates to BaseActivity so logout and main-resume events still close this screen.
		super.onHttpResult(responseCode, params);
	}

	/**
	 * 设置标题
	 */
	protected abstract void setTitleState();

	/**
	 * 初始化listviwe
	 */
	protected abstract void initListView();

}
