/*
 * Collects shared constants: lengths and patterns for date and time strings, GPS and MAC parsing
 * rules, server endpoint URLs built by string concatenation, status labels, numeric request codes,
 * string keys, and limits such as timeouts and name and password lengths. There are no methods.
 * Each URL is a compile-time concatenation of a header and a fixed path. Several int codes share
 * values across unrelated groups, so a value alone does not show which group it came from.
 */
package com.talvora.attendance.util;

public class MyConstant {
    public static final int MM_LEN = 2; // MM的长度
    public static final int YMD_LEN = 10; // yyyy-MM-dd的长度
    /**
     * For a yyyy-MM-dd string, substring(5, 5 + MM_LEN) gives MM and substring(5, YMD_LEN) gives
     * MM-dd, whose length is FORMAT_DATE_LEN.
     */
    public static final int YMD_MONTH_START_INDEX = 5; // yyyy-MM-dd中MM的起始位置
    public static final int FORMAT_DATE_LEN = 5; // MM-dd的长度
    public static final int FORMAT_DAY_LEN = 2; // dd的长度
    public static final int FORMAT_TIME_LEN = 8; // HH:mm:ss的长度
    /**
     * Dropping these characters from an HH:mm:ss string, substring(0, 8 - 3), leaves the
     * five-character HH:mm form that TIME_REG5 describes.
     */
    public static final int FORMAT_TIME_SEC_TAIL = 3; // HH:mm:ss中秒部分的长度（含冒号）
    public static final int HOUR_START = 9; // 修订后的上班时间
    public static final int HOUR_END = 18; // 修订后的下班时间
    public static final int TIME_STEP = 5; // 上下班时间修订增量

    /**
     * The patterns have no anchors, so String.matches must fit the whole input while Matcher.find
     * also accepts them inside longer text. They check only digit counts and separators, not
     * ranges, so 99:99:99 fits TIME_REG.
     */
    public static final String DATETIME_REG = "[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}";
    public static final String DATE_REG = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
    public static final String TIME_REG = "[0-9]{2}:[0-9]{2}:[0-9]{2}";
    public static final String TIME_REG5 = "[0-9]{2}:[0-9]{2}";

    /**
     * The String form suits String.split and the char form suits indexOf or char comparison; '#'
     * has no special meaning in a regex, so split("#") divides on the literal character.
     */
    public static final String SPLITER_GPS = "#";
    public static final char SPLITER_GPS_ILLEGAL = '#';
    public static final String MAC_PATTERN = "[0-9a-fA-F]{12}";
    /**
     * Matches any character outside 0-9, a-f and A-F, so replacing every match with nothing strips
     * separators: AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, 12 characters, equal to MAC_LEN and
     * fitting MAC_PATTERN.
     */
    public static final String MAC_FILTER_PATTERN = "[^0-9a-fA-F]";
    public static final int MAC_LEN = 12;
    public static final int MAC_MAX_LEN = 12;
    public static final String SPLITER_DEFAULT = ",";
    public static final String SPLITER_TIME = ":";
    public static final String COLON = ":";
    public static final int MAX_LOC_ERROR_ALLOWED = 100;
    /**
     * 200 lies outside both the latitude range -90 to 90 and the longitude range -180 to 180, so
     * it never equals a real coordinate.
     */
    public static final int SIGN_INVALID_LAT_OR_LON = 200; // 无效的经纬度

    /**
     * SIGN_OCCUPY is eight spaces and STATE_OCCUPY four; isEmpty() is false for both, while trim()
     * reduces both to nothing.
     */
    public static final String SIGN_OCCUPY = "        ";
    public static final String STATE_OCCUPY = "    ";

    public static final String HTTP_ADDR = "http://203.0.113.10";
    public static final String HTTP_HEADER = "http://203.0.113.10:9000/Kaoqin/";

