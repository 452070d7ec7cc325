/*
 * Binds overtime records into the shared item_feild row: begin and end times joined by a dash,
 * then the type name and the remark.
 */
package com.talvora.attendance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.OverTimeModel;

/**
 * 加班记录：起止时间，加班类型与备注
 */
public class OverTimeAdapter extends SetBaseAdapter<OverTimeModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feild, null);
		}
		// The stored type code becomes its display name through the static OverTimeModel lookup.
		OverTimeModel model = getItem(position);
		((TextView) convertView.findViewById(R.id.time)).setText(model.getBeginOverTime() + " - " + model.getEndOverTime());
		((TextView) convertView.findViewById(R.id.address)).setText(OverTimeModel.getOverTimeTypeName(model.getOverTimeType()) + " " + model.getRemark());
		return convertView;
	}
}
