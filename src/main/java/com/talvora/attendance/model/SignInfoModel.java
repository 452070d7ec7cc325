/*
 * Reads one sign record with optString and optInt. A missing signTime gives an empty string, and a
 * missing recordType gives 0.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条签到记录：时间和时段（0 第一时段，1 第二时段）
 */
public class SignInfoModel implements Serializable {

	private static final long serialVersionUID = 3385117463926441962L;

	private String time;
	private int recordType;

	public SignInfoModel(JSONObject jo, String organId, String userId) throws JSONException {
		time = jo.optString("signTime");
		recordType = jo.optInt("recordType");
	}

	public String getTime() {
		return time;
	}

	public int getRecordType() {
		return recordType;
	}
}
