/*
 * Posts and clears JPush local notifications against the application context, keyed by a
 * caller-chosen id that canclelocalNotify later uses.
 */
package com.talvora.attendance;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

public class AttendanceNotification {
	public static void notifyJPush(String title, String message, int notifyId) {
		notifyJPush(title, message, notifyId, 0);
	}

	public static void notifyJPush(String title, String message, int notifyId, long delayTime) {
		JPushLocalNotification no = new JPushLocalNotification();
		no.setContent(message);
		no.setTitle(title);
		no.setNotificationId(notifyId);
		// Integer division means only delays of 2000 ms or more set a broadcast time: 1999 / 1000
		// is 1, so shorter delays and the overload's 0 set none.
		if (delayTime / 1000 > 1) {
			no.setBroadcastTime(System.currentTimeMillis() + delayTime);
		}
		JPushInterface.addLocalNotification(MyApplication.getApplication(), no);
	}

	public static void canclelocalNotify(int notifyId) {
		JPushInterface.clearNotificationById(MyApplication.getApplication(), notifyId);
	}

	public static void clearAllLocalNotify() {
		JPushInterface.clearLocalNotifications(MyApplication.getApplication());
	}
}
