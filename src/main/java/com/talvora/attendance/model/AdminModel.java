/*
 * Serializable holder for a company administrator's name and mobile number, filled from JSON or by
 * setters.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业管理员：姓名和手机号
 */
public class AdminModel implements Serializable {

	private static final long serialVersionUID = -5419335297036283164L;

	private String name;
	private String mobile;

	public AdminModel() {
	}

	public AdminModel(JSONObject jo, String organId) throws JSONException {
		// Each field is read only when its key exists, so a missing key leaves it null; the mobile
		// passes through StringUtils.transToMobile before it is stored.
		if (jo.has("userName")) {
			name = jo.getString("userName");
		}
		if (jo.has("userMobile")) {
			mobile = StringUtils.transToMobile(jo.getString("userMobile"));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
