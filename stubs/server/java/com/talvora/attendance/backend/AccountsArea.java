package com.talvora.attendance.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): first start and accounts (GuideActivity, login,
 * register, profile, phone MAC binding).
 */
public class AccountsArea implements StandInServer.Area {

	private static final String SYSTIME = "user/app/getSystime.do";

	@Override
	public void register(StandInServer server) {
		// the client fetches the time here when its timestamp is stale, so no check of it
		server.open(this, SYSTIME);
	}

	@Override
	public Object answer(Call call) throws Exception {
		JSONObject answer = Call.status(StandInServer.OK);
		if (SYSTIME.equals(call.path)) {
			answer.put("timestamp", call.server.now());
		}
		return answer;
	}
}
