/*
 * Only dismisses chooseDialog; the wheels are not read, so the shown month stays unchanged.
 */
package com.talvora.attendance.activity.pquery;

import android.view.View;

/**
 * 月份选择框：取消
 */
class CancelClickListener implements View.OnClickListener {

	private final MonthFragment fragment;

	CancelClickListener(MonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.chooseDialog.dismiss();
	}
}
