/*
 * Describes an organization invitation or join request: its id, organization id and name, and an
 * integer state meant to match one of the STATE constants. The data is filled from JSON or given
 * directly.
 */
package com.talvora.attendance.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InvatationModel {

	public static final int STATE_REFUSE = -1;// 拒绝了
	public static final int STATE_ING = 1;// 请求中
	public static final int STATE_ACCEPT = 2;// 接受邀请
	/**
	 * STATE_APPLY and STATE_ORGAN_ING share the value 3, so a state of 3 compares equal to both.
	 */
	public static final int STATE_APPLY = 3;// 申请加入
	public static final int STATE_ORGAN_REFUSE = -2;// 组织拒绝了
	public static final int STATE_ORGAN_ING = 3;// 组织审核中
	public static final int STATE_ORGAN_AGREE = 4;// 组织审核通过

	private String invataionId;
	private String organId;
	private String organName;
	private int state;

	/**
	 * statusValue is read after joinInvitation, so it wins when both keys are present. A
	 * JSONException is caught and printed, leaving fields read before the failure set and the rest
	 * at null or 0; a state of 0 matches no constant.
	 */
	public InvatationModel(JSONObject data) {
		super();
		try {
			if (data.has("invitationId")) {
				invataionId = data.getString("invitationId");
			}
			if (data.has("joinInvitation")) {
				state = data.getInt("joinInvitation");
			}
			if (data.has("statusValue")) {
				state = data.getInt("statusValue");
			}
			if (data.has("organizationId")) {
				organId = data.getString("organizationId");
			}
			if (data.has("organizationName")) {
				organName = data.getString("organizationName");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public InvatationModel() {
		super();
	}

	public InvatationModel(String organId, String organName, int state) {
		super();
		this.organId = organId;
		this.organName = organName;
		this.state = state;
	}

	public String getInvataionId() {
		return invataionId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOrganId() {
		return organId;
	}

	public String getOrganName() {
		// Returns an empty string instead of null, so callers can display the name without a null
		// check.
		return organName == null ? "" : organName;
	}

}
