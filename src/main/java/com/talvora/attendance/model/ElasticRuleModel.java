/*
 * Holds one rule parsed from JSON with if, then and default descriptions. conditionPriority is
 * kept both as the raw string and as an int. userId, organizationId and source come from the
 * arguments and have no getters here. A null jsonObject leaves the number fields at 0 and the
 * strings null.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ElasticRuleModel {
	
	private String ifDesc;
	private String thenDesc;
	private String defaultDesc;
	private int activeNextRule = 0;
	private String conditionPriority;
	private int priority;
	private String userId;
	private String organizationId;
	private String source;
	
	public ElasticRuleModel(JSONObject jsonObject,String source,String userId,String organizationId) {
		this.userId = userId;
		this.organizationId = organizationId;
		this.source = source;
		if(jsonObject != null){
			try {

				if (jsonObject.has("conditionPriority")) {
					this.conditionPriority = jsonObject.getString("conditionPriority");
				}

				// Reads the same key again as an int, so "3" gives priority 3 while
				// conditionPriority stays "3"; 0 is passed as the fallback.
				if (jsonObject.has("conditionPriority")) {
					this.priority = StringUtils.parseValueToInt(jsonObject.getString("conditionPriority"), 0, "ElasticRuleModel");
				}

				if (jsonObject.has("ifDesc")) {
					this.ifDesc = jsonObject.getString("ifDesc");
				}
				if (jsonObject.has("thenDesc")) {
					this.thenDesc = jsonObject.getString("thenDesc");
				}

				if (jsonObject.has("defaultDesc")) {
					this.defaultDesc = jsonObject.getString("defaultDesc");
				}
				// Read after defaultDesc, so when both keys are present, lastDesc wins.
				if(jsonObject.has("lastDesc")){
					this.defaultDesc = jsonObject.getString("lastDesc");
				}

				// A missing key leaves activeNextRule at 0.
				if (jsonObject.has("activeNextRule")) {
					this.activeNextRule = StringUtils.parseValueToInt(jsonObject.getString("activeNextRule"), 0, "ElasticRuleModel");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	public int getActiveNextRule() {
		return activeNextRule;
	}

	public String getConditionPriority() {
		return conditionPriority;
	}
	
	

	public String getIfDesc() {
		return ifDesc;
	}

	public String getThenDesc() {
		return thenDesc;
	}

	public String getDefaultDesc() {
		return defaultDesc;
	}

	public int getPriority() {
		return priority;
	}

}
