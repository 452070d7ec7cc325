/*
 * Models one work schedule: its ID, name, organization, working weekdays, time segments, a
 * complex-schedule flag, a scheduled start date and monthly scheduling state. The JSON constructor
 * fills it from a server object, while the no-argument constructor yields a schedule with one
 * default time segment. Weekdays travel as comma-separated numbers 1 to 7. dateToworkIndex turns
 * such a string into a seven-slot array, IndexToDate turns the array back, and indexToString
 * renders it as a Chinese label. Instances sort by name through compareTo.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.util.MyLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************
 * <br/>
 * fileName: WorkStyleInfoModel.java <br/>
 * remark:个人工作制 <br/>
 ************************************************************/
public class WorkStyleInfoModel implements Serializable, Comparable<WorkStyleInfoModel> {
	private static final long serialVersionUID = 6225615663211599986L;

	/*---- 工作制类型 ----
	 * isComplex=1 复杂
	 */
	private int isComplex = -1;

	/*---- 当前工作制Id ----*/
	private String id;

	/*---- 当前工作制组织Id ----*/
	private String organId;
	/*---- 当前工作制名称 ----*/
	private String name;

	/*---- 是否为默认 ----*/
	private boolean isDefault = false;
	
	/*---- 当前是否为简单工作制 ----*/
	private boolean isSimpleWork = true;
	
	/*---- 当前是否为开启本周工作制 ----*/
	private boolean isOpenWeek = false;
		
	/*---- 当前工作制本周开始生效日期 ----*/
	private String weekStartTime;
	
		public String getWeekStartTime() {
		return weekStartTime;
	}

	public void setWeekStartTime(String weekStartTime) {
		this.weekStartTime = weekStartTime;
	}

	public boolean isOpenWeek() {
		return isOpenWeek;
	}

	public void setOpenWeek(boolean isOpenWeek) {
		this.isOpenWeek = isOpenWeek;
	}

		public boolean isSimpleWork() {
		return isSimpleWork;
	}

