/*
 * Wraps ReminderManagement.loadAlarms as a Runnable so it can be handed to a thread; run does
 * nothing else.
 */
package com.talvora.attendance.activity.mine;

/**
 * 后台线程里读本地的提醒，读完由 ReminderManagement 转到界面线程显示
 */
public class AlarmInitRunnable implements Runnable {

	private ReminderManagement activity;

	public AlarmInitRunnable(ReminderManagement activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAlarms();
	}
}
