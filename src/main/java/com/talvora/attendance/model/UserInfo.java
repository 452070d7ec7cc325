/*
 * Holds the signed-in user's profile: identity, organization and department, role, attendance
 * flags, work schedule, face check-in data and badge counts. Most fields are plain getter and
 * setter pairs, but several getters fill in defaults on read. The mobile and user ID fall back to
 * values kept in AttendanceSharePreference, null names become empty strings, the role defaults to
 * employee, and the work schedule defaults to a WorkStyleInfoModel with one time segment. These
 * defaults are written back to the field so later reads see them, except in getOrganId, which
 * returns an empty string without storing it.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.util.MyLog;

import org.json.JSONObject;

/******************************************************************************
 * <br/> 
 * fileName: UserInfo.java <br/>
 * remark:当前用户信息Model类  <br/>
******************************************************************************/
public class UserInfo {

    //---- 用户ID ----
    private String userId = "";
    //---- 用户名称 ----
    private String userName;
    //---- 用户昵称 ----
    private String userNickName;
    private String organId;
    private String organName;
    private String partName    ;
    private String employeedId    ="";
    private String userRole;
    private boolean isAutoAttendance=false;
    private boolean isNeedAttendance=true;
    private WorkStyleInfoModel workSysModel;
    /**用户性别,默认是-1*/
    private int userSex = -1;

    /**
     * Initialized from the stored account when the object is created.
     */
    private String userMobile = AttendanceSharePreference.getUserAccount() ;

    public String getUserMobile() {
    	// An empty value triggers a fresh read, so a null or empty mobile set earlier is replaced
    	// by the stored account.
    	if(TextUtils.isEmpty(userMobile)){
    		userMobile=  AttendanceSharePreference.getUserAccount() ;
    	}
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }



	public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {

        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserId() {
    	if(TextUtils.isEmpty(userId))
    	{
    		// An empty user ID is replaced by the value kept under the userId key in preferences,
    		// or an empty string if none is kept, and the result is cached in the field.
    		userId=AttendanceSharePreference.getStringKeepValue(MyApplication.getApplication(), "userId", "");
    	}
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganId() {
        // Unlike the name getters below, this null check does not store the empty string, so
        // organId stays null until it is set.
        return organId==null ?"":organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
    
    public String getOrganName() {
    	if(organName==null)
    	{
    		organName = "";
    	}
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getPartName() {
        if(partName==null)
        {
        	partName="";
        }
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}
    
    public String getEmployeedId() {
		return employeedId;
	}

	public void setEmployeedId(String employeedId) {
		this.employeedId = employeedId;
	}
	public String getUserRole() {
		if(userRole==null)
		{
			// A null role is treated as employee and saved, so this getter never returns null;
			// setUserRole can still store null, which the next read turns back into employee.
			userRole="employee";		
		}
		return userRole;
	}
	
	public void setUserRole(String userRole) {
		// Every role change is logged with its value.
		MyLog.d("UserInfo", "setUserRole = "+userRole);
		this.userRole = userRole;
	}

	public boolean isNeedAttendance() {
		return isNeedAttendance;
	}

	public void setNeedAttendance(boolean isNeedAttendance) {
		this.isNeedAttendance = isNeedAttendance;
	}

	public boolean isAutoAttendance() {
        return isAutoAttendance;
    }

    public void setAutoAttendance(boolean isAutoAttendance) {
        this.isAutoAttendance = isAutoAttendance;
    }

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public WorkStyleInfoModel getWorkSysModel() {
		// A missing schedule is replaced by the no-argument WorkStyleInfoModel, which carries one
		// default time segment, and kept for later calls.
		if(workSysModel==null)
		{
			workSysModel=new WorkStyleInfoModel();
		}
        return workSysModel;
    }

    public void setWorkSysModel(WorkStyleInfoModel workSysModel) {
        this.workSysModel = workSysModel;
    }

	//---- 人脸库中本人的 person 名（人脸ID），为空表示尚未登记 ----
	private String personName;
	/**人脸签到模式，1 为本企业使用人脸*/
	private int faceMode;
	/**服务器返回的本人人脸状态（FaceStatusRequest），取到之前为 null*/
	private JSONObject personInfo;
	/**组织发来的待处理邀请数、自己的待处理申请数（我的企业页的角标）*/
	private int askCount;
	private int joinApplyCount;

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public int getFaceMode() {
		return faceMode;
	}

	public void setFaceMode(int faceMode) {
		this.faceMode = faceMode;
	}

	public JSONObject getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(JSONObject personInfo) {
		this.personInfo = personInfo;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public int getJoinApplyCount() {
		return joinApplyCount;
	}

	public void setJoinApplyCount(int joinApplyCount) {
		this.joinApplyCount = joinApplyCount;
	}
	
}
