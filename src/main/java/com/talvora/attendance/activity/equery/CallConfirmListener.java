/*
 * When confirmed, reads the mobile number from the activity's attendState and starts ACTION_CALL,
 * which dials directly and needs the CALL_PHONE permission; cancelling does nothing.
 */
package com.talvora.attendance.activity.equery;

import android.content.Intent;
import android.net.Uri;

import com.talvora.android.util.DialogAction;

/**
 * 确认后拨打该员工的电话
 */
class CallConfirmListener implements DialogAction {

	private final QueryPersonalAttendanceInfo activity;

	CallConfirmListener(QueryPersonalAttendanceInfo activity) {
		this.activity = activity;
	}

	@Override
	public void positiveAction() {
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.attendState.getUserMobile())));
	}

	@Override
	public void negativeAction() {
	}
}
