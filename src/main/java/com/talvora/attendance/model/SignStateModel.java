/*
 * Holds one day's sign-in state for an organization, parsed from a JSON object: numeric type
 * codes, schedule begin and end times, the sign date, and the sign-in and sign-out records as
 * strings. getSignInTime and getSignOutRecordTime turn the stored signIn and signOutTime strings
 * into epoch milliseconds through parseRecordTime.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SignStateModel implements Serializable{
 
	private static final long serialVersionUID = 1L;
	private int signType;
	private int timeType = 0;
	private int elseInType;
	private int elseOutType;
	private String organId;
	private String beginTime;
	private String endTime;
	private String signDate;
	private String signIn;
	private String signOut;
	private String signOutTime;
	
	/**
	 * The four integer codes are read only when their value's string form is non-empty, so an
	 * empty string leaves the code at 0. The JSON key recordType feeds timeType.
	 */
	public SignStateModel(JSONObject jo, String organId) throws JSONException {
		this.organId = organId;
		if(jo.has("signType")){
			String temp = jo.getString("signType");
			if(!TextUtils.isEmpty(temp)){
				// getInt also accepts numeric strings, so "2" and 2 both give 2. Any other text
				// throws JSONException out of the constructor.
				signType = jo.getInt("signType");
			}
		}
		if(jo.has("recordType")){
			String temp = jo.getString("recordType");
			if(!TextUtils.isEmpty(temp)){
				timeType = jo.getInt("recordType");
			}
		}
		if(jo.has("elseInType")){
			String temp = jo.getString("elseInType");
			if(!TextUtils.isEmpty(temp)){
				elseInType = jo.getInt("elseInType");
			}
		}
		if(jo.has("elseOutType")){
			String temp = jo.getString("elseOutType");
			if(!TextUtils.isEmpty(temp)){
				elseOutType = jo.getInt("elseOutType");
			}
		}
		if(jo.has("signIn")){
			signIn = jo.getString("signIn");
		}
		if(jo.has("signOut")){
			signOut = jo.getString("signOut");
		}
		if(jo.has("signOutTime")){
			signOutTime = jo.getString("signOutTime");
		}
		if(jo.has("beginTime")){
			beginTime = jo.getString("beginTime");
		}
		if(jo.has("endTime")){
			endTime = jo.getString("endTime");
		}
		if(jo.has("signDate")){
			signDate = jo.getString("signDate");
		}
	}
	

	private int parseStringToInt(String s,int defaultValue){
		if(TextUtils.isEmpty(s)||s.equals("null")){
			return defaultValue;
		}
		return Integer.valueOf(s);
	}
	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getOrganId() {
		return organId;
	}

	public String getBeginTime() {
		return beginTime;
	}
	
	public String getSignDate() {
		return signDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getSignType() {
		return signType;
	}
	
	public int getElseInType() {
		return elseInType;
	}


	public void setElseInType(int elseInType) {
		this.elseInType = elseInType;
	}


	public int getElseOutType() {
		return elseOutType;
	}


	public void setElseOutType(int elseOutType) {
		this.elseOutType = elseOutType;
	}


	public String getSignIn() {
		return signIn;
	}


	public void setSignIn(String signIn) {
		this.signIn = signIn;
	}


	public String getSignOut() {
		return signOut;
	}


	public void setSignOut(String signOut) {
		this.signOut = signOut;
	}


	public String getSignOutTime() {
		return signOutTime;
	}


	public void setSignOutTime(String signOutTime) {
		this.signOutTime = signOutTime;
	}

	/** 签到时间（毫秒），没有签到为 0 */
	public long getSignInTime() {
		return parseRecordTime(signIn);
	}

	/** 签退记录的时间（毫秒），没有签退为 0 */
	public long getSignOutRecordTime() {
		return parseRecordTime(signOutTime);
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Null, empty or unparseable
	 * text gives 0, so 0 means no record. Creating a new formatter on each call means no
	 * SimpleDateFormat instance is shared across threads.
	 */
	private long parseRecordTime(String time) {
		try {
			return TextUtils.isEmpty(time) ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
