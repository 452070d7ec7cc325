package com.talvora.attendance.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (StandInServer): the data every area shares, in memory. Users,
 * organisations and memberships with roles; an area keeps its own further data in its Area class.
 */
public class Store {

	public static final String ROLE_SUPER_ADMIN = "super_admin";
	public static final String ROLE_ADMIN = "admin";
	public static final String ROLE_EMPLOYEE = "employee";

	public static class User {
		public String userId;
		public String mobile;
		/** MD5 of the password, as the app sends it */
		public String password;
		public String nickname;
		/** 1 man, 0 lady, null not given yet */
		public Integer gender;
		/** the phone's Wi-Fi MAC bound to the account, null when none */
		public String mac;
		/** the user's auto attendance switch */
		public boolean autoAttendance;
		/** an admin allowed the user to register the face again (authUploadFace; enterprise's face registration spends it) */
		public boolean faceUploadAllowed;
	}

	public static class Organ {
		public String organizationId;
		public String organizationName;
		/** the MACs of the office access points, upper case */
		public final List<String> apMacs = new ArrayList<String>();
	}

	/** a person in an organisation, known by mobile; userId is null until that user joins */
	public static class Member {
		public String organizationId;
		public String mobile;
		public String userId;
		public String userName;
		public String userRole = ROLE_EMPLOYEE;
		/** the schedule the member works by; null: the organisation's default */
		public String workId;
		/** 1: the member's attendance is kept (employees' add/update write it) */
		public int needAttendance = 1;
		/** when the user joined (server clock); 0 until then */
		public long joinTime;
	}

	/** a work schedule of an organisation */
	public static class Schedule {
		public String workId;
		public String organizationId;
		public String name;
		public boolean complex;
		public boolean isDefault;
		/** the work days, "1,2,3,4,5" with 1 = Monday */
		public String workDate = "1,2,3,4,5";
		/** the work times, each {beginTime, endTime} as "HH:mm:ss" */
		public final List<String[]> times = new ArrayList<String[]>();
		/** minutes late (or early) that still count as on time */
		public int graceMinutes;
		/** minutes late (or early) from which the day counts as absent */
		public int absenceMinutes;
		/** complex only: per entry of workDate, the time types worked that day ("1", "2" or "1-2"); null for simple */
		public String workDateDetail;
		/** complex, alternating weeks only: the second week's workDate and workDateDetail; null otherwise */
		public String workDateElse;
		public String workDateDetailElse;
		/** alternating weeks: the "yyyy-MM-dd" (a Monday) the first week starts on; null when not alternating */
		public String activeScheduleDate;
	}

	/** one sign of a user: in or out, at the office or in the field */
	public static class Sign {
		public String userId;
		public String organizationId;
		public long time;
		public boolean signIn;
		public boolean field;
		public String place;
		public String remark;
		/** which of the day's work times it belongs to (0 the first, 1 the second) */
		public int recordType;
	}

	/** an office AP has seen a phone's Wi-Fi MAC (reported by the AP device; a run records it with addSighting) */
	public static class Sighting {
		public String apMac;
		public String phoneMac;
		public long time;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Organ> organs = new LinkedHashMap<String, Organ>();
	public final List<Member> members = new ArrayList<Member>();
	public final Map<String, Schedule> schedules = new LinkedHashMap<String, Schedule>();
	public final List<Sign> signs = new ArrayList<Sign>();
	public final List<Sighting> sightings = new ArrayList<Sighting>();
	/** seeds each new organisation's server-side schedules (set when the schedules area registers) */
	SchedulesArea schedulesArea;
	/** its clock dates the memberships joined */
	private final StandInServer server;
	private int lastId = 10000;

	Store(StandInServer server) {
		this.server = server;
	}

	/** a new id, unique across the store */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public synchronized User addUser(String mobile, String password) {
		User user = new User();
		user.userId = newId();
		user.mobile = mobile;
		user.password = password;
		users.put(user.userId, user);
		return user;
	}

	public synchronized User userByMobile(String mobile) {
		for (User user : users.values()) {
			if (user.mobile != null && user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	public synchronized Organ addOrgan(String name) {
		Organ organ = new Organ();
		organ.organizationId = newId();
		organ.organizationName = name;
		organs.put(organ.organizationId, organ);
		if (schedulesArea != null) {
			schedulesArea.seed(this, organ.organizationId);
		}
		return organ;
	}

	/** adds (or returns) the membership of mobile in organ; a known user is joined at once */
	public synchronized Member addMember(String organizationId, String mobile, String role) {
		Member member = member(organizationId, mobile);
		if (member == null) {
			member = new Member();
			member.organizationId = organizationId;
			member.mobile = mobile;
			members.add(member);
		}
		member.userRole = role;
		User user = userByMobile(mobile);
		if (user != null) {
			if (member.userId == null) {
				member.joinTime = server.now();
			}
			member.userId = user.userId;
			if (member.userName == null) {
				member.userName = user.nickname;
			}
		}
		return member;
	}

	public synchronized Member member(String organizationId, String mobile) {
		for (Member member : members) {
			if (member.organizationId.equals(organizationId) && member.mobile.equals(mobile)) {
				return member;
			}
		}
		return null;
	}

	public synchronized List<Member> membersOf(String organizationId) {
		List<Member> list = new ArrayList<Member>();
		for (Member member : members) {
			if (member.organizationId.equals(organizationId)) {
				list.add(member);
			}
		}
		return list;
	}

	/** the organisations the user has joined */
	public synchronized List<Member> membershipsOf(User user) {
		List<Member> list = new ArrayList<Member>();
		for (Member member : members) {
			if (user.userId.equals(member.userId)) {
				list.add(member);
			}
		}
		return list;
	}

	/** the AP device's report: apMac saw phoneMac at time (server clock) */
	public synchronized Sighting addSighting(String apMac, String phoneMac, long time) {
		Sighting sighting = new Sighting();
		sighting.apMac = apMac;
		sighting.phoneMac = phoneMac;
		sighting.time = time;
		sightings.add(sighting);
		return sighting;
	}

	/** the schedule the member works by: its own, else the organisation's default, else null */
	public synchronized Schedule scheduleOf(Member member) {
		Schedule schedule = member.workId == null ? null : schedules.get(member.workId);
		if (schedule == null) {
			for (Schedule each : schedules.values()) {
				if (each.isDefault && each.organizationId.equals(member.organizationId)) {
					return each;
				}
			}
		}
		return schedule;
	}
}
