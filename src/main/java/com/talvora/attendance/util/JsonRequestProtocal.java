/*
 * Holds a central table of JSON key names and numeric status, role, sign-type and attendance-state
 * codes, plus a lookup map from attendance codes to Chinese labels and two builders of error
 * objects. The map is filled once by the static block when the class is first initialised. The int
 * constants are compile-time constants, so the block can use ones declared above or below it.
 * Several keys reuse the same string, so constants with different names may address one JSON
 * field.
 */
package com.talvora.attendance.util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestProtocal {

	/**
	 * The default separator for joined lists is a comma, while APS_SPLITER below uses a single
	 * space.
	 */
	public static final String SPLITER_DEFAULT = ",";
	public static final String APS = "aps";
	public static final String MAC = "mac";
	public static final String DEVMACS = "devmacs";
	public static final String APMACS = "apmacs";
	public static final String DEV_MAC = "dev_mac";
	public static final String AP_MAC = "ap_mac";
	
	public static final String APMACS_EXIST = "apMacs_exist";
	public static final String APS_SPLITER = " ";
	public static final String CONTACT = "contact";
	public static final String INFO = "info";
	/**
	 * JSON_KEY has the same value as INFO, so both name one field.
	 */
	public static final String JSON_KEY = "info";
	public static final String LOGOUT = "logout";
	public static final String STATUS = "status";

	/**
	 * SUCCESS and FAIL are the status values used by SUCCESS_RESP and ERROR_RESP; FAILURE, -1, is
	 * a third, separate outcome.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	public static final int FAILURE = -1;
	/**
	 * Fixed JSON text holding only the status field: FAIL for ERROR_RESP and SUCCESS for
	 * SUCCESS_RESP.
	 */
	public static final String ERROR_RESP = "{\"status\":0}";
	public static final String SUCCESS_RESP = "{\"status\":1}";
	public static final String MOBILES = "mobiles"; 
	public static final String FAIL_MOBILES = "failMobiles"; 
	
	public static final String EMPLOYEE_INFO = "employeeInfo";
	public static final String MOBILE = "mobile";
	public static final String NICKNAME = "nickname";
	public static final String PASSWORD = "password";
	public static final String IS_APPLE = "isApple";
	public static final String USERID = "userId";
	public static final String ACCOUNT_NAME = "accountName";
	/**
	 * Same string as HIS_DATA, data.
	 */
	public static final String DATA = "data";
	public static final String OLD_IS_OK = "oldIsOK";

	public static final String IS_SUCCESS = "isSuccess";
	public static final String TIME_SYS = "time_sys";
	public static final String TIME_ID = "time_id";
	public static final String MONTH = "month";

	public static final String IMEI = "imei";
	public static final String PHONE = "phone";
	public static final String CONTENT = "content";
	public static final String COMPANY_NAME = "company_name";
	public static final String REG_COMPANY_NAME = "reg_company_name";
	
	/**
	 * Codes 1 and 2 here share values with other code groups in this class, so the field they are
	 * read from decides their meaning.
	 */
	public static final int REGISTER = 1;
	public static final int FORGET_PASS = 2;

	public static final String WORK_ID = "work_id"; 
	public static final String WORKID = "workId";
	public static final String WORK_NAME = "work_name";
	public static final String WORK_DATE = "work_date";
	public static final String  WORKSYS_ID = "workSys_id";
	
	public static final int ONEKEY_BIND = 1;
	public static final int QR_BIND = 2;
	public static final String NAME = "name";
	
	public static final String CHANGED_SCHEDULE = "changed_schedule";
	
	public static final String SIGN_DATE = "sign_date";
	public static final String SCHEDULE_MODEL = "schedule_model";
	public static final String BEGIN_TIME = "begin_time";
	public static final String END_TIME = "end_time";
	/**
	 * Same values as BEGINTIME and ENDTIME further down.
	 */
	public static final String SCHEDULE_BEGINTIME = "beginTime";
	public static final String SCHEDULE_ENDTIME = "endTime";
	
	public static final String VERSION = "version";
	public static final String VER_VALUE = "ver_value";
	public static final String REMARK = "remark";
	public static final String UPDATE_URL = "update_url";
	
	public static final int UPDATE_INI_ERROR = -1;
	public static final int UPDATE_NO_FORCE = 0;
	public static final int UPDATE_FORCE = 1;
	
	public static final String TIME = "time";
	public static final String TIME_TYPE = "time_type";
	public static final String TREE_ITEM = "tree_item";
	/**
	 * Sign-in and sign-out codes are 0 and 1; the fieldwork variants further down continue this
	 * numbering with 2 and 3.
	 */
	public static final int SIGN_IN_TYPE = 0;
	public static final int SIGN_OUT_TYPE = 1;
	public static final String HIS_LATE = "his_late";
	public static final String HIS_ABSENCE = "his_absence";
	public static final String HIS_LEAVE = "his_leave";
	
	public static final String HIS_DATA = "data";
	public static final String NUM_WORK_OVERTIME = "overTimeWorkNum";
	
	public static final String NUM_ABSENT = "absentWorkNum";
	public static final String NUM_LATE = "lateWorkNum";
	public static final String NUM_LEAVE_EARLY = "leaveEarlyNum";
	public static final String NUM_LEAVE_Ill = "leaveIllNum";
	public static final String NUM_LEAVE_AFFAIR = "leaveAffairNum";
	
	public static final String COMPANY_TOTAL_EMPLOYEE = "totalNum";

	/**
	 * TYPE, SIGN_TYPE, QUERY_TYPE and WORKING_TYPE all use the key type, so which one applies
	 * depends on the request being built.
	 */
	public static final String TYPE = "type";
	public static final String SIGN_TYPE = "type";
	public static final String DATE = "date";
	
	public static final String REALTIME_STATUS = "rt_status";
	/**
	 * Two parallel status pairs: Chinese text here and English keywords in the _TO_CLIENT
	 * constants.
	 */
	public final static String ONLINE = "在线"; 
	public final static String OFFLINE = "离线"; 
	public final static String ONLINE_TO_CLIENT = "online"; 
	public final static String OFFLINE_TO_CLIENT = "offline"; 
	
	public static final String SEND_TYPE = "sendType";
	public static final String SYSTYPE = "sysType";
	/*
	 * 考勤设计定义：
	 * state : <0 的表示考勤异常.  >0的表示出勤
	 */
	public static final int QUERY_NORMAL = 1;//正常上班
	/**
	 * Zero is neither positive nor negative, so under the state rule above it counts as neither
	 * attended nor abnormal.
	 */
	public static final int UNSIGNED = 0; //未签到
	public static final int QUERY_WORKOVERTIME = 2;//加班
	public static final int QUERY_ASKLEAVE = 3;//请假
	public static final int QUERY_ILL_LEAVE = 4;//病假
	public static final int QUERY_WORK_OFF = 5;//补休
	
	/**
	 * The abnormal codes run from -1 to -3, so a check for state below 0 catches all three.
	 */
	public static final int QUERY_LATE = -1;//迟到
	public static final int QUERY_LEAVE_EARLY = -2;//早退
	public static final int QUERY_ABSENCE = -3;//旷工
	
	public static final int ADMIN_SUPER = 0;
	public static final int ADMIN = 1;
	public static final int EMPLOYEE = 2;
	
	public static final String EMPLOYEE_ID = "id";
	public static final String NUM_LEGWORK = "legWorkNum";
	public static final String TIME_LEGWORK = "legWorkTime";
	public static final String TIME_WORK_OVERTIME = "overTimeWorkTime";
	public static final String TIME_WORK_NORMAL = "normalWorkTime";
	
	
	/**考勤相关**/
	public static final String QUERY_TYPE = "type";
	public static final String QUERY_TIMES = "times";
	public static final String QUERY_ID_LIST = "idList";
	public static final String QUERY_EXPORT_SORTTYPE = "sortType";
	public static final String QUERY_EAMIL_ADDRESS = "toEmailAddress";
	public static final String QUERY_SEARCH_TYPE = "searchType";
	public static final String QUERY_SORT_TYPE = "sort";
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_TIMELEN = 1;
	
	public static final String QUERY_DATE = "date";
	public static final String QUERY_SIGNIN = "signin";
	public static final String QUERY_SIGNOUT = "signout";
	public static final String QUERY_TOTAL_TIME = "totalTime";
	public static final String QUERY_TOTAL_TIME_RANKING = "totalTimeRanking";
	
	/**每天纪录**/
	public static final String QUERY_ALL_TYPE = "attendanceType";
	
	/**
	 * These aliases keep the values of the general codes above, so either name can be compared
	 * against one stored state.
	 */
	public static final int QUERY_ATTENDANCETYPE_LATE = QUERY_LATE;//迟到
	public static final int QUERY_ATTENDANCETYPE_LEAVE_EARLY = QUERY_LEAVE_EARLY;//早退
	public static final int QUERY_ATTENDANCETYPE_NORMAL = QUERY_NORMAL;//正常上班
	public static final int QUERY_ATTENDANCETYPE_ABSENCE = QUERY_ABSENCE;//旷工
	public static final int QUERY_ATTENDANCETYPE_WORKOVERTIME = QUERY_WORKOVERTIME;//加班
	/**
	 * OTHER is 3, the same value as QUERY_ASKLEAVE, so a stored 3 cannot tell the two apart and
	 * KAOQIN_STATES returns the leave label for it.
	 */
	public static final int QUERY_ATTENDANCETYPE_OTHER = 3;//其他
	public static final int WORKING_SYS_DEFAULT = 1;
	public static final int WORKING_SYS_SELFDEF = 2;
	public static final String DETAIL = "detail";
	/**
	 * Filled in the static block below with seven entries, for codes 1, 2, 3, 4, -1, -2 and -3;
	 * looking up 0 or 5 gives null.
	 */
	public static final HashMap<Integer, String> KAOQIN_STATES;
	
	


	/**
	 * Fieldwork sign codes continue SIGN_IN_TYPE and SIGN_OUT_TYPE, which are 0 and 1.
	 */
	public static final int SIGN_IN_TYPE_FIELDWORK = 2;
	public static final int SIGN_OUT_TYPE_FIELDWORK = 3;
	/** tab标记 **/
	public static final int QUERY_DAY = 1;
	public static final int QUERY_MONTH = 2;
	/**
	 * Keys prefixed in_ and out_ come in pairs, one for the sign-in side and one for the sign-out
	 * side.
	 */
	public static final String QUERY_FIRST_TIME = "in_time";
	public static final String QUERY_LAST_TIME = "out_time";
	public static final String QUERY_SIGNIN_TYPE = "in_type";
	public static final String QUERY_SIGNOUT_TYPE = "out_type";
	public static final String QUERY_SIGNIN_FIELDWORK = "in_isOutSide";
	public static final String QUERY_SIGNIN_OUTSIDE_PLACE = "in_outSide_place";
	public static final String QUERY_SIGNOUT_FIELDWORK = "out_isOutSide";
	public static final String QUERY_SIGNOUT_OUTSIDE_PLACE = "out_outSide_place";
	public static final String QUERY_SIGNIN_DESCRIPTION = "in_description";
	public static final String QUERY_SIGNOUT_DESCRIPTION = "out_description";
	
	public static final String QUERY_EMPLOYEE_ID = "employee_id";
	public static final String SIGN_IN_TIME = "signInTime";
	public static final String SIGN_OUT_TIME = "signOutTime";
	public static final String SIGNDATE = "signDate";
	
	/**
	 * SIGNED shares the value 1 with QUERY_NORMAL and SUCCESS, so only the field it is written to
	 * tells them apart.
	 */
	public static final int SIGNED = 1;
	
	/****出勤时间补录 时间类型******/
	public static final String TIME_LATE = "lateWorkTime";
	public static final String TIME_ABSENT = "absentWorkTime";
	public static final String TIME_FULLWORK = "fullWorkTime";
	public static final String TIME_LEAVE_EARLY = "leaveEarlyTime";
	public static final String TIME_LEAVE_Ill = "leaveIllTime";
	public static final String TIME_LEAVE_AFFAIR = "leaveAffairTime";
	/**
	 * Same key, totalTime, as QUERY_TOTAL_TIME.
	 */
	public static final String TIME_TOTAL = "totalTime";
	
	/*************访问权限 key*************/
	public static final String ID = "id";
	public static final String ROOT = "root";
	public static final String SUPERIOR_ID = "superior_id";
	public static final String DIRECT_SUPERVISOR_ID = "direct_supervisor_id"; //直接上级管理员id
	public static final String COMPANY_ID = "company_id";
	public static final String ADMIN_ID = "admin_id";
	public static final String RESULTS = "results";
	
	
	/********************缺少考勤**********************/
	public static final String SIGN_REMINDER_WORKDATE = "workDate";
	public static final String SIGN_REMINDER_WORKTIMES = "workTimes";
	
	public static final String SIGN_IN_FIELDWORK = "sign_in_fieldwork";
	public static final String SIGN_OUT_FIELDWORK = "sign_out_fieldwork";
	public static final String SIGN_FIELDWORK_PLACE = "sign_place";
	public static final String SIGN_LONGITUDE = "longitude";
	public static final String SIGN_LATITUDE = "latitude";
	public static final String WORKING_TYPE = "type";
	public static final int WORKING_DATE_CREATE = -1;
	public static final int WORKING_TIME_CREATE = -1;
	
	public static final String EMPLOYEE_TO_DELETE = "employee_to_delete";
	
	/*******************服务******************************/
	public static final String DEFAULT_SERVICE_ID = "4";
	/**
	 * DEFAULT_SERVICE_ID is the string 4, not an int, so compare it as text.
	 */
	public static final String SERVICE_ID = "serviceid";
	
	public static final String BEGINTIME = "beginTime";
	public static final String ENDTIME = "endTime";
	public static final String DATE_TYPE = "date_type";
	
	public static final int WORK_NOT_UPDATE_INDEX = -1;
	public static final String WORKING_SYS = "working_sys";
	public static final String SORTMODEL_NUMBER = "number";
	public static final String SIGN_TYPE_QUERY = "signType";
	/**
	 * SIGN_TIME shares the key time with TIME.
	 */
	public static final String SIGN_TIME = "time";
	public static final String EMPLOYEE_NICKNAME  = "employee_nickname";
	public static final String EMPLOYEE_PHONE = "employee_phone";
	public static final String TIMEID = "timeId";
	public static final String SIGN_DELAY = "delay";
	public static final String SEND_TIME = "send_time";
	public static final String SIGN_IN = "sign_in";
	public static final String SIGN_OUT = "sign_out";
	/**
	 * -2 is also the value of QUERY_LEAVE_EARLY, so the field it came from decides its meaning.
	 */
	public static final int SIGNED_ERROR_CODE = -2;
	
	/**
	 * Old and new values come in pairs, one pair for sign-in and one for sign-out.
	 */
	public static final String STATE_SIGNIN_OLD = "oldInType";
	public static final String STATE_SIGNIN_NEW = "newInType";
	public static final String STATE_SIGNOUT_OLD = "oldOutType";
	public static final String STATE_SIGNOUT_NEW = "newOutType";
	
	public static final String 		SIZE = "size";
	public static final String 		START = "start";
	public static final String 		END = "end";
	
	static {
		// KAOQIN_STATES is final without an initialiser, so this block is its one assignment; it
		// runs once, at class initialisation.
		KAOQIN_STATES = new HashMap<Integer, String>();
		KAOQIN_STATES.put(QUERY_ATTENDANCETYPE_NORMAL, "正常");
		KAOQIN_STATES.put(QUERY_ATTENDANCETYPE_WORKOVERTIME, "加班");
		// The leave entries use QUERY_ASKLEAVE and QUERY_ILL_LEAVE directly, since no
		// QUERY_ATTENDANCETYPE alias exists for them; QUERY_WORK_OFF, 5, gets no label.
		KAOQIN_STATES.put(QUERY_ASKLEAVE, "事假");
		KAOQIN_STATES.put(QUERY_ILL_LEAVE, "病假");
		
		KAOQIN_STATES.put(QUERY_ATTENDANCETYPE_LATE, "迟到");
		KAOQIN_STATES.put(QUERY_ATTENDANCETYPE_LEAVE_EARLY, "早退");
		KAOQIN_STATES.put(QUERY_ATTENDANCETYPE_ABSENCE, "旷工");
	}
	
	/**
	 * @param code
	 *            calling Exception code
	 * @return error json string
	 * @throws JSONException
	 */
	public static String genErrorResp(int code, String info) throws JSONException {
		// Builds an object with STATUS and DETAIL: code -1 with info timeout gives status -1 and
		// detail timeout. A null info leaves DETAIL out, since JSONObject.put with null removes
		// the key.
		JSONObject obj = new JSONObject();
		obj.put(STATUS, code);
		obj.put(DETAIL, info);
		return obj.toString();
	}

	/**
	 * Status-only variant: genErrorResp(FAIL) returns the same text as ERROR_RESP, and
	 * genErrorResp(SUCCESS) the same as SUCCESS_RESP.
	 */
	public static String genErrorResp(int code) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(STATUS, code);
		return obj.toString();
	}

}
