/*
 * Holds one user's attendance record for a single day, built from a server JSON object plus the
 * user ID, date and organization ID passed in by the caller. The constructor reads each key only
 * when it is present, so absent keys leave int fields at 0 and strings at null. Numeric keys are
 * first read as strings and skipped when empty. Sign-in and sign-out type codes are also mapped to
 * display states through StringUtils.KAOQIN_STATES. After construction the object is read through
 * getters, and a few setters allow edits in place.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************
 * <br/>
 * fileName: SignTimeModel.java <br/>
 * remark:当日考勤截图信息Model <br/>
 * <br/>
 ************************************************************/
public class SignTimeModel implements Serializable {

    /**
     * Integer codes parsed from the comma-separated attendanceType value; stays null when the key
     * is absent.
     */
    private int[] attendanceType;
    /**
     * Record type; filled from recordType or timeType, and left at 0 when neither is given.
     */
    private int timeType = 0;

    /* 额外打卡 */
    private int elseInType;
    private int elseOutType;
    private String signIn;
    private String signOut;
    private int signInType;
    private int signOutType;
    private String userId;
    private String date;

    private String signInPlace;
    private String signInDesrc;
    private String signOutPlace;
    private String signOutDesrc;

    /**
     * Display states derived from signInType and signOutType rather than read from the JSON; null
     * when the matching type is absent or empty.
     */
    private String signInState;
    private String signOutState;

    /**
     * Scheduled start and end of work, read from the workOn and workOff keys respectively.
     */
    private String timeWorkBegin;
    private String timeWorkEnd;
    
    private String organId;

    @SuppressWarnings("deprecation")
	public SignTimeModel(JSONObject jo, String userId, String date, String organId) throws JSONException {
        // The record's date, user and organization come from the caller's arguments rather than
        // from the JSON.
        this.date = date;
        this.userId = userId;
        this.organId = organId;
        if (jo.has("date")) {
            jo.getString("date");
        }

        if (jo.has("attendanceType")) {
            // Example: "1,3" becomes {1, 3}. Each part must be an integer, so an empty value
            // yields one empty part and Integer.valueOf throws NumberFormatException out of the
            // constructor.
            String[] sTypes = jo.getString("attendanceType").split(",");
            attendanceType = parseAttendanceType(sTypes);

        }

        if (jo.has("elseInType")) {
            // Reading the value as a string first lets an empty value be skipped, since getInt
            // cannot convert it; a numeric string such as "2" still parses through getInt.
            String temp = jo.getString("elseInType");
            if (!TextUtils.isEmpty(temp)) {
                elseInType = jo.getInt("elseInType");
            }
        }

        if (jo.has("elseOutType")) {
            String temp = jo.getString("elseOutType");
            if (!TextUtils.isEmpty(temp)) {
                elseOutType = jo.getInt("elseOutType");
            }
        }

        if (jo.has("signInType")) {

            String temp = jo.getString("signInType");
            if (!TextUtils.isEmpty(temp)) {
                signInType = jo.getInt("signInType");
                // The state is looked up with the numeric type as key, so it is only set when
                // signInType itself was parsed.
                signInState=StringUtils.KAOQIN_STATES.get(signInType);
            }
        }

        if (jo.has("signIn")) {
            signIn = jo.getString("signIn");
        }

        if (jo.has("signInDesrc")) {
            signInDesrc = jo.getString("signInDesrc");
        }
        if (jo.has("signInPlace")) {
            signInPlace = jo.getString("signInPlace");
        }

        if (jo.has("signOut")) {
            signOut = jo.getString("signOut");
        }

        // recordType is applied first and timeType after it, so timeType wins when both are
        // present; e.g. recordType 2 and timeType 5 leave timeType at 5.
        if (jo.has("recordType") && !TextUtils.isEmpty(jo.getString("recordType"))) {
            timeType = jo.getInt("recordType");
        }
        if (jo.has("timeType") && !TextUtils.isEmpty(jo.getString("timeType"))) {
            timeType = jo.getInt("timeType");
        }

        if (jo.has("signOutType") && !TextUtils.isEmpty(jo.getString("signOutType"))) {
            signOutType = jo.getInt("signOutType");
        }
        // Besides the type, this block sets signOutState from the same table used for sign-in.
        if (jo.has("signOutType")) {
            String temp = jo.getString("signOutType");
            if (!TextUtils.isEmpty(temp)) {
                signOutType = jo.getInt("signOutType");
                signOutState=StringUtils.KAOQIN_STATES.get(signOutType);
            }
        }
        
        if (jo.has("date")) {
            jo.getString("date");
        }
        if (jo.has("signOut")) {
            signOut = jo.getString("signOut");
        }
        if (jo.has("signOutDesrc")) {
            signOutDesrc = jo.getString("signOutDesrc");
        }
        if (jo.has("signOutPlace")) {
            signOutPlace = jo.getString("signOutPlace");
        }
        if (jo.has("workOff")) {
            timeWorkEnd = jo.getString("workOff");
        }
        if (jo.has("workOn")) {
            timeWorkBegin = jo.getString("workOn");
        }

    }

    private int[] parseAttendanceType(String[] sTypes) {
        int[] res = new int[sTypes.length];
        int i = 0;
        for (String s : sTypes) {
            res[i++] = Integer.valueOf(s);
        }
        return res;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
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

    public int getSignInType() {
        return signInType;
    }

    public void setSignInType(int signInType) {
        this.signInType = signInType;
    }

    public int getSignOutType() {
        return signOutType;
    }

    public void setSignOutType(int signOutType) {
        this.signOutType = signOutType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int[] getAttendanceType() {
        return attendanceType;
    }

    public int getElseInType() {
        return elseInType;
    }

    public int getElseOutType() {
        return elseOutType;
    }

    public String getSignInDesrc() {
        return signInDesrc;
    }

    public void setSignInDesrc(String signInDesrc) {
        this.signInDesrc = signInDesrc;
    }

    public void setSignOutDesrc(String signOutDesrc) {
        this.signOutDesrc = signOutDesrc;
    }

    public String getSignInPlace() {
        return signInPlace;
    }

    public String getSignOutDesrc() {
        return signOutDesrc;
    }

    public String getSignOutPlace() {
        return signOutPlace;
    }

    public String getSignInState() {
        return signInState;
    }

    public String getSignOutState() {
        return signOutState;
    }

    public String getTimeWorkBegin() {
        return timeWorkBegin;
    }

    public String getTimeWorkEnd() {
        return timeWorkEnd;
    }
    /**
     * Treats the record as modified when either the sign-in or the sign-out description is
     * non-empty; places and times are not considered.
     */
    public boolean isModified()
    {
    	return !TextUtils.isEmpty(signInDesrc) || !TextUtils.isEmpty(signOutDesrc);
    }

}
