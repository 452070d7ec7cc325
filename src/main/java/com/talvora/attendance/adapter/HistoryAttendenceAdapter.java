/*
 * Binds per-person monthly attendance summaries to list rows. Each row shows a name, counts of
 * absences, late arrivals and early leaves with a unit suffix, and a total time. getView inflates
 * a row or reuses one, keeps its TextViews in a holder stored as the view's tag, and then fills
 * them from the item at that position. The sortType given at construction decides whether names
 * get a rank prefix. Two static helpers turn fractional hours into hour-and-minute text.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.SignDetailInfoMoth;

public class HistoryAttendenceAdapter extends SetBaseAdapter<SignDetailInfoMoth> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Compared with 1 in getView, and only that value numbers the rows.
	 */
	private int sortType;

	public HistoryAttendenceAdapter(Context context,int sortType) {
		this.context = context;
		this.sortType = sortType;
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignDetailInfoMoth model = getItem(position);
		HistoryViewHolder viewHolder = null;
		String times = null;
		if (convertView == null) {
			// inflater is set only when the constructor got a non-null context, so this adapter
			// needs one.
			convertView = inflater.inflate(R.layout.list_item_month_breif, null);
			viewHolder = initViewHolder(convertView);
		} else {
			viewHolder = (HistoryViewHolder) convertView.getTag();
			// A recycled view without a holder tag gets a holder built and attached here, so later
			// reuses skip the lookups.
			if (viewHolder == null) {
				viewHolder = initViewHolder(convertView);
			}
		}
		times = context.getString(R.string.times);
		if (viewHolder != null) {
			// Ranked mode numbers rows from the list position, so position 0 shows "1. " before
			// the nickname.
			if(sortType == 1){
				viewHolder.name.setText(new StringBuilder().append(position+1).append(". ").append(model.getUserNickName()).toString());
			}else{
				viewHolder.name.setText(model.getUserNickName());
			}

			viewHolder.absence.setText(context.getResources().getString(R.string.absence));
			// Each count is followed by the localized times suffix, so 3 absences show as "3" plus
			// that string.
			viewHolder.absenceCount.setText(new StringBuilder().append(model.getNum_work_absent()).append(times).toString());

			viewHolder.late.setText(context.getResources().getString(R.string.late));
			viewHolder.lateCount.setText(new StringBuilder().append(model.getNum_work_late()).append(times).toString());

			viewHolder.leaveEarly.setText(context.getResources().getString(R.string.leave_early));
			viewHolder.leaveEarlyCount.setText(new StringBuilder().append(model.getNum_leave_early()).append(times).toString());
			
			viewHolder.timeCount.setText(model.doubleTimeToString(model.getTime_total(), context));
		}
		return convertView;
	}

	private HistoryViewHolder initViewHolder(View convertView) {
		HistoryViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = new HistoryViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.late = (TextView) convertView.findViewById(R.id.late);
			viewHolder.lateCount = (TextView) convertView.findViewById(R.id.lateCount);
			viewHolder.leaveEarly = (TextView) convertView.findViewById(R.id.leave_early);
			viewHolder.leaveEarlyCount = (TextView) convertView.findViewById(R.id.leave_early_count);
			viewHolder.absence = (TextView) convertView.findViewById(R.id.absence);
			viewHolder.absenceCount = (TextView) convertView.findViewById(R.id.absenceCount);
			viewHolder.detail= (TextView) convertView.findViewById(R.id.detail);
			viewHolder.timeCount = (TextView) convertView.findViewById(R.id.timeCount);

			// Stored as the tag so getView can fetch the holder instead of searching the views
			// again.
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	private class HistoryViewHolder {
		private TextView name;
		private TextView late;
		private TextView lateCount;
		private TextView leaveEarly;
		private TextView leaveEarlyCount;
		private TextView absence;
		private TextView absenceCount;
		private TextView detail;
		private TextView phone;
		private TextView timeCount;
	};

	public static String doubleTimeToString(double time, Context context) {
		// The integer part gives the hours, and the fraction times 60, truncated, gives the
		// minutes. For example, 7.5 gives 7 and 30, while 8.0 gives 8 and 0 and so takes the
		// hours-only branch.
		int hour = (int) (time / 1);
		int min = (int) (((time % 1) * 60));

		if (min > 0) {
			return context.getString(R.string.hourAndMinute, hour, min);
		} else {
			return new StringBuilder().append(hour).append(context.getString(R.string.hour)).toString();
		}
	}
	
	/**
	 * double 转成时间
	 * @param times
	 * @param context
	 * @return
	 */
	public static String doubleTimeToString(String times, Context context) {
		// Same conversion after parsing, but a non-numeric string makes Double.valueOf throw
		// NumberFormatException to the caller.
		double time = Double.valueOf(times);
		int hour = (int) (time / 1);
		int min = (int) (((time % 1) * 60));

		if (min > 0) {
			return context.getString(R.string.hourAndMinute, hour, min);
		} else {
			return new StringBuilder().append(hour).append(context.getString(R.string.hour)).toString();
		}
	}
}
