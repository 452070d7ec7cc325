/*
 * Builds the time setup of one workday from JSON: its name, its elastic fields, and a list of
 * TimeDetailModel entries, each parsed from one element of the timeDesc array. workDate is stored
 * as passed even when the object is null.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个工作日的时间对象
 * 
 * 
 */
public class WorkTimeDetailModel {

    private String timeName;
    private String workDate;
    private String elasticName;
    private String elasticDesc;

    private String elasticId;
    private int isElastic;

    private List<TimeDetailModel> timeDescList;

    public WorkTimeDetailModel(JSONObject obj, String workDate) {
        this.workDate = workDate;
        if (obj != null) {
            try {
                if (obj.has("timeName"))
                    timeName = obj.getString("timeName");
                if (obj.has("elasticName"))
                    this.elasticName = obj.getString("elasticName");
                if (obj.has("elasticDesc"))
                    this.elasticDesc = obj.getString("elasticDesc");
                if (obj.has("elasticId"))
                    this.elasticId = obj.getString("elasticId");
                // Parsed from its string form with 0 as the fallback argument; it stays 0 when the
                // key is absent.
                if (obj.has("isElastic"))
                    this.isElastic = StringUtils.parseValueToInt(obj.getString("isElastic"), 0, "WorkTimeDetailModel");

                // getJSONArray throws when timeDesc is not an array, and the catch absorbs it,
                // leaving timeDescList null. An empty array also leaves it null, so callers of
                // getTimeDescList must check for null.
                if (obj.has("timeDesc")) {
                    JSONArray timeDescJsonArray = obj.getJSONArray("timeDesc");
                    if (timeDescJsonArray != null && timeDescJsonArray.length() > 0) {
                        int length = timeDescJsonArray.length();
                        // The list is assigned before the loop. If a later element is not a JSON
                        // object, getJSONObject throws and the list keeps only the entries added
                        // so far.
                        timeDescList = new ArrayList<TimeDetailModel>();
                        for (int i = 0; i < length; i++) {
                            timeDescList.add(new TimeDetailModel(timeDescJsonArray.getJSONObject(i)));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getElasticId() {
        return elasticId;
    }

    public int getIsElastic() {
        return isElastic;
    }

    public String getElasticName() {
        return elasticName;
    }

    public String getElasticDesc() {
        return elasticDesc;
    }

    public List<TimeDetailModel> getTimeDescList() {
        return timeDescList;
    }
}
