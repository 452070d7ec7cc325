/*
 * Gathers the JSON field names used to build and read request and response bodies as public string
 * constants, so every caller spells a key the same way. The class holds only static final Strings,
 * with no methods or state. Each value is the exact, case-sensitive key, so renaming a constant is
 * harmless but editing its value changes the key that is sent or looked up. Several constants
 * share one value, such as TYPE and QUERY_TYPE, and are interchangeable wherever they are used.
 */
package com.talvora.attendance.util;

/**
 * @description:目前用到的JSON名称
 */
public class JsonString {
    public static final String FAILMOBILES = "failMobiles";
    public static final String FAILIDS = "failIds";
    public static final String INFOS = "infos";
    /**
     * These keys use snake_case while most others use camelCase; a JSON lookup matches the string
     * exactly, so each value must stay as written rather than be brought into one style.
     */
    public static final String COMPANY_ID = "company_id";
    public static final String EMPLOYEE_ID = "employee_id";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String MOBILE = "mobile";
    public static final String EXISTUSERMSG = "existUserMess";
    public static final String WORKINGSYS = "workingSys";
    public static final String ADMINS = "admins";
    public static final String SN = "sn";
    public static final String EMPLOYEEIDS = "employeeIds";
    public static final String ORGANIZATIONNAME = "organizationName";
    public static final String MSGCONTENT = "msgContent";
    public static final String IMAGECODE = "imageCode";
    public static final String TOEMAILADDRESS = "toEmailAddress";
    public static final String TIMESYS = "timeSys";
    public static final String STAFFID = "staffId";
    /**
     * This is the cookie name that servlet containers use for the HTTP session.
     */
    public static final String JSESSIONID = "JSESSIONID";
    public static final String UID = "uid";
    public static final String ATIMEID = "atimeId";
    public static final String GPSPRECISION = "gpsPrecision";
    public static final String USERPASSWORD = "userPassword";
    public static final String RESULT = "result";
    public static final String SEARCHTYPE = "searchType";
    public static final String USERMAC = "userMac";
    public static final String ISCOMPLEX = "isComplex";
    public static final String TIMESTAMP = "timestamp";
    public static final String SIGNTIMES = "signTimes";
    public static final String SIGNINFOS = "signInfos";
    public static final String DATA = "data";
    public static final String SIGNDATE = "signDate";
    public static final String USERROLE = "userRole";
    public static final String ROLENAME = "roleName";
    public static final String ISAPPLE = "isApple";
    public static final String ROLEDESC = "roleDesc";
    public static final String USERSDATA = "usersData";
    public static final String USERACCOUNT = "userAccount";
    public static final String USERNAME = "userName";
    public static final String USERMOBILE = "userMobile";
    public static final String USERGENDER = "userGender";
    public static final String USERNICKNAME = "userNickname";
    public static final String ORGANIZATIONID = "organizationId";
    public static final String ORGANS = "organs";
    public static final String IDLIST = "idList";
    public static final String SPECIALDAYS = "specialDays";
    public static final String DAYTYPE = "dayType";
    public static final String CONTENT = "content";
    public static final String HOLIDAYID = "holidayId";
    public static final String DATE = "date";
    public static final String HOLIDAYNAME = "holidayName";
    public static final String SMSCODE = "smsCode";
    public static final String OLDPWD = "oldPwd";
    public static final String NEWMOBILE = "newMobile";
    public static final String ISNEEDATTENDANCE = "isNeedAttendance";
    public static final String ISACTIVESCHEDULE = "isActiveSchedule";
    public static final String ACTIVESCHEDULEDATE = "activeScheduleDate";
    public static final String EARLIESTTIME = "earliestTime";
    public static final String LATESTTIME = "latestTime";
    /**
     * BEGINTIME0/ENDTIME0 and BEGINTIME1/ENDTIME1 form two numbered begin and end pairs beside the
     * unnumbered BEGINTIME and ENDTIME; all six are distinct keys, so one body can carry them
     * together.
     */
    public static final String BEGINTIME1 = "beginTime1";
    public static final String ENDTIME1 = "endTime1";
    public static final String BEGINTIME = "beginTime";
    public static final String BEGINTIME0 = "beginTime0";
    public static final String ENDTIME0 = "endTime0";
    public static final String ENDTIME = "endTime";
    /**
     * The value is all lower case, unlike the camelCase keys around it, so a lookup of "isDefault"
     * would not find this field.
     */
    public static final String ISDEFAULT = "isdefault";
    public static final String WORKTIMES = "workTimes";
    public static final String ISAUTO = "isAuto";
    /**
     * IDS, IDLIST and EMPLOYEEIDS are three separate keys, not aliases of one another.
     */
    public static final String IDS = "ids";
    public static final String OVERTIME = "overtime";
    public static final String ISAUTOATTENDANCE = "isAutoAttendance";
    public static final String WORKID = "workId";
    public static final String WORKNAME = "workName";
    public static final String TIME = "time";
    public static final String WORKON = "workOn";
    public static final String WORKOFF = "workOff";
    public static final String REGID = "regid";
    public static final String DAYS = "days";
    public static final String WORKDATE = "workDate";
    public static final String TIMETYPE = "timeType";
    /**
     * The spelling of the value is the key itself, here and in SIGNINDESRC and SIGNOUTDESRC below;
     * any change to it changes which field is read or written.
     */
    public static final String SIGNNATURE = "signnature";
    public static final String ATTENDANCETYPE = "attendanceType";
    public static final String WORKDATEELSE = "workDateElse";
    public static final String WORKDATEDETAIL = "workDateDetail";
    public static final String WORKDATEDETAILELSE = "workDateDetailElse";
    public static final String SIGNTIME = "signTime";
    public static final String TIMEID = "timeId";
    public static final String RECORDTYPE = "recordType";
    public static final String SIGNPLACE = "signPlace";
    public static final String SIGNTYPE = "signType";
    public static final String NEWINTYPE = "newInType";
    public static final String NEWOUTTYPE = "newOutType";
    public static final String SNNEW = "snNew";
    public static final String OLDINTYPE = "oldInType";
    public static final String OLDOUTTYPE = "oldOutType";
    public static final String OLDISOK = "oldIsOK";
    public static final String SIGNINTYPE = "signInType";
    public static final String SIGNOUTTYPE = "signOutType";
    public static final String SIGNINPLACE = "signInPlace";
    public static final String SIGNOUTPLACE = "signOutPlace";
    public static final String SIGNINDESRC = "signInDesrc";
    public static final String SIGNOUTDESRC = "signOutDesrc";
    public static final String SIGNOUTTIME = "signOutTime";
    public static final String TYPE = "type";
    public static final String DEPARTMENTNAME = "departmentName";
    public static final String LOGINTYPE = "loginType";
    public static final String ISJOIN = "isJoin";
    /**
     * RECORD_TYPE ("record_type") and RECORDTYPE ("recordType") are different keys despite their
     * similar names; using the wrong one reads a field that is not there.
     */
    public static final String RECORD_TYPE = "record_type";
    public static final String ISACTIVE = "isActive";
    public static final String IMEI = "imei";
    public static final String USERID = "userId";
    public static final String PAGENUM = "pageNum";
    public static final String PAGESIZE = "pageSize";
    /**
     * TYPE and QUERY_TYPE both hold "type", so in one JSON object they address the same field and
     * a later put overwrites an earlier one.
     */
    public static final String QUERY_TYPE = "type";
    public static final String QUERY_TOTAL_TIME = "totalTime";
    public static final String QUERY_TOTAL_TIME_RANKING = "totalTimeRanking";
    /**
     * Each sign-in key here has a sign-out twin that differs only in the in_ or out_ prefix: type,
     * isOutSide flag, description and outSide place.
     */
    public static final String QUERY_SIGNIN_TYPE = "in_type";
    public static final String QUERY_SIGNOUT_TYPE = "out_type";
    public static final String QUERY_SIGNIN_FIELDWORK = "in_isOutSide";
    public static final String QUERY_SIGNOUT_FIELDWORK = "out_isOutSide";
    public static final String QUERY_SIGNIN_DESCRIPTION = "in_description";
    public static final String QUERY_SIGNOUT_DESCRIPTION = "out_description";
    public static final String QUERY_SIGNIN_OUTSIDE_PLACE = "in_outSide_place";
    public static final String QUERY_SIGNOUT_OUTSIDE_PLACE = "out_outSide_place";
    public static final String SIGNIN = "signIn";
    public static final String SIGNOUT = "signOut";
    // 考勤详情
    public static final String SIGN_STATUS = "sign_status";
    /**
     * SIGN_PLACE and SIGN_TYPE repeat the values of SIGNPLACE and SIGNTYPE, so either name reaches
     * the same field; in this group only SIGN_STATUS uses snake_case.
     */
    public static final String SIGN_DELAY = "delay";
    public static final String SIGN_PLACE = "signPlace";
    public static final String SIGN_LATITUDE = "latitude";
    public static final String SIGN_LONGITUDE = "longitude";
    public static final String SIGN_TYPE = "signType";
    // 版本更新信息
    public static final String VER_NAME = "ver_name";
    /**
     * VER_NAME and VER_VALUE hold the same strings as the like-named constants in MyConstant, so
     * either set yields the same keys.
     */
    public static final String VER_VALUE = "ver_value";
    public static final String UPDATE_URL = "update_url";

