package com.talvora.attendance.backend;

/**
 * Part of the stand-in backend (StandInServer): attendance queries, personal and enterprise (details, totals, edits, export).
 * Its screen issue registers the endpoints here and answers them from the store.
 */
public class QueriesArea implements StandInServer.Area {

	@Override
	public void register(StandInServer server) {
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
