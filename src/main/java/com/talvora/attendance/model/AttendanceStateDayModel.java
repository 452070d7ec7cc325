/*
 * Holds the count and percentage of one attendance state for a date and organ. One constructor
 * builds it locally from a date and state code: the organ comes from MyApplication and the name
 * from StringUtils.KAOQIN_STATES. The other constructor reads the category keys of a JSON object.
 * pageNum starts at 1 and hasMore at true; here timeUpdate and hasMore are read only by toString.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceStateDayModel implements Serializable{
	
	private String date;
	private String organId;
	private int pageNum = 1;
	
	//接口
	private int stateCode;
	private String stateName;
	private int stateCount = 0;
	private float statePercent = 0;
	
	private long timeUpdate = 0;
	private boolean hasMore = true;
	
	private int position;
	
	/**
	 * organId is taken from the application at construction, so it does not change later.
	 */
	public AttendanceStateDayModel(String date,int stateCode){
		this.date = date;
		this.stateCode = stateCode;
		this.organId = MyApplication.getOrganId();
		this.stateName = StringUtils.KAOQIN_STATES.get(stateCode);
	}
	
	/**
	 * A null jsonObject leaves the code, count and percent at 0 and the name null; date and
	 * organId always come from the arguments.
	 */
	public AttendanceStateDayModel(JSONObject jsonObject, String date, String organId) {
		this.date = date;
		this.organId = organId;
		if(jsonObject != null){
			try {
				if(jsonObject.has("categoryName")){
					this.stateName = jsonObject.getString("categoryName");
				}
				if(jsonObject.has("categoryName")){
					this.stateName = jsonObject.getString("categoryName");
				}
				if(jsonObject.has("categoryType")){
					this.stateCode = StringUtils.parseValueToInt(jsonObject.getString("categoryType"),0,"CATEGROYTYPE");
				}
				if(jsonObject.has("categoryCount")){
					this.stateCount = StringUtils.parseValueToInt(jsonObject.getString("categoryCount"),0,"CATEGROYCOUNT");
				}
				// The percent has its own try, so any parse failure sets 0f without affecting the
				// other fields. For example, "12.5" gives 12.5f and "abc" gives 0f.
				if(jsonObject.has("categoryPercent")){
					try {
						this.statePercent = Float.valueOf(jsonObject.getString("categoryPercent"));
					} catch (Exception e) {
						e.printStackTrace();
						this.statePercent = 0f;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public String getOrganId() {
		return organId;
	}
	/**
	 * Trims surrounding spaces, so " Late " becomes "Late"; a null name is returned as null.
	 */
	public String getStateName() {
		return stateName == null? stateName :stateName.trim();
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getStateCode() {
		return stateCode;
	}
	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	public int getStateCount() {
		return stateCount;
	}
	public void setStateCount(int stateCount) {
		this.stateCount = stateCount;
	}
	
	
	public void setTimeUpdate(long timeUpdate) {
		this.timeUpdate = timeUpdate;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public float getStatePercent() {
		return statePercent;
	}

	/**
	 * The only place in this class that reads timeUpdate and hasMore.
	 */
	@Override
	public String toString() {
		return "AttendanceStateDayModel{" +
				"date='" + date + '\'' +
				", organId='" + organId + '\'' +
				", pageNum=" + pageNum +
				", stateCode=" + stateCode +
				", stateName='" + stateName + '\'' +
				", stateCount=" + stateCount +
				", statePercent=" + statePercent +
				", timeUpdate=" + timeUpdate +
				", hasMore=" + hasMore +
				'}';
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
