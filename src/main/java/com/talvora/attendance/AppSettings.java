/*
 * A static facade in which every method forwards to AttendanceSharePreference, except getCompany,
 * which reads the organ name from MyApplication's user info. Methods that take a Context use the
 * caller's; the employee-date pair always uses the application context.
 */
package com.talvora.attendance;

import android.content.Context;

/**
 * 应用设置：服务器时间和按用户保存的设置项，存取都经 AttendanceSharePreference
 */
public class AppSettings {

	private static final String NEED_SIGN = "needSignState";
	private static final String EMPLOYEE_UPDATE = "employeeUpdateDate_";

	/** 按保存的服务器时间推算的当前时间 */
	public static long getServerTime() {
		return AttendanceSharePreference.getCurServerTime();
	}

	/**
	 * Returns the same value as getServerTime.
	 */
	public static long getCurrentTime() {
		return AttendanceSharePreference.getCurServerTime();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return AttendanceSharePreference.getBoolValue(context, key, defaultValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		AttendanceSharePreference.setBoolValue(context, key, value);
	}

	/**
	 * Same effect as saveBoolean; both write through setBoolValue.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		AttendanceSharePreference.setBoolValue(context, key, value);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return AttendanceSharePreference.getLongValue(context, key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		AttendanceSharePreference.setLongValue(context, key, value);
	}

	/** 今天是否还需要签到 */
	public static int getNeedSignState(Context context) {
		// Returns 0 until a state has been saved.
		return AttendanceSharePreference.getIntValue(context, NEED_SIGN, 0);
	}

	public static void saveNeedSignState(Context context, int state) {
		AttendanceSharePreference.setIntValue(context, NEED_SIGN, state);
	}

	/** 员工（通讯录）列表最后更新的日期，按 id 保存 */
	public static String getContactUpdateTime(String id) {
		// The key is the prefix plus id, e.g. id "42" reads "employeeUpdateDate_42"; an id never
		// saved yields an empty string.
		return AttendanceSharePreference.getStringValue(MyApplication.getApplication(), EMPLOYEE_UPDATE + id, "");
	}

	public static void setEmployeeUpdateDate(String id, String date) {
		AttendanceSharePreference.setStringValue(MyApplication.getApplication(), EMPLOYEE_UPDATE + id, date);
	}

	public static String getCompany() {
		return MyApplication.getUserInfo().getOrganName();
	}
}
