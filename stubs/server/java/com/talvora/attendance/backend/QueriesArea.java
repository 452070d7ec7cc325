package com.talvora.attendance.backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): attendance queries, personal and enterprise (details, totals, edits, export).
 * The states come from AttendanceStates; the managers' corrections are kept here. There is no mail
 * server: an export writes the mail (recipient, subject and the computed sheet as CSV) as a text
 * file into the outbox directory OUTBOX (system property attendance.outbox, default target/outbox).
 */
public class QueriesArea implements StandInServer.Area {

	private static final String ORGAN_DETAIL = "organ/app/getDetailAttendance.do";
	private static final String USER_DETAIL = "user/app/getDetailAttendance.do";
	private static final String ORGAN_TOTAL = "organ/app/getTotalAttendance.do";
	private static final String USER_TOTAL = "user/app/getTotalAttendance.do";
	private static final String WORK_TIMES = "organ/app/getWorkTimes.do";
	private static final String FIELD_OF_DAY = "outside/app/getFieldWorkOfDay.do";
	private static final String INNER_SIGNS = "user/app/getInnerManualSigns.do";
	private static final String CHANGE = "organ/app/changeAttendanceRecord.do";
	private static final String EXPORT = "export/app/exportAttendanceXLS.do";
	private static final String LEAVES = "user/app/getLeaveOfDay.do";
	private static final String OVERTIMES = "user/app/getOverTimeOfDay.do";
	private static final String CLASSIFY = "organ/app/getClassifyAttendance.do";

	/** where exported mails go, one text file each */
	public static final File OUTBOX = new File(System.getProperty("attendance.outbox", "target/outbox"));

	/** the groups of a day board: code, name, and the codes filed under it */
	private static final Object[][] CATEGORIES = { { -3, "旷工" }, { -1, "迟到" }, { -2, "早退" }, { 1, "正常", 5 },
			{ 2, "加班" }, { 3, "请假", 4 }, { 10, "外勤" } };

	private final Map<String, AttendanceStates.Correction> corrections = new HashMap<String, AttendanceStates.Correction>();

