/*
 * Holds one attendance time rule: work start and end, a rest window, sign-in and sign-out offsets
 * in minutes, several integer flags, and the weekdays it applies to. It converts that rule between
 * JSON, weekday strings and display text. An instance is built either with fixed defaults or from
 * a JSON object, whose numeric fields go through parseIntValue, so string-typed or "null" values
 * fall back to the defaults. workDate uses a comma-separated day list where 1 is Monday and 7 is
 * Sunday. IndexToDate and dateToworkIndex convert between that string and a seven-slot selection
 * array, indexToString renders the same array as weekday text, and getMaxMinutes derives the shift
 * length from beginTime and endTime.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkStyleTime implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Text that parseIntValue treats like a missing value, so a JSON field sent as the string null
	 * keeps the field's default.
	 */
	private final String nullString = "null";

	/**
	 * Weekday names in Monday-first order: index 0 is day 1 of the workDate format and index 6 is
	 * day 7, which is how indexToString maps selection slots to names.
	 */
	private final String[] chineseWeekName = { "一", "二", "三", "四", "五", "六", "日" };

	/**
	 * <pre>
	 *  // * 考勤时间ID
	 * </pre>
	 */
	private String timeId;

	// * 上班时间 09:00:00
	private String beginTime;
	// * 下班时间 18:00:00
	private String endTime;
	// 全天考勤 多次考勤
	private int timeType;
	// * 打卡休息重置开始time 14:00
	private String resetBeginTime;
	// * 打卡休息重置终止time 14:30
	private String resetEndTime;
	// * 是否自由迟到（0 否 1 是）
	private int timeFreeLate;
	// * 是否自由早退（0否 1 是）
	private int timeFreeLeaveEarly;
	// * 打卡开始时间（分钟数）
	private int timeSignInTime;
	// * 打卡结束时间（分钟数）
	private int timeSignOutTime;
	// 是否是需要加班
	private int timeOverTime;
	// 是否已迟到按旷工处理
	private int timeSignLate;
	// 是否早退按旷工处理
	private int timeSignEarly;
	// * 是否开启早退按旷工处理
	private int bOpenLeaveEarlyToAbsent;
	// * 是否自动重置中段开关
	private int bOpenResetMiddle;
	// 是否开启该班次
	private int bStart;
	// * 是否开启迟到按旷工处理
	private int bOpenLateToAbsent;

	/**
	 * 是否设置为默认 0 不是 1 是
	 */
	private int isDefault;

	/**
	 * <pre>
	 *  * 制度中的工作日期<br>
	 * workDate,以json形式传,多个日期为1,2,3格式
	 * </pre>
	 */
	private String workDate;

	private String workId;

	/**
	 * 时间的名称;比如:工作时间
	 */
	private String workName;

	/**
	 * 没有选择工作日时显示的文字
	 */
	public final String work_date_none_String = "(目前没有选择工作日)";

	private final String work_date_none = "";

	private final String startTime_default = "09:00:00";
	private final String leaveTime_default = "18:00:00";

	/**
	 * Fills the same defaults as the JSON constructor, so a change to one block needs the same
	 * change in the other. timeSignLate starts at -1 while the other flags start at 0, and timeId
	 * starts as "-1" rather than null.
	 */
	public WorkStyleTime() {
		this.isDefault = 0;
		bOpenLateToAbsent = 0;
		bOpenLeaveEarlyToAbsent = 0;
		bOpenResetMiddle = 0;
		bStart = 0;
		timeSignInTime = 120;
		timeFreeLate = 0;
		timeSignLate = -1;
		timeFreeLeaveEarly = 0;
		timeSignOutTime = 480;
		timeOverTime = 0;
		timeSignEarly = 0;

		this.timeId = "-1";
		beginTime = "09:00:00";
		endTime = "18:00:00";
	}

	/**
	 * Starts from the shared defaults, then overwrites only the fields whose keys are present.
	 * beginTime, endTime, the rest times, workDate, workId and workName stay null when their keys
	 * are absent. Several keys differ from the field names: restBeginTime fills resetBeginTime,
	 * inBeginTime fills timeSignInTime, outBeginTime fills timeSignOutTime and isActive fills
	 * bStart.
	 */
	public WorkStyleTime(JSONObject jo) throws JSONException {
		// 初始化常量
		isDefault = 0;
		bOpenLateToAbsent = 0;
		bOpenLeaveEarlyToAbsent = 0;
		bOpenResetMiddle = 0;
		bStart = 0;
		timeSignInTime = 120;
		timeFreeLate = 0;
		timeSignLate = -1;
		timeFreeLeaveEarly = 0;
		timeSignOutTime = 480;
		timeOverTime = 0;
		timeSignEarly = 0;

		// When both "id" and "timeId" are present, the later "timeId" read wins.
		if (jo.has("id")) {
			timeId = jo.getString("id");
		}

		if (jo.has("timeId")) {
			timeId = jo.getString("timeId");
		}

		if (jo.has("timeType")) {
			timeType = parseIntValue(jo, "timeType", 0);
		}

		if (jo.has("workDate")) {
			workDate = jo.getString("workDate");
		}

		if (jo.has("workId")) {
			workId = jo.getString("workId");
		}

		if (jo.has("workName")) {
			workName = jo.getString("workName");
		}
		// Unlike the other integer fields, isdefault is read with getInt, so a non-numeric value
		// throws JSONException out of the constructor instead of falling back to 0.
		if (jo.has("isdefault")) {
			isDefault = jo.getInt("isdefault");
		}

		if (jo.has("timeType")) {
			timeType = parseIntValue(jo, "timeType", timeType);
		}
		if (jo.has("activeLateToAbsent")) {
			bOpenLateToAbsent = parseIntValue(jo, "activeLateToAbsent", bOpenLateToAbsent);
		}
		if (jo.has("activeLeaveEarlyToAbsent")) {
			bOpenLeaveEarlyToAbsent = parseIntValue(jo, "activeLeaveEarlyToAbsent", bOpenLeaveEarlyToAbsent);
		}
		if (jo.has("activeRest")) {
			bOpenResetMiddle = parseIntValue(jo, "activeRest", bOpenResetMiddle);
		}
		if (jo.has("isActive")) {
			bStart = parseIntValue(jo, "isActive", bStart);
		}
		if (jo.has("beginTime")) {
			beginTime = jo.getString("beginTime");
		}

		if (jo.has("endTime")) {
			endTime = jo.getString("endTime");
		}

		if (jo.has("restBeginTime")) {
			resetBeginTime = jo.getString("restBeginTime");
		}

		if (jo.has("restEndTime")) {
			resetEndTime = jo.getString("restEndTime");
		}

		if (jo.has("freeLate")) {
			timeFreeLate = parseIntValue(jo, "freeLate", timeFreeLate);
		}

		if (jo.has("freeLeaveEarly")) {
			timeFreeLeaveEarly = parseIntValue(jo, "freeLeaveEarly", timeFreeLeaveEarly);

		}

		if (jo.has("inBeginTime")) {
			timeSignInTime = parseIntValue(jo, "inBeginTime", timeSignInTime);
		}

		if (jo.has("outBeginTime")) {
			timeSignOutTime = parseIntValue(jo, "outBeginTime", timeSignOutTime);
		}

		if (jo.has("overtime")) {
			timeOverTime = parseIntValue(jo, "overtime", timeOverTime);
		}
		if (jo.has("lateToAbsent")) {
			timeSignLate = parseIntValue(jo, "lateToAbsent", timeSignLate);
		}

		if (jo.has("leaveEarlyToAbsent")) {
			timeSignEarly = parseIntValue(jo, "leaveEarlyToAbsent", timeSignEarly);
		}
	}

	/**
	 * Reads the value as a string so both JSON numbers and numeric strings parse. An empty string
	 * or the text null returns defaultValue unchanged.
	 */
	private int parseIntValue(JSONObject jo, String key, int defaultValue) {
		try {

			String timeType = jo.getString(key);
			if (!TextUtils.isEmpty(timeType) && !timeType.equals(nullString)) {
				// Only JSONException is caught, so text such as "1.5" throws NumberFormatException
				// out to the caller.
				defaultValue = Integer.valueOf(timeType);
			}
		} catch (JSONException e) {

			// A failed string read only prints the trace, and the passed default is returned.
			e.printStackTrace();
		}
		return defaultValue;
	}

	public String getWorkName() {
		// Returns "" when no name was set or parsed.
		return workName == null ? "" : workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	/**
	 * 是否设置为默认 0 不是;1 是
	 * 
	 * @return
	 */
	public int getIsDefault() {
		return isDefault;
	}

	/**
	 * 全天考勤 多次考勤
	 * 
	 * @return
	 */
	public int getTimeType() {
		return timeType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTIme) {
		this.endTime = endTIme;
	}

	/**
	 * 获取考勤时间的id
	 * 
	 * @return
	 */
	public String getTimeId() {
		return timeId;
	}

	/**
	 * 设置考勤时间的id
	 */
	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	/**
	 * 获取工作制度日期
	 * 
	 * @return
	 */
	public String getWorkDate() {
		return workDate;
	}

	/**
	 * 设置工作制度的日期
	 */
	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	/**
	 * 返回此时间属于哪一个班次时间
	 * 
	 * @return
	 */
	public String getWorkId() {
		return workId;
	}

	/**
	 * 设置此时间属于哪一个班次时间
	 */
	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String[] getChineseWeekName() {
		return chineseWeekName;
	}

	public int getbOpenLateToAbsent() {
		return bOpenLateToAbsent;
	}

	public int getbOpenLeaveEarlyToAbsent() {
		return bOpenLeaveEarlyToAbsent;
	}

	public int getbOpenResetMiddle() {
		return bOpenResetMiddle;
	}

	public int getbStart() {
		return bStart;
	}

	public String getResetBeginTime() {
		return resetBeginTime;
	}

	public String getResetEndTime() {
		return resetEndTime;
	}

	public int getTimeFreeLate() {
		return timeFreeLate;
	}

	public int getTimeFreeLeaveEarly() {
		return timeFreeLeaveEarly;
	}

	public int getTimeSignInTime() {
		return timeSignInTime;
	}

	public int getTimeSignOutTime() {
		return timeSignOutTime;
	}

	public int getTimeOverTime() {
		return timeOverTime;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * 是否迟到按旷工处理
	 * 
	 * @return
	 */
	public int getTimeSignLate() {
		return timeSignLate;
	}

	/**
	 * 是否早退按旷工处理
	 * 
	 * @return
	 */
	public int getTimeSignEarly() {
		return timeSignEarly;
	}

	public void setTimeSignLate(int timeSignLate) {
		this.timeSignLate = timeSignLate;
	}

	public void setTimeSignEarly(int timeSignEarly) {
		this.timeSignEarly = timeSignEarly;
	}

	/** 班次时长（分钟）：下班早于上班时算到次日，例如 22:00-06:00 为 480 */
	public int getMaxMinutes() {
		int begin = toMinutes(beginTime);
		int end = toMinutes(endTime);
		// Example for the same day: 09:00:00 to 18:00:00 gives 1080 - 540 = 540. Equal begin and
		// end give 0, not a full day.
		return end >= begin ? end - begin : end + 24 * 60 - begin;
	}

	/**
	 * Only hours and minutes count, and seconds after the second colon are dropped, so 09:30:45
	 * gives 570. Null, or text without a colon, gives 0. Non-numeric parts throw
	 * NumberFormatException, which reaches getMaxMinutes.
	 */
	private int toMinutes(String time) {
		String[] parts = time == null ? new String[0] : time.split(":");
		if (parts.length < 2) {
			return 0;
		}
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	/**
	 * 将选中的索引转化为形如1,2,3的工作日字符串
	 * 
	 * @param res
	 *            传入需要筛选的索引值
	 * @return
	 */
	public String IndexToDate(int[] res) {

		// Each slot above 0 appends its one-based position and a comma, so {1,0,1,0,0,0,0} builds
		// "1,3," and the trailing comma is cut to give "1,3". With no slot selected the result is
		// "". This is the inverse of dateToworkIndex.
		StringBuilder sBuilder = new StringBuilder(16);
		int size = res.length;
		int selectedCount = 0;
		for (int i = 0; i < size; i++) {
			if (res[i] > 0) {
				selectedCount++;
				sBuilder.append(i + 1).append(",");

			}
		}

		String s;
		if (selectedCount == 0) {
			s = "";

		} else {
			String tempResult = sBuilder.toString();
			s = tempResult.substring(0, tempResult.length() - 1);
		}

		return s;
	}

	/**
	 * 将形如1，2，3……的工作日所代表的意义转化为数组
	 */
	public int[] dateToworkIndex(String dateString) {
		// Always returns seven slots, and null or empty text leaves them all zero. Each
		// comma-separated entry must be an integer from 1 to 7: "2,5" sets slots 1 and 4, while 8
		// or a blank entry throws. A duplicate just sets the same slot again.
		int[] res = new int[7];
		if (!TextUtils.isEmpty(dateString)) {
			String[] s = dateString.split(",");
			int length = s.length;
			for (int i = 0; i < length; i++) {
				int pos = Integer.valueOf(s[i]) - 1;
				res[pos] = 1;
			}
		}

		return res;

	}

	/**
	 * 将选中的索引转化为形如"周一、周二"的描述文字
	 * 
	 * @param res
	 *            传入需要筛选的索引值
	 * @return
	 */
	public String indexToString(int[] res) {

		// The builder starts with the 周 prefix, so a length of 1 after the loop means no day was
		// selected and the fixed none text is returned. Example: {1,0,1,0,0,0,0} builds 周一、三、, and
		// the trailing separator is cut to give 周一、三. res must not mark slots past index 6.
		int size = res.length;
		StringBuilder sBuilder = new StringBuilder(20);

		sBuilder.append("周");
		for (int i = 0; i < size; i++) {
			if (res[i] > 0) {

				sBuilder.append(chineseWeekName[i]).append("、");

			}
		}

		String result = sBuilder.toString();
		if (result.endsWith("、")) {
			result = result.substring(0, result.length() - 1);
		}

		if (sBuilder.length() <= 1) {
			result = work_date_none_String;
		}

		return result;
	}
}
