/*
 * Serializable contact or manually added employee holding an id, nickname and mobile. New entries
 * default to needing attendance (1) and the employee role string. The four-argument constructor
 * maps its boolean onto 1 or 0 and leaves the role at its default.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

/**
 * 通讯录联系人或手动添加的员工：姓名、手机号，加入企业时默认需要考勤、角色为员工
 */
public class ContactEntity implements Serializable {

	private static final long serialVersionUID = 2975011396470371146L;

	private long id;
	private String nickname;
	private String mobile;
	/**
	 * Kept as 1 or 0 rather than a boolean; no setter exists, so only a constructor changes it.
	 */
	private int isNeedAttendance = 1;
	private String userRole = "employee";

	public ContactEntity() {
	}

	public ContactEntity(long id, String nickname, String mobile, boolean needAttendance) {
		this.id = id;
		this.nickname = nickname;
		this.mobile = mobile;
		this.isNeedAttendance = needAttendance ? 1 : 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIsNeedAttendance() {
		return isNeedAttendance;
	}

	public String getUserRole() {
		return userRole;
	}
}
