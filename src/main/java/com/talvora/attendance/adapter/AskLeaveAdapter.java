/*
 * Binds leave records into the shared item_feild row. The time view shows begin and end joined by
 * a dash, and the address view shows the leave type name and the remark.
 */
package com.talvora.attendance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.AskLeaveModel;

/**
 * 请假记录：起止时间，假别与备注
 */
public class AskLeaveAdapter extends SetBaseAdapter<AskLeaveModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feild, null);
		}
		// No holder is kept, so both views are looked up again on every bind.
		AskLeaveModel model = getItem(position);
		((TextView) convertView.findViewById(R.id.time)).setText(model.getBeginTime() + " - " + model.getEndTime());
		((TextView) convertView.findViewById(R.id.address)).setText(model.getLeaveTypeName() + " " + model.getRemark());
		return convertView;
	}
}
