package com.talvora.attendance.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): enterprises and their administration (create, find, join, invitations, admins).
 * Users' applications to join, the enterprises' sign modes and each user's face registration are kept here.
 * An invitation is a Store.Member with the caller's mobile and no userId yet (added by mobile before joining);
 * its invitationId is the organisation's id.
 */
public class EnterpriseArea implements StandInServer.Area {

	private static final String CREATE = "organ/app/createOrgan.do";
	private static final String FIND = "organ/app/findOrgan.do";
	private static final String JOIN = "organ/app/joinOrgan.do";
	private static final String APPLY_JOIN = "user/app/applyJoin.do";
	private static final String MY_APPLY = "user/app/viewMyApply.do";
	private static final String INVITATIONS = "user/app/viewInvitationFromOrg.do";
	private static final String ANSWER_INVITATION = "user/app/operateOrganInvi.do";
	private static final String APPLICATIONS = "organ/app/getAllInvitations.do";
	private static final String ANSWER_APPLICATION = "organ/app/operateUserApply.do";
	private static final String ADMINS = "organ/app/queryAdminsOrEmployees.do";
	private static final String ADD_ADMINS = "organ/app/addAdmins.do";
	private static final String DELETE_ADMINS = "organ/app/deleteAdmins.do";
	private static final String TRANSFER = "organ/app/transferSuperAdmin.do";
	private static final String RENAME = "organ/app/changeOrganName.do";
	private static final String GET_SIGN_MODE = "organ/app/getSignMode.do";
	private static final String SET_SIGN_MODE = "organ/app/setSignMode.do";
	private static final String DELETE_ORGAN = "organ/app/deleteOrgan.do";
	private static final String MY_INFO = "organ/app/getOrgAndUserInfo.do";
	private static final String DEVICE_MAC = "user/app/getDeviceMac.do";
	private static final String GET_FACE_CHECK = "user/app/getFaceCheck.do";
	private static final String SAVE_FACE_CHECK = "user/app/saveFaceCheck.do";
	private static final String AUTH_UPLOAD_FACE = "user/app/authUploadFace.do";
	private static final String DELETE_FACE = "user/app/deleteFace.do";
	private static final String UPDATE_PERSON_ID = "user/app/updatePersonId.do";
	private static final String SUBMIT_FACE = "user/app/submitFace.do";

	/** application states: waiting, agreed, refused (InvatationModel) */
	static final int APPLYING = 3;
	static final int AGREED = 4;
	static final int REFUSED = -2;
	/** invitation answers */
	static final int INVITE_ACCEPT = 2;
	static final int INVITE_REFUSE = -1;
	/** the sign modes an enterprise may choose; DEFAULT_SIGN_MODE until it chooses, the face ones turn faceMode on */
	static final String[][] SIGN_MODES = { { "1", "WiFi签到" }, { "2", "人脸签到" }, { "3", "WiFi或人脸签到" } };
	static final String DEFAULT_SIGN_MODE = "3";
	/** the face check switch can be changed once a day */
	static final long FACE_CHECK_GAP = 24 * 60 * 60 * 1000L;

	/** a user's application to join an organisation */
	static class Application {
		String id;
		String organizationId;
		String userId;
		int state = APPLYING;
	}

	/** a user's face registration and face check switch */
	static class Face {
		String personName;
		String faceId;
		boolean added;
		boolean check;
		long checkChanged;
	}

	/** oldest first */
	final List<Application> applications = new ArrayList<Application>();
	final Map<String, String> signModes = new HashMap<String, String>();
	final Map<String, Face> faces = new HashMap<String, Face>();

