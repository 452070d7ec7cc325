package com.talvora.attendance.backend;

/**
 * Part of the stand-in backend (StandInServer): employees and contacts (organ/app employee endpoints).
 * Its screen issue registers the endpoints here and answers them from the store.
 */
public class EmployeesArea implements StandInServer.Area {

	@Override
	public void register(StandInServer server) {
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