    public static final String LOGIN_URL = HTTP_HEADER + "login.do";
    public static final String REG_ADMIN_URL = HTTP_HEADER + "registerAdmin.do";
    public static final String GET_EMPLOYEE_URL = HTTP_HEADER + "getEmployee.do";
    public static final String UPDATE_EMPLOYEE_URL = HTTP_HEADER + "updateEmployee.do";
    public static final String DELETE_EMPLOYEE_URL = HTTP_HEADER + "deleteEmployee.do";
    public static final String REG_EMPLOYEE_URL = HTTP_HEADER + "registerEmployee.do";
    public static final String HISTORY_QUERY = HTTP_HEADER + "historyQuery.do";
    public static final String REALTIME_QUERY = HTTP_HEADER + "realtimeQuery.do";
    public static final String PROTOCAL_HEADER = "http://";
    public static final String HOST = "www.vendor.example";
    public static final String PORT = "9000";
    public static final String UPDATE_PORT = "80";
    public static final String PORTCONNECTOR = ":";
    public static final String CONTEXTPATH_CONNECTOR = "/";
    public static final String CONTEXTPATH = "Kaoqin";
    public static final String HTTP_SPLITER = "/";
    public static final String PROJECT_NAME = "Kaoqin";
    public static final String UPDATE_SERVICE_NAME = "getAPK";
    /**
     * Built from parts rather than from HTTP_HEADER: protocol, HOST, colon, UPDATE_PORT, slash,
     * PROJECT_NAME, slash, UPDATE_SERVICE_NAME. The result uses port 80 instead of PORT's 9000 and
     * has no trailing slash.
     */
    public static final String DEFAULT_UPDATE_URL = PROTOCAL_HEADER + HOST + PORTCONNECTOR + UPDATE_PORT + CONTEXTPATH_CONNECTOR
            + PROJECT_NAME + CONTEXTPATH_CONNECTOR + UPDATE_SERVICE_NAME;
    public static final String PRODUCT_NAME = "talvora.emanager.employee";

    public static final String NORMAL = "正常";
    public static final String WORK_OVERTIME = "加班";
    public static final String ABSENCE = "旷工";
    public static final String LATE = "迟到";
    public static final String LEAVE_EARLY = "早退";
    public static final String ASK_FOR_LEAVE = "事假";
    public static final String ASK_ILL_LEAVE = "病假";
    public static final String ASK_WORK_OFF = "休息日";

    public static final int QUERY_COLOR_NORMAL = 0xFF000000;
    public static final int QUERY_COLOR_WORKOVERTIME = 0xFF34A370;
    public static final int QUERY_COLOR_EXCEPTION = 0xFFFF7E7E;

    // web菜单类型
    public static final int QUERY_TYPE = 0;

    public static final String ALARM_REMINDER = "alarm_reminder";
    public static final String ALARM_REMINDER_SOUND = "sound";
    public static final String ALARM_REMINDER_SOUND_NUM = "sound_num";
    public static final String ALARM_REMINDER_VIBRATE = "vib";
    public static final String SELECTED_DATE = "selected_date";
    public static final int SIGN_WAIT_PROMPT_LATENCY = 5000;
    public static final String SELECTED_EMPLOYEE = "selected_employee";
    public static final String SELECTED_EMPLOYEE_SIZE = "selected_employee_size";
    /**
     * 0x3e8 to 0x3eb are 1000 to 1003; REMIND_SIGN is also 0x3e8, so it compares equal to
     * HIS_CHOOSE_EMPLOYEE.
     */
    public static final int HIS_CHOOSE_EMPLOYEE = 0x3e8;
    public static final int HIS_CHOOSE_DATE = 0x3e9;
    public static final int SHORT_TIMEOUT = 5000;
    public static final int QUERY_KAOQIN_REQUEST = 0x3ea;
    public static final int QUERY_KAOQIN_RESULT = 0x3eb;
    public static final String QR_MAC = "qr_mac";
    public static final int QR_REQUEST = 0xbb8;
    public static final int FIELDWORK_REQUEST = 0xbb9;
    public static final int FIELDWORK_DESC_LEN = 5;
    public static final int CLOSE_PROGRESS_DIALOG = 0x101;
    public static final String MONTH = "month";
    public static final int NETWORK_CHECK = 3;
    public static final String CONTACT = "contact";
    public static final int SELECT_CONTACT_REQUEST = 4000;
    public static final int SYSTEM_CONTACT_REQUEST = 4001;
    public final static String USER_CONTACT = "user_contact";