	@Override
	public void register(StandInServer server) {
		server.on(this, ORGAN_DETAIL, USER_DETAIL, ORGAN_TOTAL, USER_TOTAL, WORK_TIMES, FIELD_OF_DAY, INNER_SIGNS,
				CHANGE, EXPORT, LEAVES, OVERTIMES, CLASSIFY);
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		Store.User me = call.caller();
		AttendanceStates states = new AttendanceStates(store, call.server.now(), corrections);
		String organId = call.need("organizationId");
		if (store.organs.get(organId) == null) {
			throw new StandInServer.Refusal(-2);
		}
		Store.Member mine = memberOf(store, organId, me.userId);
		boolean manager = mine != null && !Store.ROLE_EMPLOYEE.equals(mine.userRole);
		if (ORGAN_DETAIL.equals(call.path) || USER_DETAIL.equals(call.path)) {
			refuseUnless(manager || USER_DETAIL.equals(call.path), -6);
			List<Store.Member> members = ORGAN_DETAIL.equals(call.path) ? members(store, organId, call.param("employeeIds"), false)
					: mine == null ? new ArrayList<Store.Member>() : Collections.singletonList(mine);
			refuseUnless(!members.isEmpty(), -3);
			String date = call.param("date");
			List<String> days;
			if (call.intParam("searchType", 0) == 0) {
				days = Collections.singletonList(date == null || date.length() == 0 ? states.today() : date);
			} else {
				days = states.daysOf(date == null || date.length() == 0 ? states.today().substring(0, 7) : date);
			}
			refuseUnless(!days.isEmpty() && days.get(0).compareTo(states.today()) <= 0, -4);
			JSONArray data = new JSONArray();
			for (Store.Member member : members) {
				JSONArray times = new JSONArray();
				for (String day : days) {
					times.put(states.dayJson(states.day(member, day)));
				}
				data.put(person(store, member).put("times", times));
			}
			return Call.status(StandInServer.OK).put("data", data);
		}
		if (USER_TOTAL.equals(call.path)) {
			refuseUnless(mine != null, -3);
			String month = call.need("date");
			refuseUnless(!states.daysOf(month).isEmpty() && store.scheduleOf(mine) != null, -4);
			JSONObject row = states.totals(mine, month);
			return Call.status(StandInServer.OK).put("data", new JSONArray().put(row))
					.put("totalTimeRanking", rank(store, states, organId, month, row.getDouble("totalTime")));
		}
		if (ORGAN_TOTAL.equals(call.path) || EXPORT.equals(call.path)) {
			boolean export = EXPORT.equals(call.path);
			refuseUnless(manager, export ? -1 : -6);
			String month = call.need(export ? "month" : "date");
			List<Store.Member> members = members(store, organId, call.param(export ? "idList" : "employeeIds"), true);
			refuseUnless(!members.isEmpty(), -3);
			refuseUnless(!states.daysOf(month).isEmpty(), -4);
			List<JSONObject> rows = totals(store, states, organId, month, members, call.intParam("sortType", 0));
			if (export) {
				mail(call.need("toEmailAddress"), store.organs.get(organId).organizationName, month, rows);
				return Call.status(StandInServer.OK);
			}
			int size = call.intParam("pageSize", 20), from = (call.intParam("pageNum", 1) - 1) * size;
			refuseUnless(from >= 0 && from < rows.size(), -4);
			return Call.status(StandInServer.OK).put("data", new JSONArray(rows.subList(from, Math.min(rows.size(), from + size))));
		}
		if (WORK_TIMES.equals(call.path)) {
			refuseUnless(manager, -8);
			Store.Member member = memberOf(store, organId, call.param("userId"));
			refuseUnless(member != null, -3);
			Store.Schedule schedule = store.scheduleOf(member);
			refuseUnless(schedule != null, -2);
			AttendanceStates.Day day = states.day(member, call.need("date"));
			JSONArray timeSys = new JSONArray();
			for (AttendanceStates.Shift shift : day.shifts) {
				timeSys.put(new JSONObject().put("timeId", schedule.workId + "-" + shift.recordType)
						.put("workId", schedule.workId).put("workName", schedule.name).put("workDate", schedule.workDate)
						.put("beginTime", shift.begin).put("endTime", shift.end));
			}
			String earliest = day.signs.isEmpty() ? "" : AttendanceStates.time(day.signs.get(0).time);
			String latest = "";
			for (Store.Sign sign : day.signs) {
				earliest = AttendanceStates.time(sign.time).compareTo(earliest) < 0 ? AttendanceStates.time(sign.time) : earliest;
				latest = AttendanceStates.time(sign.time).compareTo(latest) > 0 ? AttendanceStates.time(sign.time) : latest;
			}
			return Call.status(StandInServer.OK).put("timeSys", timeSys)
					.put("signInfos", states.dayJson(day).getJSONArray("signInfos"))
					.put("earliestTime", earliest).put("latestTime", latest);
		}
		if (FIELD_OF_DAY.equals(call.path) || INNER_SIGNS.equals(call.path)) {
			boolean field = FIELD_OF_DAY.equals(call.path);
			Store.Member member = memberOf(store, organId, call.param("userId"));
			refuseUnless(member != null && (manager || member == mine), -3);
			AttendanceStates.Day day = states.day(member, call.need(field ? "signDate" : "date"));
			JSONArray data = new JSONArray();
			for (Store.Sign sign : sorted(day.signs)) {
				if (field && sign.field) {
					data.put(new JSONObject().put("signTime", AttendanceStates.time(sign.time))
							.put("signPlace", AttendanceStates.place(sign)));
				} else if (!field && !sign.field) {
					data.put(new JSONObject().put("signTime", AttendanceStates.time(sign.time))
							.put("signType", sign.signIn ? 0 : 1).put("sign_status", states.signState(day, sign)));
				}
			}
			return Call.status(StandInServer.OK).put("data", data);
		}
		if (CHANGE.equals(call.path)) {
			refuseUnless(manager, -6);
			Store.Member member = memberOf(store, organId, call.param("userId"));
			refuseUnless(member != null, -2);
			String date = call.need("signDate").substring(0, 10);
			int recordType = call.intParam("recordType", 0);
			String editor = AttendanceStates.name(mine, me);
			String key = AttendanceStates.correctionKey(organId, member.userId, date, recordType);
			AttendanceStates.Correction correction = corrections.get(key);
			if (correction == null) {
				correction = new AttendanceStates.Correction();
			}
			String oldIn = call.param("oldInType"), newIn = call.param("newInType");
			if (changed(oldIn, newIn)) {
				correction.inType = Integer.valueOf(newIn);
				correction.inDesc = oldIn + "," + newIn + ":" + editor;
			}
			String oldOut = call.param("oldOutType"), newOut = call.param("newOutType");
			if (changed(oldOut, newOut)) {
				correction.outType = Integer.valueOf(newOut);
				correction.outDesc = oldOut + "," + newOut + ":" + editor;
			}
			corrections.put(key, correction);
			return Call.status(StandInServer.OK).put("userName", editor);
		}
		// the per-state lists: one member's leave or overtime of a day, the day's people in one state
		if (LEAVES.equals(call.path) || OVERTIMES.equals(call.path)) {
			Store.Member member = memberOf(store, organId, call.param("userId"));
			refuseUnless(member != null && (manager || member == mine), -3);
			AttendanceStates.Day day = states.day(member, call.need("date"));
			JSONArray data = new JSONArray();
			for (AttendanceStates.Shift shift : day.shifts) {
				JSONObject item = new JSONObject().put("userId", member.userId).put("organizationId", organId);
				if (LEAVES.equals(call.path) && (leave(shift.in.type) || leave(shift.out.type))) {
					int type = leave(shift.in.type) ? shift.in.type : shift.out.type;
					data.put(item.put("leaveDate", day.date).put("beginTime", shift.begin).put("endTime", shift.end)
							.put("workOn", shift.begin).put("workOff", shift.end)
							.put("totalMinutes", (int) (shift.hours() * 60)).put("totalDays", "")
							.put("leaveTypeName", type == AttendanceStates.AFFAIR ? "事假" : "病假")
							.put("remark", editor(leave(shift.in.type) ? shift.in.desc : shift.out.desc)));
				} else if (OVERTIMES.equals(call.path) && shift.out.type == AttendanceStates.OVERTIME) {
					String end = shift.out.sign == null ? shift.end : AttendanceStates.time(shift.out.sign.time).substring(11);
					long minutes = shift.out.sign == null ? 0 : (shift.out.sign.time - shift.endMs) / 60000;
					data.put(item.put("beginDate", day.date).put("endDate", day.date).put("beginOverTime", shift.end)
							.put("endOverTime", end).put("totalTime", minutes).put("overTimeType", 1)
							.put("remark", shift.out.desc == null ? "" : shift.out.desc));
				}
			}
			return Call.status(StandInServer.OK).put("data", data);
		}
		if (CLASSIFY.equals(call.path)) {
			refuseUnless(manager, -6);
			int state = call.intParam("stateCode", 1);
			int[] counts = new int[CATEGORIES.length];
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<Store.Member> members = members(store, organId, "", true);
			for (Store.Member member : members) {
				AttendanceStates.Day day = states.day(member, states.today());
				List<Integer> types = day.types();
				for (int i = 0; i < CATEGORIES.length; i++) {
					if (filed(CATEGORIES[i], types)) {
						counts[i]++;
						if (state == (Integer) CATEGORIES[i][0]) {
							rows.add(states.dayJson(day).put("userId", member.userId).put("userMobile", member.mobile)
									.put("userNickname", AttendanceStates.name(member, store.users.get(member.userId))));
						}
					}
				}
			}
			int size = call.intParam("pageSize", 20), from = Math.max(0, (call.intParam("pageNum", 1) - 1) * size);
			JSONArray categories = new JSONArray();
			for (int i = 0; i < CATEGORIES.length; i++) {
				categories.put(new JSONObject().put("categoryName", CATEGORIES[i][1]).put("categoryType", CATEGORIES[i][0])
						.put("categoryCount", counts[i])
						.put("categoryPercent", members.isEmpty() ? 0 : Math.round(counts[i] * 1000f / members.size()) / 10f));
			}
			return Call.status(StandInServer.OK).put("categories", categories)
					.put("data", new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size))));
		}
		return null;
	}

	private static void refuseUnless(boolean ok, int status) {
		if (!ok) {
			throw new StandInServer.Refusal(status);
		}
	}

	private static Store.Member memberOf(Store store, String organId, String userId) {
		for (Store.Member member : store.membersOf(organId)) {
			if (userId != null && userId.equals(member.userId)) {
				return member;
			}
		}
		return null;
	}

	/** the organisation's members the ids name ("" or none: all), joined ones only if asked */
	private static List<Store.Member> members(Store store, String organId, String ids, boolean joinedOnly) {
		List<Store.Member> list = new ArrayList<Store.Member>();
		String all = ids == null ? "" : "," + ids.replace(" ", "") + ",";
		for (Store.Member member : store.membersOf(organId)) {
			if ((all.length() <= 2 || all.contains("," + member.userId + ",")) && (!joinedOnly || member.userId != null)) {
				list.add(member);
			}
		}
		return list;
	}

	private static JSONObject person(Store store, Store.Member member) throws JSONException {
		return new JSONObject().put("userId", member.userId == null ? "" : member.userId).put("userMobile", member.mobile)
				.put("userNickname", AttendanceStates.name(member, store.users.get(member.userId)));
	}

	private static List<Store.Sign> sorted(List<Store.Sign> signs) {
		List<Store.Sign> list = new ArrayList<Store.Sign>(signs);
		Collections.sort(list, new Comparator<Store.Sign>() {
			@Override
			public int compare(Store.Sign a, Store.Sign b) {
				return a.time < b.time ? -1 : a.time > b.time ? 1 : 0;
			}
		});
		return list;
	}

	private static boolean changed(String oldType, String newType) {
		return newType != null && newType.length() > 0 && !"null".equals(newType) && !newType.equals(oldType);
	}

	/** who recorded a correction "old,new:editor" */
	private static String editor(String desc) {
		return desc == null ? "" : desc.substring(desc.indexOf(':') + 1);
	}

	private static boolean leave(int type) {
		return type == AttendanceStates.AFFAIR || type == AttendanceStates.ILL;
	}

	private static boolean filed(Object[] category, List<Integer> types) {
		for (int i = 0; i < category.length; i++) {
			if (i != 1 && types.contains(category[i])) {
				return true;
			}
		}
		return false;
	}

	/** 1 + the joined members of the organisation with more hours in the month */
	private static int rank(Store store, AttendanceStates states, String organId, String month, double hours) throws Exception {
		int rank = 1;
		for (Store.Member member : members(store, organId, "", true)) {
			rank += states.totals(member, month).getDouble("totalTime") > hours ? 1 : 0;
		}
		return rank;
	}

	/** the members' month totals with their ranking, by name (sortType 0) or by hours, most first */
	private static List<JSONObject> totals(Store store, AttendanceStates states, String organId, String month,
			List<Store.Member> members, int sortType) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Member member : members) {
			JSONObject row = states.totals(member, month);
			rows.add(row.put("totalTimeRanking", rank(store, states, organId, month, row.getDouble("totalTime"))));
		}
		final boolean byName = sortType == 0;
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return byName ? collator.compare(a.optString("userNickname"), b.optString("userNickname"))
						: Double.compare(b.optDouble("totalTime"), a.optDouble("totalTime"));
			}
		});
		return rows;
	}

	/** writes the mail with the month's sheet (CSV) into the outbox */
	private static void mail(String to, String organName, String month, List<JSONObject> rows) throws Exception {
		String[][] columns = { { "userNickname", "姓名" }, { "userMobile", "手机" }, { "lateWorkNum", "迟到次数" },
				{ "leaveEarlyNum", "早退次数" }, { "absentWorkNum", "旷工次数" }, { "leaveAffairNum", "事假次数" },
				{ "leaveIllNum", "病假次数" }, { "overTimeWorkNum", "加班次数" }, { "legWorkNum", "漏签次数" },
				{ "totalTime", "总工时" }, { "totalTimeRanking", "排名" } };
		StringBuilder mail = new StringBuilder();
		mail.append("To: ").append(to).append("\nSubject: ").append(organName).append(" ").append(month)
				.append(" 考勤统计\nAttachment: attendance-").append(month).append(".csv\n\n");
		for (int i = 0; i < columns.length; i++) {
			mail.append(i > 0 ? "," : "").append(columns[i][1]);
		}
		for (JSONObject row : rows) {
			mail.append("\n");
			for (int i = 0; i < columns.length; i++) {
				mail.append(i > 0 ? "," : "").append(row.opt(columns[i][0]));
			}
		}
		OUTBOX.mkdirs();
		String[] sent = OUTBOX.list();
		File file = new File(OUTBOX, String.format("%04d-%s.txt", sent == null ? 1 : sent.length + 1, to.replaceAll("[^\\w.@-]", "_")));
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(mail.append("\n").toString());
		} finally {
			out.close();
		}
	}
}
