package com.talvora.attendance.backend;

/**
 * Part of the stand-in backend (StandInServer): main screen and signing in/out (MainActivity tabs, KaoQinFragment, field sign).
 * Its screen issue registers the endpoints here and answers them from the store.
 */
public class MainSignArea implements StandInServer.Area {

	@Override
	public void register(StandInServer server) {
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
