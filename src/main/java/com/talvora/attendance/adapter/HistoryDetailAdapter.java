/*
 * Shows one person's attendance day by day. Each row gives the day of the month, up to two
 * sign-in/sign-out pairs and a status line, and a tap opens a detail screen. getView reuses rows
 * through a holder kept in the view tag. It resets every text, color and visibility it touches,
 * because a recycled row still carries the last item's values. Sign times are colored by their
 * sign type, and the status by the item's abnormal flag. setFromOrgan must be called before any
 * clicks, since it decides which screen OnItemClick opens.
 */
package com.talvora.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.query.DayPersonActivity;
import com.talvora.attendance.activity.query.DayPersonDetailActivity;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.SignTimeModel;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;

public class HistoryDetailAdapter extends SetBaseAdapter<AttendanceDateModel> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * False opens the day view for the row's date, and true opens one person's detail for that
	 * date.
	 */
	private boolean isFromOrgan = false;

	public HistoryDetailAdapter(Context context) {
		this.context = context;
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	public void setFromOrgan(boolean isFromOrgan) {
		this.isFromOrgan = isFromOrgan;
	}

	/**
	 * Takes a row position, and a null item does nothing. The context is cast to Activity, so the
	 * adapter must be built with an Activity or this throws ClassCastException.
	 */
	public void OnItemClick(int position) {
		AttendanceDateModel dateModel = getItem(position);
		if (dateModel != null) {

			if (isFromOrgan) {
				// Copies the organization, user, nickname, mobile and date from the row into a new
				// employee model for the detail screen.
				AttendanceEmployModel employModel = new AttendanceEmployModel();
				employModel.setOrganId(dateModel.getOrganId());
				employModel.setUserId(dateModel.getUserId());
				employModel.setUserNickname(dateModel.getUserNickName());
				employModel.setUserMobile(dateModel.getUserMobile());
				employModel.setDate(dateModel.getDate());
				DayPersonDetailActivity.launchActivity((Activity) context, employModel);
			} else {
				DayPersonActivity.lacunchActivity((Activity) context, dateModel.getDate());
			}

		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceDateModel detailState = getItem(position);
		DetailViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (DetailViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.list_item_history_detail, null);
			viewHolder = new DetailViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.signInTime = (TextView) convertView.findViewById(R.id.signIn);
			viewHolder.signOutTime = (TextView) convertView.findViewById(R.id.signOut);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.signInTime2 = (TextView) convertView.findViewById(R.id.signIn2);
			viewHolder.signOutTime2 = (TextView) convertView.findViewById(R.id.signOut2);
			convertView.setTag(viewHolder);
		}

		if (detailState == null || TextUtils.isEmpty(detailState.getDate())) {
			viewHolder.date.setText(R.string.personal_unsigned);
		} else {
			// Takes the third dash-separated part of the date as the day, so the date must have at
			// least three parts. The day suffix is appended after it.
			String date = detailState.getDate().split("-")[2];
			viewHolder.date.setText(new StringBuilder().append(date).append("日").toString());
		}
		// With no item or no sign records, both main times show unsigned and their colors go back
		// to black. The second pair is hidden and the status becomes a plain dash.
		if (detailState == null || detailState.getTimeList() == null || detailState.getTimeList().size() == 0) {
			viewHolder.signInTime.setText(R.string.personal_unsigned);
			viewHolder.signOutTime.setText(R.string.personal_unsigned);
			viewHolder.signInTime.setTextColor(Color.BLACK);
			viewHolder.signOutTime.setTextColor(Color.BLACK);
			viewHolder.signInTime2.setVisibility(View.GONE);
			viewHolder.signOutTime2.setVisibility(View.GONE);
			setStateText(viewHolder.state, "-", false);
		} else {
			ArrayList<SignTimeModel> timeList = detailState.getTimeList();
			if (timeList.size() > 0) {
				SignTimeModel m1 = timeList.get(0);
				if (TextUtils.isEmpty(m1.getSignIn())) {
					viewHolder.signInTime.setText(R.string.personal_unsigned);
				} else {
					viewHolder.signInTime.setText(SystemUtils.datetimeToTime(m1.getSignIn()));
				}
				if (TextUtils.isEmpty(m1.getSignOut())) {
					viewHolder.signOutTime.setText(R.string.personal_unsigned);
				} else {
					viewHolder.signOutTime.setText(SystemUtils.datetimeToTime(m1.getSignOut()));
				}
				setTextColor(viewHolder.signInTime, m1.getSignInType());
				setTextColor(viewHolder.signOutTime, m1.getSignOutType());
			}

			// Only the first two records are shown, and any further records in the list are
			// ignored.
			if (timeList.size() > 1) {
				SignTimeModel m2 = timeList.get(1);
				viewHolder.signInTime2.setVisibility(View.VISIBLE);
				viewHolder.signOutTime2.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(m2.getSignIn())) {
					viewHolder.signInTime2.setText(R.string.personal_unsigned);
				} else {
					viewHolder.signInTime2.setText(SystemUtils.datetimeToTime(m2.getSignIn()));
				}
				if (TextUtils.isEmpty(m2.getSignOut())) {
					viewHolder.signOutTime2.setText(R.string.personal_unsigned);
				} else {
					viewHolder.signOutTime2.setText(SystemUtils.datetimeToTime(m2.getSignOut()));
				}
				setTextColor(viewHolder.signInTime2, m2.getSignInType());
				setTextColor(viewHolder.signOutTime2, m2.getSignOutType());
			} else {
				viewHolder.signInTime2.setVisibility(View.GONE);
				viewHolder.signOutTime2.setVisibility(View.GONE);
			}

			String states = detailState.getSignState();

			if (detailState.isModified()) {
				// A modified record gets a marker appended to its status text after a comma.
				states = new StringBuilder().append(states).append(",(修改)").toString();
			}
			if (detailState != null) {
				setStateText(viewHolder.state, states, detailState.isAbnomalState());
			}
		}
		return convertView;
	}

	/**
	 * The highlight color is used only when hasExeCeption is true. Otherwise the text is reset to
	 * black so a recycled row does not keep the highlight.
	 */
	private void setStateText(TextView tv, String stateString, boolean hasExeCeption) {
		tv.setText(stateString);
		if (hasExeCeption) {
			tv.setTextColor(0xFFFF7E7E);
		} else {
			tv.setTextColor(Color.BLACK);
		}
	}

	private void setTextColor(TextView tv, int state) {
		tv.setTextColor(getSignColor(state));
	}

	/**
	 * Sign types -3, -2 and -1 share the highlight color used for an abnormal status, and 2 gets
	 * its own color. Types 1 and 3, and any other value, fall back to black.
	 */
	private int getSignColor(int signState) {
		int signColor;
		switch (signState) {
		case -3:
			signColor = 0xFFFF7E7E;
			break;
		case -2:
			signColor = 0xFFFF7E7E;
			break;
		case -1:
			signColor = 0xFFFF7E7E;
			break;
		case 1:
			signColor = Color.BLACK;
			break;
		case 2:
			signColor = 0xFF34A370;
			break;
		case 3:
			signColor = Color.BLACK;
			break;
		default:
			signColor = Color.BLACK;
			break;
		}
		return signColor;
	}

	public class DetailViewHolder {
		private TextView date;
		private TextView signInTime;
		private TextView signInTime2;
		private TextView signOutTime;
		private TextView signOutTime2;
		private TextView state;
	}
}
