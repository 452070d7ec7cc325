/*
 * Looks up the tapped row in MonthFragment.adapter by position and opens MonthEmployeeDetail with
 * the month label's current text, that row and false.
 */
package com.talvora.attendance.activity.pquery;

import android.view.View;
import android.widget.AdapterView;

import com.talvora.attendance.activity.query.MonthEmployeeDetail;
import com.talvora.attendance.model.SignDetailInfoMoth;

/**
 * 点击月统计：打开该月每日的考勤明细
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final MonthFragment fragment;

	ItemClickListener(MonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SignDetailInfoMoth item = fragment.adapter.getItem(position);
		// The month comes from the label text, not from the wheels.
		MonthEmployeeDetail.launchActivity(fragment.getActivity(), fragment.dateText.getText().toString(), item, false);
	}
}
