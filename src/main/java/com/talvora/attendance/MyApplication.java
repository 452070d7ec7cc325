/*
 * Application singleton that other code reaches through a static instance to share screen metrics,
 * the current user, toast display, click throttling and a few device checks. onCreate must run
 * first: it stores the instance that the push, toast and database code read, starts JPush with
 * receiving off so that an already registered device has push stopped, records the screen size
 * before sizing bitmaps from it, and sets up crash and Umeng analytics handling. User data lives
 * in one static UserInfo that is created lazily and mirrored into shared preferences. Attendance
 * reminders pass from a work-style model through saveSignAlarm into saveAlarmToSQL, which inserts
 * or updates ORMLite rows keyed by alarm type, account, organization and time type, and restarts
 * the matching system alarm.
 */
package com.talvora.attendance;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.AlarmUtil;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.MyToast;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Largest bitmap edge in pixels; onCreate sets both values to the screen width, so the bound
     * is square.
     */
    protected static int bmpMaxHeight;
    protected static int bmpMaxWidth;

    /**
     * Filled by initScreenSize and left at 0 until onCreate has run.
     */
    private static int sScreenDpi;
    private static int sScreenHeight;
    private static int sScreenWidth;
    /**
     * Process-wide current user; it is null until first set or read, and getUserInfo replaces null
     * with an empty UserInfo.
     */
    private static UserInfo userInfo;

    public static int ACCOUNT_ADMIN = 0;
    public static int ACCOUNT_ADMIN_ = 1;
    public static int ACCOUNT_EMPLOYEE = 2;

    /**
     * Time in milliseconds of the last accepted click; both isClickAble overloads share it, so one
     * window throttles every caller.
     */
    private static long lastClickTime = 0;

    /**
     * Also serves as the alarm type of sign-in reminders in saveSignAlarm, where sign-out
     * reminders use -2.
     */
    public static final int INVALID_ID = -1;

    private static MyApplication sInstance;

    private static String tag = "Application";

    public static MyApplication getApplication() {
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because JpushInit, the toast helpers and the database calls all
        // read sInstance.
        sInstance = this;
        // Passing false means a device that already holds a push registration ID has push stopped
        // at every launch.
        JpushInit(false);
        // Must come before the next line, which reads the width this call stores.
        initScreenSize();

        bmpMaxWidth = getScreenWidth();
        bmpMaxHeight = bmpMaxWidth;
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
        UMengTimeOnBackTime();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);

    }

    /** 读取屏幕宽高和密度 */
    public void initScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        sScreenDpi = dm.densityDpi;
    }

    public void JpushInit(boolean needMess) {
        JPushInterface.init(sInstance);
        JPushInterface.setDebugMode(true);
        if (needMess) {
            JpushResume(true);// 初始化启用极光推送，并设置恢复收推送
        } else {
            // Runs only when the device already has a registration ID; an unregistered device is
            // left as initialised.
            if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(sInstance)) && !needMess)// 如果已经注册过，并且是不接受通知的
                JpushStop();
        }
        // Logs whether push ended up stopped after the branch above.
        MyLog.v(tag, "after init,JPushInterface is stop : " + JPushInterface.isPushStopped(sInstance));
    }

    public void JpushResume(boolean recieve) {
        // Always resumes the push service; recieve then chooses whether the push lifecycle gets
        // onResume or, through JpushPause, onPause.
        JPushInterface.resumePush(sInstance);
        if (recieve) {
            JPushInterface.onResume(sInstance);
        } else {
            JpushPause();
        }

    }

    public void JpushPause() {
        JPushInterface.onPause(sInstance);
    }

    public void JpushStop() {
        MyLog.v(tag, "JpushStop");
        // Clears the alias with an empty string and the tags with null, and removes notifications
        // already shown, before push is stopped.
        JPushInterface.setAliasAndTags(sInstance, "", null);
        JPushInterface.clearAllNotifications(sInstance);
        JPushInterface.stopPush(sInstance);

    }

    public void UMengTimeOnBackTime() {
        // 1000 * 30 = 30000 ms, so returning within 30 seconds of leaving the app continues the
        // same analytics session.
        MobclickAgent.setSessionContinueMillis(1000 * 30);
    }

    public void UMengStop() {
        MobclickAgent.onKillProcess(this);
    }

    public void UMengSignIn(String profileId) {
        MobclickAgent.onProfileSignIn(profileId);
    }

    public void UMengSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public void UMengEntrypt(boolean bEntrypt) {
        // 启用日志发送加密
        AnalyticsConfig.enableEncrypt(bEntrypt);
    }

    public void UMengCatchException(boolean catchExcrptions) {
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public void UMengCatchException(Context context, String message) {
        // An empty or null message becomes " null message", and the user id is prepended without a
        // separator, so id "u1" with message "" reports "u1 null message".
        message = TextUtils.isEmpty(message) ? " null message" : message;
        MobclickAgent.reportError(context, getUserId_2() + message);
    }

    public void UMengCatchException(Context context, Throwable throwable) {
        MobclickAgent.reportError(context, throwable);

    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    /** 图片的最大边长（像素） */
    public static int getMaxPictureSize() {
        return bmpMaxWidth;
    }

    public static int getScreenDpi() {
        return sScreenDpi;
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Only the in-memory copy is dropped; the next getUserInfo call creates and saves an empty
        // UserInfo.
        userInfo = null;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
        // Persisting here keeps the preference copy in step with every change, including the empty
        // user that getUserInfo creates.
        AttendanceSharePreference.saveUserInfo(info);
    }

    public static UserInfo getUserInfo() {
        // Never returns null: a missing user is replaced by an empty UserInfo, which setUserInfo
        // also writes to shared preferences.
        if (userInfo == null)
            MyApplication.getApplication().setUserInfo(new UserInfo());

        return userInfo;
    }

    public static String getUserId_2() {
        // Falls back to the preference key "userId" when the cached id is empty; if that is also
        // absent the id becomes "".
        if (TextUtils.isEmpty(getUserInfo().getUserId())) {
            getUserInfo().setUserId(
                    AttendanceSharePreference.getStringKeepValue(sInstance, "userId", ""));
        }
        return getUserInfo().getUserId();
    }

    /**
     * 当前的 OrganId
     */
    public static String getOrganId() {
        return (getUserInfo() == null) ? " " : getUserInfo().getOrganId();
    }

    public static void setOrganId(String companyId) {
        MyLog.v("APPlication", " setOrganId= " + companyId);
        getUserInfo().setOrganId(companyId);
    }

    // Toast 相关
    /**
     * 公共 Toast
     **/
    public void toast(String message) {
        // The literal true binds to the primitive boolean showToast overload, while methods
        // passing a Boolean use the boxed one; both show the same MyToast.
        showToast(true, message, Toast.LENGTH_LONG);
    }

    /**
     * 公共 Toast
     **/
    public void toast(Boolean ok, int resId) {
        showToast(ok, getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * 公共 Toast
     **/
    public void toast(Boolean ok, String message) {
        showToast(ok, message, Toast.LENGTH_LONG);
    }

    /**
     * 公共 Toast
     **/
    public void toast(int resId) {
        showToast(true, getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * 直观的 Toast
     **/
    public void toastNetDisconnect() {
        showToast(false, getString(R.string.toast_disconnect_network), Toast.LENGTH_LONG);
    }

    /**
     * 直观的 Toast
     **/
    public void toastServerDisconnect() {
        showToast(false, getString(R.string.toast_disconnect_server), Toast.LENGTH_LONG);
    }

    /**
     * 其它未知的 Toast
     **/
    public void toastOtherDisconnect() {
        showToast(false, getString(R.string.toast_disconnect_other), Toast.LENGTH_LONG);
    }

    /**
     * 未知的接口 Toast
     **/
    public void toastSwitchDefault(int resId) {
        showToast(false, getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Application 或 部分子项目的，专用方法
     **/
    public void toastExcaption(int resId) {
        showToast(true, getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Boxed overload reached by the toast methods that take a Boolean; its body matches the
     * primitive version below.
     */
    private void showToast(Boolean ok, String message, int duration) {

        MyToast.getInstance(MyApplication.sInstance).showToast(ok, message, duration);
    }

    /**
     * 判断是否清除信息
     */
    public static boolean isLogOut(Context context) {
        // A missing "logout" key counts as logged out.
        return AttendanceSharePreference.getBoolValue(context, "logout", true);
    }

    /**
     * 判断是否可以点击，连点不会响应
     */
    public static boolean isClickAble() {
        boolean isAble = false;
        // Example with the 500 ms window: last click at 1000 and now 1400 gives 400, so the click
        // is rejected and 1000 stays stored; at 1600 the gap is 600, so it is accepted and 1600 is
        // stored. Math.abs also accepts a click when the clock moves back by more than the window.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            isAble = true;
            lastClickTime = System.currentTimeMillis();
        }
        return isAble;

    }

    /**
     * Same rule with a caller-chosen window in milliseconds, sharing lastClickTime with the 500 ms
     * version.
     */
    public static boolean isClickAble(long duratuion) {
        boolean isAble = false;
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > duratuion) {
            isAble = true;
            lastClickTime = System.currentTimeMillis();
        }
        return isAble;

    }

    private void showToast(boolean ok, String message, int duration) {

        MyToast.getInstance(MyApplication.sInstance).showToast(ok, message, duration);
    }

    /**
     * 保存考勤提醒
     */
    public void saveSignAlarm(final WorkStyleInfoModel workModel) {

        // Does nothing when the model or its time list is null; an empty list only fetches the DAO
        // and closes the helper.
        if (workModel != null && workModel.getTimeList() != null) {
            ArrayList<WorkStyleTime> timeList = workModel.getTimeList();
            final String days = workModel.getWorkDate();
            try {
                Dao<AlarmsModel, Integer> alarmsModelDao = DataBaseOrmHelper.getHelper(sInstance)
                        .getDao(AlarmsModel.class);
                // With two or more entries, each entry gets a sign-in reminder of type -1 and a
                // sign-out reminder of type -2 for its time type, and each delay comes from the
                // first stored row of that alarm type, whatever its account or organization.
                if (timeList.size() > 1) { // 上下班都打卡
                    for (WorkStyleTime timeModel : timeList) {
                        int timeType = timeModel.getTimeType();
                        AlarmsModel beignModel = new AlarmsModel(timeModel.getBeginTime(),
                                sInstance.getString(R.string.alarm_signIn), days, INVALID_ID, timeType);
                        AlarmsModel endModel = new AlarmsModel(timeModel.getEndTime(),
                                sInstance.getString(R.string.alarm_signOut), days, -2, timeType);
                        // 延时
                        AlarmsModel bmodel = alarmsModelDao.queryBuilder().where().eq("alarm_alarmType", -1)
                                .queryForFirst();
                        AlarmsModel emodel = alarmsModelDao.queryBuilder().where().eq("alarm_alarmType", -2)
                                .queryForFirst();

                        // A missing delay row counts as a delay of 0.
                        saveAlarmToSQL(beignModel, alarmsModelDao, bmodel == null ? 0 : bmodel.getDelayTime());
                        saveAlarmToSQL(endModel, alarmsModelDao, emodel == null ? 0 : emodel.getDelayTime());
                    }

                } else if (timeList.size() == 1) {// 只上班或只下班打卡
                    WorkStyleTime timeModel = timeList.get(0);
                    int timeType = timeModel.getTimeType();
                    // A timeType of 0 makes 1 the period to remove; any other value makes 0 the
                    // period to remove.
                    int deleteType = timeType == 0 ? 1 : 0; // 删除
                    AlarmsModel beignModel = new AlarmsModel(timeModel.getBeginTime(),
                            sInstance.getString(R.string.alarm_signIn), days, -1, timeType);
                    AlarmsModel endModel = new AlarmsModel(timeModel.getEndTime(),
                            sInstance.getString(R.string.alarm_signOut), days, -2, timeType);

                    // 延时
                    AlarmsModel bmodel = alarmsModelDao.queryBuilder().where().eq("alarm_alarmType", -1)
                            .and().eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and()
                            .eq("alarm_organId", getOrganId()).queryForFirst();
                    AlarmsModel emodel = alarmsModelDao.queryBuilder().where().eq("alarm_alarmType", -2)
                            .and().eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and()
                            .eq("alarm_organId", getOrganId()).queryForFirst();
                    //保存该签到提醒
                    saveAlarmToSQL(beignModel, alarmsModelDao, bmodel == null ? 0 : bmodel.getDelayTime());
                    saveAlarmToSQL(endModel, alarmsModelDao, emodel == null ? 0 : emodel.getDelayTime());

                    // Finds reminders stored for the other period so they can be cancelled and
                    // deleted, leaving only the period that is configured.
                    AlarmsModel dbModel = alarmsModelDao.queryBuilder().where().eq("alarm_alarmType", -1)
                            .and().eq("alarm_timeType", deleteType).and()
                            .eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and()
                            .eq("alarm_organId", getOrganId()).queryForFirst();
                    AlarmsModel deModel = alarmsModelDao.queryBuilder().where().eq("alarm_alarmType", -2)
                            .and().eq("alarm_timeType", deleteType).and()
                            .eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and()
                            .eq("alarm_organId", getOrganId()).queryForFirst();
                    //删除另一时段的提醒
                    if (dbModel != null) {
                        AlarmUtil.stopAlarm(dbModel);
                        alarmsModelDao.delete(dbModel);
                    }
                    if (deModel != null) {
                        AlarmUtil.stopAlarm(deModel);
                        alarmsModelDao.delete(deModel);
                    }

                }

                // The helper is closed on both the success path and the SQLException path.
                DataBaseOrmHelper.getHelper(sInstance).close();
            } catch (SQLException e) {
                DataBaseOrmHelper.getHelper(sInstance).close();
                e.printStackTrace();
            }
        }

    }

    private void saveAlarmToSQL(AlarmsModel model, Dao<AlarmsModel, Integer> Dao, int delayTime) {
        if (model != null) {
            try {
                // Rows are matched on alarm type, account, organization and time type, and this
                // method creates a row only when none matches.
                AlarmsModel oldModel = Dao.queryBuilder().where()
                        .eq("alarm_alarmType", model.getAlarmType()).and()
                        .eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and()
                        .eq("alarm_organId", getOrganId()).and()
                        .eq("alarm_timeType", model.getTimeType()).queryForFirst();
                // Any running alarm for the matched row is cancelled before the row is rewritten
                // and possibly restarted.
                AlarmUtil.stopAlarm(oldModel);

                if (oldModel == null) {
                    // 保存新的
                    Dao.create(model);
                    // Re-reads the row just created so the code below works on the stored copy.
                    oldModel = Dao.queryBuilder().where().eq("alarm_alarmType", model.getAlarmType())
                            .and().eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and()
                            .eq("alarm_organId", getOrganId()).and()
                            .eq("alarm_timeType", model.getTimeType()).queryForFirst();
                } else { // 更新
                    // Empty time or days keep the stored values, while first time, both types and
                    // the name are always overwritten.
                    if (!TextUtils.isEmpty(model.getTime()))
                        oldModel.setTime(model.getTime());
                    if (!TextUtils.isEmpty(model.getDays()))
                        oldModel.setDays(model.getDays());
                    oldModel.setFirstTime(model.getFirstTime());

                    oldModel.setTimeType(model.getTimeType());
                    oldModel.setAlarmType(model.getAlarmType());
                    oldModel.setAlarmName(model.getAlarmName());
                    // A stored nonzero delay wins and only a zero delay takes the caller's value;
                    // for a newly created row delayTime is not applied.
                    if (oldModel.getDelayTime() == 0)
                        oldModel.setDelayTime(delayTime);// 保存老得延时
                    Dao.update(oldModel);
                }
                // Only rows switched on get a system alarm; the string names this caller.
                if (oldModel.isOn())
                    AlarmUtil.startAlarm(oldModel, "application saveAlarmToSQL");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * This method will only work if your app has "android.permission.GET_TASKS"
     * in its manifest.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task: true when its top activity belongs to another
        // package, false when the list is empty or the package matches.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            MyLog.v(tag, "=topActivity.getPackageName(): " + topActivity.getPackageName());
            MyLog.v(tag, "=context.getPackageName(): " + context.getPackageName());
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String getExternalCachePath(Context context) {
        // Builds <external storage>/talvora/data/<package name>/cache as a string without creating
        // the directory.
        return Environment.getExternalStorageDirectory().getPath() + "/talvora/data/" + context.getPackageName()
                + "/cache";
    }

    public Bitmap initImage(int id, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, opts);
        // Integer division takes the larger shrink ratio: an 800-high, 1000-wide resource with a
        // 200 by 200 target gives 4 and 5, so inSampleSize is 5. Width and height must be nonzero.
        int i = opts.outHeight / height;
        int j = opts.outWidth / width;
        if (i > j) {
            opts.inSampleSize = i;
        } else {
            opts.inSampleSize = j;
        }
        // A target larger than the source makes both ratios 0, which is raised to 1 so the image
        // decodes at full size.
        if (opts.inSampleSize == 0) {
            opts.inSampleSize = 1;
        }
        MyLog.v(tag, "inSampleSize:" + opts.inSampleSize);
        opts.inJustDecodeBounds = false;
        Bitmap bt = BitmapFactory.decodeResource(getResources(), id, opts);
        return bt;
    }

    /** 当前是否连着 Wi-Fi */
    public boolean isInWifi() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 自动打卡的概率（百分数），未设置时为 100 */
    public int getSignProbability() {
        // Returns 100 when "signProbability" has never been stored.
        return AttendanceSharePreference.getIntValue(this, "signProbability", 100);
    }

    /** 自动考勤状态：1 开启，0 关闭（用户的自动考勤设置） */
    public int getAttendanceStatus() {
        return getUserInfo().isAutoAttendance() ? 1 : 0;
    }

    /** 人脸识别服务中的人员组：每个企业一组 */
    public String getFaceGroup() {
        return getOrganId();
    }

}
