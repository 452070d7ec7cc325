/*
 * Holds one month's attendance summary: the counts of missed, late and early-leave punches, plus a
 * total time for lateness and early leave, all kept as strings. It is Serializable and compares by
 * value: equals and hashCode use all four fields, and toString lists them.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

public class QueryMonthModel implements Serializable {
	/**
	 * Serialized data can only be read back while this id matches the one it was written with.
	 */
	private static final long serialVersionUID = -8451161084297084475L;

	/**
	 * The counts are strings, so "3" and "03" are different values to equals even though they name
	 * the same number.
	 */
	private String absentWorkNum;// 缺卡次数
	private String lateWorkNum;// 迟到次数
	private String leaveEarlyNum;// 早退次数
	private String totalTime;	// 迟到或早退总时间

	public QueryMonthModel() {
		super();
	}

	public QueryMonthModel(String absentWorkNum, String lateWorkNum,
			String leaveEarlyNum, String totalTime) {
		super();
		this.absentWorkNum = absentWorkNum;
		this.lateWorkNum = lateWorkNum;
		this.leaveEarlyNum = leaveEarlyNum;
		this.totalTime = totalTime;
	}

	public String getAbsentWorkNum() {
		return absentWorkNum;
	}

	public void setAbsentWorkNum(String absentWorkNum) {
		this.absentWorkNum = absentWorkNum;
	}

	public String getLateWorkNum() {
		return lateWorkNum;
	}

	public void setLateWorkNum(String lateWorkNum) {
		this.lateWorkNum = lateWorkNum;
	}

	public String getLeaveEarlyNum() {
		return leaveEarlyNum;
	}

	public void setLeaveEarlyNum(String leaveEarlyNum) {
		this.leaveEarlyNum = leaveEarlyNum;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Combines the four fields with the multiply-by-31 scheme, counting null as 0; for example,
	 * all four null gives 31*31*31*31 = 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((absentWorkNum == null) ? 0 : absentWorkNum.hashCode());
		result = prime * result
				+ ((lateWorkNum == null) ? 0 : lateWorkNum.hashCode());
		result = prime * result
				+ ((leaveEarlyNum == null) ? 0 : leaveEarlyNum.hashCode());
		result = prime * result
				+ ((totalTime == null) ? 0 : totalTime.hashCode());
		return result;
	}

	/**
	 * Equal only for the same runtime class with all four fields matching, two nulls counting as a
	 * match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QueryMonthModel other = (QueryMonthModel) obj;
		if (absentWorkNum == null) {
			if (other.absentWorkNum != null)
				return false;
		} else if (!absentWorkNum.equals(other.absentWorkNum))
			return false;
		if (lateWorkNum == null) {
			if (other.lateWorkNum != null)
				return false;
		} else if (!lateWorkNum.equals(other.lateWorkNum))
			return false;
		if (leaveEarlyNum == null) {
			if (other.leaveEarlyNum != null)
				return false;
		} else if (!leaveEarlyNum.equals(other.leaveEarlyNum))
			return false;
		if (totalTime == null) {
			if (other.totalTime != null)
				return false;
		} else if (!totalTime.equals(other.totalTime))
			return false;
		return true;
	}

	/**
	 * The label reads MonthModel rather than the class name, so log output shows the object under
	 * that name.
	 */
	@Override
	public String toString() {
		return "MonthModel [absentWorkNum=" + absentWorkNum + ", lateWorkNum="
				+ lateWorkNum + ", leaveEarlyNum=" + leaveEarlyNum
				+ ", totalTime=" + totalTime + "]";
	}

}
