/*
 * Holds every server endpoint the app calls as a static string, built once when the class is first
 * loaded. The base address comes from the system property attendance.server and falls back to a
 * fixed default. A separator, a module segment such as user/app/ or organ/app/, and an action name
 * ending in .do are appended to that base. Because the fields are static finals set from a
 * property, the property must be set before any code touches this class, and later changes are not
 * seen. Endpoints in different modules can share an action name, so only the segment tells them
 * apart.
 */
package com.talvora.attendance;

/**
 * 存放网络接口URL 主要用于外网
 */
public class HTTPUrl {

    // 考勤项目地址 服务器；系统属性 attendance.server 可另指（测试与启动指向本机的替身服务器）
    private static final String IP53 = System.getProperty("attendance.server", "http://server.example");
	private static final String IP53test = "http://test-server.example:9080";// 外网测试

	/**
	 * Joins the base to the path. The default base has no trailing slash, so an override passed
	 * through attendance.server should omit one too, or every URL below gets a double slash.
	 */
	private static final String HTTP_SPLITER = "/";
	/**
	 * Shared prefix of every URL in this class: the base address plus one slash. The update URL
	 * further down spells out the same two pieces by hand instead of using this field.
	 */
	private static final String HEADER = IP53 + HTTP_SPLITER;
	private static final String COLON = ":";

	/**
	 * Every segment ends in a slash, so each endpoint is just HEADER, one segment and an action
	 * name joined with nothing in between. Dropping a slash here would merge the segment into the
	 * action name.
	 */
	private static final String PART_SERVLET = "servlet/";
	private static final String PART_APLIB = "apLib/app/";
	private static final String PART_WORKSYS = "workingSys/app/";
	private static final String PART_SIGN_IN = "signInfo/app/";
	private static final String PART_APP = "app/";
	private static final String PART_ORGAN = "organ/app/";
	private static final String PART_EXPORT = "export/app/";
	/**
	 * AP management segment. Every AP constant near the end of the class, from change through the
	 * Wi-Fi setting, is built on it.
	 */
	private static final String PART_AP = "ap/app/";
	private static final String PART_PROPOSAL = "proposal/app/";
	/**
	 * Module for field work. It has its own signInOrOut.do, separate from the one under
	 * signInfo/app/.
	 */
	private static final String PART_SIGN_FEILD = "outside/app/";
	private static final String PART_HOLIDAY = "holiday/app/";
	private static final String PART_USER = "user/app/";

	/**
	 * 更新接口
	 */
	public static final String HTTP_UPDATE = IP53 + HTTP_SPLITER + "getAPK";

	/**
	 * 考勤流程： 1.登陆 2.绑定（如今判断用户信息是否需要绑定）
	 */
	public static final String HTTP_LOGIN = HEADER + PART_USER + "login.do";
	/**
	 * Traced with no property set: HEADER plus user/app/ plus regist.do gives the default base
	 * followed by /user/app/regist.do.
	 */
	public static final String HTTP_REGIST = HEADER + PART_USER + "regist.do";
	public static final String HTTP_CHECK_MOBILENUM = HEADER + PART_USER
			+ "checkMobileNum.do";
	public static final String HTTP_FORGET_PASS = HEADER + PART_USER
			+ "forgetPassword.do";
	public static final String HTTP_SEND_VERIFYCODE = HEADER + PART_USER
			+ "sendSMSVerCode.do";
	public static final String HTTP_USER_BINDUSER_MAC = HEADER + PART_USER
			+ "bindUserMac.do";
	public static final String HTTP_ORGAN_GETALLEMPLOEE = HEADER + PART_ORGAN
			+ "getAllEmployee.do";// 获取本企业所有员工信息
	/**
	 * The action name is the same as in HTTP_SIGN_FEILD. The signInfo/app/ segment is the only
	 * part of the URL that differs, so swapping the two constants changes which sign-in the server
	 * receives.
	 */
	public static final String HTTP_SIGNINOROUT = HEADER + PART_SIGN_IN
			+ "signInOrOut.do";

