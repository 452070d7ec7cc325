package com.talvora.attendance.backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): work schedules (workingSys/app, holiday calendar).
 * Schedules are Store.schedules: the app makes simple ones; the complex ones exist only on the
 * server, so each organisation gets two and a default simple one when it comes into being
 * (Store.addOrgan): it has work times before any schedules screen is opened. The holiday calendar,
 * the elastic sign rules and the month scheduling state live here.
 * A time's id is "workId-N" (N = its timeType, 1 for the first time).
 */
public class SchedulesArea implements StandInServer.Area {

	private static final String PART = "workingSys/app/";
	private static final String SIMPLE = PART + "getAllSimpleWorkingSys.do";
	private static final String COMPLEX = PART + "getAllComplexWorkingSys.do";
	private static final String ADD = PART + "addWorkingSys.do";
	private static final String UPDATE = PART + "updateWorkingSys.do";
	private static final String DELETE = PART + "deleteWorkingSys.do";
	private static final String SET_DEFAULT = PART + "setWorkingSysDefault.do";
	private static final String USERS_IN = PART + "getUsersByWorkId.do";
	private static final String USERS_NOT_IN = PART + "getUsersNotInWork.do";
	private static final String APPLY = PART + "updateWorkOfUsers.do";
	private static final String MY_TIMES = PART + "getEmployeeWorkTime.do";
	private static final String MONTH_SCHEDULING = PART + "getMonthScheduling.do";
	private static final String REFRESH_SCHEDULING = PART + "refreshScheduling.do";
	private static final String SUBMIT_SCHEDULING = PART + "submitScheduling.do";
	private static final String TIME_DETAIL = PART + "getTimeDetail.do";
	private static final String ELASTIC_RULES = PART + "getElasticRules.do";
	private static final String MONTH_CALENDAR = "holiday/app/queryMonthCalendar.do";

	/** day types of the month calendar (DayModel): 0 rest by the schedule, 1 public holiday, 5 work day */
	static final int DAY_REST = 0;
	static final int DAY_HOLIDAY = 1;
	static final int DAY_WORK = 5;

	/** public holidays, "MM-dd" -> name, every year */
	private static final Map<String, String> HOLIDAYS = new LinkedHashMap<String, String>();
	/** elastic rule sets by elasticId: name, description and rules {priority, if, then, last, activeNext} */
	private final Map<String, String[]> elasticNames = new HashMap<String, String[]>();
	private final Map<String, List<String[]>> elasticRules = new HashMap<String, List<String[]>>();
	/** timeId -> elasticId of the times signed by an elastic rule */
	private final Map<String, String> elasticOfTime = new HashMap<String, String>();
	/** month scheduling: data submitted per workId, workIds applied to their employees */
	private final Map<String, String> submitted = new HashMap<String, String>();
	private final Set<String> applied = new HashSet<String>();

	static {
		HOLIDAYS.put("01-01", "元旦");
		for (int day = 1; day <= 3; day++) {
			HOLIDAYS.put("05-0" + day, "劳动节");
		}
		for (int day = 1; day <= 7; day++) {
			HOLIDAYS.put("10-0" + day, "国庆节");
		}
	}

