/*
 * Holds the sign-in and sign-out reminder settings as int flags and times, filled through setters
 * or from a JSON object whose values are read as strings and parsed to int. Each flag has an int
 * getter for the raw value and an is-getter that is true only for exactly 1, while the boolean
 * setters store 1 or 0.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到签离提醒对象
 * 
 */
public class SignAlertModel {
    
    //签到与签离闹钟总开关：1就是开着，0就是关了  
    private int onOff = 0;
    //1 表示是开启提醒，反正就是关闭提醒  
    private int signInAlert = 0;
    private int signInAlertTime = 0;
    private int signOutAlert = 0;
    private int signOutAlertTime = 0;
    /**
     * ringOn and vibrateOn are filled from the JSON keys isRingOn and isVibrateOn, not from keys
     * that match the field names.
     */
    private int ringOn = 0;
    private int vibrateOn = 0;

    public SignAlertModel() {

    }

    /**
     * 实始化数据对象
     * 
     * @param obj
     */
    public SignAlertModel(JSONObject obj) {
        // Keys are read in a fixed order with getString, which throws JSONException when a key is
        // absent, and the catch then ends parsing. That key and every later one keep their default
        // 0: a JSON without signOutAlert leaves signOutAlert, both alert times, ringOn and
        // vibrateOn at 0, even when they are present.
        try {
            //签到与签离闹钟总开关：1就是开着，0就是关了  
            onOff = StringUtils.parseValueToInt(obj.getString("onOff"), 0, "SignAlertModel");
            //1 表示是开启提醒，反正就是关闭提醒
            signInAlert = StringUtils.parseValueToInt(obj.getString("signInAlert"), 0, "SignAlertModel");
            signOutAlert = StringUtils.parseValueToInt(obj.getString("signOutAlert"), 0, "SignAlertModel");
            signInAlertTime = StringUtils.parseValueToInt(obj.getString("signInAlertTime"), 0, "SignAlertModel");
            signOutAlertTime = StringUtils.parseValueToInt(obj.getString("signOutAlertTime"), 0, "SignAlertModel");

            ringOn = StringUtils.parseValueToInt(obj.getString("isRingOn"), 0, "SignAlertModel");
            vibrateOn = StringUtils.parseValueToInt(obj.getString("isVibrateOn"), 0, "SignAlertModel");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getOnOff() {
        return onOff;
    }

    /**
     * A value such as 2 parsed from JSON reads as off here, because only exactly 1 counts as on.
     */
    public boolean isOnOff() {
        return onOff == 1;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff ? 1 : 0;
    }

    public int getRingOn() {
        return ringOn;
    }

    public boolean isRingOn() {
        return ringOn == 1;
    }

    /**
     * Unlike the boolean overload, stores the raw int, so a value other than 0 or 1 makes isRingOn
     * false while getRingOn returns it unchanged.
     */
    public void setRingOn(int ringOn) {
        this.ringOn = ringOn;
    }

    public void setRingOn(boolean ringOn) {
        this.ringOn = ringOn ? 1 : 0;
    }

    public int getVibrateOn() {
        return vibrateOn;
    }

    public boolean isVibrateOn() {
        return vibrateOn == 1;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn ? 1 : 0;
    }

    public int getSignInAlert() {
        return signInAlert;
    }

    public boolean isSignInAlert() {
        return signInAlert == 1;
    }

    public void setSignInAlert(boolean signInAlert) {
        this.signInAlert = signInAlert ? 1 : 0;
    }

    public int getSignInAlertTime() {
        return signInAlertTime;
    }

    public void setSignInAlertTime(int signInAlertTime) {
        this.signInAlertTime = signInAlertTime;
    }

    public int getSignOutAlert() {
        return signOutAlert;
    }

    public boolean isSignOutAlert() {
        return signOutAlert == 1;
    }

    public void setSignOutAlert(boolean signOutAlert) {
        this.signOutAlert = signOutAlert ? 1 : 0;
    }

    public int getSignOutAlertTime() {
        return signOutAlertTime;
    }

    public void setSignOutAlertTime(int signOutAlertTime) {
        this.signOutAlertTime = signOutAlertTime;
    }
}