	public static final String HTTP_LOGOUT = HEADER + PART_USER + "logout.do";
	/**
	 * Same action name as HTTP_USER_GETATTENDANCE. The two differ only in segment, organ/app/ here
	 * and user/app/ there, so the constant chosen decides which module is asked.
	 */
	public static final String HTTP_ORGAN_GETATTENDANCE = HEADER + PART_ORGAN
			+ "getDetailAttendance.do";// 企业获取详细的考勤记录
	/**
	 * Paired in the same way with HTTP_USER_GETATTENDANCE_TOTAL, and differs from it only in the
	 * module segment.
	 */
	public static final String HTTP_ORGAN_GETATTENDANCE_TOTAL = HEADER
			+ PART_ORGAN + "getTotalAttendance.do";// 企业获取考勤总数
	public static final String HTTP_ORGAN_CREATEORGAN = HEADER + PART_ORGAN
			+ "createOrgan.do";// 创建组织
	public static final String HTTP_ORGAN_JOINORGAN = HEADER + PART_ORGAN
			+ "joinOrgan.do";// 加入组织
	public static final String HTTP_ORGAN_GET_SIGNTIME = HEADER + PART_ORGAN
			+ "getWorkTimes.do";// 企业获取所有考勤时间
	public static final String HTTP_ORGAN_ADDEMPLOY = HEADER + PART_ORGAN
			+ "addEmployees.do";// 企业添加员工
	public static final String HTTP_ORGAN_ADDADMIN = HEADER + PART_ORGAN
			+ "addAdmins.do";// 企业添加管理员
	public static final String HTTP_ORGAN_DELETEADMIN = HEADER + PART_ORGAN
			+ "deleteAdmins.do";// 企业删除管理员
	public static final String HTTP_ORGAN_GETADMIN = HEADER + PART_ORGAN
			+ "queryAdminsOrEmployees.do";// 企业查询所有的管理员
	public static final String HTTP_ORGAN_DELETE_EMPLOYEE = HEADER
			+ PART_ORGAN + "deleteEmployees.do";// 企业删除员工
	public static final String HTTP_ORGAN_UPDATE_EMPLOYEE = HEADER + PART_ORGAN
			+ "updateEmployee.do";// 企业修改成员信息
	public static final String HTTP_ORGAN_GET_CONTACTS = HEADER + PART_ORGAN
			+ "getContacts.do";// 同事录：用户所在企业的员工
	public static final String HTTP_ORGAN_UPDATE_ATTENDAN = HEADER + PART_ORGAN
			+ "changeAttendanceRecord.do";// 更改考勤记录
	public static final String HTTP_USER_GETATTENDANCE = HEADER + PART_USER
			+ "getDetailAttendance.do";// 用户获取详细的考勤记录
	public static final String HTTP_USER_GETATTENDANCE_TOTAL = HEADER
			+ PART_USER + "getTotalAttendance.do";// 用户获取考勤总数
	public static final String HTTP_USER_GET_LEAVES = HEADER + PART_USER
			+ "getLeaveOfDay.do";// 某员工某日的请假记录
	public static final String HTTP_USER_GET_OVERTIMES = HEADER + PART_USER
			+ "getOverTimeOfDay.do";// 某员工某日的加班记录
	public static final String HTTP_ORGAN_GET_CLASSIFY = HEADER + PART_ORGAN
			+ "getClassifyAttendance.do";// 当日某种考勤状态的员工（分页）与各状态人数
	public static final String HTTP_GET_ALLWORKSTYLE = HEADER + PART_WORKSYS
			+ "getAllWorkingSys.do";// 获取所有作息方式
	public static final String HTTP_GET_ALL_COMPLEX_WORKSTYLE = HEADER
			+ PART_WORKSYS + "getAllComplexWorkingSys.do";// 获取所有AP考勤制信息
	public static final String HTTP_GET_ALL_SIMPLE_WORKSTYLE = HEADER
			+ PART_WORKSYS + "getAllSimpleWorkingSys.do";// 获取所有AP非考勤制信息
	public static final String HTTP_GET_EMPLOYE_WORK = HEADER + PART_WORKSYS
			+ "getEmployeeWorkTime.do";// 获取查询某天某个员工的考勤信息
	public static final String HTTP_GET_EMPLOY_OFWORK = HEADER + PART_WORKSYS
			+ "getUsersByWorkId.do";// 获取查询某个班次员工信息
	public static final String HTTP_GET_EMPLOY_NOTOFWORK = HEADER
			+ PART_WORKSYS + "getUsersNotInWork.do";// 获取未分配的员工信息
	public static final String HTTP_EXPORTATTENDANCE_TOEMAIL = HEADER
			+ PART_EXPORT + "exportAttendanceXLS.do";
	/**
	 * Unlike the others, this path goes under servlet/ rather than an app/ segment and has no .do
	 * suffix. The pattern used by the rest of the class does not apply when adding an endpoint
	 * beside it.
	 */
	public static final String HTTP_SERVLET_GETAUTHIMAGE = HEADER
			+ PART_SERVLET + "getAuthImage";// 获取验证码
	public static final String HTTP_USER_UPDATE_PWD = HEADER + PART_USER
			+ "updatePassword.do";

