/*
 * Holds one leave request parsed from JSON. userId and organizationId come from the arguments
 * first, and the JSON keys of the same name replace them when present. Only totalMinutes is parsed
 * to a number, with 0 as the fallback. The begin and end time getters pass their values through
 * StringUtils.getString, while the other getters return fields as stored, possibly null.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AskLeaveModel implements Serializable{
	
	private String userId;
	private String organizationId;
	private String leaveTypeName;
	private String beginTime;
	private String endTime;
	private String leaveDate;
	private String remark;
	
	private String restBeginTime;
	private String restEndTime;
	private String workOff;
	private String workOn;
	private String totalDays;
	private int totalMinutes;
	
	private String source;
	
	public AskLeaveModel() {
	}
	
	/**
	 * jsonObject must not be null. The source argument is stored but has no getter here.
	 */
	public AskLeaveModel(JSONObject jsonObject,String source,String userIdyyyMMdd,String organizationId) {
		this.source = source;
		try {
			// The defaults are set before the JSON is read, so a present key always wins.
			this.userId = userIdyyyMMdd;
			this.organizationId = organizationId;
			if (jsonObject.has("userId")) {
				this.userId = jsonObject.getString("userId");
			}
			if (jsonObject.has("organizationId")) {
				this.organizationId = jsonObject.getString("organizationId");
			}
			// A JSON null leaves the field unset rather than reading as the string "null".
			if (jsonObject.has("beginTime") && !jsonObject.isNull("beginTime")) {
				this.beginTime = jsonObject.getString("beginTime");
			}
			if (jsonObject.has("endTime") && !jsonObject.isNull("endTime")) {
				this.endTime = jsonObject.getString("endTime");
			}
			if(jsonObject.has("leaveDate")){
				this.leaveDate = jsonObject.getString("leaveDate");
			}
			if (jsonObject.has("remark") && !jsonObject.isNull("remark")) {
				this.remark = jsonObject.getString("remark");
			}
			if (jsonObject.has("restBeginTime")) {
				this.restBeginTime = jsonObject.getString("restBeginTime");
			}
			if (jsonObject.has("restEndTime")) {
				this.restEndTime = jsonObject.getString("restEndTime");
			}
			if (jsonObject.has("workOff") && !jsonObject.isNull("workOff")) {
				this.workOff = jsonObject.getString("workOff");
			}
			if (jsonObject.has("workOn") && !jsonObject.isNull("workOn")) {
				this.workOn = jsonObject.getString("workOn");
			}
			if (jsonObject.has("totalDays")) {
				this.totalDays = jsonObject.getString("totalDays");
			}
			if (jsonObject.has("totalMinutes")) {
				// A missing key leaves totalMinutes at 0, the same value as the fallback passed
				// for an unparsable one.
				this.totalMinutes = StringUtils.parseValueToInt(jsonObject.getString("totalMinutes"),0,"TOTALMINUTES");
			}
			if (jsonObject.has("leaveTypeName")) {
				this.leaveTypeName = jsonObject.getString("leaveTypeName");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getBeginTime and getEndTime pass true to StringUtils.getString, while getLeaveTypeName
	 * passes false.
	 */
	public String getBeginTime() {
		return StringUtils.getString(beginTime,true);
	}

	public String getLeaveTypeName() {
		return StringUtils.getString(leaveTypeName,false);
	}

	public String getEndTime() {
		return StringUtils.getString(endTime,true);
	}


	public String getLeaveDate() {
		return leaveDate;/*20151025*/
	}

	public String getRemark() {
		return remark;
	}

	public String getTotalDays() {
		return totalDays;
	}

	public int getTotalMinutes() {
		return totalMinutes;
	}

	

}
