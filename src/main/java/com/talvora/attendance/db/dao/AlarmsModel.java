/*
 * ORMLite row for a sign-in reminder in tb_alarm, and also Serializable. The first constructor
 * starts a shift reminder from a time, and the second starts a custom reminder with a given id.
 * Both stamp the current account and organization and switch the alarm on.
 */
package com.talvora.attendance.db.dao;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;

import java.io.Serializable;

/**
 * 签到提醒：alarmType -1 上班提醒、-2 下班提醒，timeType 为班次时段；一行属于一个帐号和企业
 */
@DatabaseTable(tableName = "tb_alarm")
public class AlarmsModel implements Serializable {

	/**
	 * Serialized copies made under a different value fail to deserialize.
	 */
	private static final long serialVersionUID = -4761094217752384032L;

	/**
	 * Assigned by the database on insert and 0 before that. AlarmAdapter uses it to find rows in
	 * its list.
	 */
	@DatabaseField(generatedId = true, columnName = "alarm_id")
	private int id;
	/**
	 * The column names are the stored schema. Changing one needs a version bump, and a bump drops
	 * and recreates this table.
	 */
	@DatabaseField(columnName = "alarm_time")
	private String time;
	@DatabaseField(columnName = "alarm_name")
	private String alarmName;
	@DatabaseField(columnName = "alarm_days")
	private String days;
	@DatabaseField(columnName = "alarm_alarmType")
	private int alarmType;
	@DatabaseField(columnName = "alarm_timeType")
	private int timeType;
	@DatabaseField(columnName = "alarm_userId")
	private String userId;
	@DatabaseField(columnName = "alarm_organId")
	private String organId;
	/**
	 * The first constructor sets this to the same value as time, so it keeps the starting time
	 * when time changes later, unless setFirstTime changes it too.
	 */
	@DatabaseField(columnName = "alarm_firstTime")
	private String firstTime;
	@DatabaseField(columnName = "alarm_delayTime")
	private int delayTime;
	/**
	 * AlarmAdapter reads this as 0 for work days, 1 for every day, 2 for once and 3 for the custom
	 * days string.
	 */
	@DatabaseField(columnName = "alarm_repeatType")
	private int repeatType;
	@DatabaseField(columnName = "alarm_isOn")
	private boolean isOn;
	@DatabaseField(columnName = "alarm_remark")
	private String remark;
	@DatabaseField(columnName = "alarm_usingRing")
	private boolean usingRing;
	@DatabaseField(columnName = "alarm_isVibrate")
	private boolean isVibrate;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query rows.
	 */
	public AlarmsModel() {
	}

	/**
	 * 当前帐号和企业的提醒，新建时打开
	 */
	public AlarmsModel(String time, String alarmName, String days, int alarmType, int timeType) {
		this.time = time;
		this.firstTime = time;
		this.alarmName = alarmName;
		this.days = days;
		this.alarmType = alarmType;
		this.timeType = timeType;
		this.userId = AttendanceSharePreference.getUserAccount();
		this.organId = MyApplication.getOrganId();
		// Ringing and vibration stay false here, unlike in the custom constructor.
		this.isOn = true;
	}

	/**
	 * 自定义提醒：按考勤日重复，打开、响铃、振动
	 */
	public AlarmsModel(Context context, int id) {
		// The caller supplies the id. time, alarmType and timeType keep their defaults until they
		// are set.
		this.id = id;
		this.repeatType = 0;
		// Days come from the current user's work schedule, so user info must already be loaded.
		this.days = MyApplication.getUserInfo().getWorkSysModel().getWorkDate();
		this.alarmName = "";
		this.remark = "";
		this.userId = AttendanceSharePreference.getUserAccount();
		this.organId = MyApplication.getOrganId();
		this.isOn = true;
		this.usingRing = true;
		this.isVibrate = true;
	}

	public int getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isUsingRing() {
		return usingRing;
	}

	public void setUsingRing(boolean usingRing) {
		this.usingRing = usingRing;
	}

	public boolean isVibrate() {
		return isVibrate;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	@Override
	public String toString() {
		// Leaves out the name, remark, owner fields and sound settings.
		return "AlarmsModel [id=" + id + ", time=" + time + ", days=" + days + ", alarmType=" + alarmType
				+ ", timeType=" + timeType + ", delayTime=" + delayTime + ", isOn=" + isOn + "]";
	}
}