    // 重发短信验证码
    public static final String CAPTCHA_COUNTRY_CODE = "86";
    /**
     * These fold at compile time to 60000 and 600000 ms, well within int range, and the maximum is
     * ten times the single wait.
     */
    public static final int CAPTCHA_ELAPSE = 60 * 1000;          // 1分钟
    public static final int CAPTCHA_ELAPSE_MAX = 10 * 60 * 1000; // 10分钟

    public static final int REMIND_SIGN = 0x3e8; // 提醒签到

    public static final String LINUX_PROJECT_NAME = "KaoqinServer3.0";
    public static final String LINUX_ADDR = "http://203.0.113.20";
    public static final String LINUX_PORT = "8088";
    /**
     * Joined as address, colon, LINUX_PORT, slash, LINUX_PROJECT_NAME, slash; the trailing slash
     * lets each LINUX_ endpoint below append its action name directly.
     */
    public static final String LINUX_HEADER = LINUX_ADDR
    +":"
    +LINUX_PORT
    +"/"
    +LINUX_PROJECT_NAME+"/";

    public static final String LINUX_GET_MAC = LINUX_HEADER + "getMac.do";
    public static final String LINUX_BIND_DEVICE = LINUX_HEADER + "bindMac.do";
    public static final String LINUX_REGIST = LINUX_HEADER + "regist.do";
    public static final String LINUX_LOGIN_URL = LINUX_HEADER + "login.do";
    public static final String LINUX_GETEMPLOYEE_WORKTIME = LINUX_HEADER + "getEmployeeWorkTime.do";
    public static final String LINUX_GET_ATTENDANCE = LINUX_HEADER + "getAttendance.do";
    public static final String LINUX_GET_ATTENDANCE_DETAIL = LINUX_HEADER + "getDetailAttendance.do";
    public static final String LINUX_SIGN_STATE = LINUX_HEADER + "getSignState.do";
    public static final String LINUX_SIGN_INOROUT = LINUX_HEADER + "signInOrOut.do";
    public static final String LINUX_BINDAP = LINUX_HEADER + "bindAP.do";
    public static final String LINUX_GET_WORKINGSYSTEM = LINUX_HEADER + "getAllWorkingSystem.do";
    public static final String LINUX_UPDATE_WORKINGSYSTEM = LINUX_HEADER + "updateWorkingSystem.do";
    public static final String LINUX_GET_EMPLOYEE = LINUX_HEADER + "getAllEmployee.do";
    public static final String LINUX_UPDATE_EMPLOYEE = LINUX_HEADER + "updateEmployee.do";
    public static final String LINUX_DELETE_EMPLOYEE = LINUX_HEADER + "deleteEmployees.do";
    public static final String LINUX_ADD_EMPLYEE = LINUX_HEADER + "addEmployees.do";
    public static final String LINUX_CHECK_PHONENUMBER = LINUX_HEADER + "checkMobileNumber.do";
    public static final String LINUX_SETPASS_URL = LINUX_HEADER + "updatePass.do";
    public static final String LINUX_CHECK_PASS = LINUX_HEADER + "checkPassword.do";
    public static final String LINUX_CHECK_MESSAGE = LINUX_HEADER + "checkMessage.do";
    /**
     * Unlike the other LINUX_ endpoints this one has no .do suffix; it ends in the same getAPK
     * name as DEFAULT_UPDATE_URL, but under LINUX_HEADER's host, port and project.
     */
    public static final String LINUX_UPDATE_VERSION = LINUX_HEADER + "getAPK";