	/**
	 * The server clock sits in the user module, so it shares the user/app/ prefix with login and
	 * registration.
	 */
	public static final String HTTP_GET_SERVERTIME = HEADER + PART_USER
			+ "getSystime.do";
	public static final String HTTP_HOLIDAY_QUERYMONTH = HEADER + PART_HOLIDAY
			+ "queryMonthCalendar.do";

	/**
	 * Built on the same outside/app/ segment as HTTP_OUTSIDE_GETFEILD_DAY just below it.
	 */
	public static final String HTTP_SIGN_FEILD = HEADER + PART_SIGN_FEILD
			+ "signInOrOut.do"; // 外出打卡

	public static final String HTTP_OUTSIDE_GETFEILD_DAY = HEADER
			+ PART_SIGN_FEILD + "getFieldWorkOfDay.do"; // 获取日外出结果

	/**
	 * 获取组织以及员工信息
	 */
	public static final String HTTP_ORGAN_GET_ORGANANDUSERINFO = HEADER
			+ PART_ORGAN + "getOrgAndUserInfo.do";

	/**
	 * 组织查找组织
	 */
	public static final String HTTP_ORGAN_FINDORGAN = HEADER + PART_ORGAN
			+ "findOrgan.do";

	/**
	 * 获取组织用户申请
	 */
	public static final String HTTP_ORGAN_GET_USERAPPLY = HEADER + PART_ORGAN
			+ "getAllInvitations.do";

	/**
	 * 操作用户申请
	 */
	public static final String HTTP_ORGAN_APPLY_INVATION = HEADER + PART_ORGAN
			+ "operateUserApply.do";

	/**
	 * 检查手机号列表组织是否同意
	 */
	public static final String HTTP_ORGAN_CHECKMOBILES = HEADER + PART_ORGAN
			+ "checkMobiles.do";
	/**
	 * 修改组织的名字
	 */
	public static final String HTTP_ORGAN_CHANGEORGANNAME = HEADER + PART_ORGAN
			+ "changeOrganName.do";
	/**
	 * 转让超级管理员
	 */
	public static final String HTTP_ORGAN_CHANGE_SUPERADMIN = HEADER
			+ PART_ORGAN + "transferSuperAdmin.do";

	/**
	 * 作息方式更新
	 */
	public static final String HTTP_UPDATE_WORKSYS = HEADER + PART_WORKSYS
			+ "updateWorkingSys.do";// 更新作息文件

	/**
	 * Kept apart from HTTP_USER_BINDUSER_MAC. This one is under organ/app/ with the action
	 * empowerBindMac.do, while the user-side binding uses bindUserMac.do.
	 */
	public static final String HTTP_ORGAN_BINDAGAIN_AUTHOR = HEADER
			+ PART_ORGAN + "empowerBindMac.do";

	/**
	 * The delete, set-default and add actions below share the workingSys/app/ segment with the
	 * list queries above, and each one is a distinct action name.
	 */
	public static final String HTTP_DELETE_WORKSTYLE = HEADER + PART_WORKSYS
			+ "deleteWorkingSys.do";// 删除作息文件
	public static final String HTTP_UPDATE_WORKSYS_SETDEFAULT = HEADER
			+ PART_WORKSYS + "setWorkingSysDefault.do";// 设置默认作息
	public static final String HTTP_ADD_WORKSTYLE = HEADER + PART_WORKSYS
			+ "addWorkingSys.do";// 添加作息文件
	public static final String HTTP_UPDATE_EMPLOYESOFWORK = HEADER
			+ PART_WORKSYS + "updateWorkOfUsers.do";// 为员工分配作息
	public static final String HTTP_WORKSYS_MONTH_SCHEDULE = HEADER
			+ PART_WORKSYS + "getMonthScheduling.do";// 按月获取排班
	public static final String HTTP_WORKSYS_REFRESH_SCHEDULE = HEADER
			+ PART_WORKSYS + "refreshScheduling.do";// 排班应用到员工
	public static final String HTTP_WORKSYS_SUBMIT_SCHEDULE = HEADER
			+ PART_WORKSYS + "submitScheduling.do";// 提交排班
	public static final String HTTP_WORKSYS_TIME_DETAIL = HEADER
			+ PART_WORKSYS + "getTimeDetail.do";// 考勤时间详情
	public static final String HTTP_WORKSYS_ELASTIC_RULES = HEADER
			+ PART_WORKSYS + "getElasticRules.do";// 弹性规则
	public static final String HTTP_USER_APPLYJOIN = HEADER + PART_USER
			+ "applyJoin.do";// 用户申请加入组织
	public static final String HTTP_USER_VIEWINVITION_FROMORG = HEADER
			+ PART_USER + "viewInvitationFromOrg.do";// 用户查看组织发给的邀请
	public static final String HTTP_USER_VIEWMYAPPLY = HEADER + PART_USER
			+ "viewMyApply.do";// 用户查看自己发起的申请
	public static final String HTTP_USER_NEEDADDUSERMES = HEADER + PART_USER
			+ "needAddUserMes.do";// 补充用户信息
	public static final String HTTP_USER_OPERATIONINVATION = HEADER + PART_USER
			+ "operateOrganInvi.do";// 用户操作组织的邀请
	public static final String HTTP_USER_UPDATE_MOBILE = HEADER + PART_USER
			+ "updateUserMobile.do";// 用户更改手机号码
	public static final String HTTP_USER_UPDATE_INFO = HEADER + PART_USER
			+ "updateUserMes.do";// 用户修复自己的信息

