/*
 * Holds one fieldwork sign-in: the person's name, the sign time and the place string. The JSON
 * constructor uses optString, so missing keys give empty strings rather than an exception. The
 * three-string constructor stores its values exactly as given.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次外勤签到：签到时间和地点（"纬度#经度#范围#地址#备注"）
 */
public class FeildModel implements Serializable {

	private static final long serialVersionUID = -2733530813941567104L;

	private String name;
	private String signTime;
	private String signPlace;

	public FeildModel(String name, String userId, JSONObject jo) throws JSONException {
		this.name = name;
		signTime = jo.optString("signTime");
		signPlace = jo.optString("signPlace");
	}

	public FeildModel(String name, String signTime, String signPlace) {
		this.name = name;
		this.signTime = signTime;
		this.signPlace = signPlace;
	}

	public String getName() {
		return name;
	}

	public String getSignTime() {
		return signTime;
	}

	public String getSignPlace() {
		return signPlace;
	}
}
