/*
 * Lists field sign-in records as a sign time and an address. The time is shown as hours and
 * minutes, and the address is taken from a '#'-separated place string.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.util.SystemUtils;

public class FeildHistoryAdapter extends SetBaseAdapter<FeildModel> {

	private Context mContext;

	public FeildHistoryAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feild, null);
			holder = new ViewHolder(convertView);
		} else {
			// The holder comes from the tag set at the end of an earlier bind of this view.
			holder = (ViewHolder) convertView.getTag();
		}
		FeildModel model = getItem(position);
		holder.timeText.setText(parseTime(model.getSignTime()));
		// The place string is '#'-separated; the address is the fourth field, and with fewer
		// fields the address text is cleared.
		String[] s = model.getSignPlace().split("#");
		if(s != null && s.length > 3) {
			holder.addressText.setText(s[3]);
		} else {
			holder.addressText.setText("");
		}

		// Tagging on every bind lets both new and recycled rows keep their holder.
		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder {

		private TextView timeText;
		private TextView addressText;

		public ViewHolder(View v) {
			this.timeText = (TextView) v.findViewById(R.id.time);
			this.addressText = (TextView) v.findViewById(R.id.address);
		}
	}

	private String parseTime(String time) {
		String s;
		try {
			// A numeric string is read as epoch milliseconds and shown as hour and minute; a
			// non-numeric one makes Long.valueOf throw NumberFormatException.
			s = DateFormat.format("kk:mm", Long.valueOf(time)).toString();
		} catch (Exception e) {
			// not a millisecond value, fall back to parsing it as a date-time string
			s = SystemUtils.parseDateTime(time);

		}
		return s;
	}
}