    // 后台所需新增参数
    public static final String INBEGINTIME = "inBeginTime";
    /**
     * INBEGINTIME, OUTBEGINTIME and the REST keys are camelCase, while WORKBEGIN_TIME and
     * WORKEND_TIME are lower case with an underscore; each is matched exactly as written.
     */
    public static final String OUTBEGINTIME = "outBeginTime";
    public static final String RESTBEGINTIME = "restBeginTime";
    public static final String RESTENDTIME = "restEndTime";
    public static final String WORKBEGIN_TIME = "workbegin_time";
    public static final String WORKEND_TIME = "workend_time";
    public static final String RESULTCODE = "resultCode";
    public static final String MONTH = "month";

    // 给管理端
    public static final String TIME_TOTAL = "totalTime";
    /**
     * The TIME_ keys for overtime, absence, late, leave early, LEAVE_AFFAIR, LEAVE_Ill and legwork
     * each have a NUM_ twin below, giving a time and a count for one category; TIME_TOTAL,
     * TIME_FULLWORK and TIME_WORK_NORMAL have no count key. TIME_TOTAL has the same value as
     * QUERY_TOTAL_TIME.
     */
    public static final String TIME_FULLWORK = "fullWorkTime";
    public static final String TIME_WORK_OVERTIME = "overTimeWorkTime";
    public static final String TIME_WORK_NORMAL = "normalWorkTime";
    public static final String TIME_ABSENT = "absentWorkTime";
    public static final String TIME_LATE = "lateWorkTime";
    public static final String TIME_LEAVE_EARLY = "leaveEarlyTime";
    public static final String TIME_LEAVE_AFFAIR = "leaveAffairTime";
    public static final String TIME_LEAVE_Ill = "leaveIllTime";
    public static final String TIME_LEGWORK = "legWorkTime";
    public static final String NUM_WORK_OVERTIME = "overTimeWorkNum";
    public static final String NUM_ABSENT = "absentWorkNum";
    public static final String NUM_LATE = "lateWorkNum";
    public static final String NUM_LEAVE_EARLY = "leaveEarlyNum";
    public static final String NUM_LEAVE_AFFAIR = "leaveAffairNum";
    public static final String NUM_LEAVE_Ill = "leaveIllNum";
    public static final String NUM_LEGWORK = "legWorkNum";

