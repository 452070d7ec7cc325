/*
 * Holds one clock-in record: the user, organization and date come from the caller, while the time,
 * type and status are read from a JSON object.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerSignModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String date;
	private String signTime;
	// 打卡类型
	private int signType;
	// 打卡状态
	private int signStatus;
	private String organId;

	public InnerSignModel() {
		super();
	}

	/**
	 * Keys absent from data leave signTime null and signType or signStatus at 0; an empty string
	 * also leaves the int at 0. The status key is sign_status, not signStatus. A non-numeric type
	 * or status string makes Integer.valueOf throw NumberFormatException, which the declared
	 * JSONException does not cover.
	 */
	public InnerSignModel(JSONObject data, String date, String userid,
			String organId) throws JSONException {
		super();
		this.userId = userid;
		this.organId = organId;
		this.date = date;
		if (data.has("signTime")) {
			signTime = data.getString("signTime");
		}
		if (data.has("signType")) {
			String type = data.getString("signType");
			if (!TextUtils.isEmpty(type)) {
				// The boxed result is unboxed into the int field, so "2" stores 2.
				signType = Integer.valueOf(type);
			}
		}
		if (data.has("sign_status")) {
			String state = data.getString("sign_status");
			if (!TextUtils.isEmpty(state)) {
				signStatus = Integer.valueOf(state);
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public int getSignType() {
		return signType;
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

}