	@Override
	public void register(StandInServer server) {
		server.on(this, SIMPLE, COMPLEX, ADD, UPDATE, DELETE, SET_DEFAULT, USERS_IN, USERS_NOT_IN, APPLY, MY_TIMES,
				MONTH_SCHEDULING, REFRESH_SCHEDULING, SUBMIT_SCHEDULING, TIME_DETAIL, ELASTIC_RULES, MONTH_CALENDAR);
		server.store.schedulesArea = this;
		// those made before this area registered (the trial accounts' demo enterprise)
		for (String organId : server.store.organs.keySet()) {
			seed(server.store, organId);
		}
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		Store.User me = call.caller();
		synchronized (store) {
			if (SIMPLE.equals(call.path) || COMPLEX.equals(call.path)) {
				String organId = organ(call, -1);
				admin(store, me, organId, -3);
				JSONArray list = new JSONArray();
				for (Store.Schedule s : store.schedules.values()) {
					if (s.organizationId.equals(organId) && s.complex == COMPLEX.equals(call.path)) {
						list.put(json(s));
					}
				}
				if (list.length() == 0) {
					return Call.status(-2);
				}
				return Call.status(StandInServer.OK).put("workingSys", list);
			} else if (ADD.equals(call.path)) {
				return add(call, store, me);
			} else if (UPDATE.equals(call.path)) {
				return update(call, store, me);
			} else if (DELETE.equals(call.path)) {
				Store.Schedule s = ownSchedule(call, store, me, -3, -6, -5);
				if (s.isDefault) {
					return Call.status(-4);
				}
				for (Store.Member m : store.membersOf(s.organizationId)) {
					if (s.workId.equals(m.workId)) {
						return Call.status(-2);
					}
				}
				store.schedules.remove(s.workId);
				return Call.status(StandInServer.OK);
			} else if (SET_DEFAULT.equals(call.path)) {
				makeDefault(store, ownSchedule(call, store, me, -3, -6, -1));
				return Call.status(StandInServer.OK);
			} else if (USERS_IN.equals(call.path) || USERS_NOT_IN.equals(call.path)) {
				return users(call, store, me);
			} else if (APPLY.equals(call.path)) {
				Store.Schedule s = ownSchedule(call, store, me, -1, -3, -1);
				JSONArray failIds = new JSONArray();
				for (String id : call.need("ids").split(",")) {
					Store.Member m = memberOf(store, s.organizationId, id.trim());
					if (m == null) {
						failIds.put(id.trim());
					} else {
						m.workId = s.workId;
					}
				}
				return Call.status(StandInServer.OK).put("failIds", failIds.toString());
			} else if (MY_TIMES.equals(call.path)) {
				Store.Schedule s = mySchedule(store, me, call.need("organizationId"));
				if (s == null) {
					return Call.status(-2);
				}
				JSONArray times = new JSONArray();
				for (int i = 0; i < s.times.size(); i++) {
					times.put(timeJson(s, i));
				}
				return Call.status(StandInServer.OK).put("workTimes", times);
			} else if (MONTH_CALENDAR.equals(call.path)) {
				return monthCalendar(call, store, me);
			} else if (MONTH_SCHEDULING.equals(call.path)) {
				return monthScheduling(call, store);
			} else if (REFRESH_SCHEDULING.equals(call.path) || SUBMIT_SCHEDULING.equals(call.path)) {
				Store.Schedule s = ownSchedule(call, store, me, -1, -3, -1);
				if (SUBMIT_SCHEDULING.equals(call.path)) {
					submitted.put(s.workId, call.param("data") == null ? "" : call.param("data"));
				} else {
					applied.add(s.workId);
				}
				return Call.status(StandInServer.OK);
			} else if (TIME_DETAIL.equals(call.path)) {
				return timeDetail(store, call.need("timeId"));
			} else if (ELASTIC_RULES.equals(call.path)) {
				String elasticId = call.need("elasticId");
				if (!elasticRules.containsKey(elasticId)) {
					return Call.status(-2200).put("msg", "没有打卡规则");
				}
				JSONArray rules = new JSONArray();
				for (String[] r : elasticRules.get(elasticId)) {
					rules.put(new JSONObject().put("conditionPriority", r[0]).put("ifDesc", r[1]).put("thenDesc", r[2])
							.put("lastDesc", r[3]).put("activeNextRule", r[4]));
				}
				return Call.status(StandInServer.OK).put("data", rules);
			}
			return null;
		}
	}

	/** addWorkingSys.do: a simple schedule with one time; -1 no organ, -3 not an admin, -2 the name is taken */
	private JSONObject add(Call call, Store store, Store.User me) throws JSONException {
		String organId = organ(call, -1);
		admin(store, me, organId, -3);
		Store.Schedule s = new Store.Schedule();
		s.name = call.need("name").trim();
		s.workDate = workDate(call.need("workDate"));
		s.times.add(new String[] { time(call.need("beginTime")), time(call.need("endTime")) });
		if (s.name.length() == 0) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		if (named(store, organId, s.name) != null) {
			return Call.status(-2);
		}
		s.workId = store.newId();
		s.organizationId = organId;
		store.schedules.put(s.workId, s);
		if (call.intParam("isdefault", 0) == 1 || defaultOf(store, organId) == null) {
			makeDefault(store, s);
		}
		return Call.status(StandInServer.OK).put("workId", s.workId);
	}

