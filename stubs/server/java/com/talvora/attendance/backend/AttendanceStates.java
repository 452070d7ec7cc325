package com.talvora.attendance.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (QueriesArea): the attendance states every query endpoint answers
 * with, computed from the sign records (Store.signs) against the member's schedule
 * (Store.scheduleOf), the rest days, and a manager's corrections on top.
 * <ul>
 * <li>No joined user, or a day before the member joined (Store.Member.joinTime): -4 (not counted). No
 * schedule: no shifts, -4.</li>
 * <li>A day without work times (SchedulesArea.timesOn: a public holiday, a weekday the schedule doesn't work):
 * 5 (rest day) on each of the schedule's times; on a work day the shifts are the times worked that day.</li>
 * <li>Per shift (recordType = index among the day's times) the sign-in is the earliest sign-in
 * before the shift's end, the sign-out the latest sign-out after its begin, among the signs made for
 * it: with one shift all the day's signs; with several the office signs of its Sign.recordType and
 * the field signs between the previous shift's end and the next shift's begin.</li>
 * <li>In: up to graceMinutes late 1, else -1, from absenceMinutes late -3; none: 0 until the
 * shift's end, then -3.</li>
 * <li>Out: up to graceMinutes early 1, from absenceMinutes after the end 2 (overtime), else
 * -2, from absenceMinutes early -3; none: 0 for the rest of the day, then -3.</li>
 * <li>A correction (changeAttendanceRecord.do) replaces a side's code; 3/4 (leave) come only
 * from corrections.</li>
 * <li>A day's attendanceType: the distinct codes of its sides but 0 (a side still to come is no state yet), then 10
 * if it has a field sign.</li>
 * </ul>
 */
public class AttendanceStates {

	public static final int NOT_YET = 0, NORMAL = 1, LATE = -1, EARLY = -2, ABSENT = -3, NOT_JOINED = -4,
			OVERTIME = 2, AFFAIR = 3, ILL = 4, REST = 5, FIELD = 10;

	private static final long MINUTE = 60 * 1000L;

	/** a manager's correction of one shift on one day: the new codes and "old,new:editor" */
	public static class Correction {
		public Integer inType, outType;
		public String inDesc, outDesc;
	}

	/** one side (in or out) of a shift */
	public static class Side {
		public int type;
		public Store.Sign sign;
		public String desc;
	}

	public static class Shift {
		public int recordType;
		public String begin, end;
		public long beginMs, endMs;
		public final Side in = new Side(), out = new Side();

		public double hours() {
			return (endMs - beginMs) / (double) (60 * MINUTE);
		}
	}

	/** one member's day */
	public static class Day {
		public String date;
		public Store.Member member;
		public Store.Schedule schedule;
		public boolean rest;
		/** the member had joined by that day */
		public boolean joined;
		public final List<Shift> shifts = new ArrayList<Shift>();
		public final List<Store.Sign> signs = new ArrayList<Store.Sign>();

		/** the distinct codes of its sides but 0, then 10 for a field sign */
		public List<Integer> types() {
			Set<Integer> types = new LinkedHashSet<Integer>();
			if (!joined || schedule == null) {
				types.add(NOT_JOINED);
			} else if (rest) {
				types.add(REST);
			}
			for (Shift shift : shifts) {
				types.add(shift.in.type);
				types.add(shift.out.type);
			}
			types.remove(NOT_YET);
			for (Store.Sign sign : signs) {
				if (sign.field) {
					types.add(FIELD);
				}
			}
			return new ArrayList<Integer>(types);
		}
	}

	private final Store store;
	private final long now;
	private final Map<String, Correction> corrections;

	public AttendanceStates(Store store, long now, Map<String, Correction> corrections) {
		this.store = store;
		this.now = now;
		this.corrections = corrections;
	}

	public static String correctionKey(String organId, String userId, String date, int recordType) {
		return organId + "|" + userId + "|" + date + "|" + recordType;
	}

	public static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static String time(long ms) {
		return format("yyyy-MM-dd HH:mm:ss").format(ms);
	}

	/** the server's today, "yyyy-MM-dd" */
	public String today() {
		return format("yyyy-MM-dd").format(now);
	}

	/** the member's day "yyyy-MM-dd" */
	public Day day(Store.Member member, String date) throws ParseException {
		Day day = new Day();
		day.date = date;
		day.member = member;
		day.schedule = store.scheduleOf(member);
		long dayStart = format("yyyy-MM-dd").parse(date).getTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dayStart);
		List<Integer> workTimes = day.schedule == null ? null : SchedulesArea.timesOn(day.schedule, cal);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		long dayEnd = cal.getTimeInMillis();
		day.joined = member.userId != null && member.joinTime < dayEnd;
		if (!day.joined) {
			return day;
		}
		for (Store.Sign sign : store.signs) {
			if (member.userId.equals(sign.userId) && member.organizationId.equals(sign.organizationId)
					&& sign.time >= dayStart && sign.time < dayEnd) {
				day.signs.add(sign);
			}
		}
		if (day.schedule == null) {
			return day;
		}
		day.rest = workTimes.isEmpty();
		SimpleDateFormat full = format("yyyy-MM-dd HH:mm:ss");
		for (int t = 0; t < day.schedule.times.size(); t++) {
			if (!day.rest && !workTimes.contains(t)) {
				continue;
			}
			String[] times = day.schedule.times.get(t);
			Shift shift = new Shift();
			shift.recordType = day.shifts.size();
			shift.begin = times[0];
			shift.end = times[1];
			shift.beginMs = full.parse(date + " " + times[0]).getTime();
			shift.endMs = full.parse(date + " " + times[1]).getTime();
			day.shifts.add(shift);
		}
		int grace = day.schedule.graceMinutes;
		int absence = day.schedule.absenceMinutes;
		for (int i = 0; i < day.shifts.size(); i++) {
			Shift shift = day.shifts.get(i);
			long from = i == 0 ? dayStart : day.shifts.get(i - 1).endMs;
			long to = i == day.shifts.size() - 1 ? dayEnd : day.shifts.get(i + 1).beginMs;
			for (Store.Sign sign : day.signs) {
				// with several work times an office sign belongs to the one it was made for (Sign.recordType)
				boolean ours = day.shifts.size() == 1 || sign.field ? sign.time >= from && sign.time < to : sign.recordType == i;
				if (ours && sign.signIn && sign.time < shift.endMs
						&& (shift.in.sign == null || sign.time < shift.in.sign.time)) {
					shift.in.sign = sign;
				}
				if (ours && !sign.signIn && sign.time > shift.beginMs
						&& (shift.out.sign == null || sign.time > shift.out.sign.time)) {
					shift.out.sign = sign;
				}
			}
			if (day.rest) {
				shift.in.type = REST;
				shift.out.type = REST;
			} else {
				shift.in.type = shift.in.sign == null ? (now < shift.endMs ? NOT_YET : ABSENT)
						: inState(shift, shift.in.sign, grace, absence);
				shift.out.type = shift.out.sign == null ? (now < dayEnd ? NOT_YET : ABSENT)
						: outState(shift, shift.out.sign, grace, absence);
			}
			Correction correction = corrections.get(correctionKey(member.organizationId, member.userId, date, i));
			if (correction != null) {
				if (correction.inType != null) {
					shift.in.type = correction.inType;
					shift.in.desc = correction.inDesc;
				}
				if (correction.outType != null) {
					shift.out.type = correction.outType;
					shift.out.desc = correction.outDesc;
				}
			}
		}
		return day;
	}

	/** the code a sign-in at that time gives */
	static int inState(Shift shift, Store.Sign sign, int grace, int absence) {
		long late = (sign.time - shift.beginMs) / MINUTE;
		if (late <= grace) {
			return NORMAL;
		}
		return absence > 0 && late >= absence ? ABSENT : LATE;
	}

	/** the code a sign-out at that time gives */
	static int outState(Shift shift, Store.Sign sign, int grace, int absence) {
		long early = (shift.endMs - sign.time) / MINUTE;
		if (early <= grace) {
			return absence > 0 && -early >= absence ? OVERTIME : NORMAL;
		}
		return absence > 0 && early >= absence ? ABSENT : EARLY;
	}

	/** the code of a sign as the side it signs: its shift's computed code, or what it would give */
	public int signState(Day day, Store.Sign sign) {
		for (Shift shift : day.shifts) {
			Side side = sign.signIn ? shift.in : shift.out;
			if (side.sign == sign || day.rest) {
				return side.type;
			}
		}
		for (Shift shift : day.shifts) {
			if (sign.signIn ? sign.time < shift.endMs : sign.time > shift.beginMs) {
				return sign.signIn ? inState(shift, sign, day.schedule.graceMinutes, day.schedule.absenceMinutes)
						: outState(shift, sign, day.schedule.graceMinutes, day.schedule.absenceMinutes);
			}
		}
		return NOT_YET;
	}

	/** {date, attendanceType, signInfos[]} as the clients' AttendanceDateModel reads it */
	public JSONObject dayJson(Day day) throws JSONException {
		JSONObject json = new JSONObject().put("date", day.date);
		StringBuilder types = new StringBuilder();
		for (Integer type : day.types()) {
			types.append(types.length() > 0 ? "," : "").append(type);
		}
		json.put("attendanceType", types.toString());
		JSONArray infos = new JSONArray();
		for (Shift shift : day.shifts) {
			infos.put(new JSONObject().put("recordType", shift.recordType).put("timeType", shift.recordType)
					.put("workOn", shift.begin).put("workOff", shift.end)
					.put("signIn", signTime(shift.in)).put("signOut", signTime(shift.out))
					.put("signInType", shift.in.type).put("signOutType", shift.out.type)
					.put("signInDesrc", shift.in.desc == null ? "" : shift.in.desc)
					.put("signOutDesrc", shift.out.desc == null ? "" : shift.out.desc)
					.put("signInPlace", place(shift.in.sign)).put("signOutPlace", place(shift.out.sign)));
		}
		return json.put("signInfos", infos);
	}

	private static String signTime(Side side) {
		return side.sign == null ? "" : time(side.sign.time);
	}

	/** a field sign's place "lat#lon#range#place#remark"; "" for an office sign */
	public static String place(Store.Sign sign) {
		if (sign == null || !sign.field) {
			return "";
		}
		if (sign.place != null && sign.place.contains("#")) {
			return sign.place;
		}
		return "0#0#0#" + (sign.place == null ? "" : sign.place) + "#" + (sign.remark == null ? "" : sign.remark);
	}

	/** the days of the month "yyyy-MM" up to today, ascending; empty for a month still to come */
	public List<String> daysOf(String month) throws ParseException {
		List<String> days = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(format("yyyy-MM").parse(month));
		SimpleDateFormat dayFormat = format("yyyy-MM-dd");
		String today = today();
		while (cal.get(Calendar.MONTH) + 1 == Integer.parseInt(month.substring(5, 7))) {
			String date = dayFormat.format(cal.getTime());
			if (date.compareTo(today) > 0) {
				break;
			}
			days.add(date);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/**
	 * The member's totals for the month "yyyy-MM" (days up to today), as the clients'
	 * SignDetailInfoMoth reads them: counts of sides per code and their hours, legWork = shifts with
	 * one side signed, normalWorkTime = days all normal, fullWorkTime = work days, totalTime = hours
	 * between sign-in and sign-out.
	 */
	public JSONObject totals(Store.Member member, String month) throws ParseException, JSONException {
		int late = 0, early = 0, absent = 0, affair = 0, ill = 0, leg = 0, overtime = 0, normalDays = 0, workDays = 0;
		double lateH = 0, earlyH = 0, absentH = 0, affairH = 0, illH = 0, legH = 0, overtimeH = 0, total = 0;
		for (String date : daysOf(month)) {
			Day day = day(member, date);
			if (day.rest || day.shifts.isEmpty()) {
				continue;
			}
			workDays++;
			boolean normal = true;
			for (Shift shift : day.shifts) {
				Side in = shift.in, out = shift.out;
				normal &= in.type == NORMAL && (out.type == NORMAL || out.type == OVERTIME);
				if (in.type == LATE) {
					late++;
					lateH += hours(in.sign.time - shift.beginMs);
				}
				if (out.type == EARLY) {
					early++;
					earlyH += hours(shift.endMs - out.sign.time);
				}
				if (out.type == OVERTIME) {
					overtime++;
					overtimeH += hours(out.sign.time - shift.endMs);
				}
				absent += (in.type == ABSENT ? 1 : 0) + (out.type == ABSENT ? 1 : 0);
				absentH += in.type == ABSENT || out.type == ABSENT ? shift.hours() : 0;
				affair += (in.type == AFFAIR ? 1 : 0) + (out.type == AFFAIR ? 1 : 0);
				affairH += in.type == AFFAIR || out.type == AFFAIR ? shift.hours() : 0;
				ill += (in.type == ILL ? 1 : 0) + (out.type == ILL ? 1 : 0);
				illH += in.type == ILL || out.type == ILL ? shift.hours() : 0;
				if ((in.sign == null) != (out.sign == null)) {
					leg++;
					legH += shift.hours();
				}
				if (in.sign != null && out.sign != null) {
					total += hours(out.sign.time - in.sign.time);
				}
			}
			normalDays += normal ? 1 : 0;
		}
		Store.User user = store.users.get(member.userId);
		return new JSONObject().put("userId", member.userId).put("userMobile", member.mobile)
				.put("userNickname", name(member, user))
				.put("lateWorkNum", late).put("lateWorkTime", round(lateH))
				.put("leaveEarlyNum", early).put("leaveEarlyTime", round(earlyH))
				.put("absentWorkNum", absent).put("absentWorkTime", round(absentH))
				.put("leaveAffairNum", affair).put("leaveAffairTime", round(affairH))
				.put("leaveIllNum", ill).put("leaveIllTime", round(illH))
				.put("legWorkNum", leg).put("legWorkTime", round(legH))
				.put("overTimeWorkNum", overtime).put("overTimeWorkTime", round(overtimeH))
				.put("normalWorkTime", normalDays).put("fullWorkTime", workDays).put("totalTime", round(total));
	}

	/** the member's name in the organisation, else the user's nickname, else the mobile */
	public static String name(Store.Member member, Store.User user) {
		if (member.userName != null) {
			return member.userName;
		}
		return user != null && user.nickname != null ? user.nickname : member.mobile;
	}

	private static double hours(long ms) {
		return ms / (double) (60 * MINUTE);
	}

	private static double round(double hours) {
		return Math.round(hours * 100) / 100.0;
	}
}
