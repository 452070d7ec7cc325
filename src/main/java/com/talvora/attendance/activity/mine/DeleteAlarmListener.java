/*
 * Captures the alarm when the dialog is built; on confirm it first dismisses the dialog, then
 * leaves the removal itself to ReminderManagement.removeAlarm.
 */
package com.talvora.attendance.activity.mine;

import android.app.Dialog;

import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.db.dao.AlarmsModel;

/**
 * 确认删除一个提醒：删掉数据库的行、列表项和系统闹钟
 */
public class DeleteAlarmListener implements BaseActivity.OnConfirmListener {

	private ReminderManagement activity;
	private AlarmsModel alarm;

	public DeleteAlarmListener(ReminderManagement activity, AlarmsModel alarm) {
		this.activity = activity;
		this.alarm = alarm;
	}

	@Override
	public void onConfirmClick(Dialog dialog) {
		dialog.dismiss();
		activity.removeAlarm(alarm);
	}
}
