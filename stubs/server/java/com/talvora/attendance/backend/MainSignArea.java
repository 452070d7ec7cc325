package com.talvora.attendance.backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): main screen and signing in/out (MainActivity tabs, KaoQinFragment, field sign).
 * Today's schedule and signs (getSignState.do), the sign at the office (signInfo/app/signInOrOut.do: the phone must be
 * the user's bound one and seen lately by one of the organisation's APs, Store.sightings) and the field sign
 * (outside/app/signInOrOut.do). Signs go to Store.signs.
 */
public class MainSignArea implements StandInServer.Area {

	private static final String SIGN_STATE = "user/app/getSignState.do";
	private static final String SIGN = "signInfo/app/signInOrOut.do";
	private static final String FIELD_SIGN = "outside/app/signInOrOut.do";

	// the sign's answers (KaoQinFragment.signSuccess)
	static final int NO_SCHEDULE = -1;
	static final int NO_WORK_TIME = -2;
	static final int NOT_SEEN = -4;
	static final int NOT_YOUR_MAC = -7;
	static final int NO_AP = -9;
	static final int NOT_BOUND = -11;
	static final int WRONG_TIME = -12;
	/** an automatic sign of a user whose auto attendance is off */
	static final int AUTO_OFF = -20;
	/** the field sign of a user who is no member of the organisation (SignFeildHttp) */
	static final int NOT_MEMBER = -2;

	/** minutes before a work time's begin from which one may sign in */
	static final int IN_BEFORE = 120;
	/** minutes after a work time's end until which one may sign out */
	static final int OUT_AFTER = 480;
	/** an AP's sighting of the phone counts this long */
	static final long SEEN_WITHIN = 10 * 60 * 1000L;

	@Override
	public void register(StandInServer server) {
		server.on(this, SIGN_STATE, SIGN, FIELD_SIGN);
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		Store.User me = call.caller();
		String organId = call.need("organizationId");
		Store.Member member = memberOf(store, me, organId);
		long now = call.server.now();
		if (FIELD_SIGN.equals(call.path)) {
			return fieldSign(call, store, me, member, now);
		}
		Store.Schedule schedule = member == null ? null : store.scheduleOf(member);
		if (SIGN_STATE.equals(call.path)) {
			if (schedule == null) {
				throw new StandInServer.Refusal(NO_SCHEDULE);
			}
			JSONObject answer = Call.status(StandInServer.OK);
			answer.put("signInfos", signInfos(store, me, organId, schedule, now));
			answer.put("workingSys", workingSys(schedule, now));
			return answer;
		}
		// signInfo/app/signInOrOut.do; isAuto 0 = automatic
		boolean auto = "0".equals(call.param("isAuto"));
		if (auto && !me.autoAttendance) {
			throw new StandInServer.Refusal(AUTO_OFF);
		}
		if (schedule == null) {
			throw new StandInServer.Refusal(NO_SCHEDULE);
		}
		if (timesOf(schedule, now).isEmpty()) {
			throw new StandInServer.Refusal(NO_WORK_TIME);
		}
		Store.Organ organ = store.organs.get(organId);
		if (organ == null || organ.apMacs.isEmpty()) {
			throw new StandInServer.Refusal(NO_AP);
		}
		if (me.mac == null) {
			throw new StandInServer.Refusal(NOT_BOUND);
		}
		if (!md5(mac(me.mac).toLowerCase(Locale.US)).equalsIgnoreCase(call.need("imei"))) {
			throw new StandInServer.Refusal(NOT_YOUR_MAC);
		}
		if (!seen(store, organ, me.mac, now)) {
			throw new StandInServer.Refusal(NOT_SEEN);
		}
		int recordType = timeAt(schedule, now);
		if (recordType < 0) {
			throw new StandInServer.Refusal(WRONG_TIME);
		}
		boolean signIn = lastSign(store, me, organId, recordType, now, false) == null;
		// an automatic sign signs in once and signs out only from the end of the work time on
		if (auto && !signIn && minuteOf(now) < minutes(timesOf(schedule, now).get(recordType)[1])) {
			throw new StandInServer.Refusal(WRONG_TIME);
		}
		Store.Sign sign = addSign(store, me, organId, now, signIn, false);
		sign.recordType = recordType;
		JSONObject info = new JSONObject().put("recordType", recordType).put("signTime", format(now));
		return Call.status(StandInServer.OK).put("infos", new JSONArray().put(info));
	}

	/** outside/app/signInOrOut.do: signPlace is "lat#lon#range#address#remark" */
	private Object fieldSign(Call call, Store store, Store.User me, Store.Member member, long now) throws Exception {
		String place = call.need("signPlace");
		String[] parts = place.split("#", 5);
		if (parts.length < 5 || parts[4].trim().length() == 0) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		if (member == null) {
			throw new StandInServer.Refusal(NOT_MEMBER);
		}
		if (me.mac == null) {
			throw new StandInServer.Refusal(NOT_BOUND);
		}
		if (!md5(mac(me.mac).toLowerCase(Locale.US)).equalsIgnoreCase(call.need("imei"))) {
			throw new StandInServer.Refusal(NOT_YOUR_MAC);
		}
		boolean signIn = lastSign(store, me, member.organizationId, -1, now, true) == null;
		Store.Sign sign = addSign(store, me, member.organizationId, now, signIn, true);
		sign.place = place;
		sign.remark = parts[4];
		return Call.status(StandInServer.OK);
	}