	/**
	 * updateWorkingSys.do: name, default flag and, for a simple schedule, work days and the time atimeId
	 * names (-1 or absent: the first). -1 no such schedule, -2 no such time, -3 no organ, -4 the default
	 * can't stop being one, -6 not an admin.
	 */
	private JSONObject update(Call call, Store store, Store.User me) throws JSONException {
		Store.Schedule s = ownSchedule(call, store, me, -3, -6, -1);
		String atimeId = call.param("atimeId");
		int slot = 0;
		if (atimeId != null && atimeId.length() > 0 && !"-1".equals(atimeId)) {
			slot = timeIndex(s, atimeId);
			if (slot < 0) {
				return Call.status(-2);
			}
		}
		int isDefault = call.intParam("isdefault", s.isDefault ? 1 : 0);
		if (s.isDefault && isDefault == 0) {
			return Call.status(-4);
		}
		String name = call.need("name").trim();
		String workDate = s.complex ? s.workDate : workDate(call.need("workDate"));
		String[] times = s.complex ? s.times.get(slot)
				: new String[] { time(call.need("beginTime")), time(call.need("endTime")) };
		Store.Schedule same = named(store, s.organizationId, name);
		if (name.length() == 0 || (same != null && same != s)) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		s.name = name;
		s.workDate = workDate;
		s.times.set(slot, times);
		if (isDefault == 1) {
			makeDefault(store, s);
		}
		return Call.status(StandInServer.OK);
	}

	/** getUsersByWorkId.do (-2 none) and getUsersNotInWork.do (joined members on another schedule, -3 none) */
	private JSONObject users(Call call, Store store, Store.User me) throws JSONException {
		boolean in = USERS_IN.equals(call.path);
		Store.Schedule s = ownSchedule(call, store, me, -1, in ? -3 : -6, in ? -1 : -5);
		JSONArray data = new JSONArray();
		for (Store.Member m : store.membersOf(s.organizationId)) {
			if ((store.scheduleOf(m) == s) == in && (in || m.userId != null)) {
				data.put(new JSONObject().put("userId", m.userId == null ? "" : m.userId)
						.put("userName", m.userName == null ? m.mobile : m.userName).put("userMobile", m.mobile));
			}
		}
		if (data.length() == 0) {
			return Call.status(in ? -2 : -3);
		}
		return Call.status(StandInServer.OK).put("data", data);
	}

	/** queryMonthCalendar.do?date=yyyy-MM: every day of the month for the caller's schedule; -1 none */
	private JSONObject monthCalendar(Call call, Store store, Store.User me) throws JSONException {
		Store.Schedule s = mySchedule(store, me, call.need("organizationId"));
		if (s == null) {
			return Call.status(-1);
		}
		if (s.times.isEmpty()) {
			return Call.status(-2);
		}
		Calendar day = month(call.need("date"));
		JSONObject workingSys = json(s);
		JSONArray days = new JSONArray();
		for (int month = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == month; day.add(Calendar.DATE, 1)) {
			String date = String.format("%tF", day);
			JSONObject d = new JSONObject().put("date", date).put("workingSys", workingSys);
			String holiday = HOLIDAYS.get(date.substring(5));
			if (holiday != null) {
				d.put("dayType", DAY_HOLIDAY).put("holidayName", holiday).put("holidayId", "h" + date.substring(5));
			} else {
				d.put("dayType", timesOn(s, day).isEmpty() ? DAY_REST : DAY_WORK);
			}
			days.put(d);
		}
		return Call.status(StandInServer.OK).put("organizationId", s.organizationId).put("days", days);
	}

	/** getMonthScheduling.do?month=yyyy-MM&workId: the schedule's times and the time ids of each day */
	private JSONObject monthScheduling(Call call, Store store) throws JSONException {
		Store.Schedule s = store.schedules.get(call.need("workId"));
		if (s == null) {
			return Call.status(-1).put("msg", "工作制不存在");
		}
		String monthText = call.need("month");
		Calendar day = month(monthText);
		JSONArray scheduling = new JSONArray();
		for (int month = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == month; day.add(Calendar.DATE, 1)) {
			StringBuilder ids = new StringBuilder();
			for (Integer i : timesOn(s, day)) {
				ids.append(ids.length() > 0 ? "," : "").append(timeId(s, i));
			}
			scheduling.put(new JSONObject().put("date", String.format("%tF", day)).put("timeIds", ids.toString()));
		}
		JSONObject json = json(s);
		JSONObject schedule = new JSONObject().put("id", s.workId).put("name", s.name).put("isComplex", s.complex ? 1 : 0)
				.put("timeSys", json.getJSONArray("timeSys"))
				.put("data", new JSONArray().put(new JSONObject().put("month", monthText).put("scheduling", scheduling)));
		return Call.status(StandInServer.OK).put("data", new JSONArray().put(schedule));
	}

