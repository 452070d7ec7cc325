/*
 * Handles the app's broadcasts. Boot completion, user unlock and the "startSevice" action all go
 * to startAlarmServices, which only logs. "scanWifi" requests a Wi-Fi scan, and MY_ALARM_ACTION
 * runs the reminder path. That path checks the stored logout flag and the global alarm switch,
 * then reloads the AlarmsModel named by the intent's alarm_reminder extra through the ORMLite DAO.
 * It works out which weekdays the reminder fires on; when today matches, or the reminder is
 * one-time, it posts a notification through genTitleMsg and then starts a Wi-Fi scan. Exceptions
 * from the reminder path are caught in onReceive.
 */
package com.talvora.attendance.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.util.FormatUtils;
import com.talvora.attendance.util.MyLog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Locale;

/**
 * @描述:主广播，接收打卡提醒广播
 */

public class AttenReceiver extends BroadcastReceiver {

    private final String tag = "AttendanceReceiver";
    /**
     * Action that selects the reminder path; the intent must carry an AlarmsModel under the
     * alarm_reminder extra.
     */
    public static final String MY_ALARM_ACTION = "com.talvora.attendance.sign_alarm";
    /**
     * Day lists in the same comma-separated format as model days, with 1 as Monday and 7 as
     * Sunday: every day, and Monday to Friday.
     */
    private final String workEveryDay = "1,2,3,4,5,6,7";
    private final String workWorkDay = "1,2,3,4,5";
    private static final String action_boot = "android.intent.action.BOOT_COMPLETED";
    private static final String action_unlock = "android.intent.action.USER_PRESENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MyLog.s(tag, "action = " + action);
        MyLog.v(tag, "action = " + action);
        if (action.equals(action_boot)) {
            startAlarmServices(context);
        } else if (action.equals(action_unlock)) {

            startAlarmServices(context);

        } else if (action.equals("startSevice")) {
            startAlarmServices(context);
        } else if (action.equals("scanWifi")) {// 未登录时定时扫描wifi（GuideActivity 设置）
            scanWifi(context);
        } else if (action.equals(MY_ALARM_ACTION)) {
            // A SQLException from the DAO is only logged. Any other exception, including the one
            // from a missing alarm_reminder extra, goes to the application's exception reporter
            // with a fixed location tag.
            try {
                notification(intent, context);
            } catch (SQLException e) {
                MyLog.s(tag, "数据库查询失败");
                e.printStackTrace();
            } catch (Exception e) {
                MyApplication.getApplication().UMengCatchException(context, "AttenReceiver:58," + e.getMessage());
            }
        }
    }

    /**
     * Writes a log line only when the user is not logged out, and starts nothing else here.
     */
    private void startAlarmServices(Context context) {

        if (!MyApplication.isLogOut(context)) {
            Log.w("AttenServices", "doStart");
        }

    }

    /**
     * 收到打卡提醒广播后，根据数据库中的提醒设置判断是否弹出通知
     *
     * @param intent
     * @param context
     * @throws SQLException
     */
    private void notification(Intent intent, Context context) throws SQLException {
        AlarmsModel alarm;
        MyLog.s(tag, "onReceive,  currentTime: " + FormatUtils.dateFormateToString("yy-MM-dd,HH:mm:ss", System.currentTimeMillis()));
        MyLog.w(tag, "onReceive,  currentTime: " + FormatUtils.dateFormateToString("yy-MM-dd,HH:mm:ss", System.currentTimeMillis()));

        // The logout flag defaults to true, so with no stored value the reminder is skipped. The
        // global alarm switch defaults to on and is read with getBoolValueKeep.
        if (AttendanceSharePreference.getBoolValue(context, "logout",
                true)) {
            MyLog.s(tag, "aready logOut");

        } else if (!AttendanceSharePreference.getBoolValueKeep(context,
                "alarmSwitch", true)) {
            // 当前总提醒开关是关闭
            MyLog.s(tag, "aready close all alarm");

        } else {
            if (intent != null) {

                // The extra supplies only the id, and the row is re-read from the database so its
                // current on state decides. A missing extra leaves alarm null, and getId() then
                // throws into the generic catch in onReceive.
                alarm = (AlarmsModel) intent
                        .getSerializableExtra("alarm_reminder");

                Dao<AlarmsModel, Integer> dao1 = DataBaseOrmHelper
                        .getHelper(context).getDao(AlarmsModel.class);

                AlarmsModel model = dao1.queryForId(alarm.getId());
                if (model != null && model.isOn()) {
                    MyLog.s(tag,
                            "get model end,curTime = "
                                    +

                                    FormatUtils.dateFormateToString(
                                            "yy-MM-dd,HH:mm:ss",
                                            System.currentTimeMillis())
                                    + ",model= " + model.toString());
                    String notifyDay = model.getDays();
                    MyLog.s(tag, " notifyDay1 ==  " + notifyDay);
                    // An empty day list is filled from the repeat type. Type 0 takes the work
                    // system's workDate, falling back to Monday to Friday; type 1 means every day.
                    // Any other repeat type leaves notifyDay empty, so no weekday matches below
                    // and nothing is shown. setDays changes only this loaded object, and nothing
                    // here writes it back.
                    if (TextUtils.isEmpty(notifyDay)) {
                        if (model.getRepeatType() == 0) {

                            notifyDay = MyApplication.getUserInfo()
                                    .getWorkSysModel().getWorkDate();
                            if (TextUtils.isEmpty(notifyDay)) {
                                // 默认上班时间是 上班日
                                notifyDay = workWorkDay;
                            }
                            model.setDays(notifyDay);
                        } else if (model.getRepeatType() == 1) {
                            notifyDay = workEveryDay;
                            model.setDays(workEveryDay);
                        }

                    }

                    MyLog.s(tag, " notifyDay2 ==  " + notifyDay);
                    if (notifyDay != null) {
                        // The single value 8 lies outside the 1 to 7 day range and bypasses the
                        // weekday check entirely.
                        if (notifyDay.equals("8")) {
                            /**
                             * 等于8 只提醒一次
                             */
                            MyLog.s(tag, " notifyDay2= ==  " + "单次提醒");

                            genTitleMsg(context.getApplicationContext(), model);
                            scanWifi(context);
                        } else {
                            // DAY_OF_WEEK 以周日为1，转换为周一为1、周日为7
                            MyLog.s(tag, " notifyDay2= ==  " + "repeat提醒");
                            int today = java.util.Calendar.getInstance(Locale.CHINA).get(java.util.Calendar.DAY_OF_WEEK);
                            // Example: Wednesday gives DAY_OF_WEEK 4, which becomes 3, and
                            // Sunday's 1 becomes 7.
                            if (today == java.util.Calendar.SUNDAY) {
                                today = 7;
                            } else {
                                today = today - 1;
                            }
                            MyLog.s(tag, " today = ==  " + today);

                            // This is a substring test. Because days are single digits,
                            // "1,2,3,4,5" contains "3" on a Wednesday but not "6" on a Saturday.
                            if (notifyDay.contains(String.valueOf(today))) {
                                MyLog.s(tag, " shouldNotify alarm");
                                genTitleMsg(context.getApplicationContext(), model);

                                scanWifi(context);
                            }
                        }
                        Log.d(tag, notifyDay);
                    }
                } else {
                    // no such model
                    MyLog.s(tag, " alarm == null or model close");
                }
            }
        }

    }

    /**
     * Builds and posts the reminder. The title is the model's remark or a default string. Tapping
     * the notification opens MainActivity with CLEAR_TOP and SINGLE_TOP and passes jump_type 3.
     */
    private void genTitleMsg(Context context, AlarmsModel model) {

        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("jump_type", 3);
        String title = context.getString(R.string.reminder_title_default);
        if (!TextUtils.isEmpty(model.getRemark())) {
            title = model.getRemark();
        }
        // alarmType -1 selects the clock-in text, -2 the clock-out text, a custom reminder its own.
        String message = context
                .getString(model.getAlarmType() == -1 ? R.string.reminder_tip_in
                        : model.getAlarmType() == -2 ? R.string.reminder_tip_out : R.string.reminder_tip_custom);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        // Request code 1000 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder
        // and updates its extras. Vibration starts off through setVibrate(null) and is turned on
        // only below.
        builder.setContentTitle(title).setAutoCancel(true)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setTicker(message) // 通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
                .setSmallIcon(R.drawable.appicon).setLights(Color.BLUE, 300, 300).setVibrate(null);

        // Both global switches default to on. Clock-in and clock-out reminders, which have a
        // negative alarmType, vibrate and ring whenever the switch allows; other reminders also
        // need their own flag.
        if (model != null) {
            boolean openVibration = AttendanceSharePreference
                    .getBoolValueKeep(context,
                            "alarmVibration", true);
            // a custom reminder also follows its own vibrate and ring boxes
            if (openVibration && (model.getAlarmType() < 0 || model.isVibrate())) {
                long[] pattern = {500, 1000};
                builder.setVibrate(pattern);
                MyLog.s(tag, " notification should vibration");
            } else {
                MyLog.s(tag, " notification no vibration");

            }

            boolean openSound = AttendanceSharePreference.getBoolValueKeep(
                    context, "alarmSound", true);
            if (openSound && (model.getAlarmType() < 0 || model.isUsingRing())) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
                MyLog.s(tag, " notification should sound");
            } else {
                MyLog.s(tag, " notification no sound");
            }
        }

        // Assigning flags replaces whatever the builder set, so auto-cancel is set again here
        // together with the light flag.
        Notification notification = builder.getNotification();
        notification.number += 1;

        notification.flags = Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_AUTO_CANCEL;

        // The fixed id 3 makes each reminder replace the previous one in the status bar instead of
        // adding another.
        nManager.notify(3, notification);
        MyLog.s(tag, " notification show , gogogogoggoo");

    }

    // 开始wifi扫描
    public void scanWifi(Context context) {
        // startScan only requests a scan, and its results are not read here. A null WifiManager
        // skips the request.
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            manager.startScan();
        }
    }

}
