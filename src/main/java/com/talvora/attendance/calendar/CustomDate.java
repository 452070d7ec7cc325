/*
 * Plain serializable value for one calendar cell. The three-argument constructor sets only year,
 * month and day and leaves the position fields and desc to the caller.
 */
package com.talvora.attendance.calendar;

import java.io.Serializable;

/**
 * 日历上的一天，month 为 1-12（上月、下月的格子里可以是 0 或 13，按 年*12+月 比较）
 */
public class CustomDate implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;
    /** 所在列（0为星期日） */
    public int week;
    /** 所在列（0为星期日） */
    public int weekDay;
    /** 所在行 */
    public int weekRow;
    /** 日期描述（节假日名称等） */
    public String desc;

    /**
     * 今天
     */
    public CustomDate() {
        this(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay());
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 同年同月的另一天
     */
    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        // Only year and month are carried over. Week, row and desc start at their defaults.
        return new CustomDate(date.year, date.month, day);
    }

    @Override
    public String toString() {
        // Fields are not zero-padded, so a single-digit month or day prints as one digit.
        return year + "-" + month + "-" + day;
    }
}
