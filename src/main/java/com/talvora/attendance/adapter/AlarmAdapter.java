/*
 * Binds AlarmsModel rows and finds them by database id rather than by position. getPosition scans
 * the list and returns -1 when the id is absent. getAlarmById turns that into null, and updateItem
 * and removeItem pass it to the base class range checks, which ignore it, so an unknown alarm
 * changes nothing.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.db.dao.AlarmsModel;

/**
 * 提醒列表：时间，重复方式和备注；按 id 找、改、删
 */
public class AlarmAdapter extends SetBaseAdapter<AlarmsModel> {
	private Context mContext;

	public AlarmAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlarmsModel alarm = getItem(position);
		holder.timeText.setText(alarm.getTime());
		// The repeat text comes first and a non-empty remark follows after two spaces, e.g. repeat
		// type 1 with remark X gives the everyday label, two spaces, then X.
		String desc = getRepeatText(alarm);
		if (!TextUtils.isEmpty(alarm.getRemark())) {
			desc = desc + "  " + alarm.getRemark();
		}
		holder.descText.setText(desc);
		return convertView;
	}

	/** 0 考勤日、1 每天、2 单次、3 自定义（显示星期） */
	private String getRepeatText(AlarmsModel alarm) {
		switch (alarm.getRepeatType()) {
		case 1:
			return mContext.getString(R.string.alarm_repeat_everyday);
		case 2:
			return mContext.getString(R.string.alarm_repeat_single);
		case 3:
			// Custom repeats show the stored days string as it is.
			return alarm.getDays();
		// Type 0 and any value outside 1 to 3 fall back to the work-day label.
		default:
			return mContext.getString(R.string.alarm_repeat_workday);
		}
	}

	private int getPosition(int id) {
		for (int i = 0; i < mListObject.size(); i++) {
			if (mListObject.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public AlarmsModel getAlarmById(int id) {
		int position = getPosition(id);
		return position < 0 ? null : mListObject.get(position);
	}

	public void updateItem(AlarmsModel alarm) {
		replaceItem(alarm, getPosition(alarm.getId()));
	}

	public void removeItem(AlarmsModel alarm) {
		// Looks up by id, so the passed object does not have to be the same instance that the list
		// holds.
		removeItem(getPosition(alarm.getId()));
	}

	private class ViewHolder {
		TextView timeText;
		TextView descText;

		public ViewHolder(View v) {
			timeText = (TextView) v.findViewById(R.id.alarm_time);
			descText = (TextView) v.findViewById(R.id.alarm_desc);
		}
	}
}