	/** getTimeDetail.do?timeId: the sign times of one time of a schedule, and its elastic rule if any */
	private JSONObject timeDetail(Store store, String timeId) throws JSONException {
		int dash = timeId.lastIndexOf('-');
		Store.Schedule s = dash < 0 ? null : store.schedules.get(timeId.substring(0, dash));
		int i = s == null ? -1 : timeIndex(s, timeId);
		if (i < 0) {
			return Call.status(-1).put("msg", "没有该考勤时间");
		}
		String[] time = s.times.get(i);
		int begin = minutes(time[0]);
		int end = minutes(time[1]);
		if (end < begin) {
			end += 24 * 60;
		}
		JSONArray desc = new JSONArray();
		desc.put(detail(hhmm(begin) + "-" + hhmm(end), "工作时间"));
		desc.put(detail(hhmm(begin - 120) + "-" + hhmm(end + 480), "可打卡时间"));
		desc.put(detail(hhmm(begin + s.graceMinutes), "晚于此时间上班为迟到"));
		desc.put(detail(hhmm(end - s.graceMinutes), "早于此时间下班为早退"));
		if (s.absenceMinutes > 0) {
			desc.put(detail(hhmm(begin + s.absenceMinutes), "晚于此时间上班按旷工计"));
			desc.put(detail(hhmm(end - s.absenceMinutes), "早于此时间下班按旷工计"));
		}
		JSONObject data = new JSONObject().put("timeName", s.name).put("timeDesc", desc);
		String elasticId = elasticOfTime.get(timeId);
		data.put("isElastic", elasticId == null ? 0 : 1);
		if (elasticId != null) {
			data.put("elasticId", elasticId).put("elasticName", elasticNames.get(elasticId)[0])
					.put("elasticDesc", elasticNames.get(elasticId)[1]);
		}
		return Call.status(StandInServer.OK).put("data", data).put("workDate", daysOf(s, i));
	}

	/**
	 * The server-side schedules of a new organisation: a default simple one when it has no default,
	 * and two complex ones (early and late shifts; alternating long and short weeks, an elastic rule on
	 * the early shift).
	 */
	void seed(Store store, String organId) {
		if (defaultOf(store, organId) == null) {
			makeDefault(store, schedule(store, organId, "标准作息", false, "1,2,3,4,5", "09:00:00", "18:00:00"));
		}
		Store.Schedule shifts = schedule(store, organId, "早晚班", true, "1,2,3,4,5,6", "08:00:00", "16:00:00");
		shifts.times.add(new String[] { "14:00:00", "22:00:00" });
		shifts.workDateDetail = "1,1,2,2,1-2,1";
		String elasticId = store.newId();
		elasticNames.put(elasticId, new String[] { "弹性上班", "晚到多少，晚走多少" });
		List<String[]> rules = new ArrayList<String[]>();
		rules.add(new String[] { "1", "上班晚到30分钟以内", "下班晚走同样的时长", "晚走不足按早退计", "1" });
		rules.add(new String[] { "2", "上班晚到30至60分钟", "下班晚走60分钟", "超过60分钟按迟到计", "0" });
		elasticRules.put(elasticId, rules);
		elasticOfTime.put(timeId(shifts, 0), elasticId);
		Store.Schedule weeks = schedule(store, organId, "大小周", true, "1,2,3,4,5,6", "09:00:00", "18:00:00");
		weeks.times.add(new String[] { "09:00:00", "12:00:00" });
		weeks.workDateDetail = "1,1,1,1,1,2";
		weeks.workDateElse = "1,2,3,4,5";
		weeks.workDateDetailElse = "1,1,1,1,1";
		weeks.activeScheduleDate = "2025-01-06";
	}

	private static Store.Schedule schedule(Store store, String organId, String name, boolean complex, String workDate,
			String begin, String end) {
		Store.Schedule s = new Store.Schedule();
		s.workId = store.newId();
		s.organizationId = organId;
		s.name = name;
		s.complex = complex;
		s.workDate = workDate;
		s.times.add(new String[] { begin, end });
		s.graceMinutes = 10;
		s.absenceMinutes = 120;
		store.schedules.put(s.workId, s);
		return s;
	}

