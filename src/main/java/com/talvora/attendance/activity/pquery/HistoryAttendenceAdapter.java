/*
 * Binds each person's monthly attendance summary to a reusable list row showing name, late,
 * leave-early and absence counts, total time and rank. Items come from the SetBaseAdapter parent
 * through getItem. getView inflates a row only when no recycled view is given. initViewHolder
 * looks up the row's text views once and stores them as the view's tag, so a recycled row skips
 * the lookups.
 */
package com.talvora.attendance.activity.pquery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.adapter.SetBaseAdapter;
import com.talvora.attendance.model.SignDetailInfoMoth;

public class HistoryAttendenceAdapter extends SetBaseAdapter<SignDetailInfoMoth> {

	private LayoutInflater inflater;
	private Context context;

	public HistoryAttendenceAdapter(Context context) {
		this.context = context;
		// The inflater is created only for a non-null context, and getView uses it whenever it
		// must inflate a fresh row.
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder viewHolder;
		SignDetailInfoMoth historyModel = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_queryitem, null);
			viewHolder = initViewHolder(convertView);
		} else {
			// A recycled row normally carries the holder set by initViewHolder; if its tag is
			// empty, a holder is built from that view instead.
			viewHolder = (HistoryViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = initViewHolder(convertView);
			}
		}

		// The holder is null only when initViewHolder got a null view, and then nothing is bound.
		if (viewHolder != null) {
			viewHolder.name.setText(historyModel.getUserNickName());
			viewHolder.late.setText(context.getResources().getString(R.string.late));
			// Each count is concatenated with the localized "times" suffix, so a count of 3 shows
			// as 3 followed by that suffix.
			viewHolder.lateCount.setText(historyModel.getNum_work_late() + convertView.getResources().getString(R.string.times));
			viewHolder.leaveEarly.setText(context.getResources().getString(R.string.leave_early));
			viewHolder.leaveEarlyCount.setText(historyModel.getNum_leave_early() + convertView.getResources().getString(R.string.times));
			viewHolder.absence.setText(context.getResources().getString(R.string.absence));
			viewHolder.absenceCount.setText(historyModel.getNum_work_absent() + convertView.getResources().getString(R.string.times));

			// A zero total is passed as the string "0"; any other value is passed in its
			// String.valueOf form to doubleTimeToString for display.
			String time = "0";
			if (0 != historyModel.getTime_total()) {
				time = String.valueOf(historyModel.getTime_total());
			}
			viewHolder.timeCount.setText(historyModel.doubleTimeToString(time, context));
			// Rank is written only when positive; otherwise the rank text is cleared.
			if (historyModel.getTotalTimeRanking() > 0) {
				viewHolder.rank.setText(String.valueOf(historyModel.getTotalTimeRanking()));
			} else {
				viewHolder.rank.setText("");
			}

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
			viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
			viewHolder.timeCount = (TextView) convertView.findViewById(R.id.timeCount);
			viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
			// Storing the holder as the tag is what lets the recycled path in getView find it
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
		private TextView rank;
	}

}
