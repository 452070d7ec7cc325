package com.talvora.attendance.backend;

/**
 * Part of the stand-in backend (StandInServer): enterprises and their administration (create, find, join, invitations, admins).
 * Its screen issue registers the endpoints here and answers them from the store.
 */
public class EnterpriseArea implements StandInServer.Area {

	@Override
	public void register(StandInServer server) {
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
