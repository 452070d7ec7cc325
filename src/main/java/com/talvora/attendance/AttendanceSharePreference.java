/*
 * Stores settings and session data in two SharedPreferences files. A fixed "keep" file is shared
 * across accounts and holds the account name, the server-time pair and the first-use flag. A
 * per-account file is named after the stored account, or "default" when none is stored.
 * Per-account methods resolve that file name on every call, so they use whichever account
 * setUserAccount last stored. Setters remove the key, put the value and commit synchronously; with
 * a null Context setters do nothing and getters return their default, except getPassWordValue,
 * which returns null.
 */
package com.talvora.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.util.MyLog;

public class AttendanceSharePreference {
	private static final String KEY_FIRST = "first_use";
	private static final String DECLARE_NOTSHOW = "notShowDeclare";
	/**
	 * Key in the keep file for the current account; its value also names the per-account file.
	 */
	private static String KEY_UserPhone = "userphone";
	/**
	 * Name of the preferences file that does not depend on the signed-in account.
	 */
	private static String MODEL_KEEP = "keep";
	private static final String TAG = "AttendanceSharePreference";

	public static final String ALARM_SWITCH = "alarmSwitch";
	public static final String ALARM_SOUND = "alarmSound";
	public static final String ALARM_VIBRATION = "alarmVibration";
	public static final String SENDTIME_BETWEEN = "timeBetween";
	public static final String SENDLAST_TIME = "lastTime";

	public static final String COOKIE_NAME = "cookieName";
	public static final String COOKIE_VALUE = "cookieValue";
	public static final String USERID = "userId";
	public static final String BIND_PHONE = "bindPhone"; // 是否绑定手机
	public static final String USECOOKIE = "useCookie";
	public static final String LOGOUT = "logout";
	public static final String UPDAE = "hasNewUpdate";
	public static final String LOGOUT_BYOTHER = "logoutByOther";
	public static final String LOGOUT_BYOTHER_MESSAGE = "logoutByOther_message";

	public static final String CODEIMAGE_TIME = "codeImageTime";

	public static final String TIME_SERVER = "timeServer";
	public static final String TIME_SAVE = "timeSave";

	public static final String DEVICESID = "devicesId";
	public static final String IMEIADDRESS = "imeiAddress";
	public static final String MACADDRESS = "macAddress";
	public static final String CURORGANID = "cur_organID";

	public static final String MACBIND = "macbind";

	public static final String LOGINCONFIGSDATA = "loginConfig_data";

	public static String getUserAccount() {
		SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
		return sp.getString(KEY_UserPhone, "");
	}

	/**
	 * Builds a per-account key such as notShowDeclare_u1_3 for account u1 and nameId 3; with no
	 * stored account it yields notShowDeclare__3, not "default".
	 */
	public static String getDeclareShowKey(int nameId) {
		return DECLARE_NOTSHOW + "_" + getUserAccount() + "_" + nameId;
	}

