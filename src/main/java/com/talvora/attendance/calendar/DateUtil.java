/*
 * Static helpers over java.util.Calendar. Each call reads the clock or builds its own Calendar.
 */
package com.talvora.attendance.calendar;

import java.util.Calendar;

/**
 * 日历用的日期计算，月份为 1-12，星期以星期日为 0
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月的天数；month 为 0 时是上一年12月，13 时是下一年1月
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear resets the time and the other fields, so only the date set below decides the
        // result.
        c.clear();
        // Calendar is lenient by default, so month 0 becomes index -1, which is December of the
        // year before, and month 13 becomes January of the next year.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月1号是星期几（0为星期日），即1号所在的列
     */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives Sunday as
        // 0.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean isCurrentMonth(CustomDate date) {
        return date.year == getYear() && date.month == getMonth();
    }

    /**
     * 下一个星期日
     */
    public static CustomDate getNextSunday() {
        Calendar c = Calendar.getInstance();
        // Adds 8 minus the weekday. Saturday (7) moves 1 day and Sunday (1) moves 7, so on a
        // Sunday the result is the following Sunday.
        c.add(Calendar.DATE, 8 - c.get(Calendar.DAY_OF_WEEK));
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
