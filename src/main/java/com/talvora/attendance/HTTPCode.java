/*
 * Hands out int identifiers by post-incrementing a shared counter as each static field is
 * initialized in declaration order, so the first constant gets 0 and each following one is one
 * higher. The five EVENT_ constants come first and the HTTP_ constants follow. Because each value
 * depends only on position, inserting, deleting or reordering a line renumbers every constant
 * below it, and the numbers are unique only among the constants of this class.
 */
package com.talvora.attendance;

public class HTTPCode {

	/**
	 * Running counter read and bumped by every initializer below; it must stay declared above
	 * them, since static initializers run in textual order and a use before the declaration does
	 * not compile. After class initialization it holds 88, one past the last value handed out.
	 */
	private static int CODE = 0;

	/**
	 * Takes 0. Because the initializer is not a constant expression, these fields are not
	 * compile-time constants: they cannot serve as case labels in a switch, so callers have to
	 * compare them with == or if/else chains.
	 */
	public static final int EVENT_LOGOUT = CODE++;
	public static final int EVENT_LOGOUT_MSG = CODE++;
	public static final int EVENT_LOGOUT_OUTOFDATE = CODE++;
	public static final int EVENT_MAINRESUME = CODE++;
	public static final int EVENT_DOWNLOAD = CODE++;
	/**
	 * First HTTP_ constant; the five events above take 0 through 4, so this one is 5 and
	 * HTTP_LOGIN is 6.
	 */
	public static final int HTTP_SPECIAL_FAIL = CODE++;
	public static final int HTTP_LOGIN = CODE++;
	public static final int HTTP_LOGOUT = CODE++;
	public static final int HTTP_USER_AUTOATTENDANCE = CODE++;
	public static final int HTTP_CHECK_MOBILENUM = CODE++;
	public static final int HTTP_SEND_VERIFYCODE = CODE++;
	public static final int HTTP_REGIST = CODE++;
	public static final int HTTP_ORGAINZATION_ADDORGAN = CODE++;
	public static final int HTTP_APLIB_GETUNREGISTAP = CODE++;
	public static final int HTTP_APLIB_ENTERLIB = CODE++;
	public static final int HTTP_USER_UPDATE_USERINFO = CODE++;
	public static final int HTTP_FORGET_PASS = CODE++;
	public static final int HTTP_SERVLET_GETAUTHIMAGE = CODE++;
	public static final int HTTP_USER_CHECK_NEEDADDUSERMES = CODE++;
	public static final int HTTP_ORGAN_CREATEORGAN = CODE++;
	public static final int HTTP_USER_BINDUSERMAC = CODE++;
	public static final int HTTP_ORGAN_FINDORGAN = CODE++;
	public static final int HTTP_ORGAN_JOINORGAN = CODE++;
	public static final int HTTP_VIEWORGAN_ASK = CODE++;
	public static final int HTTP_DEAL_ORGANASK = CODE++;
	public static final int HTTP_GETUSER_CONFIGINFO = CODE++;
	public static final int HTTP_USER_OPERATEORGAN_INVITATION = CODE++;
	public static final int HTTP_USER_MYAPPLY = CODE++;
	public static final int HTTP_USER_VIEWINVITATION_FROMORG = CODE++;
	public static final int HTTP_ORGAN_ADDEMPLOY = CODE++;
	public static final int HTTP_USER_GETLOGINMESS = CODE++;
	public static final int HTTP_USER_APPLYJOIN = CODE++;
	/**
	 * Position 33 in the list, so it takes 32.
	 */
	public static final int HTTP_UPDATE = CODE++;
	public static final int HTTP_ADD_WORKSTYLE = CODE++;
	public static final int HTTP_DELETE_WORKSTYLE = CODE++;
	public static final int HTTP_USER_GET_ATTENDANCE = CODE++;
	public static final int HTTP_ORGAN_GET_ATTENDANCE = CODE++;
	public static final int HTTP_USER_GET_ATTENDANCE_TOTAL = CODE++;
	public static final int HTTP_ORGAN_GET_ATTENDANCE_TOTAL = CODE++;
	public static final int HTTP_GET_ALL_SIMPLE_WORKSTYLE = CODE++;
	public static final int HTTP_GET_ALL_COMPLEX_WORKSTYLE = CODE++;
	public static final int HTTP_GET_ALLWORKSTYLE = CODE++;
	public static final int HTTP_OUTSIDE_SIGN = CODE++;
	public static final int HTTP_AP = CODE++;
	public static final int HTTP_ADD_AP = CODE++;
	public static final int HTTP_CHANGE_AP = CODE++;
	public static final int HTTP_DELETE_AP = CODE++;
	public static final int HTTP_USER_UPDATEPWD = CODE++;
	public static final int HTTP_COMMON_MODIFY = CODE++;
	public static final int HTTP_ORGAN_CHANGEORGANNAME = CODE++;
	public static final int HTTP_GET_EMPLOYE_WORK = CODE++;
	public static final int HTTP_ORAGN_BINDAGAIN_AUTHOR = CODE++;
	public static final int HTTP_ORGAN_GET_ALLEMPLOYEEINFO = CODE++;
	public static final int HTTP_ORGAN_DELETE_EMPLOYEES = CODE++;
	public static final int HTTP_ORGAN_UPDATE_EMPLOYEE = CODE++;
	public static final int HTTP_ORGAN_UPDATE_SIGNSTATE = CODE++;
	public static final int HTTP_ORGAN_GET_SIGNSTATE = CODE++;
	public static final int HTTP_USER_GET_SIGNSTATE_TODAY = CODE++;
	public static final int HTTP_ORGAN_GET_ORGANANDUSERINFO = CODE++;
	public static final int HTTP_USER_GETDEVICEMAC = CODE++;
	public static final int HTTP_ORGAN_APPLY_INVATION = CODE++;
	public static final int HTTP_ORGAN_GETUSERAPPLY = CODE++;
	public static final int HTTP_SIGNIN_OR_OUT = CODE++;
	public static final int HTTP_SIGNIN = CODE++;
	public static final int HTTP_SIGNFEILD = CODE++;
	public static final int HTTP_ORGAN_ADDADMIN = CODE++;
	public static final int HTTP_ORGAN_DELADMIN = CODE++;
	public static final int HTTP_ORGAN_CHANGE_SUPERADMIN = CODE++;
	public static final int HTTP_AP_GET_ALLAP = CODE++;
	public static final int HTTP_ORGAN_CHECK_MOBILE_INCOMPANY = CODE++;
	public static final int HTTP_ORGAN_GETADMIN = CODE++;
	public static final int HTTP_OUTSIDE_GETFEILD_DAY = CODE++;
	public static final int HTTP_ADD_APMAC = CODE++;
	public static final int HTTP_BINDAP = CODE++;
	public static final int HTTP_UPDATE_WORKSTYLE = CODE++;
	public static final int HTTP_UPDATE_WORKSTYLE_SETDEFAULT = CODE++;
	/**
	 * Takes 76; its value shifts if any line above it is added or removed.
	 */
	public static final int HTTP_GET_SERVERTIME = CODE++;
	public static final int HTTP_GET_WORKTIME_DAY = CODE++;
	public static final int HTTP_GET_EMPLOYEES_WORKSTYLE = CODE++;
	public static final int HTTP_GET_EMPLOYEES_NOTINWORKSTYLE = CODE++;
	public static final int HTTP_UPDATE_WOTKOFEMPLOYEES = CODE++;
	public static final int HTTP_EXPORT_EMAIL = CODE++;
	public static final int HTTP_PROPOSAL_FEEDBACK = CODE++;
	public static final int HTTP_USER_UPDATE_MOBILE = CODE++;
	public static final int HTTP_HOLIDAY_QUERYMONTH = CODE++;
	public static final int HTTP_HOLIDAY_MONTH = CODE++;
	public static final int HTTP_USER_GET_INNERSIGNS = CODE++;
	/**
	 * Last constant, 88th in order, so it takes 87; a new constant added after it would take 88.
	 */
	public static final int HTTP_ORGAN_GET_INNERSIGNS = CODE++;
}