    /**
     * USERINFO and USERSINFO differ by one letter yet are separate keys, so choosing the wrong
     * constant still compiles and only shows up as a missing field.
     */
    public static final String USERINFO = "userInfo";
    public static final String USERSINFO = "usersInfo";

    /**
     * From here to the end of the class the keys are in alphabetical order by value, from
     * activeLateToAbsent to token, so a new key can be placed by that order.
     */
    public static final String ACTIVELATETOABSENT = "activeLateToAbsent";
    public static final String ACTIVELEAVEEARLYTOABSENT = "activeLeaveEarlyToAbsent";
    public static final String ACTIVEREST = "activeRest";
    public static final String CREATETIME = "createtime";
    public static final String DEPARTMENTID = "departmentId";
    public static final String ELSEINTYPE = "elseInType";
    public static final String ELSEOUTTYPE = "elseOutType";
    public static final String FREELATE = "freeLate";
    public static final String FREELEAVEEARLY = "freeLeaveEarly";
    public static final String INVITATIONID = "invitationId";
    public static final String JOININVITATION = "joinInvitation";
    public static final String LATETOABSENT = "lateToAbsent";
    public static final String LEAVEEARLYTOABSENT = "leaveEarlyToAbsent";
    public static final String ORGAN = "organ";
    public static final String REMARK = "remark";
    public static final String SORTTYPE = "sortType";
    public static final String STATUS = "status";
    public static final String STATUSVALUE = "statusValue";
    public static final String TIMES = "times";
    public static final String TOKEN = "token";
}
