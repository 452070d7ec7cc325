/*
 * String helpers for attendance screens: status and weekday names, day-type checks, lenient number
 * and time parsing, phone and AP number checks, and per-user setting keys. The parsing methods
 * return a given default instead of throwing, and log the failing value with the caller's tag.
 */
package com.talvora.attendance.util;

import android.text.TextUtils;

import com.talvora.attendance.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class StringUtils {

	private static final String TAG = "StringUtils";

	/**
	 * 考勤状态名：JsonRequestProtocal.KAOQIN_STATES 加上外勤(10)、休息(5)（月考勤列表的休息日不再显示 null）
	 */
	public static final HashMap<Integer, String> KAOQIN_STATES = new HashMap<Integer, String>(
			JsonRequestProtocal.KAOQIN_STATES);

	/**
	 * 星期名，下标 0 为周日（与 DayModel.getWeekDay 一致）
	 */
	public static final String[] chineseWeekName = { "日", "一", "二", "三", "四", "五", "六" };

	static {
		KAOQIN_STATES.put(10, "外勤");
		KAOQIN_STATES.put(5, "休息");
	}

	/**
	 * 不用上班的日子：0 休息日，1 节假日，3 调休，4 休息（DayModel 的 dayType）
	 */
	public static boolean isHoliday(int dayType) {
		// Any other type, including 2, counts as a working day.
		return dayType == 3 || dayType == 1 || dayType == 4 || dayType == 0;
	}

	/**
	 * 解析失败时返回默认值，tag 只用于日志
	 */
	public static int parseValueToInt(String value, int defaultValue, String tag) {
		try {
			// trim lets " 12 " parse as 12; a null value throws inside the try and also gives the
			// default.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			MyLog.w(TAG, tag + " parseValueToInt fail: " + value);
			return defaultValue;
		}
	}

	public static long parseValueToLong(String value, long defaultValue, String tag) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			MyLog.w(TAG, tag + " parseValueToLong fail: " + value);
			return defaultValue;
		}
	}

	/**
	 * 按 fmt 解析时间字符串为毫秒，失败返回 0
	 */
	public static long parseTimeStringToLong(String time, String fmt, String tag) {
		try {
			// A failure gives 0, which isTimeLongValid rejects, so callers can check the result
			// with it.
			return new SimpleDateFormat(fmt).parse(time).getTime();
		} catch (ParseException e) {
			MyLog.w(TAG, tag + " parseTimeStringToLong fail: " + time);
			return 0;
		}
	}

	/**
	 * 号码统一为11位手机号：去掉空格、横线等非数字字符和国家码 86，例如 "+86 138-0013-8000" 得 "13800138000"
	 */
	public static String transToMobile(String number) {
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		String mobile = number.replaceAll("[^0-9]", "");
		// Only numbers longer than 11 digits lose a leading 86, so "8613800138000" becomes
		// "13800138000" while an 11-digit number starting with 86 stays as it is.
		if (mobile.length() > 11 && mobile.startsWith("86")) {
			mobile = mobile.substring(2);
		}
		return mobile;
	}

	/**
	 * 11位、1开头的手机号
	 */
	public static boolean isPhoneNumber(String number) {
		return number != null && number.matches("1[0-9]{10}");
	}

	/**
	 * 12位十六进制的 AP 序列号（MAC）
	 */
	public static boolean isApNum(String apNum) {
		return apNum != null && apNum.matches(MyConstant.MAC_PATTERN);
	}

	/**
	 * 毫秒时间：大于一天才算有效的时刻，0、负数和分钟数都无效
	 */
	public static boolean isTimeLongValid(long time) {
		// The limit is 86,400,000 ms, so 30 minutes, which is 1,800,000, is invalid.
		return time > 24 * 60 * 60 * 1000L;
	}

	/**
	 * 空值和 "null" 返回 ""；isTime 为 true 时以 "HH:mm:ss" 结尾的时间去掉秒，例如 "2015-10-25 08:30:00" 得
	 * "2015-10-25 08:30"
	 */
	public static String getString(String value, boolean isTime) {
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			return "";
		}
		// Trimming comes after the empty check, so a string of spaces still ends up as "".
		value = value.trim();
		if (isTime && value.matches(".*" + MyConstant.TIME_REG)) {
			return value.substring(0, value.length() - MyConstant.FORMAT_TIME_SEC_TAIL);
		}
		return value;
	}

	/**
	 * 给设置项的 key 加上当前用户，使每个用户各存一份
	 */
	public static String addUserIdToKey(String key) {
		// For example, key "remind" for user 42 gives "remind_42".
		return key + "_" + MyApplication.getUserId_2();
	}
}