	/**
	 * A schedule as the client parses it (WorkStyleInfoModel): workId, name, isComplex, isdefault,
	 * workDate (1 = Monday), the complex and alternating-week fields, timeSys[] (see timeJson). For
	 * other areas answering a member's workingSys.
	 */
	public static JSONObject json(Store.Schedule s) throws JSONException {
		JSONObject o = new JSONObject().put("workId", s.workId).put("name", s.name).put("isComplex", s.complex ? 1 : 0)
				.put("isdefault", s.isDefault ? 1 : 0).put("workDate", s.workDate)
				.put("isActiveSchedule", s.activeScheduleDate == null ? 0 : 1);
		if (s.workDateDetail != null) {
			o.put("workDateDetail", s.workDateDetail);
		}
		if (s.activeScheduleDate != null) {
			o.put("activeScheduleDate", s.activeScheduleDate).put("workDateElse", s.workDateElse)
					.put("workDateDetailElse", s.workDateDetailElse);
		}
		JSONArray times = new JSONArray();
		for (int i = 0; i < s.times.size(); i++) {
			times.put(timeJson(s, i));
		}
		return o.put("timeSys", times);
	}

	/**
	 * One time of a schedule (WorkStyleTime): timeId, timeType, beginTime/endTime "HH:mm:ss", its work
	 * days, the grace minutes as freeLate/freeLeaveEarly and the absence minutes as
	 * lateToAbsent/leaveEarlyToAbsent, the sign window (inBeginTime, outBeginTime minutes).
	 */
	public static JSONObject timeJson(Store.Schedule s, int i) throws JSONException {
		String[] time = s.times.get(i);
		int absence = s.absenceMinutes > 0 ? 1 : 0;
		return new JSONObject().put("timeId", timeId(s, i)).put("timeType", i + 1).put("workId", s.workId)
				.put("workName", s.name).put("beginTime", time[0]).put("endTime", time[1]).put("workDate", daysOf(s, i))
				.put("isActive", 1).put("freeLate", s.graceMinutes).put("freeLeaveEarly", s.graceMinutes)
				.put("lateToAbsent", s.absenceMinutes).put("leaveEarlyToAbsent", s.absenceMinutes)
				.put("activeLateToAbsent", absence).put("activeLeaveEarlyToAbsent", absence).put("activeRest", 0)
				.put("inBeginTime", 120).put("outBeginTime", 480).put("overtime", 0);
	}

	private static String timeId(Store.Schedule s, int i) {
		return s.workId + "-" + (i + 1);
	}

	/** the index of the schedule's time timeId names, or -1 */
	private static int timeIndex(Store.Schedule s, String timeId) {
		for (int i = 0; i < s.times.size(); i++) {
			if (timeId(s, i).equals(timeId)) {
				return i;
			}
		}
		return -1;
	}

	/** the days (1 = Monday) time i is worked: a simple schedule's work days, a complex one's by its detail */
	private static String daysOf(Store.Schedule s, int i) {
		if (s.workDateDetail == null) {
			return s.workDate;
		}
		StringBuilder days = new StringBuilder();
		String[] dates = s.workDate.split(",");
		String[] detail = s.workDateDetail.split(",");
		for (int d = 0; d < dates.length && d < detail.length; d++) {
			if (("-" + detail[d] + "-").contains("-" + (i + 1) + "-")) {
				days.append(days.length() > 0 ? "," : "").append(dates[d]);
			}
		}
		return days.toString();
	}

	/**
	 * The indexes of the schedule's times worked on a day (any time of it): none on a public holiday, else by
	 * its weekday, the second week's days in alternate weeks. The one answer for the calendar, the sign tab
	 * (MainSignArea) and the attendance states (AttendanceStates).
	 */
	static List<Integer> timesOn(Store.Schedule s, Calendar day) {
		List<Integer> times = new ArrayList<Integer>();
		if (holiday(day)) {
			return times;
		}
		int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		String dates = s.workDate;
		String detail = s.workDateDetail;
		if (s.activeScheduleDate != null) {
			// half a day more, so a daylight-saving hour never moves a day into the week before
			long weeks = Math.floorDiv(month(String.format("%tF", day)).getTimeInMillis()
					- month(s.activeScheduleDate).getTimeInMillis() + 12 * 3600 * 1000L, 7 * 24 * 3600 * 1000L);
			if (weeks % 2 != 0) {
				dates = s.workDateElse;
				detail = s.workDateDetailElse;
			}
		}
		String[] date = dates.split(",");
		for (int d = 0; d < date.length; d++) {
			if (date[d].equals(String.valueOf(weekday))) {
				if (detail == null) {
					for (int i = 0; i < s.times.size(); i++) {
						times.add(i);
					}
				} else {
					for (String type : detail.split(",")[d].split("-")) {
						times.add(Integer.parseInt(type) - 1);
					}
				}
			}
		}
		return times;
	}

