/*
 * Holds one person's attendance record for a single date: sign-in and sign-out times, a state
 * text, a display colour for each of those three, an admin-edited flag, and an outside-work mark
 * and place for each of the two punches. Every field is a plain value set through the full
 * constructor or a setter, and nothing is derived or checked. compareTo orders records by date
 * with the newest first. The fixed serialVersionUID keeps serialized instances readable.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

/**
 * 考勤 编辑 表对象
 */
public class AttendanceDetailState implements Comparable<AttendanceDetailState>, Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 签到时间
     */
    private String signInTime;
    /**
     * 签退时间
     */
    private String signOutTime;
    /**
     * 名字
     */
    private String name;
    /**
     * 日期
     */
    private String date;
    /**
     * 考勤状态描述
     */
    private String state;
    /**
     * 签到时间显示的颜色
     */
    private int signInColor;
    /**
     * 签退时间显示的颜色
     */
    private int signOutColor;
    /**
     * 考勤状态文本显示的颜色
     */
    private int stateColor;
    /**
     * 是否由管理员修改过
     */
    private boolean adminModified;
    /**
     * 外勤标记
     */
    private int in_isOutSide, out_isOutSide;
    /**
     * 外勤打卡地址
     */
    private String in_outSide_place, out_outSide_place;

    /**
     * Leaves every String null, the colours and outside marks at 0, and adminModified false. A
     * record built this way throws in compareTo until a date is set.
     */
    public AttendanceDetailState() {
        super();
    }

    /**
     * The argument order differs from the field order: name and date come first, then the two
     * times and the state. The three colours and the flag follow, then the outside marks and
     * places as in/out pairs. Swapped String arguments still compile, so callers must follow this
     * order exactly.
     */
    public AttendanceDetailState(String name, String date, String signInTime,
                                 String signOutTime, String state, int signInColor, int signOutColor, int stateColor, boolean adminModified,
                                 int inOutSide, int out_isOutSide, String in_outSidePlace, String out_outSidePlace) {
        super();
        this.name = name;
        this.date = date;
        this.signInTime = signInTime;
        this.signOutTime = signOutTime;
        this.state = state;
        this.signInColor = signInColor;
        this.signOutColor = signOutColor;
        this.stateColor = stateColor;
        this.adminModified = adminModified;
        in_isOutSide = inOutSide;
        this.out_isOutSide = out_isOutSide;
        in_outSide_place = in_outSidePlace;
        out_outSide_place = out_outSidePlace;
    }

    /**
     * 正常以9：00和18：00为上下班定义
     */
    public static final String[] DEFAULT_SCHEDULING = new String[]{"09:00", "18:00"};


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSignInColor() {
        return signInColor;
    }

    public void setSignInColor(int signInColor) {
        this.signInColor = signInColor;
    }

    public int getSignOutColor() {
        return signOutColor;
    }

    public void setSignOutColor(int signOutColor) {
        this.signOutColor = signOutColor;
    }

    public int getStateColor() {
        return stateColor;
    }

    public void setStateColor(int stateColor) {
        this.stateColor = stateColor;
    }

    public boolean isAdminModified() {
        return adminModified;
    }

    public void setAdminModified(boolean adminModified) {
        this.adminModified = adminModified;
    }

    public int getIn_isOutSide() {
        return in_isOutSide;
    }

    /**
     * The outside marks are stored as raw ints with no range check, so any value a caller passes
     * is kept.
     */
    public void setIn_isOutSide(int in_isOutSide) {
        this.in_isOutSide = in_isOutSide;
    }

    public int getOut_isOutSide() {
        return out_isOutSide;
    }

    public void setOut_isOutSide(int out_isOutSide) {
        this.out_isOutSide = out_isOutSide;
    }

    public String getIn_outSide_place() {
        return in_outSide_place;
    }

    public void setIn_outSide_place(String in_outSide_place) {
        this.in_outSide_place = in_outSide_place;
    }

    public String getOut_outSide_place() {
        return out_outSide_place;
    }

    public void setOut_outSide_place(String out_outSide_place) {
        this.out_outSide_place = out_outSide_place;
    }

    /**
     * The operands are reversed, so a later date compares as smaller and sorts first. It is plain
     * String comparison, so the result follows calendar order only when every date uses one
     * zero-padded format. A null date on either side throws NullPointerException.
     */
    @Override
    public int compareTo(AttendanceDetailState another) {
        return another.date.compareTo(this.date);
    }
}
