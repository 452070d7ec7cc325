/*
 * Carries one user's attendance summary for an organization: counts and durations for absence,
 * lateness, leaving early, leave, missed sign-ins and overtime, plus total time, ranking and the
 * user's id, nickname, mobile and remark. An instance is built either from a server JSON object
 * through parseJsonObject or from a Parcel through readFromParcel. writeToParcel produces the
 * Parcel that CREATOR reads back. The raw JSON text is kept in detailJson alongside the parsed
 * fields, and the two doubleTimeToString methods format a fractional hour value as localized hour
 * and minute text.
 */
package com.talvora.attendance.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvora.attendance.R;
import com.talvora.attendance.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDetailInfoMoth implements Parcelable {
	/**
	 * 组织id
	 */
	private String comId;
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 用户手机号码
	 */
	private String mobile;
	/**
	 * 用户备注信息
	 */
	private String remark;
	/**
	 * Starts empty. parseJsonObject replaces it with the whole source object's text, and the
	 * parcel carries it as its last string.
	 */
	private String detailJson = "";
	/**
	 * Rank of the user by total time, taken from the constructor argument or from the JSON key
	 * totalTimeRanking.
	 */
	private int totalTimeRanking;
	/**
	 * 旷工次数
	 */
	private int num_work_absent;
	/**
	 * 迟到次数
	 */
	private int num_work_late;
	/**
	 * 公出次数
	 */
	private int num_leave_affair;
	/**
	 * 早退次数
	 */
	private int num_leave_early;
	/**
	 * 请假（病假）次数
	 */
	private int num_leave_ill;
	/**
	 * 落下次数（漏签）
	 */
	private int num_work_leg;
	/**
	 * 加班次数
	 */
	private int num_work_overTime;
	/**
	 * 总时间
	 */
	private double time_total;
	/**
	 * 加班时间
	 */
	private double time_work_overTime;
	/**
	 * 正常工作天数
	 */
	private double time_work_normal;
	/**
	 * 落下时间  （漏签）
	 */
	private double time_work_leg;
	/**
	 * 请假（病假）时间
	 */
	private double time_leave_ill;
	/**
	 * 早退时间
	 */
	private double time_leave_early;
	/**
	 * 公出时间
	 */
	private double time_leave_affair;
	/**
	 * 迟到时间
	 */
	private double time_work_late;
	/**
	 * 完整工作天数
	 */
	private double time_work_full;
	/**
	 * 旷工天数
	 */
	private double time_work_absent;
	/**
	 * 排序
	 */
	private int sortType;
	
	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Used by CREATOR. Fields are read in the exact order that writeToParcel writes them.
	 */
	public SignDetailInfoMoth(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Leaves totalTimeRanking at 0 unless the JSON supplies it.
	 */
	public SignDetailInfoMoth(JSONObject jsonObject,Context mContext, String comId)
			throws JSONException {
		this.parseJsonObject(jsonObject,mContext,comId);
	}
   
	/**
	 * The rank is stored before parsing, so a totalTimeRanking key in the JSON overrides the
	 * argument.
	 */
	public SignDetailInfoMoth(JSONObject jsonObject,Context mContext, String comId, int rank)
			throws JSONException {
		this.totalTimeRanking = rank;
		this.parseJsonObject(jsonObject,mContext,comId);
	}

	/**
	 * Each value is copied only when its key is present, so a missing key leaves the field at 0,
	 * null or its earlier value. A present key whose value cannot be read as the requested type
	 * makes the getter throw JSONException, which propagates out of the constructor.
	 */
	private void parseJsonObject( JSONObject jsonObject,Context mContext, String comId)
			throws JSONException {
		this.comId = comId;
		// Captures the entire object before any field is read, so detailJson also keeps keys that
		// this class does not map to fields.
		detailJson = jsonObject.toString();
		if (jsonObject.has("absentWorkNum")) {
			num_work_absent = jsonObject.getInt("absentWorkNum");
		}
		if (jsonObject.has("absentWorkTime")) {
			time_work_absent = jsonObject.getDouble("absentWorkTime");
		}
		if (jsonObject.has("lateWorkNum")) {
			num_work_late = jsonObject.getInt("lateWorkNum");
		}
		if (jsonObject.has("lateWorkTime")) {
			time_work_late = jsonObject.getDouble("lateWorkTime");
		}
		if (jsonObject.has("leaveAffairNum")) {
			num_leave_affair = jsonObject.getInt("leaveAffairNum");
		}
		if (jsonObject.has("leaveAffairTime")) {
			time_leave_affair = jsonObject.getDouble("leaveAffairTime");
		}
		if (jsonObject.has("leaveEarlyNum")) {
			num_leave_early = jsonObject.getInt("leaveEarlyNum");
		}
		if (jsonObject.has("leaveEarlyTime")) {
			time_leave_early = jsonObject.getDouble("leaveEarlyTime");
		}
		if (jsonObject.has("leaveIllNum")) {
			num_leave_ill = jsonObject.getInt("leaveIllNum");
		}
		if (jsonObject.has("leaveIllTime")) {
			time_leave_ill = jsonObject.getDouble("leaveIllTime");
		}
		if (jsonObject.has("legWorkNum")) {
			num_work_leg = jsonObject.getInt("legWorkNum");
		}
		if (jsonObject.has("legWorkTime")) {
			time_work_leg = jsonObject.getDouble("legWorkTime");
		}
		if (jsonObject.has("overTimeWorkNum")) {
			num_work_overTime = jsonObject.getInt("overTimeWorkNum");
		}
		if (jsonObject.has("overTimeWorkTime")) {
			time_work_overTime = jsonObject.getDouble("overTimeWorkTime");
		}
		if (jsonObject.has("normalWorkTime")) {
			time_work_normal = jsonObject.getDouble("normalWorkTime");
		}
		if (jsonObject.has("totalTime")) {
			time_total = jsonObject.getDouble("totalTime");
		}
		if (jsonObject.has("fullWorkTime")) {
			time_work_full = jsonObject.getDouble("fullWorkTime");
		}
		if (jsonObject.has("totalTimeRanking")) {
			totalTimeRanking = jsonObject.getInt("totalTimeRanking");
		}
		if (jsonObject.has("remark")) {
			remark = jsonObject.getString("remark");
		}
		if (jsonObject.has("userMobile")) {
			// The mobile number is stored as StringUtils.transToMobile returns it, not as the raw
			// JSON string.
			mobile = StringUtils.transToMobile(jsonObject.getString("userMobile"));
		}
		if (jsonObject.has("userNickname")) {
			nickName = jsonObject.getString("userNickname");
		}
		if (jsonObject.has("userId")) {
			userId = jsonObject.getString("userId");
		}
	}

	public String getDetailJson() {
		return detailJson;
	}

	public void setDetailJson(String detailJson) {
		this.detailJson = detailJson;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return nickName;
	}

	/**
	 * Writes the same nickName field that getUserNickName returns.
	 */
	public void setEmployee_nickName(String employee_nickName) {
		this.nickName = employee_nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getTotalTimeRanking() {
		return totalTimeRanking;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public void setTotalTimeRanking(int totalTimeRanking) {
		this.totalTimeRanking = totalTimeRanking;
	}

	public int getNum_work_absent() {
		return num_work_absent;
	}

	public void setNum_work_absent(int num_work_absent) {
		this.num_work_absent = num_work_absent;
	}

	public int getNum_work_late() {
		return num_work_late;
	}

	public void setNum_work_late(int num_work_late) {
		this.num_work_late = num_work_late;
	}

	public int getNum_leave_affair() {
		return num_leave_affair;
	}

	public void setNum_leave_affair(int num_leave_affair) {
		this.num_leave_affair = num_leave_affair;
	}

	public int getNum_leave_early() {
		return num_leave_early;
	}

	public void setNum_leave_early(int num_leave_early) {
		this.num_leave_early = num_leave_early;
	}

	public int getNum_leave_ill() {
		return num_leave_ill;
	}

	public void setNum_leave_ill(int num_leave_ill) {
		this.num_leave_ill = num_leave_ill;
	}

	public int getNum_work_leg() {
		return num_work_leg;
	}

	public void setNum_work_leg(int num_work_leg) {
		this.num_work_leg = num_work_leg;
	}

	public int getNum_work_overTime() {
		return num_work_overTime;
	}

	public void setNum_work_overTime(int num_work_overTime) {
		this.num_work_overTime = num_work_overTime;
	}

	public double getTime_total() {
		return time_total;
	}

	public void setTime_total(double time_total) {
		this.time_total = time_total;
	}

	public double getTime_work_overTime() {
		return time_work_overTime;
	}

	public void setTime_work_overTime(double time_work_overTime) {
		this.time_work_overTime = time_work_overTime;
	}

	public double getTime_work_normal() {
		return time_work_normal;
	}

	public void setTime_work_normal(double time_work_normal) {
		this.time_work_normal = time_work_normal;
	}

	public double getTime_work_leg() {
		return time_work_leg;
	}

	public void setTime_work_leg(double time_work_leg) {
		this.time_work_leg = time_work_leg;
	}

	public double getTime_leave_ill() {
		return time_leave_ill;
	}

	public void setTime_leave_ill(double time_leave_ill) {
		this.time_leave_ill = time_leave_ill;
	}

	public double getTime_leave_early() {
		return time_leave_early;
	}

	public void setTime_leave_early(double time_leave_early) {
		this.time_leave_early = time_leave_early;
	}

	public double getTime_leave_affair() {
		return time_leave_affair;
	}

	public void setTime_leave_affair(double time_leave_affair) {
		this.time_leave_affair = time_leave_affair;
	}

	public double getTime_work_late() {
		return time_work_late;
	}

	public void setTime_work_late(double time_work_late) {
		this.time_work_late = time_work_late;
	}

	public double getTime_work_full() {
		return time_work_full;
	}

	public void setTime_work_full(double time_work_full) {
		this.time_work_full = time_work_full;
	}

	public double getTime_work_absent() {
		return time_work_absent;
	}

	public void setTime_work_absent(double time_work_absent) {
		this.time_work_absent = time_work_absent;
	}

	
	/**
	 * sortType is neither read from JSON nor written to the parcel, so it is 0 after either
	 * construction path until setSortType is called.
	 */
	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * Recreates instances through the Parcel constructor. newArray is what Parcelable uses to
	 * build typed arrays.
	 */
	public static final Parcelable.Creator<SignDetailInfoMoth> CREATOR = new Parcelable.Creator<SignDetailInfoMoth>() {
		@Override
		public SignDetailInfoMoth createFromParcel(Parcel source) {
			return new SignDetailInfoMoth(source);
		}

		@Override
		public SignDetailInfoMoth[] newArray(int size) {
			return new SignDetailInfoMoth[size];
		}
	};

	/**
	 * Splits fractional hours into whole hours and truncated minutes. For example, 7.5 gives hour
	 * 7 and min 30 and uses the hourAndMinute string resource. Both 8.0 and 8.01 give min 0 (0.01
	 * times 60 is 0.6, truncated to 0), so they return only "8" followed by the hour resource
	 * text.
	 */
	public String doubleTimeToString(double time,Context context) {
		int hour = (int) (time / 1.0);
		int min = (int) ((time % 1.0) * 60);
		if(min > 0){
			return context.getString(R.string.hourAndMinute,hour,min);
		}else{
			return new StringBuilder().append(hour).append(context.getString(R.string.hour)).toString();
		}
	}
	/**
	 * Applies the same formatting to a numeric string. Double.valueOf throws NumberFormatException
	 * for text that is not a number and NullPointerException for null.
	 */
	public String doubleTimeToString(String times,Context context) {
		double time = Double.valueOf(times);
		int hour = (int) (time / 1.0);
		int min = (int) ((time % 1.0) * 60);
		if(min > 0){
			return context.getString(R.string.hourAndMinute,hour,min);
		}else{
			return new StringBuilder().append(hour).append(context.getString(R.string.hour)).toString();
		}
	}
	/**
	 * The write order here must match the read order in readFromParcel. Adding, removing or
	 * reordering a field in one method without the other shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(comId);
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(mobile);
		dest.writeString(remark);
		dest.writeInt(totalTimeRanking);
		dest.writeInt(num_work_absent);
		dest.writeInt(num_work_late);
		dest.writeInt(num_leave_affair);
		dest.writeInt(num_leave_early);
		dest.writeInt(num_leave_ill);
		dest.writeInt(num_work_leg);
		dest.writeInt(num_work_overTime);
		dest.writeDouble(time_total);
		dest.writeDouble(time_work_overTime);
		dest.writeDouble(time_work_normal);
		dest.writeDouble(time_work_leg);
		dest.writeDouble(time_leave_ill);
		dest.writeDouble(time_leave_early);
		dest.writeDouble(time_leave_affair);
		dest.writeDouble(time_work_late);
		dest.writeDouble(time_work_full);
		dest.writeDouble(time_work_absent);
		// Written last, after the doubles, so readFromParcel must also read it last.
		dest.writeString(detailJson);
	}

	private void readFromParcel(Parcel in) {
		this.comId = in.readString();
		this.userId = in.readString();
		this.nickName = in.readString();
		this.mobile = in.readString();
		this.remark = in.readString();
		this.totalTimeRanking = in.readInt();
		this.num_work_absent = in.readInt();
		this.num_work_late = in.readInt();
		this.num_leave_affair = in.readInt();
		this.num_leave_early = in.readInt();
		this.num_leave_ill = in.readInt();
		this.num_work_leg = in.readInt();
		this.num_work_overTime = in.readInt();
		this.time_total = in.readDouble();
		this.time_work_overTime = in.readDouble();
		this.time_work_normal = in.readDouble();
		this.time_work_leg = in.readDouble();
		this.time_leave_ill = in.readDouble();
		this.time_leave_early = in.readDouble();
		this.time_leave_affair = in.readDouble();
		this.time_work_late = in.readDouble();
		this.time_work_full = in.readDouble();
		this.time_work_absent = in.readDouble();
		this.detailJson = in.readString();
	}

	
	
}
