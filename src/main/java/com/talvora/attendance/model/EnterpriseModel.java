/*
 * Holds an enterprise id and name read from organizationId and organizationName; both keys are
 * required, so a missing one makes the constructor throw JSONException.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业：id 和名称
 */
public class EnterpriseModel implements Serializable {

	private static final long serialVersionUID = 7215606419830297519L;

	private String epId;
	private String epName;

	public EnterpriseModel(JSONObject jo) throws JSONException {
		epId = jo.getString("organizationId");
		epName = jo.getString("organizationName");
	}

	public String getEpId() {
		return epId;
	}

	public String getEpName() {
		return epName;
	}
}
