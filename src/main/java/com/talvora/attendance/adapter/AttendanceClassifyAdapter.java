/*
 * Binds one employee per row with name and sign state, looking the views up again on each bind
 * instead of caching them.
 */
package com.talvora.attendance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.AttendanceDateModel;

/**
 * 某种考勤状态的员工：姓名、当日考勤状态，管理员修改过的显示修改标记
 */
public class AttendanceClassifyAdapter extends SetBaseAdapter<AttendanceDateModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item_layout, null);
		}
		AttendanceDateModel model = getItem(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(model.getUserNickName());
		((TextView) convertView.findViewById(R.id.item_detail)).setText(model.getSignState());
		// INVISIBLE rather than GONE keeps the marker's space, so modified and unmodified rows
		// keep the same layout.
		convertView.findViewById(R.id.changed).setVisibility(model.isModified() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
