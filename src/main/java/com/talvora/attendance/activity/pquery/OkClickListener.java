/*
 * Turns wheel indexes into a year and month before closing the dialog.
 */
package com.talvora.attendance.activity.pquery;

import android.view.View;

/**
 * 月份选择框：确定，显示所选年月（年轮第 0 项为 2010 年，月轮第 0 项为一月）
 */
class OkClickListener implements View.OnClickListener {

	private final MonthFragment fragment;

	OkClickListener(MonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// E.g. indexes 5 and 2 give updateMonth(2015, 3); the update runs before the dismiss.
		fragment.updateMonth(fragment.leftWheel.getCurrentItem() + 2010, fragment.rightWheel.getCurrentItem() + 1);
		fragment.chooseDialog.dismiss();
	}
}
