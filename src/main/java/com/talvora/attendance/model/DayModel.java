/*
 * Describes one calendar day: a date string split into year, month and day numbers, a day type
 * with an optional holiday name and id, an optional WorkStyleInfoModel, and optional per-day time
 * ids. Every constructor ends by calling parseDate. parseDate puts today's date in yyyy-MM-dd form
 * into an empty date, then splits the date on '-'. getWeekDay works out the weekday from the three
 * numbers unless one was set explicitly, and getDayName falls back to a label chosen from dayType.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DayModel {
    /**
     * 日期
     */
    private String date;
    private int timeYear;
    private int timeMonth;
    private int timeDay;
    /**
     * A value of -1 means the weekday and day type are not set. For the weekday, getWeekDay then
     * computes it instead of returning the field.
     */
    private int weekDay = -1;
    private int dayType = -1;
    private String dayName;
    private String dayHolidayId;

    private WorkStyleInfoModel workModel;

    public DayModel() {
        super();
        parseDate();
    }

    public DayModel(String date) {
        super();
        this.date = date;
        parseDate();
    }

    /**
     * A JSONException is caught and printed. Fields read before the failing key keep their values,
     * later ones stay unset, and parseDate still runs afterwards.
     */
    public DayModel(JSONObject day, String organId) {
        super();
        try {
            if (day.has("date")) {
                date = day.getString("date");
            }
            if (day.has("dayType")) {
                dayType = day.getInt("dayType");
            }

            if (day.has("holidayName")) {
                dayName = day.getString("holidayName");
            }

            if (day.has("holidayId")) {
                dayHolidayId = day.getString("holidayId");
            }

            if (day.has("workingSys")) {
                JSONObject workInfo = day.getJSONObject("workingSys");
                workModel = new WorkStyleInfoModel(workInfo, organId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        parseDate();
    }

    /**
     * For a string with three dash-separated numeric parts, those parts become the year, month and
     * day. Leading zeros are fine, because Integer.valueOf("07") gives 7. With fewer parts the
     * remaining numbers keep their earlier values, which start at 0. A non-numeric part throws
     * NumberFormatException, and nothing here catches it, not even in the JSON constructor.
     */
    private void parseDate() {
        if (TextUtils.isEmpty(date)) {
            date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        }
        String[] dates = date.split("-");
        if (dates.length > 0) {
            timeYear = Integer.valueOf(dates[0]);
        }
        if (dates.length > 1) {
            timeMonth = Integer.valueOf(dates[1]);
        }
        if (dates.length > 2) {
            timeDay = Integer.valueOf(dates[2]);
        }
    }


    public int getWeekDay() {
        if (weekDay >= 0) {
            return weekDay;
        }
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so the month is reduced by 1. DAY_OF_WEEK runs from 1
        // (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday through 6 for Saturday.
        cal.set(timeYear, timeMonth - 1, timeDay);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public String getDate() {
        return date;
    }

    /**
     * This re-parses the string so the year, month and day numbers stay in step. The individual
     * setTimeYear, setTimeMonth and setTimeDay setters do not update date.
     */
    public void setDate(String date) {
        this.date = date;
        parseDate();
    }

    public int getTimeYear() {
        return timeYear;
    }

    public int getTimeMonth() {
        return timeMonth;
    }

    public int getTimeDay() {
        return timeDay;
    }

    /**
     * 0：休息，1：假期，2：上班
     *
     * @return
     */
    public int getDayType() {
        return dayType;
    }

    public String getDayName() {
        if (TextUtils.isEmpty(dayName)) {
            return getDayNameByType(dayType);
        }
        return dayName;
    }

    /**
     * Returns a fixed label for each type. Types 3, 4 and 5 get labels in addition to the three
     * listed on getDayType. Types 0 and 4 share a label, as do 2 and 5. Any other value, including
     * the unset -1, gives the empty string.
     */
    private String getDayNameByType(int type) {
        if (type == 3) {
            return "调休";
        } else if (type == 1) {
            return "节假日";
        } else if (type == 4) {
            return "休息";
        } else if (type == 0) {
            return "休息";
        } else if (type == 2) {
            return "上班";
        } else if (type == 5) {
            return "上班";
        }
        return "";
    }

    public String getDayHolidayId() {
        return dayHolidayId;
    }

    public WorkStyleInfoModel getWorkModel() {
        return workModel;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public void setTimeYear(int timeYear) {
        this.timeYear = timeYear;
    }

    public void setTimeMonth(int timeMonth) {
        this.timeMonth = timeMonth;
    }

    public void setTimeDay(int timeDay) {
        this.timeDay = timeDay;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }

    public void setDayName(String dayHolidayName) {
        this.dayName = dayHolidayName;
    }

    /**
     * 按月排班中这一天的考勤时间ID（WorkStyleTime 的 timeId）
     */
    private String[] timeIds;

    public String[] getTimeIds() {
        return timeIds;
    }

    public void setTimeIds(String[] timeIds) {
        this.timeIds = timeIds;
    }

    /**
     * The "date" and "dayName" labels are written without separators, so each value follows its
     * label directly.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("date").append(date).append(",")
                .append("dayType=").append(dayType)
                .append("dayName").append(dayName);
        return sb.toString();
    }
}
