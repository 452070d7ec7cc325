/*
 * Pairs a time string with a description, built either directly or from a JSON object in which
 * both keys are optional.
 */
package com.talvora.attendance.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个时间段的详情对象
 * 
 * 
 */
public class TimeDetailModel {

    private String time;
    private String desc;

    public TimeDetailModel() {

    }

    /**
     * 初始化数据
     * 
     * @param obj
     */
    public TimeDetailModel(JSONObject obj) {
        // A null object or a missing key leaves the matching field null instead of failing.
        if (obj != null) {
            try {
                if (obj.has("time"))
                    time = obj.getString("time");
                if (obj.has("desc"))
                    desc = obj.getString("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    public TimeDetailModel(String time,String desc) {
        this.time = time;
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
