/*
 * Builds one employee's attendance entry from a JSON object. It reads the user id, the mobile
 * number (normalised through StringUtils.transToMobile) and the nickname, and it stores the organ
 * id it is given. It also builds an AttendanceDateModel from the first element of the "times"
 * array, and getDate falls back to that model's date when no date has been set.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceEmployModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 用户Id
     */
    private String userId;
    /**
     * 用户手机号
     */
    private String userMobile;
    /**
     * 用户的名字
     */
    private String userNickname;
    /**
     * 部门Id
     */
    private String organId;
    private String date;


    private AttendanceDateModel attendanceDateModel;

    /**
     * Each key is optional, and an absent key leaves its field null. A key that is present but has
     * the wrong type makes getString or getJSONArray throw JSONException.
     */
    public AttendanceEmployModel(JSONObject jo, String organId, String activityDate) throws JSONException {
        if (jo.has("userId")) {
            userId = jo.getString("userId");
        }
        if (jo.has("userMobile")) {
            userMobile = StringUtils.transToMobile(jo.getString("userMobile"));
        }
        if (jo.has("userNickname")) {
            userNickname = jo.getString("userNickname");
        }
        this.organId = organId;

        if (jo.has("times")) {
            JSONArray times = jo.getJSONArray("times");
            if (times != null && times.length() > 0) {
                // Only the first entry of "times" is used, and any later entries are ignored. The
                // nickname must already be parsed at this point because it is passed to the date
                // model.
                attendanceDateModel = new AttendanceDateModel(times.getJSONObject(0), userNickname, activityDate, organId);
            }
        }
        if (attendanceDateModel != null && !TextUtils.isEmpty(attendanceDateModel.getDate())) {
            activityDate = attendanceDateModel.getDate();
        }
    }

    public String getDate() {
        // The JSON constructor never sets date, so a parsed instance returns the date model's date
        // unless setDate was given a non-empty value. The result is null when neither source has
        // one.
        if (TextUtils.isEmpty(date) && attendanceDateModel != null) {
            return attendanceDateModel.getDate();
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Leaves every field null. getDate then returns null until setDate or setAttendanceDateModel
     * is called.
     */
    public AttendanceEmployModel() {
        super();
    }

    public AttendanceDateModel getAttendanceDateModel() {
        return attendanceDateModel;
    }

    public void setAttendanceDateModel(AttendanceDateModel attendanceDateModel) {
        this.attendanceDateModel = attendanceDateModel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
