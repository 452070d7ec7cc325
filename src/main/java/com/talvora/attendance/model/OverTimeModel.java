/*
 * Holds one overtime record parsed from JSON. userId and organizationId come from the arguments
 * first and are replaced by JSON keys of the same name. Number fields are read as strings and
 * parsed with 0 as the fallback. The time getters pass through StringUtils.getString, and
 * getRemark turns null into an empty string. The static getOverTimeTypeName maps a type code to a
 * fixed label.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OverTimeModel implements Serializable{

	
	private String userId;
	private String organizationId;
	
	
	
	private String beginDate;
	private String beginOverTime;
	private String remark;
	private String endDate;
	private String endOverTime;
	private int overTimeType;
	private int overTimeId;
	
	private int restTime;
	private int totalTime;
	
	private String source;
	
	public OverTimeModel() {
		
	}
	
	
	/**
	 * jsonObject must not be null, because has is called on it directly; a JSONException keeps
	 * whatever fields were set before it.
	 */
	public OverTimeModel(JSONObject jsonObject, String source,String userId,String organizationId) {
		this.source = source;
		this.userId = userId;
		this.organizationId = organizationId;

		try {
			if (jsonObject.has("userId")) {
				this.userId = jsonObject.getString("userId");
			}
			if (jsonObject.has("organizationId")) {
				this.organizationId = jsonObject.getString("organizationId");
			}
			if (jsonObject.has("beginDate")) {
				this.beginDate = jsonObject.getString("beginDate");
			}
			if (jsonObject.has("endDate")) {
				this.endDate = jsonObject.getString("endDate");
			}

			if (jsonObject.has("beginOverTime") && !jsonObject.isNull("beginOverTime")) {
				this.beginOverTime = jsonObject.getString("beginOverTime");
			}
			if (jsonObject.has("endOverTime")) {
				this.endOverTime = jsonObject.getString("endOverTime");
			}

			if (jsonObject.has("remark") && !jsonObject.isNull("remark")) {
				this.remark = jsonObject.getString("remark");
			}
			if (jsonObject.has("overTimeId")) {
				// A missing key leaves the field at 0, so 0 cannot tell a missing id from an
				// unparsable one.
				this.overTimeId = StringUtils.parseValueToInt(jsonObject.getString("overTimeId"),0, "OverTimeModel-id");
			}
			if (jsonObject.has("overTimeType")) {
				this.overTimeType = StringUtils.parseValueToInt(jsonObject.getString("overTimeType"), 0, "OVERTIMETYPE");
			}
			if (jsonObject.has("restTime")) {
				this.restTime = StringUtils.parseValueToInt(jsonObject.getString("restTime"), 0, "OverTimeModel-restTime");
			}

			if (jsonObject.has("totalTime")) {
				this.totalTime = StringUtils.parseValueToInt(jsonObject.getString("totalTime"), 0, "OverTimeModel-totalTime");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getBeginOverTime() {
		return StringUtils.getString(beginOverTime,true);
	}

	public String getSource() {
		return source;
	}


	public int getTotalTime() {
		return totalTime;
	}


	public int getRestTime() {
		return restTime;
	}


	public String getEndOverTime() {
		return StringUtils.getString(endOverTime,true);
	}


	public int getOverTimeType() {
		return overTimeType;
	}

	
	/**
	 * Callers always get a non-null remark, so an absent or JSON-null remark reads as empty.
	 */
	public String getRemark() {
		return this.remark == null? "":remark;
	}


	/**
	 * Codes 1, 2 and 3 get fixed labels. Any other code keeps the generic label with the number in
	 * parentheses, so 5 gives a label ending in "( 5)".
	 */
	public static String getOverTimeTypeName(int overTimeType) {
		String overTimeTypeName = "加班( " + overTimeType + ")";
		switch (overTimeType) {
		case 1:
			overTimeTypeName = "工作日加班";
            break;
        case 2:
        	overTimeTypeName = "休息日加班";
            break;
        case 3:
        	overTimeTypeName = "法定节假日加班";
            break;

        default:
            break;
    }
		return overTimeTypeName;
	}

}
