/*
 * Describes one entry in the home page pop-up list. An entry is either a fixed menu item built
 * from a string resource and a target activity, or an organization the user belongs to, built from
 * a server JSON object. The JSON form fills the organization, department, role, staff ID and
 * attendance flag, and builds the attached work schedule through WorkStyleInfoModel with the
 * organization ID. Getters and setters expose the fields to callers.
 */
package com.talvora.attendance.model;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * <br/> 
 * fileName: TitleWindowItemModel.java <br/>
 * remark:首页弹窗Item标题Mode  <br/>
******************************************************************************/
public class TitleWindowItemModel {
    //---- 用户组织名称 ----
    private String name;
    //---- 当前当前用户昵称 ----
    private String userName;
    //---- 显示名称资源 ----
    private int nameResId = 0;
    //---- 点击后的跳转界面 ----
    private Class<?> activityClass;
    //---- 点击的动作类型 ----
    private int actionId;
    //---- 未读消息数 ----
    private int unreadNumber;
    //---- 是否参与考勤 ----
    private boolean isNeedAttendance = true;
    private String userRole;
    private WorkStyleInfoModel workSysModel;
    private String partName;
    
    //---- 组织ID ----
    private String organId;
    private String emploreeId;
    
    public TitleWindowItemModel() {
    }
    
	/**
	 * The resource ID serves as both the display name resource and the action ID, so callers can
	 * tell menu items apart through getActionId.
	 */
	public TitleWindowItemModel(int resId, Class<?> clazz, int unreadNumber) {
        nameResId = resId;
        this.activityClass = clazz;
        actionId = resId;
        this.unreadNumber = unreadNumber;
    }
	
	public TitleWindowItemModel(JSONObject jo) throws JSONException
	{
		  
        if (jo.has("userRole")) {
        	userRole=jo.getString("userRole");
        }
        
        // organizationId and organizationName are required: getString throws JSONException when
        // either is missing, unlike the optional keys around them. organId is set here before
        // workingSys is parsed, so the schedule below receives it.
        organId=jo.getString("organizationId");
        name=jo.getString("organizationName");
        if (jo.has("departmentName")) {
        	partName=jo.getString("departmentName");
        }
        
		if(jo.has("userName"))
		{
			userName=jo.getString("userName");
		}
		if(jo.has("isNeedAttendance"))
		{
			// Only the value 1 means true; any other number turns attendance off, and an absent
			// key keeps the default true.
			isNeedAttendance=jo.getInt("isNeedAttendance")==1?true:false;
		}

		if (jo.has("staffId")) {
			emploreeId=jo.getString("staffId");
		}
		
		if(jo.has("workingSys"))
		{
			// workingSys is first read as an array and its first element used. If that fails for
			// any reason (not an array, an empty array, or a parse error inside
			// WorkStyleInfoModel), it is retried as a single object, and a failure there
			// propagates as JSONException.
			try {
				workSysModel=new WorkStyleInfoModel(jo.getJSONArray("workingSys").getJSONObject(0),organId);
			} catch (Exception e) {
				// workingSys 也可能是单个对象
				workSysModel=new WorkStyleInfoModel(jo.getJSONObject("workingSys"),organId);
			}
		}
	}
    
    
    

    public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getEmploreeId() {
		return emploreeId;
	}

	public void setEmploreeId(String emploreeId) {
		this.emploreeId = emploreeId;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public WorkStyleInfoModel getWorkSysModel() {
		return workSysModel;
	}

	public void setWorkSysModel(WorkStyleInfoModel workSysModel) {
		this.workSysModel = workSysModel;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userNickName) {
        this.userName = userNickName;
    }

    public boolean isNeedAttendance() {
		return isNeedAttendance;
	}

	public void setNeedAttendance(boolean isNeedAttendance) {
		this.isNeedAttendance = isNeedAttendance;
	}

	public Class<?> getClassName() {
        return activityClass;
    }
    
    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public void setClassName(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
    
    public int getActionId() {
        return actionId;
    }
    
    public int getNameResId() {
        return nameResId;
    }
    
    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
    
    
    
}