	private static Store.Member memberOf(Store store, Store.User me, String organId) {
		for (Store.Member member : store.membershipsOf(me)) {
			if (member.organizationId.equals(organId)) {
				return member;
			}
		}
		return null;
	}

	private static Store.Sign addSign(Store store, Store.User me, String organId, long now, boolean signIn, boolean field) {
		Store.Sign sign = new Store.Sign();
		sign.userId = me.userId;
		sign.organizationId = organId;
		sign.time = now;
		sign.signIn = signIn;
		sign.field = field;
		synchronized (store) {
			store.signs.add(sign);
		}
		return sign;
	}

	/** today's last sign of the user (of one work time; field or office), or null */
	private static Store.Sign lastSign(Store store, Store.User me, String organId, int recordType, long now, boolean field) {
		Store.Sign last = null;
		synchronized (store) {
			for (Store.Sign sign : store.signs) {
				if (me.userId.equals(sign.userId) && organId.equals(sign.organizationId) && sign.field == field
						&& (field || sign.recordType == recordType) && sameDay(sign.time, now)) {
					last = sign;
				}
			}
		}
		return last;
	}

	/** per work time signed today: {recordType, signIn, signOutTime} */
	private static JSONArray signInfos(Store store, Store.User me, String organId, Store.Schedule schedule, long now)
			throws Exception {
		JSONArray infos = new JSONArray();
		for (int type = 0; type < timesOf(schedule, now).size(); type++) {
			String signIn = "";
			String signOut = "";
			synchronized (store) {
				for (Store.Sign sign : store.signs) {
					if (me.userId.equals(sign.userId) && organId.equals(sign.organizationId) && !sign.field
							&& sign.recordType == type && sameDay(sign.time, now)) {
						if (sign.signIn) {
							signIn = format(sign.time);
						} else {
							signOut = format(sign.time);
						}
					}
				}
			}
			if (signIn.length() > 0) {
				infos.put(new JSONObject().put("recordType", type).put("signIn", signIn).put("signOutTime", signOut));
			}
		}
		return infos;
	}

	/** the schedule as the client reads it (WorkStyleInfoModel); no times on a day off */
	private static JSONObject workingSys(Store.Schedule schedule, long now) throws Exception {
		JSONArray times = new JSONArray();
		List<String[]> today = timesOf(schedule, now);
		for (int i = 0; i < today.size(); i++) {
			times.put(new JSONObject().put("timeType", i).put("beginTime", today.get(i)[0])
					.put("endTime", today.get(i)[1]).put("inBeginTime", IN_BEFORE).put("outBeginTime", OUT_AFTER)
					.put("freeLate", schedule.graceMinutes).put("freeLeaveEarly", schedule.graceMinutes)
					.put("lateToAbsent", schedule.absenceMinutes).put("leaveEarlyToAbsent", schedule.absenceMinutes));
		}
		return new JSONObject().put("workId", schedule.workId).put("name", schedule.name)
				.put("isComplex", schedule.complex ? 1 : 0).put("workDate", schedule.workDate).put("times", times);
	}

	/** the schedule's work times today (SchedulesArea.timesOn): none on a day off or a public holiday */
	private static List<String[]> timesOf(Store.Schedule schedule, long now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		List<String[]> times = new ArrayList<String[]>();
		for (Integer i : SchedulesArea.timesOn(schedule, calendar)) {
			times.add(schedule.times.get(i));
		}
		return times;
	}

	/** today's work time whose sign window (IN_BEFORE before its begin to OUT_AFTER after its end) holds now, or -1 */
	private static int timeAt(Store.Schedule schedule, long now) {
		int minute = minuteOf(now);
		List<String[]> times = timesOf(schedule, now);
		for (int i = 0; i < times.size(); i++) {
			int from = minutes(times.get(i)[0]) - IN_BEFORE;
			int to = minutes(times.get(i)[1]) + OUT_AFTER;
			if (to < from + IN_BEFORE) { // ends after midnight
				to += 1440;
			}
			if ((minute >= from && minute <= to) || (minute + 1440 >= from && minute + 1440 <= to)) {
				return i;
			}
		}
		return -1;
	}

	/** whether one of the organisation's APs has seen the phone's MAC lately */
	static boolean seen(Store store, Store.Organ organ, String phoneMac, long now) {
		List<String> aps = new ArrayList<String>();
		for (String ap : organ.apMacs) {
			aps.add(mac(ap));
		}
		synchronized (store) {
			for (Store.Sighting sighting : store.sightings) {
				if (aps.contains(mac(sighting.apMac)) && mac(sighting.phoneMac).equals(mac(phoneMac))
						&& Math.abs(now - sighting.time) <= SEEN_WITHIN) {
					return true;
				}
			}
		}
		return false;
	}

	/** a MAC in one form: hex digits only, upper case */
	private static String mac(String mac) {
		return mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static int minuteOf(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	private static boolean sameDay(long a, long b) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return day.format(new Date(a)).equals(day.format(new Date(b)));
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
