/*
 * Pairs an organization id with the failMobiles value from a JSON result, or with a mobile number
 * given directly.
 */
package com.talvora.attendance.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilesExistInfo {

	private String mobileNum;
	private String organId;

	/**
	 * If failMobiles is absent, mobileNum stays null; the whole value is kept as one string,
	 * whatever it contains.
	 */
	public MobilesExistInfo(JSONObject data, String organid)
			throws JSONException {
		super();
		this.organId = organid;
		if (data.has("failMobiles")) {
			mobileNum = data.getString("failMobiles");
		}
	}

	public MobilesExistInfo(String mobileNum, String organId) {
		super();
		this.mobileNum = mobileNum;
		this.organId = organId;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}
}
