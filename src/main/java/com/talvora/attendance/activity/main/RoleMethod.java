/*
 * Classifies role strings as employee, admin or super admin and maps them to localized display
 * names. The isCurrent methods apply the same checks to the role that getRole reads from
 * MyApplication's user info. Each check returns false for a null or empty role, because
 * TextUtils.isEmpty covers both cases before equals is called.
 */
package com.talvora.attendance.activity.main;

import android.content.Context;
import android.text.TextUtils;

import com.talvora.attendance.BaseMethod;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

public class RoleMethod extends BaseMethod {

	/**
	 * When true, each check logs the role it was given under the TabWorkActivity tag.
	 */
	protected static boolean debug = false;

	public static boolean isEmployee(String role) {
		if (debug){
			MyLog.v("TabWorkActivity", "isEmployee: " + role);	
		}
       
        return TextUtils.isEmpty(role) ? false : role.equals("employee");
	}

	/**
	 * A super_admin role also counts as admin, so "super_admin" makes both isAdmin and
	 * isSuperAdmin true.
	 */
	public static boolean isAdmin(String role) {
		if (debug){
			MyLog.v("TabWorkActivity", "isAdmin: " + role);	
		}
        
		return TextUtils.isEmpty(role) ? false :
            (role.equals("admin") || role.equals("super_admin")) ? true : false;
	}


	public static boolean isSuperAdmin(String role) {
		if (debug){
			MyLog.v("TabWorkActivity", "isSuperAdmin: " + role);	
		}
		return TextUtils.isEmpty(role) ? false : role.equals("super_admin");
	}

	public static boolean isCurrentAdmin(){
		return isAdmin(getRole());
	}
	
	public static boolean isCurrentEmployee(){
		return isEmployee(getRole());
	}
	
	public static boolean isCurrentSuperAdmin(){
		return isSuperAdmin(getRole());
	}
	
	/**
	 * @return 返回
	 * "admin" : 管理员；
	 * "super_admin" : 超级管理员；
	 * "employee" : 员工
	 */
	public static String getRole() {
		return MyApplication.getUserInfo().getUserRole();
	}

	/**
	 * Null, empty and unrecognized roles come back unchanged; only the three known values are
	 * replaced by their string resources.
	 */
	public static String getRoleName(String rawRole, Context context) {
		String role = rawRole;
		if (!TextUtils.isEmpty(role)) {
			if (role.equals("admin")) {
				role = context.getString(R.string.admin);
			} else if (role.equals("super_admin")) {
				role = context.getString(R.string.super_admin);
			} else if (role.equals("employee")) {
				role = context.getString(R.string.employee);
			}
		}

		return role;
	}

}
