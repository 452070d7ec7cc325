/*
 * Immutable value for one person's attendance on one day: name, date, sign-in time, sign-out time
 * and phone. All five are passed to the constructor in that order and exposed only through
 * getters, so changing any value requires a new instance.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

/**
 * 某人某日的考勤：姓名、日期、签到签退时间与电话（PersonalAttendanceInfo 的 "personal_attend_state"）
 */
public class PersonalAttendState implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String date;
	private String inTime;
	private String outTime;
	private String phone;

	public PersonalAttendState(String name, String date, String inTime, String outTime, String phone) {
		this.name = name;
		this.date = date;
		this.inTime = inTime;
		this.outTime = outTime;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getInTime() {
		return inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public String getPhone() {
		return phone;
	}
}
