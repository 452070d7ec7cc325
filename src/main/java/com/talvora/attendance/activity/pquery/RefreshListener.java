/*
 * Ignores the refresh view and always calls MonthFragment.loadAttendance with false for the pull
 * gesture.
 */
package com.talvora.attendance.activity.pquery;

import android.widget.ScrollView;

import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;

/**
 * 下拉刷新：重新加载所选月份的考勤统计
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private final MonthFragment fragment;

	RefreshListener(MonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.loadAttendance(false);
	}
}
