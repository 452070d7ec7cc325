/*
 * Serializable value object for one alarm: its ring time, repeat mode, date, name, ring and
 * vibrate options, and a shifted first time with a signed delay. Several constructors fill
 * different subsets of the fields, and fields they skip keep Java defaults. Because
 * ALARM_REPEAT_WORKDAY is 0, an alarm built without a repeat type reads as a workday alarm. equals
 * and hashCode both cover all twelve instance fields, so two alarms are equal only when every one
 * of them matches.
 */
package com.talvora.attendance.model;

import android.content.Context;

import com.talvora.attendance.MyApplication;

import java.io.Serializable;

public class AlarmModel implements Serializable {
	
	/**
	 * Instances written with this serialVersionUID can only be read back while the value stays the
	 * same.
	 */
	private static final long serialVersionUID = -102333944201718186L;
	
	public static final int ALARM_BEGIN_IDA = -12;
	public static final int ALARM_END_IDA = -11;
	
	public static final int ALARM_BEGIN_IDB = -22;
	public static final int ALARM_END_IDB = -21;
	
	/**
	 * Repeat modes stored in repeatType. Workday is 0, the int default, so constructors that never
	 * set repeatType produce workday alarms.
	 */
	public static final int ALARM_REPEAT_EVERYDAY =1;
	public static final int ALARM_REPEAT_WORKDAY =0;
	public static final int ALARM_REPEAT_SINGLE =2;
	public static final int ALARM_REPEAT_SELFDEF =3;
	
	public static final int AHEAD_OF_TIME = 1;//提前
	public static final int DELAY = 2;	//推迟
	
	private int uid;
	private String time;//闹钟响的时间08：10
	private String day;//具体的日期 如果时单次类型要确定日期，如果不是则没有
	private String alarmName;
	private String firstTime; //经过提前或推迟算法后的序数时间
	private int delayTime;// 当随机推迟时间为自由模式时为： 大于0 ：提前时间 ， 小于0：推迟时间
	private int repeatType;
	
	private boolean isOn;
	private String remark;
	private boolean usingRing;
	private String ringName;
	private boolean isVibrate;
	
	public AlarmModel() {
		super();
	}
	
	/**
	 * Reads day from the first time-list entry of the current user's work schedule through
	 * MyApplication, so user info with a non-empty time list must exist first. time is not set
	 * here, so time and firstTime both start null until setters fill them. The alarm starts
	 * switched on with ring and vibrate enabled, a workday repeat and zero delay.
	 */
	public AlarmModel(Context mContext,int uid) {
		super();
		this.uid = uid;
		repeatType =ALARM_REPEAT_WORKDAY;
		day = MyApplication.getUserInfo().getWorkSysModel().getTimeList().get(0).getWorkDate() ;
		isOn = true;
		this.remark ="";
		usingRing = true;
		this.ringName = "";
		isVibrate = true;
		this.alarmName = "";
		this.firstTime = this.time;
		this.delayTime = 0;
	
	}

	/**
	 * Leaves repeatType at 0 (workday), alarmName and firstTime null, and delayTime 0.
	 */
	public AlarmModel(int uid, String time, String day, boolean isOn,
			String remark, boolean usingRing, String ringName, boolean isVibrate) {
		super();
		this.uid = uid;
		this.time = time;
		this.day = day;
		this.isOn = isOn;
		this.remark = remark;
		this.usingRing = usingRing;
		this.ringName = ringName;
		this.isVibrate = isVibrate;
	}
	
	/**
	 * Same as the previous constructor plus an explicit repeatType; alarmName and firstTime stay
	 * null and delayTime 0.
	 */
	public AlarmModel(int uid, String time,int repeatType, String day, boolean isOn,
			String remark, boolean usingRing, String ringName, boolean isVibrate) {
		super();
		this.uid = uid;
		this.time = time;
		this.repeatType = repeatType;
		this.day = day;
		this.isOn = isOn;
		this.remark = remark;
		this.usingRing = usingRing;
		this.ringName = ringName;
		this.isVibrate = isVibrate;
	}
	
	/**
	 * The only constructor that sets all twelve fields.
	 */
	public AlarmModel(int uid, String time,int repeatType, String day, boolean isOn,
			String remark, boolean usingRing, String ringName, boolean isVibrate,String alarmName,String firstTime ,int delayTime ) {
		super();
		this.uid = uid;
		this.time = time;
		this.repeatType = repeatType;
		this.day = day;
		this.isOn = isOn;
		this.remark = remark;
		this.usingRing = usingRing;
		this.ringName = ringName;
		this.isVibrate = isVibrate;
		this.alarmName = alarmName;
		this.firstTime = firstTime ;
		this.delayTime = delayTime;
	}

	
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getDay() {
		// A null day is returned as an empty string. equals and hashCode still use the raw field,
		// so an alarm with a null day is not equal to one whose day is empty.
		return null == day ? "" :day;
	}
	
	public void setDay(String day) {
		this.day = day;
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
	
	public String getRingName() {
		return ringName;
	}
	
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	
	public boolean isVibrate() {
		return isVibrate;
	}
	
	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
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
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((alarmName == null) ? 0 : alarmName.hashCode());
		result = prime * result + ((day == null) ? 0 : day.hashCode());
		result = prime * result + delayTime;
		result = prime * result
				+ ((firstTime == null) ? 0 : firstTime.hashCode());
		result = prime * result + (isOn ? 1231 : 1237);
		result = prime * result + (isVibrate ? 1231 : 1237);
		result = prime * result + ((remark == null) ? 0 : remark.hashCode());
		result = prime * result + repeatType;
		result = prime * result
				+ ((ringName == null) ? 0 : ringName.hashCode());
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		result = prime * result + uid;
		result = prime * result + (usingRing ? 1231 : 1237);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AlarmModel other = (AlarmModel) obj;
		if (alarmName == null) {
			if (other.alarmName != null)
				return false;
		} else if (!alarmName.equals(other.alarmName))
			return false;
		if (day == null) {
			if (other.day != null)
				return false;
		} else if (!day.equals(other.day))
			return false;
		if (delayTime != other.delayTime)
			return false;
		if (firstTime == null) {
			if (other.firstTime != null)
				return false;
		} else if (!firstTime.equals(other.firstTime))
			return false;
		if (isOn != other.isOn)
			return false;
		if (isVibrate != other.isVibrate)
			return false;
		if (remark == null) {
			if (other.remark != null)
				return false;
		} else if (!remark.equals(other.remark))
			return false;
		if (repeatType != other.repeatType)
			return false;
		if (ringName == null) {
			if (other.ringName != null)
				return false;
		} else if (!ringName.equals(other.ringName))
			return false;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		if (uid != other.uid)
			return false;
		if (usingRing != other.usingRing)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AlarmModel [uid=" + uid + ", time=" + time + ", repeatType="
				+ repeatType + ", day=" + day + ", isOn=" + isOn + ", remark="
				+ remark + ", usingRing=" + usingRing + ", ringName="
				+ ringName + ", isVibrate=" + isVibrate + ", alarmName="
				+ alarmName + ", firstTime=" + firstTime + ", delayTime="
				+ delayTime + "]";
	}
	
	
	
}
