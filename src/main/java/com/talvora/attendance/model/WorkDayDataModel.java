/*
 * Parses one workday entry from JSON into a date string, an array of time ids and a month prefix,
 * normalising the date so that it carries a prefix.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个工作日对象
 * 
 * 
 */
public class WorkDayDataModel implements Serializable {

    private String date;
    private String[] timeIds;
    //当前月后，上前月份标识，可能作为标题显示
    private String prefix;

    public WorkDayDataModel(JSONObject obj, String months, String prefix) {

        try {
            this.prefix = prefix;

            if (obj.has("date"))
                this.date = obj.getString("date");

            // timeIds stays null when the key is missing or empty; a value such as "a,b" splits
            // into {"a","b"}.
            if (obj.has("timeIds")) {
                String timeIdStr = obj.getString("timeIds");
                if (!TextUtils.isEmpty(timeIdStr))
                    timeIds = timeIdStr.split(",");
            }
            // A date longer than six characters replaces prefix with its text before the last '-',
            // so a YYYY-MM-DD date gives YYYY-MM. Such a date must contain '-', otherwise
            // substring gets -1 and throws.
            if (!TextUtils.isEmpty(this.date) && date.length() > 6) {
                String mTmps = date.substring(0, date.lastIndexOf("-")).trim();
                if (!mTmps.equalsIgnoreCase(prefix))
                    this.prefix = mTmps;
            }
            // A day-only date of at most two characters is joined to the passed-in prefix, so
            // prefix P and date "7" give "P-7".
            if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(this.date) && this.date.length() <= 2)
                date = prefix + "-" + date;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDate() {
        return date;
    }

    public String[] getTimeIds() {
        return timeIds;
    }

    public String getPrefix() {
        return prefix;
    }

}
