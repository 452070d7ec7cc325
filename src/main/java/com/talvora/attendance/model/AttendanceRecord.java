/*
 * Turns one day's attendance into a serializable record. The date and the day-type array come
 * straight from the day model. Times, result types, else types, place strings and admin edits come
 * only from the first shift in its time list. With no shifts, both result types fall back to the
 * first day-type code. Place strings decide the fieldwork flags, edit descriptions are cut before
 * storing, and the setters let callers overwrite types and edits afterwards.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某人某日的考勤记录：取自 AttendanceDateModel（日期、当日考勤类型）及其第一个班次（SignTimeModel）。
 * 类型码同 StringUtils.KAOQIN_STATES；外勤标志 1 表示该次打卡带有外勤地点（"lat#lon#range#place#remark"）。
 */
public class AttendanceRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String signDate;
	/**
	 * getStates hands back this same array reference.
	 */
	private int[] states;
	private String inTime;
	private String outTime;
	private int inType;
	private int outType;
	private int elseInType;
	private int elseOutType;
	private String inInfo;
	private String outInfo;
	// 管理员修改过的考勤结果，形如 "原类型,新类型"
	private String inTypeChange;
	private String outTypeChange;

	/**
	 * Shifts after the first are ignored; with no shifts and no day types, times, places and edits
	 * stay null and every type stays 0.
	 */
	public AttendanceRecord(AttendanceDateModel day) {
		signDate = day.getDate();
		states = day.getAttendanceType();
		ArrayList<SignTimeModel> times = day.getTimeList();
		if (times != null && times.size() > 0) {
			SignTimeModel time = times.get(0);
			inTime = time.getSignIn();
			outTime = time.getSignOut();
			inType = time.getSignInType();
			outType = time.getSignOutType();
			elseInType = time.getElseInType();
			elseOutType = time.getElseOutType();
			inInfo = time.getSignInPlace();
			outInfo = time.getSignOutPlace();
			inTypeChange = typeChange(time.getSignInDesrc());
			outTypeChange = typeChange(time.getSignOutDesrc());
		} else if (states != null && states.length > 0) {
			// 没有班次记录（如休息日）时，签到签退都取当日类型
			inType = outType = states[0];
		}
	}

	/** "old,new:editor" 去掉修改人 */
	private String typeChange(String desc) {
		// The literal text "null" counts as no edit, the same as an empty string.
		if (TextUtils.isEmpty(desc) || desc.equals("null")) {
			return null;
		}
		// Keeps the text before the first colon, e.g. "3,1:editor" gives "3,1"; a description with
		// no colon is kept whole.
		return desc.split(":")[0];
	}

	public String getSignDate() {
		return signDate;
	}

	/** 当日的考勤类型 */
	public int[] getStates() {
		return states;
	}

	/** 当日类型：5 为休息日 */
	public int getDayType() {
		// Returns 0 when the array is null or empty, so callers never index an empty array.
		return (states == null || states.length == 0) ? 0 : states[0];
	}

	public String getInTime() {
		return inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public int getInType() {
		return inType;
	}

	public void setInType(int inType) {
		this.inType = inType;
	}

	public int getOutType() {
		return outType;
	}

	public void setOutType(int outType) {
		this.outType = outType;
	}

	public int getElseInType() {
		return elseInType;
	}

	public int getElseOutType() {
		return elseOutType;
	}

	public int getInFieldwork() {
		// 1 only when a sign-in place string is present and is not the text "null".
		return TextUtils.isEmpty(inInfo) || inInfo.equals("null") ? 0 : 1;
	}

	public int getOutFieldwork() {
		// Same rule as the sign-in flag, applied to the sign-out place.
		return TextUtils.isEmpty(outInfo) || outInfo.equals("null") ? 0 : 1;
	}

	public String getInInfo() {
		return inInfo;
	}

	public String getOutInfo() {
		return outInfo;
	}

	public String getInTypeChange() {
		return inTypeChange;
	}

	public void setInTypeChange(String inTypeChange) {
		this.inTypeChange = inTypeChange;
	}

	public String getOutTypeChange() {
		return outTypeChange;
	}

	public void setOutTypeChange(String outTypeChange) {
		this.outTypeChange = outTypeChange;
	}
}
