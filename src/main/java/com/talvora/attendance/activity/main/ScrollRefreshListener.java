/*
 * A pull on the scroll view calls TabDataActivity.reloadData with true; the refresh view argument
 * is not used here.
 */
package com.talvora.attendance.activity.main;

import android.widget.ScrollView;

import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;

/**
 * 下拉刷新：重新加载考勤数据
 */
class ScrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private final TabDataActivity activity;

	ScrollRefreshListener(TabDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.reloadData(true);
	}
}
