/*
 * Holds one work schedule: a name, an organ id, begin and end times as "HH:mm:ss" strings, and the
 * selected weekdays in workDate as a comma-separated list of day numbers 1 to 7. The day list has
 * three forms. dateToworkIndex turns the string into a seven-slot flag array, IndexToDate turns
 * the array back into the string, and indexToString renders the array as Chinese weekday names for
 * display. Instances sort by name.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.talvora.attendance.MyApplication;

import java.io.Serializable;

public class ScheduleModel implements
		Comparable<ScheduleModel>, Serializable {

	private static final long serialVersionUID = -714031107655535260L;
	private String workId;
	private final String work_date_none = "(目前没有选择工作日)";
	private final String workDaydefault = "1,2,3,4,5";
	private final String startTime_default = "09:00:00";
	private final String leaveTime_default = "18:00:00";
	/**
	 * Index 0 to 6 matches day numbers 1 to 7, so day 1 shows as 一 and day 7 as 日.
	 */
	private final String[] chineseWeekName ={"一","二","三","四","五","六","日"};
	/**
	 * A new schedule starts as days 1 to 5, from 09:00:00 to 18:00:00, for the organ id held by
	 * MyApplication.
	 */
	public ScheduleModel() {
		organId = MyApplication.getOrganId();
		workDate =workDaydefault;
		beginTime = startTime_default;
		endTime = leaveTime_default;
	}
	public String getWorkId() {
		return workId;
	}
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	public String getOrganId() {
		return organId;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	private boolean isDefault = false;

	private String name = "";

	private String organId;

	private String workDate ;
	
	private String beginTime;

	private String endTime;
	/**
	 * Sets only the organ id, name and day list, so beginTime and endTime stay null.
	 */
	public ScheduleModel(int id, String scheduleName,
			String date, String timeSys) {
		organId = String.valueOf(id);
		name = scheduleName;
		workDate = date;
	}

	public ScheduleModel(String name, String beginTime, String endTime,
			String workDate, String organId) {
		this.name = name;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.workDate = workDate;
		this.organId = organId;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	@Override
	public int compareTo(ScheduleModel another) {
		return name.compareTo(another.name);
	}

	/**
	 * Day numbers are the 1-based positions of positive slots, joined by commas. For example,
	 * {1,0,1,0,0,0,0} gives "1,3", and an array with no positive slot gives an empty string.
	 */
	public String IndexToDate(int[] res){
		String s = "";
		StringBuilder sBuilder = new StringBuilder(16);
		int size = res.length;
		int selectedCount = 0;
		for(int i  = 0 ; i < size; i++){
			if(res[i]>0){
				selectedCount++;
				sBuilder.append(i+1).append(",");
			}
		}

		if(selectedCount == 0){
			return "";
		}
		String tempResult = sBuilder.toString();
		// Drops the trailing comma that the loop leaves after the last number.
		s = tempResult.substring(0, tempResult.length()-1);
		return s;
	}

	/**
	 * Reverses IndexToDate: "1,3" sets slots 0 and 2 to 1. Null or empty input returns all zeros.
	 * A number outside 1 to 7 throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public int[] dateToworkIndex(String dateString){
		int[] res = new int[7];
		if(!TextUtils.isEmpty(dateString)){
			String[] s = dateString.split(",");
			int length = s.length;
			for (int i = 0; i < length; i++) {
				int pos = Integer.valueOf(s[i])-1;
				res[pos] = 1;
			}
		}
		return res;
	}
	public String indexToString(int[] res) {
		int size = res.length;
		StringBuilder sBuilder = new StringBuilder(20);
		sBuilder.append("周");
		for (int i = 0; i < size; i++) {
			if(res[i]>0){
				sBuilder.append(chineseWeekName[i]).append("、");
			}
		}
		// When no slot is positive the builder holds only "周", so the no-workday text is returned
		// instead.
		if (sBuilder.length()>1) {
			String date = sBuilder.toString();
			return date;
		}
		return work_date_none;
		
	}

	/**
	 * Reads the hour and minute of a colon-separated time and ignores seconds, so "09:30:00" gives
	 * {9,30}. Input without a colon throws ArrayIndexOutOfBoundsException.
	 */
	public int[] parseHMtimeToInt(String s) {
		int res[] = new int[2];
		String[] times = s.split(":");
		res[0] = Integer.valueOf(times[0]);
		res[1] = Integer.valueOf(times[1]);
		return res;
	}
}
