package com.talvora.attendance.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in backend (StandInServer): the mine tab and reminders (password, mobile, feedback, update, auto sign).
 */
public class MineArea implements StandInServer.Area {

	private static final String PASSWORD = "user/app/updatePassword.do";
	private static final String MOBILE = "user/app/updateUserMobile.do";
	private static final String AUTO = "user/app/saveAutoAttendance.do";
	private static final String PROPOSAL = "proposal/app/addProposal.do";
	private static final String LOGOUT = "user/app/logout.do";
	private static final String VERSION = "getAPK";
	/** where the offered build is downloaded (UpdateManager fetches it without the common parameters) */
	private static final String APK = "apk/attendance.apk";

	/** one feedback text as posted */
	public static class Proposal {
		public String userId;
		public long time;
		public String content;
	}

	/** the area of the last start, where a run sets the offered build and reads the feedback */
	private static MineArea current;

	/** the feedback received, oldest first */
	private final List<Proposal> proposals = new ArrayList<Proposal>();
	/** the app build the server offers: its versionCode, the oldest versionCode still allowed, the file */
	private int apkVersion;
	private int apkMinVersion;
	private byte[] apkFile;

	/** the server offers build versionCode (file apk); callers below minVersion must update */
	public static void offer(int versionCode, int minVersion, byte[] apk) {
		current.apkVersion = versionCode;
		current.apkMinVersion = minVersion;
		current.apkFile = apk;
	}

	public static List<Proposal> proposals() {
		return current.proposals;
	}

	@Override
	public void register(StandInServer server) {
		current = this;
		server.on(this, PASSWORD, MOBILE, AUTO, PROPOSAL, LOGOUT, VERSION);
		server.open(this, APK);
	}

	@Override
	public Object answer(Call call) throws Exception {
		Store store = call.server.store;
		if (VERSION.equals(call.path)) {
			// -1 when the caller has the newest build; else 1, with oldIsOK 1 when its build is below the oldest allowed
			int version = call.intParam("ver_value", 0);
			if (apkFile == null || apkVersion <= version) {
				return Call.status(-1);
			}
			return Call.status(StandInServer.OK).put("oldIsOK", version < apkMinVersion ? 1 : 0)
					.put("update_url", call.server.baseUrl() + "/" + APK);
		}
		if (APK.equals(call.path)) {
			if (apkFile == null) {
				throw new StandInServer.Refusal(-1);
			}
			return apkFile;
		}
		Store.User me = call.caller();
		if (PASSWORD.equals(call.path)) {
			if (!call.need("oldPwd").equalsIgnoreCase(me.password)) {
				throw new StandInServer.Refusal(-3);
			}
			me.password = call.need("userPassword");
		} else if (MOBILE.equals(call.path)) {
			String mobile = call.need("newMobile");
			if (!call.need("userPassword").equalsIgnoreCase(me.password)) {
				throw new StandInServer.Refusal(-2);
			}
			if (store.userByMobile(mobile) != null) {
				throw new StandInServer.Refusal(-5);
			}
			// the code accounts' sendSMSVerCode.do sent to the new number
			if (!call.need("smsCode").equals(AccountsArea.smsCode(mobile))) {
				throw new StandInServer.Refusal(-4);
			}
			for (Store.Member member : store.membershipsOf(me)) {
				member.mobile = mobile;
			}
			me.mobile = mobile;
		} else if (AUTO.equals(call.path)) {
			int auto = call.intParam("isAutoAttendance", -1);
			if (auto != 0 && auto != 1) {
				throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
			}
			me.autoAttendance = auto == 1;
		} else if (PROPOSAL.equals(call.path)) {
			Proposal proposal = new Proposal();
			proposal.userId = me.userId;
			proposal.time = call.server.now();
			proposal.content = call.need("content");
			proposals.add(proposal);
		}
		// logout.do: the app keeps no session on the server; a known caller is signed off
		return Call.status(StandInServer.OK);
	}
}