	@Override
	public void register(StandInServer server) {
		server.on(this, CREATE, FIND, JOIN, APPLY_JOIN, MY_APPLY, INVITATIONS, ANSWER_INVITATION, APPLICATIONS,
				ANSWER_APPLICATION, ADMINS, ADD_ADMINS, DELETE_ADMINS, TRANSFER, RENAME, GET_SIGN_MODE, SET_SIGN_MODE,
				DELETE_ORGAN, MY_INFO, DEVICE_MAC, GET_FACE_CHECK, SAVE_FACE_CHECK, AUTH_UPLOAD_FACE, DELETE_FACE,
				UPDATE_PERSON_ID, SUBMIT_FACE);
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		Store.User me = call.caller();
		String path = call.path;
		if (CREATE.equals(path)) {
			return create(call, store, me);
		} else if (FIND.equals(path)) {
			return find(call, store, me);
		} else if (JOIN.equals(path)) {
			apply(store, me, call.need("organizationId"));
			return Call.status(StandInServer.OK);
		} else if (APPLY_JOIN.equals(path)) {
			JSONArray organs = new JSONArray(call.need("organ"));
			for (int i = 0; i < organs.length(); i++) {
				apply(store, me, organs.getJSONObject(i).getString("organizationId"));
			}
			return Call.status(StandInServer.OK);
		} else if (MY_APPLY.equals(path)) {
			JSONArray data = new JSONArray();
			// oldest first: the list shows them newest first
			for (Application a : applications) {
				if (a.userId.equals(me.userId) && store.organs.containsKey(a.organizationId)) {
					data.put(organJson(store.organs.get(a.organizationId)).put("invitationId", a.id)
							.put("statusValue", a.state));
				}
			}
			return listAnswer(data, 0);
		} else if (INVITATIONS.equals(path)) {
			JSONArray data = new JSONArray();
			for (Store.Member m : store.members) {
				if (m.userId == null && m.mobile.equals(me.mobile) && store.organs.containsKey(m.organizationId)) {
					data.put(organJson(store.organs.get(m.organizationId)).put("invitationId", m.organizationId)
							.put("statusValue", 1));
				}
			}
			return listAnswer(data, 0);
		} else if (ANSWER_INVITATION.equals(path)) {
			JSONObject organ = new JSONObject(call.need("organ"));
			int state = organ.getInt("statusValue");
			Store.Member invitation = store.member(organ.getString("organizationId"), me.mobile);
			if (invitation == null || invitation.userId != null || !store.organs.containsKey(invitation.organizationId)) {
				throw new StandInServer.Refusal(-2);
			}
			if (state == INVITE_ACCEPT) {
				store.addMember(invitation.organizationId, me.mobile, invitation.userRole);
			} else if (state == INVITE_REFUSE) {
				store.members.remove(invitation);
			} else {
				throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
			}
			// the client takes the invitation's new state as the answer
			return Call.status(state);
		} else if (MY_INFO.equals(path)) {
			return myInfo(call, store, me);
		} else if (DEVICE_MAC.equals(path)) {
			if (me.mac == null) {
				throw new StandInServer.Refusal(-5);
			}
			return Call.status(StandInServer.OK).put("userMac", me.mac);
		} else if (path.startsWith("user/app/")) {
			return face(call, me);
		}
		return manage(call, store, me);
	}

