package com.talvora.attendance.backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): the enterprise's access points (ap/app). The
 * organisation's set of AP MACs is Store.Organ.apMacs (the Wi-Fi sign-in checks against it); each AP's
 * Wi-Fi settings (remark, SSID, password, switch) are kept here. Admins only; aid is the owner's
 * (the organisation's super_admin's) user id.
 */
public class ApsArea implements StandInServer.Area {

	private static final String QUERY = "ap/app/queryAp.do";
	private static final String ADD = "ap/app/addAp.do";
	private static final String CHANGE = "ap/app/changeAp.do";
	private static final String DELETE = "ap/app/deleteAp.do";
	private static final String INFO = "ap/app/getApInfo.do";
	private static final String REMOVE = "ap/app/removeAp.do";
	private static final String REMARK = "ap/app/updateApRemark.do";
	private static final String SETTING = "ap/app/setApWifi.do";
	private static final String MAC_PATTERN = "[0-9A-F]{12}";
	/** seconds between two Wi-Fi setting changes of one AP, as ApConfigActivity counts down */
	static final int COOLDOWN_SECONDS = 30;
	/** a Wi-Fi setting change inside the cooldown */
	static final int COOLING_DOWN = -9;

	/** one AP's Wi-Fi settings */
	static class Ap {
		String id;
		String remark = "";
		String ssid = "";
		String password = "";
		boolean enabled;
		/** server time of the last Wi-Fi setting change */
		long lastSet;
	}

	/** the settings per AP MAC */
	final Map<String, Ap> aps = new HashMap<String, Ap>();

	@Override
	public void register(StandInServer server) {
		server.on(this, QUERY, ADD, CHANGE, DELETE, INFO, REMOVE, REMARK, SETTING);
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		Store.User me = call.caller();
		if (INFO.equals(call.path) || REMOVE.equals(call.path) || REMARK.equals(call.path)
				|| SETTING.equals(call.path)) {
			return configure(call, store, me);
		}
		Store.Organ organ = store.organs.get(call.need("organizationId"));
		if (organ == null) {
			throw new StandInServer.Refusal(-2);
		}
		boolean admin = isAdmin(store, organ, me);
		if (QUERY.equals(call.path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			if (organ.apMacs.isEmpty()) {
				throw new StandInServer.Refusal(-8);
			}
			return Call.status(StandInServer.OK).put("data", new JSONArray(organ.apMacs));
		}
		String sn = call.need("sn").toUpperCase();
		if (ADD.equals(call.path)) {
			if (!admin) {
				throw new StandInServer.Refusal(-6);
			}
			if (!sn.matches(MAC_PATTERN)) {
				throw new StandInServer.Refusal(-3);
			}
			if (organOf(store, sn) != null) {
				throw new StandInServer.Refusal(-4);
			}
			organ.apMacs.add(sn);
		} else if (CHANGE.equals(call.path)) {
			String snNew = call.need("snNew").toUpperCase();
			if (!admin) {
				throw new StandInServer.Refusal(-1);
			}
			if (!organ.apMacs.contains(sn)) {
				throw new StandInServer.Refusal(-3);
			}
			if (!snNew.matches(MAC_PATTERN)) {
				throw new StandInServer.Refusal(-5);
			}
			if (organOf(store, snNew) != null) {
				throw new StandInServer.Refusal(-4);
			}
			organ.apMacs.set(organ.apMacs.indexOf(sn), snNew);
			Ap ap = aps.remove(sn);
			if (ap != null) {
				aps.put(snNew, ap);
			}
		} else {
			if (!admin) {
				throw new StandInServer.Refusal(-3);
			}
			remove(store, organ, sn);
		}
		return Call.status(StandInServer.OK);
	}

	/** getApInfo, removeAp, updateApRemark, setApWifi: aid and the AP's name (its MAC), answering the AP */
	private Object configure(Call call, Store store, Store.User me) throws Exception {
		String aid = call.need("aid");
		String name = call.need("name").toUpperCase();
		Store.Organ organ = organOf(store, name);
		if (organ == null) {
			throw new StandInServer.Refusal(-6);
		}
		String owner = ownerOf(store, organ);
		if (!aid.equals(owner) || !isAdmin(store, organ, me)) {
			throw new StandInServer.Refusal(-3);
		}
		Ap ap = aps.get(name);
		if (ap == null) {
			ap = new Ap();
			ap.id = store.newId();
			aps.put(name, ap);
		}
		if (REMOVE.equals(call.path)) {
			remove(store, organ, name);
		} else if (REMARK.equals(call.path)) {
			ap.remark = call.param("remark") == null ? "" : call.param("remark");
		} else if (SETTING.equals(call.path)) {
			if (!ap.id.equals(call.need("id"))) {
				throw new StandInServer.Refusal(-6);
			}
			long now = call.server.now();
			if (now - ap.lastSet < COOLDOWN_SECONDS * 1000L) {
				throw new StandInServer.Refusal(COOLING_DOWN);
			}
			ap.lastSet = now;
			ap.enabled = "1".equals(call.param("enabled"));
			if (call.param("ssid") != null) {
				ap.ssid = call.param("ssid");
			}
			if (call.param("password") != null) {
				ap.password = call.param("password");
			}
		}
		JSONObject data = new JSONObject().put("id", ap.id).put("name", name).put("aid", owner)
				.put("remark", ap.remark).put("ssid", ap.ssid).put("password", ap.password)
				.put("enabled", ap.enabled).put("editable", me.userId.equals(owner));
		return Call.status(StandInServer.OK).put("data", data);
	}

	/** takes sn off the organisation: -6 bound nowhere, -7 bound to another, -8 its last AP */
	private void remove(Store store, Store.Organ organ, String sn) {
		Store.Organ holder = organOf(store, sn);
		if (holder == null) {
			throw new StandInServer.Refusal(-6);
		}
		if (holder != organ) {
			throw new StandInServer.Refusal(-7);
		}
		if (organ.apMacs.size() == 1) {
			throw new StandInServer.Refusal(-8);
		}
		organ.apMacs.remove(sn);
		aps.remove(sn);
	}

	private static Store.Organ organOf(Store store, String mac) {
		for (Store.Organ organ : store.organs.values()) {
			if (organ.apMacs.contains(mac)) {
				return organ;
			}
		}
		return null;
	}

	private static boolean isAdmin(Store store, Store.Organ organ, Store.User user) {
		Store.Member member = store.member(organ.organizationId, user.mobile);
		return member != null && user.userId.equals(member.userId)
				&& (Store.ROLE_SUPER_ADMIN.equals(member.userRole) || Store.ROLE_ADMIN.equals(member.userRole));
	}

	/** the user id of the organisation's super_admin, or null */
	private static String ownerOf(Store store, Store.Organ organ) {
		for (Store.Member member : store.membersOf(organ.organizationId)) {
			if (Store.ROLE_SUPER_ADMIN.equals(member.userRole)) {
				return member.userId;
			}
		}
		return null;
	}
}
