/*
 * Holder for the day's sign state and its sign-in and sign-out times. No constructor or setter
 * here assigns them, so they read as 0 and null unless filled from outside.
 */
package com.talvora.attendance.model;

/**
 * 当日的签到状态与签到、签退时间（RequestCodes.SIGN_TIMES 的返回参数 1）
 */
public class StatusInfo {

	private int state;
	private String signInTime;
	private String signOutTime;

	public int getState() {
		return state;
	}

	public String getSignInTime() {
		return signInTime;
	}

	public String getSignOutTime() {
		return signOutTime;
	}
}