	/**
	 * Estimates server time as the saved server time plus the device time elapsed since saving.
	 * Example: server 1000000000 saved at device 900000000, device now 900005000, result
	 * 1000005000. A stored value under ten minutes, including the "0" default, falls back to
	 * device time; if the device clock is now before the save moment the result is 0.
	 */
	public static long getCurServerTime() {
		long result = 0;
		// The stored string must parse as a long, or Long.valueOf throws NumberFormatException.
		long time = Long.valueOf(getServerTime());
		long saveTime = MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE)
				.getLong(TIME_SAVE, 0);
		if (time == 0 || time < 10 * 60 * 1000) {
			// 没有值 或者 时间 在1970--1970-1-1 00:10:00 就用当前时间
			result = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - saveTime >= 0) {
				// 有正确服务器时间才去计算
				result = System.currentTimeMillis() - saveTime + time;
			}
		}
		return result;
	}

	private static String getServerTime() {
		return MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE)
				.getString(TIME_SERVER, "0");
	}

	/**
	 * Writes the server time and the device time of saving in one commit so getCurServerTime reads
	 * a matching pair; time must be a millisecond count in decimal.
	 */
	public static void saveServerTime(String time) {
		SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(TIME_SERVER, time);
		edit.putLong(TIME_SAVE, System.currentTimeMillis());
		edit.commit();
	}

	/**
	 * Changes which per-account file all later per-account reads and writes use; call it before
	 * reading values of the new account.
	 */
	public static void setUserAccount(String account) {
		SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
		sp.edit().remove(KEY_UserPhone).putString(KEY_UserPhone, account).commit();

	}

	/**
	 * Reads true until setFirstUse stores a value.
	 */
	public static boolean isFirstUse() {
		return MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE)
				.getBoolean(KEY_FIRST, true);
	}

	public static void setFirstUse(boolean isFirst) {
		SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
		sp.edit().remove(KEY_FIRST).putBoolean(KEY_FIRST, isFirst).commit();

	}

	/**
	 * Per-account file name: the stored account, or "default" when it is null or empty, so values
	 * saved before an account is set land in the "default" file.
	 */
	private static String getUserIdString() {
		String value = getUserAccount();
		if (TextUtils.isEmpty(value)) {
			value = "default";
		}
		return value;
	}

	/**
	 * Per-account read; with a null context the caller's default comes back unchanged.
	 */
	public static boolean getBoolValue(Context context, String key, boolean defaultValue) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			defaultValue = sp.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Same as getBoolValue but reads the keep file, so the value survives an account switch and
	 * removeUserInfo.
	 */
	public static boolean getBoolValueKeep(Context context, String key, boolean defaultValue) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
			defaultValue = sp.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	public static void setBoolValue(Context context, String key, boolean value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			sp.edit().remove(key).putBoolean(key, value).commit();
		}
	}

	public static void setBoolValueKeep(Context context, String key, boolean value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
			sp.edit().remove(key).putBoolean(key, value).commit();
		}
	}

	public static int getIntValue(Context context, String key, int defaultValue) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			defaultValue = sp.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * defaultValue is unboxed for getLong, so it must not be null when context is non-null.
	 */
	public static Long getLongValue(Context context, String key, Long defaultValue) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			defaultValue = sp.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * value is unboxed for putLong, so it must not be null when context is non-null.
	 */
	public static void setLongValue(Context context, String key, Long value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			sp.edit().remove(key).putLong(key, value).commit();
		}
	}

	public static void setIntValue(Context context, String key, int value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			sp.edit().remove(key).putInt(key, value).commit();
		}
	}

	public static String getStringValue(Context context, String key, String defaultValue) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			defaultValue = sp.getString(key, defaultValue);
		}
		return defaultValue;
	}

	public static void setStringValue(Context context, String key, String value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			sp.edit().remove(key).putString(key, value).commit();
		}
	}

	public static String getStringKeepValue(Context context, String key, String defaultValue) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
			defaultValue = sp.getString(key, defaultValue);
		}
		return defaultValue;
	}

	public static void setStringKeepValue(Context context, String key, String value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
			sp.edit().remove(key).putString(key, value).commit();
		}
	}

	public static void setPassWordValue(Context context, String key, String value) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);

			sp.edit().remove(key).putString(key, value).commit();
		}
	}

	/**
	 * Unlike the other getters, returns null rather than defaultValue when context is null.
	 */
	public static String getPassWordValue(Context context, String key, String defaultValue) {
		if (context == null) {
			return null;
		} else {
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Activity.MODE_PRIVATE);
			return sp.getString(key, defaultValue);
		}

	}

	// 判断是否使用Cookie登录
	public static boolean useCookie() {
		// Reads the current account's file and gives false if the flag was never set.
		return AttendanceSharePreference.getBoolValue(MyApplication.getApplication(), AttendanceSharePreference.USECOOKIE,
				false);
	}

	/**
	 * Returns "name=value" built from the two per-account cookie entries, e.g. "sid=abc", or null
	 * when either entry is missing or empty; each entry is read twice.
	 */
	public static String getCookie(Context context) {
		String cookie = null;
		if (!AttendanceSharePreference.getStringValue(context, AttendanceSharePreference.COOKIE_NAME, "").isEmpty()
				&& !AttendanceSharePreference.getStringValue(context, AttendanceSharePreference.COOKIE_VALUE, "")
						.isEmpty()) {
			StringBuilder sb = new StringBuilder().append(
					AttendanceSharePreference.getStringValue(context, AttendanceSharePreference.COOKIE_NAME, ""))
					.append("=").append(AttendanceSharePreference
							.getStringValue(context, AttendanceSharePreference.COOKIE_VALUE, ""));
			cookie = sb.toString();
		}
		return cookie;
	}

	public static void saveUserInfo(UserInfo info) {

	}

	/**
	 * Clears every entry in the current account's file, then removes only USERID from the keep
	 * file; the account name stays, so later per-account calls target the same, now empty, file.
	 */
	public static void removeUserInfo() {

		MyLog.w(TAG, "removeUserInfo()");
		SharedPreferences sp = MyApplication.getApplication().getSharedPreferences(getUserIdString(),
				Activity.MODE_PRIVATE);
		sp.edit().clear().commit();
		SharedPreferences sp1 = MyApplication.getApplication().getSharedPreferences(MODEL_KEEP, Activity.MODE_PRIVATE);
		sp1.edit().remove(USERID).commit();

	}

}
