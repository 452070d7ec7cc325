package com.talvora.attendance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.TimeDetailModel;

/**
 * 考勤时间详情的列表：每行一个时间与它的说明
 */
public class TimeDetailAdapter extends SetBaseAdapter<TimeDetailModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeDetailModel model = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// With attachToRoot false the list view adds the row itself, but the parent still
			// supplies the layout parameters.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_detail, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.item_time);
			holder.desc = (TextView) convertView.findViewById(R.id.item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(model.getTime());
		holder.desc.setText(model.getDesc());
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView desc;
	}
}
