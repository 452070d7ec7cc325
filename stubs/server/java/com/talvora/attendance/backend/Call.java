package com.talvora.attendance.backend;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): one call as an area sees it, its path, its parameters
 * (query, form and JSON body in one map) and the caller that the uid names.
 */
public class Call {

	public final StandInServer server;
	public final String method;
	public final String path;
	public final Map<String, String> params;
	/** set by the common-parameter check when the call carries a uid */
	Store.User caller;

	Call(StandInServer server, String method, String path, Map<String, String> params) {
		this.server = server;
		this.method = method;
		this.path = path;
		this.params = params;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** the value sent, or null */
	public String param(String name) {
		return params.get(name);
	}

	/** the value sent; a missing or empty one answers -100 */
	public String need(String name) {
		String value = params.get(name);
		if (value == null || value.length() == 0) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
		return value;
	}

	public int intParam(String name, int defaultValue) {
		String value = params.get(name);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new StandInServer.Refusal(StandInServer.PARAMS_ERROR);
		}
	}

	/** the user the uid names; a call without one answers -201 */
	public Store.User caller() {
		if (caller == null) {
			throw new StandInServer.Refusal(StandInServer.USER_NOTEXIST);
		}
		return caller;
	}

	/** {"status": status}, to put more into */
	public static JSONObject status(int status) {
		try {
			return new JSONObject().put("status", status);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