    public static final String IS_DEF_ALARM_CREATED = "is_def_alarm_created";
    /**
     * Comma-separated like SPLITER_DEFAULT: split(",") yields seven entries, 1 to 7, and
     * ALARM_SINGLE's 8 lies outside that run.
     */
    public static final String ALARM_EVERYDAY = "1,2,3,4,5,6,7";
    public static final String ALARM_SINGLE = "8";  // 单一考勤
    public static final String ALARM_MODEL = "alarm_model";
    public static final String ALARM_ADDED = "alarm_added";
    public static final int ALARM_ADDED_REQUEST = 1;
    public static final String ALARM_EDIT = "alarm_edit";
    public static final int ALARM_EDIT_REQUEST = 2;
    public static final int ALARM_DELETE_REQUEST = 3;
    public static final String JUMP_TYPE = "jump_type";
    public static final int MANAGEMENT_FINISH_SELF = 2;
    public static final int MORE_FINISH_SELF = 1;
    public static final int SCHEDULE_EDIT = 4002;
    public static final String VER_TYPE = "ver_type";
    public static final String VER_NAME = "ver_name";
    public static final String VER_VALUE = "ver_value";
    /**
     * BOSS_TYPE and MANAGEMENT_TYPE are both 1, and EMPLOYEE_TYPE and MORE_TYPE are both 2, so a
     * stored number must be read together with the field it came from.
     */
    public static final int EMPLOYEE_TYPE = 2; // 员工身份
    public static final int BOSS_TYPE = 1; // 老板身份
    public static final int MANAGEMENT_TYPE = 1; // 管理身份
    public static final int MORE_TYPE = 2; // 更多身份
    public static String[] titleGroup = {"在线员工", "离线员工"};
    /**
     * Five of the six entries equal ABSENCE, LATE, LEAVE_EARLY, NORMAL and WORK_OVERTIME in text,
     * so equals() holds against those constants; both arrays are non-final and shared by all
     * users.
     */
    public static String[] attendanceStateGroup = {"旷工", "迟到", "早退", "正常", "加班", "其它"};
    public static final String WORKSYS_JSON_ARRAY = "worksys_json_array";
    public static final String PERSONINFO_JSON = "personinfo_json";
    /**
     * 0x0FA3 is 4003 and EMP_CHANGED's 0xFA4 is 4004, continuing the 4000 to 4002 of the contact
     * and schedule-edit codes, so these five stay distinct.
     */
    public static final int CHANGE_SCHEDULE = 0x0FA3;
    public static final int SIGNIN_TYPE = 3;
    public static final String MANAGEMENT_DETAIL_INFO = "management_detail_info";
    public static final String HIS_DETAIL_INFO = "his_detail_info";
    public static final String MANAGEMENT_EMPLOYEE_INFO = "management_employee_info";
    public static final String HIS_DETAIL_NAME = "his_detail_name";
    public static final String HIS_DETAIL_PHONE = "his_detail_phone";
    public static final String APK_NAME = "eManagerEmployee.apk";
    public static final int USERNAME_MAX_LEN = 30;
    public static final int USERPASS_MIN_LEN = 6;
    public static final int USERPASS_MAX_LEN = 24;
    public static final String IS_APPLE = "isApple";
    public static final String PERSONAL_ATTEND_STATE = "personal_attend_state";
    public static final String BACK_TO_MAIN = "back_to_main";
    public static final boolean BACK_TO_MAIN_VALUE = true;
    public static final int EMP_CHANGED = 0xFA4;
    public static final String MY_SCAN_ACTION = "com.talvora.employee.scan_wifi";
    public static final int MY_SCAN_ACTION_REQUEST = -1;
    public static final int MY_SCAN_ACTION_INTERVAL = 300 * 1000; // 单位：毫秒，5分钟
    public static final String PHONE = "phone";

    /**
     * A sample register body with single-quoted names, an empty macs list and a selfmac of 12 hex
     * digits that fits MAC_PATTERN.
     */
    public static final String testRegisterJson = "{'username':'test','pass':'test','macs':[],'selfmac':'FFFFFFFFFFFF'}";

}
