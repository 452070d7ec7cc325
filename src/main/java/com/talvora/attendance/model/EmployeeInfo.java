/*
 * Builds an EmployeeModel from a schedule JSON entry. userId is set only when its key is present.
 * userName and userMobile are required, so getString throws JSONException if either is missing,
 * and the mobile is normalized by StringUtils.transToMobile.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排班里的员工（userId 可以没有，例如刚添加的员工），字段同 EmployeeModel
 */
public class EmployeeInfo extends EmployeeModel {

	private static final long serialVersionUID = 6023462508377611237L;

	public EmployeeInfo() {
	}

	public EmployeeInfo(JSONObject jo) throws JSONException {
		if (jo.has("userId")) {
			setUserId(jo.getString("userId"));
		}
		setNickname(jo.getString("userName"));
		setMobile(StringUtils.transToMobile(jo.getString("userMobile")));
	}
}