	/** the calls of an organisation's admins */
	private Object manage(Call call, Store store, Store.User me) throws Exception {
		String path = call.path;
		Store.Organ organ = store.organs.get(call.need("organizationId"));
		Store.Member mine = organ == null ? null : membership(store, organ.organizationId, me);
		String role = mine == null ? null : mine.userRole;
		boolean admin = Store.ROLE_ADMIN.equals(role) || Store.ROLE_SUPER_ADMIN.equals(role);
		boolean superAdmin = Store.ROLE_SUPER_ADMIN.equals(role);
		if (GET_SIGN_MODE.equals(path)) {
			if (mine == null) {
				throw new StandInServer.Refusal(-2);
			}
			JSONArray modes = new JSONArray();
			for (String[] mode : SIGN_MODES) {
				modes.put(new JSONObject().put("id", mode[0]).put("name", mode[1]));
			}
			return Call.status(StandInServer.OK).put("signMode", signMode(organ)).put("signModes", modes);
		} else if (ADMINS.equals(path)) {
			// -2: the client shows "no permission" and an empty list
			if (!superAdmin) {
				throw new StandInServer.Refusal(-2);
			}
			JSONArray admins = new JSONArray();
			for (Store.Member m : store.membersOf(organ.organizationId)) {
				if (Store.ROLE_ADMIN.equals(m.userRole) && m.userId != null) {
					admins.put(new JSONObject().put("userName", m.userName).put("userMobile", m.mobile));
				}
			}
			return Call.status(StandInServer.OK).put("admins", admins);
		}
		if (organ == null) {
			throw new StandInServer.Refusal(-2);
		}
		if (APPLICATIONS.equals(path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			JSONArray data = new JSONArray();
			for (Application a : applications) {
				Store.User user = store.users.get(a.userId);
				if (a.organizationId.equals(organ.organizationId) && user != null) {
					data.put(new JSONObject().put("invitationId", a.id).put("statusValue", a.state)
							.put("userName", user.nickname).put("userMobile", user.mobile));
				}
			}
			if (data.length() == 0) {
				throw new StandInServer.Refusal(-2);
			}
			return Call.status(StandInServer.OK).put("data", data);
		} else if (ANSWER_APPLICATION.equals(path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			int state = call.intParam("statusValue", 0);
			Application application = null;
			for (Application a : applications) {
				if (a.id.equals(call.need("invitationId")) && a.organizationId.equals(organ.organizationId)) {
					application = a;
				}
			}
			Store.User user = application == null ? null : store.users.get(application.userId);
			if (user == null || application.state != APPLYING) {
				throw new StandInServer.Refusal(-2);
			}
			if (state == AGREED) {
				Store.Member member = store.addMember(organ.organizationId, user.mobile, Store.ROLE_EMPLOYEE);
				String name = call.param("userName");
				member.userName = name == null || name.length() == 0 || "null".equals(name) ? user.nickname : name;
			} else if (state != REFUSED) {
				throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
			}
			application.state = state;
			return Call.status(StandInServer.OK);
		} else if (RENAME.equals(path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			String name = call.param("organizationName");
			if (name == null || name.trim().length() == 0 || organNamed(store, name) != null) {
				throw new StandInServer.Refusal(-1);
			}
			organ.organizationName = name;
			return Call.status(StandInServer.OK);
		} else if (SET_SIGN_MODE.equals(path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			String mode = call.need("signMode");
			if (signModeName(mode) == null) {
				throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
			}
			signModes.put(organ.organizationId, mode);
			return Call.status(StandInServer.OK);
		} else if (DELETE_ORGAN.equals(path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			store.organs.remove(organ.organizationId);
			store.members.removeAll(store.membersOf(organ.organizationId));
			for (Iterator<Application> it = applications.iterator(); it.hasNext();) {
				if (it.next().organizationId.equals(organ.organizationId)) {
					it.remove();
				}
			}
			return Call.status(StandInServer.OK);
		}
		// addAdmins, deleteAdmins, transferSuperAdmin: the super admin's
		if (!superAdmin) {
			throw new StandInServer.Refusal(-3);
		}
		if (TRANSFER.equals(path)) {
			String mobile = call.need("userMobile");
			Store.User user = store.userByMobile(mobile);
			if (user == null) {
				throw new StandInServer.Refusal(-5);
			}
			Store.Member member = membership(store, organ.organizationId, user);
			if (member == null) {
				throw new StandInServer.Refusal(-6);
			}
			mine.userRole = Store.ROLE_ADMIN;
			member.userRole = Store.ROLE_SUPER_ADMIN;
			return Call.status(StandInServer.OK);
		}
		JSONArray failed = new JSONArray();
		for (String mobile : call.need("userMobile").split(",")) {
			Store.Member member = store.member(organ.organizationId, mobile);
			if (member == null || member.userId == null || member == mine) {
				failed.put(mobile);
			} else if (ADD_ADMINS.equals(path)) {
				member.userRole = Store.ROLE_ADMIN;
			} else if (Store.ROLE_ADMIN.equals(member.userRole)) {
				member.userRole = Store.ROLE_EMPLOYEE;
			} else {
				failed.put(mobile);
			}
		}
		if (failed.length() > 0) {
			// addAdmins answers the failed mobiles as a list, deleteAdmins (one mobile) as that mobile
			return Call.status(-1).put("data", ADD_ADMINS.equals(path) ? failed : failed.get(0));
		}
		return Call.status(StandInServer.OK);
	}

	/** createOrgan.do: form sn (the AP's MAC, optional) and organizationName; the caller becomes its super admin */
	private Object create(Call call, Store store, Store.User me) throws Exception {
		String name = call.need("organizationName").trim();
		String sn = call.param("sn") == null ? "" : call.param("sn").trim().toUpperCase();
		if (sn.length() > 0 && !sn.matches("[0-9A-F]{12}")) {
			throw new StandInServer.Refusal(-3);
		}
		for (Store.Organ organ : store.organs.values()) {
			if (sn.length() > 0 && organ.apMacs.contains(sn)) {
				throw new StandInServer.Refusal(-5);
			}
		}
		if (name.length() == 0) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		if (organNamed(store, name) != null) {
			throw new StandInServer.Refusal(-2);
		}
		Store.Organ organ = store.addOrgan(name);
		if (sn.length() > 0) {
			organ.apMacs.add(sn);
		}
		store.addMember(organ.organizationId, me.mobile, Store.ROLE_SUPER_ADMIN);
		return Call.status(StandInServer.OK).put("data", organJson(organ));
	}

	/**
	 * findOrgan.do?imei: the enterprises near the phone, that is those one of whose access points has lately seen
	 * the Wi-Fi MAC the caller has bound (as signing at work asks); the caller's own are left out. -3: no AP works
	 * anywhere, -4: no enterprise to join near.
	 */
	private Object find(Call call, Store store, Store.User me) throws Exception {
		call.need("imei");
		JSONArray data = new JSONArray();
		boolean anyAp = false;
		for (Store.Organ organ : store.organs.values()) {
			if (!organ.apMacs.isEmpty()) {
				anyAp = true;
				if (me.mac != null && MainSignArea.seen(store, organ, me.mac, call.server.now())
						&& membership(store, organ.organizationId, me) == null) {
					data.put(organJson(organ));
				}
			}
		}
		if (!anyAp) {
			throw new StandInServer.Refusal(-3);
		}
		if (data.length() == 0) {
			throw new StandInServer.Refusal(-4);
		}
		return Call.status(StandInServer.OK).put("data", data);
	}

	/** an application of the caller to join an organisation: -2 no such organisation, -3 waiting already or a member */
	private void apply(Store store, Store.User me, String organizationId) {
		if (!store.organs.containsKey(organizationId)) {
			throw new StandInServer.Refusal(-2);
		}
		for (Application a : applications) {
			if (a.userId.equals(me.userId) && a.organizationId.equals(organizationId) && a.state == APPLYING) {
				throw new StandInServer.Refusal(-3);
			}
		}
		if (membership(store, organizationId, me) != null) {
			throw new StandInServer.Refusal(-3);
		}
		Application application = new Application();
		application.id = store.newId();
		application.organizationId = organizationId;
		application.userId = me.userId;
		applications.add(application);
	}

	/** getOrgAndUserInfo.do?organizationId: the organisation, the caller's role and name in it, and the caller's face */
	private Object myInfo(Call call, Store store, Store.User me) throws Exception {
		Store.Organ organ = store.organs.get(call.need("organizationId"));
		Store.Member member = organ == null ? null : membership(store, organ.organizationId, me);
		if (member == null) {
			throw new StandInServer.Refusal(-1);
		}
		Face face = faceOf(me);
		String mode = signMode(organ);
		return Call.status(StandInServer.OK).put("organizationName", organ.organizationName)
				.put("roleDesc", member.userRole).put("userGender", me.gender == null ? -1 : me.gender)
				.put("userName", member.userName == null ? me.nickname : member.userName).put("departmentName", "")
				.put("authUploadFace", me.faceUploadAllowed ? 1 : 0).put("faceAdded", face.added ? 1 : 0)
				.put("faceMode", "2".equals(mode) || "3".equals(mode) ? 1 : 0)
				.putOpt("personName", face.personName);
	}

	/** the caller's face registration and face check switch */
	private Object face(Call call, Store.User me) throws Exception {
		Face face = faceOf(me);
		String path = call.path;
		if (GET_FACE_CHECK.equals(path)) {
			boolean modifiable = call.server.now() - face.checkChanged >= FACE_CHECK_GAP;
			return Call.status(StandInServer.OK).put("faceCheck", face.check ? 1 : 0).put("modifiable", modifiable ? 1 : 0);
		} else if (SAVE_FACE_CHECK.equals(path)) {
			if (call.server.now() - face.checkChanged < FACE_CHECK_GAP) {
				throw new StandInServer.Refusal(-1);
			}
			face.check = "1".equals(call.need("faceCheck"));
			face.checkChanged = call.server.now();
		} else if (UPDATE_PERSON_ID.equals(path)) {
			face.personName = call.need("personName");
		} else if (SUBMIT_FACE.equals(path)) {
			face.faceId = call.need("faceId");
			face.added = true;
			// whether this registration used the permission to register again (authUploadFace.do then spends it)
			return Call.status(StandInServer.OK).put("authUploadFace", me.faceUploadAllowed ? 1 : 0);
		} else if (AUTH_UPLOAD_FACE.equals(path)) {
			me.faceUploadAllowed = false;
		} else if (DELETE_FACE.equals(path)) {
			if (!face.added) {
				throw new StandInServer.Refusal(-2);
			}
			face.added = false;
			face.faceId = null;
			face.personName = null;
		}
		return Call.status(StandInServer.OK);
	}

	Face faceOf(Store.User user) {
		Face face = faces.get(user.userId);
		if (face == null) {
			face = new Face();
			faces.put(user.userId, face);
		}
		return face;
	}

	private String signMode(Store.Organ organ) {
		String mode = signModes.get(organ.organizationId);
		return mode == null ? DEFAULT_SIGN_MODE : mode;
	}

	private static String signModeName(String id) {
		for (String[] mode : SIGN_MODES) {
			if (mode[0].equals(id)) {
				return mode[1];
			}
		}
		return null;
	}

	/** the user's joined membership of the organisation, or null */
	private static Store.Member membership(Store store, String organizationId, Store.User user) {
		Store.Member member = store.member(organizationId, user.mobile);
		return member != null && user.userId.equals(member.userId) ? member : null;
	}

	private static Store.Organ organNamed(Store store, String name) {
		for (Store.Organ organ : store.organs.values()) {
			if (organ.organizationName.equals(name)) {
				return organ;
			}
		}
		return null;
	}

	private static JSONObject organJson(Store.Organ organ) throws Exception {
		return new JSONObject().put("organizationId", organ.organizationId).put("organizationName", organ.organizationName);
	}

	/** {status 1, data} or {status empty} when there is nothing */
	private static JSONObject listAnswer(JSONArray data, int empty) throws Exception {
		return data.length() == 0 ? Call.status(empty) : Call.status(StandInServer.OK).put("data", data);
	}
}
