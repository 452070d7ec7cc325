/*
 * Holds one access-point status notice parsed from JSON. Every key is optional, and a missing key
 * leaves the field default: 0 for the counts, -1 for isOnline, 0 for timestamp, null for the
 * strings. Number fields are read as strings and parsed by StringUtils helpers. A JSONException
 * stops parsing, and fields set before it are kept.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApNotifyModel {
	
	private  int onlineNum = 0;
	private  int totalNum = 0;
	private String apDesc;
	private String organId;
	private String organName;
	private String sn;//AP MAC地址
	/**
	 * -1 marks a notice with no isOnline key. A key that is present is parsed with 0 passed as the
	 * fallback.
	 */
	private int isOnline = -1;//设备上下线状态
	private long timestamp = 0;
	
	public ApNotifyModel() {
		
	}
	
	/**
	 * jsonObject must not be null, because has is called on it directly.
	 */
	public ApNotifyModel(JSONObject jsonObject) {
		try {
			if (jsonObject.has("organizationId")) {
				this.organId = jsonObject.getString("organizationId");
			}
			if(jsonObject.has("organizationName")){
				this.organName = jsonObject.getString("organizationName");
			}
			if(jsonObject.has("apDesc")){
				this.apDesc = jsonObject.getString("apDesc");
			}
			if(jsonObject.has("sn")){
				this.sn =  jsonObject.getString("sn");/*cc-cc-cc-cc-cc-cc*/
			}
			
			if(jsonObject.has("isOnline")){
				this.isOnline =  StringUtils.parseValueToInt(jsonObject.getString("isOnline"),0, "ApNotifyModel");
			}
			if(jsonObject.has("onlineNum")){
				this.onlineNum =  StringUtils.parseValueToInt(jsonObject.getString("onlineNum"),0, "ApNotifyModel");
			}
			if(jsonObject.has("totalNum")){
				this.totalNum =  StringUtils.parseValueToInt(jsonObject.getString("totalNum"),0, "ApNotifyModel");
			}
			if(jsonObject.has("timestamp")){
				// The fallback passed for timestamp is AppSettings.getCurrentTime() rather than 0.
				this.timestamp =  StringUtils.parseValueToLong(jsonObject.getString("timestamp"),AppSettings.getCurrentTime(), "Jpush - ApNotifyModel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSn() {
		return sn;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getApDesc() {
		return apDesc;
	}

	public int getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getOrganName() {
		return organName;
	}

}
