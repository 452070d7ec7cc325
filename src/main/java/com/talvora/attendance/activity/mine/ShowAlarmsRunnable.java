/*
 * Captures the list at construction; run swaps the adapter's whole contents for it through
 * replaceAll, so entries absent from that list disappear.
 */
package com.talvora.attendance.activity.mine;

import com.talvora.attendance.db.dao.AlarmsModel;

import java.util.ArrayList;

/**
 * 界面线程里把读到的提醒换进列表
 */
public class ShowAlarmsRunnable implements Runnable {

	private ReminderManagement activity;
	private ArrayList<AlarmsModel> data;

	public ShowAlarmsRunnable(ReminderManagement activity, ArrayList<AlarmsModel> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		activity.adapter.replaceAll(data);
	}
}
