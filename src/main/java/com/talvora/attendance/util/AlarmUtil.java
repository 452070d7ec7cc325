/*
 * Schedules and cancels alarms through AlarmManager. Each alarm is a broadcast to AttenReceiver
 * with action com.talvora.attendance.sign_alarm and the AlarmsModel under the extra
 * alarm_reminder. startAlarm turns the model's H:mm time plus a delay in minutes into the next
 * future trigger, firing once for repeat type 2 and daily otherwise. stopAlarm rebuilds a matching
 * PendingIntent with the same request code so cancel removes it.
 */
package com.talvora.attendance.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.receiver.AttenReceiver;

import java.util.Calendar;

/**
 * 签到提醒闹钟的工具类
 * 
 */
public class AlarmUtil {

	private static final String tag = "AlarmUtil";
	
	/**
	 * Returns false and schedules nothing for a null model or an empty time; where only labels the
	 * log line.
	 */
	public static boolean startAlarm(AlarmsModel alarm, String where) {
		if(alarm == null) {
			return false;
		}
		Context context = MyApplication.getApplication();
		MyLog.s(tag,  where + "," + "startAlarm - " + alarm.getTime());
		
		Intent alarmIntent = new Intent();
		alarmIntent.setClass(context.getApplicationContext(), AttenReceiver.class);
		alarmIntent.putExtra("alarm_reminder", alarm);
		alarmIntent.setAction("com.talvora.attendance.sign_alarm");
		
		
		String time = alarm.getTime();
		if(TextUtils.isEmpty(time)) {
			return false;
		}
		int delayTime = alarm.getDelayTime();
		MyLog.w(tag, "startAlarm, delayTime = " + delayTime + " , day = " + alarm.getDays());
		long curtime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		// Time is expected as H:mm. If the hour fails to parse or there is no colon, the exception
		// is swallowed and both fields keep the current clock values; if only the minute fails,
		// just the minute does.
		String[] timeSplit = time.split(":");
		try {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeSplit[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(timeSplit[1]));
		} catch (Exception e) {
		}
		calendar.set(Calendar.SECOND, 0);
		// Delay minutes are added after setting the clock time and may roll over: 23:50 with delay
		// 20 gives 00:10 of the next day.
		calendar.add(Calendar.MINUTE, delayTime);
		
		// Only one day is added: at 09:00 a target of 08:45 becomes 08:45 tomorrow.
		if(calendar.getTimeInMillis() < curtime){  
            calendar.add(Calendar.DAY_OF_MONTH, 1);  
        }
		MyLog.w(tag, FormatUtils.dateFormateToString(" MM-dd,HH:mm:ss", calendar.getTimeInMillis()) + " ,cur: " + FormatUtils.dateFormateToString("MM-dd,HH:mm:ss", Calendar.getInstance().getTimeInMillis()));
		MyLog.v(tag, "start: model.id  = " + alarm.getId());
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		
		// The alarm id is the request code. With FLAG_UPDATE_CURRENT, a new call for the same id
		// replaces the extras of the existing PendingIntent, and scheduling it again replaces that
		// id's earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
		
		
		int type = alarm.getRepeatType();
		switch (type) {
			case 2 :
				MyLog.v(tag, "start:ALARM_REPEAT_SINGLE type= " + type);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);  
				break;
			// Every other repeat type, including unknown values, repeats at an interval of
			// 86400000 ms, which is one day.
			default :
				MyLog.v(tag, "start:default  type= " + type);
				// 每天重复
				am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 
						86400000L, pi);  
				break;
		}
		return true;
	}
	
	public static boolean stopAlarm(AlarmsModel alarm) {
		if(alarm == null) {
			return false;
		}
		MyLog.s(tag, ",stopAlarm - " + alarm.getTime());
		Context context = MyApplication.getApplication();
		
		Intent alarmIntent = new Intent();
		alarmIntent.setClass(context.getApplicationContext(), AttenReceiver.class);
		alarmIntent.putExtra("alarm_reminder", alarm);
		alarmIntent.setAction("com.talvora.attendance.sign_alarm");

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Intent matching ignores extras, so only the id, target class and action must equal those
		// used in startAlarm for cancel to find the alarm.
		PendingIntent pit = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pit);

		return true;
	}

	
}
