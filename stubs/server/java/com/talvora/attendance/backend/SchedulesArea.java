package com.talvora.attendance.backend;

/**
 * Part of the stand-in backend (StandInServer): work schedules (workingSys/app, holiday calendar).
 * Its screen issue registers the endpoints here and answers them from the store.
 */
public class SchedulesArea implements StandInServer.Area {

	@Override
	public void register(StandInServer server) {
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
