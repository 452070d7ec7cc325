package com.talvora.attendance.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): employees and contacts (organ/app employee endpoints).
 * A member added here is invited: its userId stays null until that user joins. Its name is one name,
 * answered both as userName and userNickname.
 */
public class EmployeesArea implements StandInServer.Area {

	private static final String ALL = "organ/app/getAllEmployee.do";
	private static final String CHECK = "organ/app/checkMobiles.do";
	private static final String ADD = "organ/app/addEmployees.do";
	private static final String UPDATE = "organ/app/updateEmployee.do";
	private static final String DELETE = "organ/app/deleteEmployees.do";
	private static final String REBIND = "organ/app/empowerBindMac.do";
	private static final String CONTACTS = "organ/app/getContacts.do";

	@Override
	public void register(StandInServer server) {
		server.on(this, ALL, CHECK, ADD, UPDATE, DELETE, REBIND, CONTACTS);
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		Store.User me = call.caller();
		if (CONTACTS.equals(call.path)) {
			// the colleagues of the user the app names (the caller itself); none outside an organisation
			if (!me.userId.equals(call.need("userId"))) {
				throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
			}
			JSONArray data = new JSONArray();
			for (Store.Member mine : store.membershipsOf(me)) {
				for (Store.Member m : store.membersOf(mine.organizationId)) {
					data.put(employee(store, m));
				}
			}
			return Call.status(StandInServer.OK).put("data", data).put("updateTime", String.valueOf(call.server.now()));
		}
		if (ADD.equals(call.path)) {
			JSONObject usersData = new JSONObject(call.need("usersData"));
			return add(store, me, usersData);
		}
		String organId = call.need("organizationId");
		boolean organ = store.organs.containsKey(organId);
		boolean admin = organ && isAdmin(store.member(organId, me.mobile));
		if (ALL.equals(call.path)) {
			if (!organ) {
				throw new StandInServer.Refusal(-2);
			}
			if (!admin) {
				throw new StandInServer.Refusal(-6);
			}
			JSONArray data = new JSONArray();
			for (Store.Member m : store.membersOf(organId)) {
				data.put(employee(store, m));
			}
			return Call.status(StandInServer.OK).put("data", data);
		}
		List<String> mobiles = mobiles(call.need("userMobile"));
		if (!organ && UPDATE.equals(call.path)) {
			throw new StandInServer.Refusal(-1);
		}
		if (!admin) {
			// checkMobiles tells it as -3, the others as -2
			throw new StandInServer.Refusal(CHECK.equals(call.path) ? -3 : -2);
		}
		if (CHECK.equals(call.path)) {
			JSONArray added = new JSONArray();
			for (String mobile : mobiles) {
				if (store.member(organId, mobile) != null) {
					added.put(mobile);
				}
			}
			return added.length() == 0 ? Call.status(StandInServer.OK) : Call.status(-1).put("data", added);
		}
		if (DELETE.equals(call.path)) {
			if (mobiles.contains(me.mobile)) {
				throw new StandInServer.Refusal(-3);
			}
			for (String mobile : mobiles) {
				store.members.remove(store.member(organId, mobile));
			}
			return Call.status(StandInServer.OK);
		}
		Store.Member member = store.member(organId, mobiles.get(0));
		if (REBIND.equals(call.path)) {
			if (member == null || member.userId == null) {
				throw new StandInServer.Refusal(-3);
			}
			// the next bindUserMac.do of that user binds its phone anew
			store.users.get(member.userId).mac = null;
			return Call.status(StandInServer.OK);
		}
		// UPDATE
		if (member == null) {
			throw new StandInServer.Refusal(-2);
		}
		member.userName = call.need("userNickname");
		member.workId = workId(store, organId, call.param("workId"));
		member.needAttendance = call.intParam("isNeedAttendance", member.needAttendance);
		if (member.userId != null && call.has("isAutoAttendance")) {
			store.users.get(member.userId).autoAttendance = call.intParam("isAutoAttendance", 0) == 1;
		}
		return Call.status(StandInServer.OK);
	}

	/** addEmployees.do: {organizationId, workId, usersInfo[{userName, userMobile, isNeedAttendance, userRole}]} */
	private Object add(Store store, Store.User me, JSONObject usersData) throws Exception {
		String organId = usersData.optString("organizationId");
		if (!store.organs.containsKey(organId)) {
			throw new StandInServer.Refusal(-2);
		}
		if (!isAdmin(store.member(organId, me.mobile))) {
			throw new StandInServer.Refusal(-6);
		}
		JSONArray users = usersData.optJSONArray("usersInfo");
		if (users == null || users.length() == 0) {
			throw new StandInServer.Refusal(-3);
		}
		String workId = workId(store, organId, usersData.optString("workId"));
		StringBuilder fail = new StringBuilder();
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			String mobile = user.optString("userMobile");
			if (!mobile.matches("1[0-9]{10}") || store.member(organId, mobile) != null) {
				fail.append(fail.length() == 0 ? "" : ",").append(mobile);
				continue;
			}
			Store.Member member = new Store.Member();
			member.organizationId = organId;
			member.mobile = mobile;
			member.userName = user.optString("userName");
			member.userRole = Store.ROLE_ADMIN.equals(user.optString("userRole")) ? Store.ROLE_ADMIN : Store.ROLE_EMPLOYEE;
			member.needAttendance = user.optInt("isNeedAttendance", 1);
			member.workId = workId;
			store.members.add(member);
		}
		return Call.status(StandInServer.OK).put("failMobiles", fail.toString());
	}

	/** the organisation's schedule of that id; empty: the default (null); another: -100 */
	private static String workId(Store store, String organId, String workId) {
		if (workId == null || workId.length() == 0) {
			return null;
		}
		Store.Schedule schedule = store.schedules.get(workId);
		if (schedule == null || !schedule.organizationId.equals(organId)) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		return workId;
	}

	private static boolean isAdmin(Store.Member member) {
		return member != null && member.userId != null
				&& (Store.ROLE_SUPER_ADMIN.equals(member.userRole) || Store.ROLE_ADMIN.equals(member.userRole));
	}

	/** "a,b," -> [a, b] */
	private static List<String> mobiles(String list) {
		List<String> mobiles = new ArrayList<String>();
		for (String mobile : Arrays.asList(list.split(","))) {
			if (mobile.trim().length() > 0) {
				mobiles.add(mobile.trim());
			}
		}
		if (mobiles.isEmpty()) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		return mobiles;
	}

	/** one employee as getAllEmployee.do and getContacts.do answer it; workingSys is always there */
	private static JSONObject employee(Store store, Store.Member m) throws Exception {
		Store.User user = m.userId == null ? null : store.users.get(m.userId);
		String name = m.userName != null ? m.userName : user != null && user.nickname != null ? user.nickname : "";
		Store.Schedule schedule = store.scheduleOf(m);
		JSONObject work = schedule == null ? new JSONObject().put("workId", "").put("name", "")
				: AccountsArea.workingSys(schedule);
		return new JSONObject().put("userId", m.userId == null ? "" : m.userId).put("userName", name)
				.put("userNickname", name).put("userMobile", m.mobile).put("userRole", m.userRole)
				.put("isJoin", m.userId == null ? 0 : 1).put("isNeedAttendance", m.needAttendance)
				.put("createtime", m.userId == null ? "" : AttendanceStates.time(m.joinTime))
				.put("isAutoAttendance", user != null && user.autoAttendance ? 1 : 0).put("workingSys", work);
	}
}
