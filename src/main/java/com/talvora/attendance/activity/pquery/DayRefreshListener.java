/*
 * Ignores the refresh view argument and delegates entirely to DayFragment.reloadDetail.
 */
package com.talvora.attendance.activity.pquery;

import android.widget.ScrollView;

import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;

/**
 * 下拉刷新：重新加载所选日期的签到详情
 */
class DayRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private final DayFragment fragment;

	DayRefreshListener(DayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.reloadDetail();
	}
}
