/*
 * Passes the chosen Calendar unchanged to DayFragment.updateDate; all handling of the date lives
 * in that method.
 */
package com.talvora.attendance.activity.pquery;

import com.talvora.attendance.activity.query.Query_ChooseDay;

import java.util.Calendar;

/**
 * 选中日期后刷新该日的签到详情
 */
class DayChosenCallback implements Query_ChooseDay.DateClickListener {

	private final DayFragment fragment;

	DayChosenCallback(DayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void chooseDate(Calendar cal) {
		fragment.updateDate(cal);
	}
}
