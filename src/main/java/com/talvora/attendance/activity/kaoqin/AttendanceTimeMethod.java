/*
 * Time arithmetic for attendance punches, shared as a lazily created singleton. findWorkStyleTime
 * decides which work period of a day's schedule a punch falls in. It first clamps the period's
 * sign limits, then classifyPunchState places the punch minute into one of several numbered
 * windows around the period's begin and end times. Those windows are built with offsetTime and
 * tested with isWithinRange. Times are compared as minutes since the epoch, and an end time
 * earlier than the begin time is moved to the next day.
 */
package com.talvora.attendance.activity.kaoqin;

import android.text.TextUtils;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.BaseMethod;
import com.talvora.attendance.model.SignStateModel;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AttendanceTimeMethod extends BaseMethod {

	/**
	 * An invalid time gives an empty string; otherwise only the hour and minute are shown.
	 */
	public String formatTime(long time) { // 格式化时间对象，以便简洁显示在界面上
		if (!StringUtils.isTimeLongValid(time))
			return "";
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(time);
		CharSequence t = android.text.format.DateFormat.format("kk:mm", time);
		return t.toString();
	}

	/**
	 * Returns whichever of the two states has the requested time type, preferring the first, or
	 * null if neither matches.
	 */
	public SignStateModel pickSignState(int type, SignStateModel statem1,
			SignStateModel statem2) {
		SignStateModel state = null;
		if (statem1 != null && type == statem1.getTimeType()) {
			state = statem1;
		} else if (statem2 != null && statem2.getTimeType() == type) {
			state = statem2;
		}
		return state;
	}

	/**
	 * Modifies the given object in place. A late limit that is negative or above the maximum
	 * becomes the maximum: with a maximum of 120, a late value of -5 becomes 120. An early limit
	 * above the maximum is lowered to it.
	 */
	public WorkStyleTime clampWorkStyleTime(WorkStyleTime wst0) {
		if (wst0 == null)
			return null;
		final int maxMinutes = wst0.getMaxMinutes();
		if (wst0.getTimeSignLate() < 0) {
			wst0.setTimeSignLate(maxMinutes);
		} else if (wst0.getTimeSignLate() > maxMinutes) {
			wst0.setTimeSignLate(maxMinutes);
		}
		if (wst0.getTimeSignEarly() > maxMinutes) {
			wst0.setTimeSignEarly(maxMinutes);
		}
		return wst0;
	}

	/**
	 * An empty date falls back to the server's current day, and an empty time returns the device
	 * clock instead. The pattern is chosen by length: "08:30" has the length of "hh:mm" and is
	 * parsed without seconds, while "08:30:00" uses the seconds pattern.
	 */
	public long parseTimeToLong(String time, String date) {
		if (TextUtils.isEmpty(date))
			date = (String) android.text.format.DateFormat.format("yyyy-MM-dd",
					AppSettings.getServerTime());
		if (TextUtils.isEmpty(time))
			return System.currentTimeMillis();

		String datetime = date.trim() + " " + time.trim();
		String fmt = time.trim().length() == "hh:mm".length() ? "yyyy-MM-dd kk:mm"
				: "yyyy-MM-dd kk:mm:ss";
		return StringUtils.parseTimeStringToLong(datetime, fmt,
				"parseEndTimeToLong");
	}

	/**
	 * Milliseconds divided down to whole minutes since the epoch, truncated.
	 */
	public long parseTimeToMinutes(String time, String date) {
		return parseTimeToLong(time, date) / 1000 / 60;
	}

	/**
	 * Handles periods that cross midnight: with a start at 22:00 and an end at 06:00, the end's
	 * minute count is below the start's, so 1440 minutes are added.
	 */
	public long parseMinutesNextDay(String time, String date, long startMinutes) {
		long minutes = parseTimeToMinutes(time, date);
		if (startMinutes > minutes) {
			minutes = minutes + 24 * 60;
		}
		return minutes;
	}

	public long offsetTime(long now, int diff) {
		return diff + now;
	}

	/**
	 * Equal bounds always give false. Each argument that StringUtils.isTimeLongValid accepts is
	 * converted from milliseconds to minutes first, so callers may pass either unit. Example:
	 * a=480 exclusive, b=540 inclusive, val=540 gives true; with b exclusive it gives false.
	 */
	public boolean isWithinRange(long a, boolean aInclusive, long b,
			boolean bInclusive, long val) {
		if (a == b)
			return false;
		if (StringUtils.isTimeLongValid(val)) {
			val = val / 1000 / 60;
		}
		if (StringUtils.isTimeLongValid(a)) {
			a = a / 1000 / 60;
		}
		if (StringUtils.isTimeLongValid(b)) {
			b = b / 1000 / 60;
		}
		boolean r = false;
		if (aInclusive) {
			if (val >= a)
				r = true;
		} else {
			if (val > a)
				r = true;
		}
		if (r) {
			if (bInclusive) {
				if (val > b)
					r = false;
			} else {
				if (val >= b)
					r = false;
			}
		}
		return r;
	}

	/**
	 * Returns -1, 0 or 1 when the date is yesterday, today or tomorrow by the server clock. It
	 * returns -100 for an empty or any other date, which findWorkStyleTime rejects through its
	 * absolute value being above 1.
	 */
	private int dayOffset(String date) {
		int offset = -100;
		if (!TextUtils.isEmpty(date)) {
			long now = AppSettings.getServerTime();

			String today = (String) android.text.format.DateFormat.format(
					"yyyy-MM-dd", now);
			String yesterday = (String) android.text.format.DateFormat.format(
					"yyyy-MM-dd", now - 24 * 60 * 60 * 1000);
			String tomarrow = (String) android.text.format.DateFormat.format(
					"yyyy-MM-dd", now + 24 * 60 * 60 * 1000);
			if (yesterday.equals(date)) {
				offset = -1;
			} else if (tomarrow.equals(date)) {
				offset = 1;
			} else if (today.equals(date)) {
				offset = 0;
			}
		}
		return offset;
	}

	/**
	 * A single period is returned without checking the punch at all. With more periods, the work
	 * date must be within one day of today, and only the first two periods are examined.
	 */
	public WorkStyleTime findWorkStyleTime(long attendTime, WorkStyleInfoModel w) {
		if (w == null)
			return null;
		ArrayList<WorkStyleTime> times = w.getTimeList();
		if (times == null || times.size() == 0) {
			return null;
		}
		if (times.size() == 1) {
			return times.get(0);
		}

		String date = w.getWorkDate();
		int offset = Math.abs(dayOffset(date));
		if (offset > 1) {
			return null;
		}

		// 选择合适时间段
		WorkStyleTime workStyle = clampWorkStyleTime(w.getTimeList().get(0));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(attendTime);
		int news = classifyPunchState(c, workStyle, date);
		// states 2, 4 and 3 fall outside the first period; try the second one
		if (news == 2
				|| news == 4
				|| news == 3) {
			// The second period is kept unless the punch also falls outside it, in which case the
			// result is null.
			workStyle = clampWorkStyleTime(w.getTimeList().get(1));
			news = classifyPunchState(c, workStyle, date);
			if (news == 2
					|| news == 3) {
				workStyle = null;
			}
		}

		return workStyle;
	}

	/**
	 * Windows are tested in order and the first match wins. 6 runs from signInTime before the
	 * start up to the start; 5 runs up to the free-late grace; 7 runs up to the sign-late limit;
	 * 10 runs from the end to signOutTime after it; 4 covers the next 60 minutes; 3 is returned
	 * otherwise or for a null period. Example: start at 09:00 with a 5-minute grace, a punch at
	 * 09:03 gives 5.
	 */
	public int classifyPunchState(Calendar c, WorkStyleTime workStyle,
			String date) {
		if (workStyle == null)
			return 3;

		long now = c.getTimeInMillis() / 1000 / 60 ;
		long startMinute = parseTimeToMinutes(workStyle.getBeginTime(), date);
		long endMinute = parseMinutesNextDay(workStyle.getEndTime(), date,
				startMinute);

		// 部分符合上班时间
		long onStart0 = offsetTime(startMinute, -workStyle.getTimeSignInTime());
		long onStart1 = startMinute;
		if (isWithinRange(onStart0, true, onStart1, true, now)) {
			return 6;
		}
		long onTime0 = startMinute;
		long onTime1 = offsetTime(startMinute, workStyle.getTimeFreeLate());
		if (isWithinRange(onTime0, false, onTime1, true, now)) {
			return 5;
		}
		long midTime0 = offsetTime(startMinute, workStyle.getTimeFreeLate());
		long midTime1 = offsetTime(startMinute, workStyle.getTimeSignLate());
		if (isWithinRange(midTime0, false, midTime1, true, now)) {
			return 7;
		}

		// 部分未达下班时间
		long offStart0 = offsetTime(endMinute, -workStyle.getTimeFreeLeaveEarly());
		long offStart1 = endMinute;
		// Window 8 is only checked when the late and early limits leave a gap. For a 540-minute
		// period with 30 late and 30 early, 60 < 540, so it is checked.
		if ((workStyle.getTimeSignLate() + workStyle.getTimeSignEarly()) < (int) (endMinute - startMinute)) {
			long offTime0 = offsetTime(startMinute, workStyle.getTimeSignLate());
			long offTime1 = offsetTime(endMinute,
					-workStyle.getTimeSignEarly());
			if (isWithinRange(offTime0, false, offTime1, false, now)) {
				return 8;
			}
		}
		// Window 9 runs from the sign-early limit before the end up to, but not including, the
		// free-leave-early point.
		if (isWithinRange(offsetTime(endMinute, -workStyle.getTimeSignEarly()), true, offsetTime(endMinute, -workStyle.getTimeFreeLeaveEarly()), false, now)) {
			return 9;
		}
		if (isWithinRange(offStart0, true, offStart1, false, now)) {
			return 11;
		}

		// 符合上下班时间
		long signOn0 = endMinute;
		long signOn1 = offsetTime(endMinute, workStyle.getTimeSignOutTime());
		if (isWithinRange(signOn0, true, signOn1, true, now)) {
			return 10;
		}

		// 加班
		long overtimeStart = offsetTime(endMinute, workStyle.getTimeSignOutTime());
		long overtimeEnd = offsetTime(endMinute,
				workStyle.getTimeSignOutTime() + 60);
		if (isWithinRange(overtimeStart, false, overtimeEnd, true, now)) {
			return 4;
		}
		// 没有在工作时间内
		return 3;
	}

	/**
	 * 单例模式
	 *
	 */
	private static class AttendanceTimeHolder {
		private static final AttendanceTimeMethod instance = new AttendanceTimeMethod();
	}

	/**
	 * The holder class is initialized only on the first call here, so the instance is created
	 * lazily and exactly once by the JVM.
	 */
	public static AttendanceTimeMethod getInstance() {
		return AttendanceTimeHolder.instance;
	}
}