	/**
	 * AP相关url
	 */
	public static final String HTTP_AP_CHANGE = HEADER + PART_AP + "changeAp.do";// 修改AP
		public static final String HTTP_AP_ADD = HEADER + PART_AP + "addAp.do";// 添加AP
		public static final String HTTP_AP_GETALL = HEADER + PART_AP +
				"queryAp.do";
	/**
	 * deleteAp.do here and removeAp.do below are two different action names in the same ap/app/
	 * module. They are separate endpoints, not aliases, so callers pick one by its constant.
	 */
	public static final String HTTP_AP_DELETE = HEADER + PART_AP + "deleteAp.do";
	// AP 配置（ApConfigActivity）：信息、删除、备注、Wi-Fi 开关/名称/密码
	public static final String HTTP_AP_INFO = HEADER + PART_AP + "getApInfo.do";
	public static final String HTTP_AP_REMOVE = HEADER + PART_AP + "removeAp.do";
	public static final String HTTP_AP_REMARK = HEADER + PART_AP + "updateApRemark.do";
	public static final String HTTP_AP_SETTING = HEADER + PART_AP + "setApWifi.do";

	/**
	 * 意见反馈接口
	 */
	public static final String HTTP_PROPOSAL_FEEDBACK = HEADER + PART_PROPOSAL
			+ "addProposal.do";

	/**
	 * 用户信息相关
	 */
	public static final String HTTP_USER_GET_USERMAC = HEADER + PART_USER
			+ "getDeviceMac.do";

	/**
	 * 获取用户所在组织需要签到时间和自动打卡情况
	 */
	public static final String HTTP_USER_GET_SIGNSTATE = HEADER + PART_USER
			+ "getSignState.do";

	/**
	 * 用户设置自动打卡
	 */
	public static final String HTTP_USER_SET_AUTOATTEN = HEADER + PART_USER
			+ "saveAutoAttendance.do";

	/**
	 * 获取用户签到的具体时间
	 */
	public static final String HTTP_USER_GET_INNERSIGNS = HEADER + PART_USER
			+ "getInnerManualSigns.do";

	public static final String HTTP_USER_GETLOGINMESS = HEADER + PART_USER
			+ "getLoginMess.do";

	/**
	 * 企业设置：签到方式、删除企业
	 */
	public static final String HTTP_ORGAN_GET_SIGNMODE = HEADER + PART_ORGAN
			+ "getSignMode.do";// 获取企业的签到方式及可选方式
	public static final String HTTP_ORGAN_SET_SIGNMODE = HEADER + PART_ORGAN
			+ "setSignMode.do";// 修改企业的签到方式
	public static final String HTTP_ORGAN_DELETEORGAN = HEADER + PART_ORGAN
			+ "deleteOrgan.do";// 删除企业

	/**
	 * 个人人脸设置
	 */
	public static final String HTTP_USER_GET_FACECHECK = HEADER + PART_USER
			+ "getFaceCheck.do";// 获取人脸验证开关
	public static final String HTTP_USER_SAVE_FACECHECK = HEADER + PART_USER
			+ "saveFaceCheck.do";// 保存人脸验证开关
	public static final String HTTP_USER_AUTH_UPLOADFACE = HEADER + PART_USER
			+ "authUploadFace.do";// 人脸上传后确认
	public static final String HTTP_USER_DELETE_FACE = HEADER + PART_USER
			+ "deleteFace.do";// 删除本人登记的人脸

	/**
	 * 人脸登记：本人在人脸识别服务中的人员名、登记完成的人脸
	 */
	public static final String HTTP_USER_UPDATE_PERSONID = HEADER + PART_USER
			+ "updatePersonId.do";// 保存本人的人员名
	/**
	 * Paired with HTTP_USER_UPDATE_PERSONID above. Both sit under user/app/ alongside the
	 * face-check switch and delete endpoints.
	 */
	public static final String HTTP_USER_SUBMIT_FACE = HEADER + PART_USER
			+ "submitFace.do";// 人脸登记完成

}