	/** whether the day is a public holiday (tests that need a work day keep off them) */
	public static boolean holiday(Calendar day) {
		return HOLIDAYS.containsKey(String.format("%tm-%<td", day));
	}

	/** the organisation the call names; none: the given status */
	private static String organ(Call call, int missing) {
		String organId = call.need("organizationId");
		if (!call.server.store.organs.containsKey(organId)) {
			throw new StandInServer.Refusal(missing);
		}
		return organId;
	}

	/** refuses with notAdmin unless the caller is an admin (or super admin) of the organisation */
	private static void admin(Store store, Store.User me, String organId, int notAdmin) {
		for (Store.Member m : store.membershipsOf(me)) {
			if (m.organizationId.equals(organId)
					&& (Store.ROLE_ADMIN.equals(m.userRole) || Store.ROLE_SUPER_ADMIN.equals(m.userRole))) {
				return;
			}
		}
		throw new StandInServer.Refusal(notAdmin);
	}

	/** the schedule (workId) of the call's organisation, for an admin of it; refusals as given */
	private static Store.Schedule ownSchedule(Call call, Store store, Store.User me, int noOrgan, int notAdmin,
			int noSchedule) {
		String organId = organ(call, noOrgan);
		admin(store, me, organId, notAdmin);
		Store.Schedule s = store.schedules.get(call.need("workId"));
		if (s == null || !s.organizationId.equals(organId)) {
			throw new StandInServer.Refusal(noSchedule);
		}
		return s;
	}

	/** the schedule the caller works by in the organisation, or null */
	private static Store.Schedule mySchedule(Store store, Store.User me, String organId) {
		for (Store.Member m : store.membershipsOf(me)) {
			if (m.organizationId.equals(organId)) {
				return store.scheduleOf(m);
			}
		}
		return null;
	}

	private static Store.Member memberOf(Store store, String organId, String userId) {
		for (Store.Member m : store.membersOf(organId)) {
			if (userId.equals(m.userId)) {
				return m;
			}
		}
		return null;
	}

	private static Store.Schedule named(Store store, String organId, String name) {
		for (Store.Schedule s : store.schedules.values()) {
			if (s.organizationId.equals(organId) && s.name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	private static Store.Schedule defaultOf(Store store, String organId) {
		for (Store.Schedule s : store.schedules.values()) {
			if (s.isDefault && s.organizationId.equals(organId)) {
				return s;
			}
		}
		return null;
	}

	/** the organisation's one default schedule (tests put theirs in place of the seeded one) */
	public static void makeDefault(Store store, Store.Schedule schedule) {
		for (Store.Schedule s : store.schedules.values()) {
			if (s.organizationId.equals(schedule.organizationId)) {
				s.isDefault = s == schedule;
			}
		}
	}

	/** work days "1,3,5" (1 = Monday .. 7), sorted; empty or anything else is -100 */
	private static String workDate(String value) {
		TreeSet<Integer> days = new TreeSet<Integer>();
		for (String day : value.split(",")) {
			try {
				days.add(Integer.parseInt(day.trim()));
			} catch (NumberFormatException e) {
				throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
			}
		}
		if (days.first() < 1 || days.last() > 7) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		StringBuilder sb = new StringBuilder();
		for (Integer day : days) {
			sb.append(sb.length() > 0 ? "," : "").append(day);
		}
		return sb.toString();
	}

	/** a time "HH:mm:ss"; anything else is -100 */
	private static String time(String value) {
		if (!value.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		return value;
	}

	/** the first day of a month "yyyy-MM" (or the day "yyyy-MM-dd"); anything else is -100 */
	private static Calendar month(String value) {
		String[] parts = value.split("-");
		try {
			Calendar day = Calendar.getInstance();
			day.clear();
			day.setLenient(false);
			day.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, parts.length > 2 ? Integer.parseInt(parts[2]) : 1);
			day.getTimeInMillis();
			return day;
		} catch (RuntimeException e) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
	}

	private static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	/** minutes of the day as "HH:mm", wrapped into one day */
	private static String hhmm(int minutes) {
		minutes = ((minutes % 1440) + 1440) % 1440;
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static JSONObject detail(String time, String desc) throws JSONException {
		return new JSONObject().put("time", time).put("desc", desc);
	}
}