	public void setSimpleWork(boolean isSimpleWork) {
		this.isSimpleWork = isSimpleWork;
	}
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrganId() {
		// A null organization falls back to MyApplication.getOrganId() and is cached, so later
		// reads return the stored value without asking again.
		if(organId==null){
			organId=MyApplication.getOrganId();
		}
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*---- 工作日期类型 ----*/
	private String workDate;
	private String workDateDetail;
	private String workDateElse;
	private String workDateDetailElse;

	/**
	 * Day names indexed 0 to 6 for weekday numbers 1 to 7, used by indexToString.
	 */
	private final String[] chineseWeekName = new String[] { "一", "二", "三", "四", "五", "六",
			"日" };
	private final String work_date_none = "无工作日";
	/**
	 * Default weekday list returned by getWorkDate while no workDate is set: days 1 through 5.
	 */
	private final String workDaydefault="1,2,3,4,5";

	public String getWorkDate() {
		if (workDate == null) {
			workDate = workDaydefault;
		}
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public String getWorkDateDetail() {
		return workDateDetail;
	}

	 

	public String getWorkDateElse() {
		return workDateElse;
	}

 

	public String getWorkDateDetailElse() {
		return workDateDetailElse;
	}

	/*---- 时间信息 ----*/
	private ArrayList<WorkStyleTime> timeList;

	public WorkStyleTime getWorkTime() {
		// Returns the first time segment, or a fresh default one when the list is null or empty;
		// that default is not added to the list.
		if (timeList != null && timeList.size() > 0) {
			return timeList.get(0);
		}
		return new WorkStyleTime();
	}

	public ArrayList<WorkStyleTime> getTimeList() {
		// Creates and stores an empty list on first access, so callers always get a list they can
		// add to.
		if (timeList == null) {
			timeList = new ArrayList<WorkStyleTime>();
		}
		return timeList;
	}

	public void setTimeList(ArrayList<WorkStyleTime> timeList) {
		this.timeList = timeList;
	}

	public WorkStyleInfoModel() {
		// Starts with one default time segment so getWorkTime finds a stored entry.
		timeList = new ArrayList<WorkStyleTime>();
		WorkStyleTime model = new WorkStyleTime();
		timeList.add(model);
	}

	public WorkStyleInfoModel(JSONObject jo, String organId)
			throws JSONException {
		// isComplex keeps the raw code and stays -1 when the key is absent, while isSimpleWork
		// below only turns false for the value 1.
		if(jo.has("isComplex")) 
			isComplex=jo.getInt("isComplex");
			
		
		if (jo.has("name")) {
			name = jo.getString("name");
		}
		if (jo.has("isComplex")) {
			int workType = jo.getInt("isComplex");
			if (workType == 1) {
				isSimpleWork = false;
			}
		}

		if(jo.has("activeScheduleDate")){
			weekStartTime = jo.getString("activeScheduleDate");
		}
		
		if(jo.has("isActiveSchedule")){
			int weekActive = jo.getInt("isActiveSchedule");
			if(weekActive==1){
				isOpenWeek = true;
				MyLog.v("WorkStyleInfoModel", name+(",openWeek"));
			}
		}
		
		this.organId = organId;
		if (jo.has("id")) {
			id = jo.getString("id");
		}
		// workId overrides id when both keys are present.
		if (jo.has("workId")) {
			id = jo.getString("workId");
		}
		if (jo.has("workDate")) {
			workDate = jo.getString("workDate");
		}
		if (jo.has("workDateDetail")) {
			workDateDetail = jo.getString("workDateDetail");
		}
		if (jo.has("workDateElse")) {
			workDateElse = jo.getString("workDateElse");
		}
		if (jo.has("workDateDetailElse")) {
			workDateDetailElse = jo.getString("workDateDetailElse");
		}

		// The key is lowercase isdefault; only the value 1 marks the schedule as default.
		if (jo.has("isdefault")) {
			int isd = jo.getInt("isdefault");
			isDefault = isd == 1 ? true : false;
		}

		// timeSys 为空时再尝试 times
		if (jo.has("timeSys") && !TextUtils.isEmpty(jo.getString("timeSys"))) {
				   // timeSys is used when present and non-empty, and it must then hold an array or
				   // JSONException is thrown; otherwise times is read instead. If neither applies,
				   // timeList stays null and getTimeList later supplies an empty list.
				   JSONArray array = jo.getJSONArray("timeSys");
					int size = array.length();
					timeList = new ArrayList<WorkStyleTime>();
					for (int i = 0; i < size; ++i) {
						WorkStyleTime timeModel = new WorkStyleTime(
								array.getJSONObject(i));
						// Segments without their own workDate inherit the schedule's raw workDate.
						// That value may still be null here, because the default from getWorkDate
						// is not applied.
						if (TextUtils.isEmpty(timeModel.getWorkDate())) {
							timeModel.setWorkDate(workDate);
						}
						timeList.add(timeModel);
					}
		} else if (jo.has("times")) {

			JSONArray array = jo.getJSONArray("times");
			int size = array.length();
			timeList = new ArrayList<WorkStyleTime>();
			for (int i = 0; i < size; ++i) {
				WorkStyleTime timeModel = new WorkStyleTime(
						array.getJSONObject(i));
				if (TextUtils.isEmpty(timeModel.getWorkDate())) {
					timeModel.setWorkDate(workDate);
				}
				timeList.add(timeModel);
			}
		}
	}

	public String IndexToDate(int[] res) {
		// Example: {1,0,1,0,0,0,0} appends "1," and "3,", then the trailing comma is cut to give
		// "1,3"; an array with no positive slot gives "".
		StringBuilder sBuilder = new StringBuilder(16);
		int size=res.length;
		int count=0;
		for(int i=0;i<size;i++){
			if (res[i] > 0) {
				++count;
				sBuilder.append(i + 1).append(",");
			}
		}
		
		String s;
		if (count == 0) {
			s = "";
		} else {
			String tempResult = sBuilder.toString();
			s = tempResult.substring(0, tempResult.length() - 1);
		}

		return s;

	}
	
	public int[] dateToworkIndex(String dateString) {
		// Always seven slots; an empty string returns all zeros.
		int[] res = new int[7];
		if (TextUtils.isEmpty(dateString)) {
			return res;
		} else {
			String[] s = dateString.split(",");
			int length=s.length;
			for (int i=0;i<length;i++) {
				// Example: "1,3" sets slots 0 and 2. Each value must be 1 to 7, otherwise the
				// index falls outside the array and ArrayIndexOutOfBoundsException is thrown; a
				// repeated day just sets the same slot again.
				int pos = Integer.valueOf(s[i]) - 1;
				res[pos] = 1;
			}
			return res;
		}
	}


	public String indexToString(int[] res) {
		
		int size=res.length;
		StringBuilder sBuilder = new StringBuilder(20);
		// Example: {1,1,1,1,1,0,0} builds "周一、二、三、四、五" once the trailing separator is removed.
		sBuilder.append("周");
		for(int i=0;i<size;i++){
			 if (res[i] > 0) {
					sBuilder.append(chineseWeekName[i]).append("、");
				}
		}

		String result = sBuilder.toString();
		if (result.endsWith("、")) {
			result = result.substring(0, result.length() - 1);
		}
		// With no day selected only the one-character prefix remains, so the no-workday text is
		// returned instead.
		if(result.length()<=1){
			result=work_date_none;
		}
		return result;
	}

	/**
	 * Parses "H:M" text such as "08:30" into {8, 30}; the string must contain a colon and numeric
	 * parts, or an exception is thrown.
	 */
	public int[] parseHMtimeToInt(String s) {
		int[] res = new int[2];
		String[] times = s.split(":");
		res[0] = Integer.valueOf(times[0]);
		res[1] = Integer.valueOf(times[1]);
		return res;
	}

	public int getIsComplex() {
		return isComplex;
	}

	public void setIsComplex(int isComplex) {
		this.isComplex = isComplex;
	}

	/*---- 按月排班：是否已应用到员工、是否已提交、待提交的排班数据 ----*/
	private boolean isApplied = false;
	private boolean isSubmitted = false;
	private String data;

	public boolean isApplied() {
		return isApplied;
	}

	public void setApplied(boolean isApplied) {
		this.isApplied = isApplied;
	}

	public boolean isSubmitted() {
		return isSubmitted;
	}

	public void setSubmitted(boolean isSubmitted) {
		this.isSubmitted = isSubmitted;
	}

	public String getData() {
		return data;
	}
	
	/**
	 * Orders schedules by name with String.compareTo, so this instance's name must be non-null; a
	 * null name on the other side throws as well.
	 */
	@Override
	public int compareTo(WorkStyleInfoModel another) {
		return name.compareTo(another.getName());
	}

}
