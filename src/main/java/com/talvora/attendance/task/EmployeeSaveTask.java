/*
 * Saves an employee through UpdateEmployeeHttp but reports every result under SAVE_EMPLOYEE.
 */
package com.talvora.attendance.task;

import android.content.Context;

import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.UpdateEmployeeHttp;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.ProgressListener;

/**
 * 保存员工（姓名、排班）：即 UpdateEmployeeHttp（updateEmployee.do），结果按 RequestCodes.SAVE_EMPLOYEE 分发
 */
public class EmployeeSaveTask extends UpdateEmployeeHttp {

	public EmployeeSaveTask(Context context) {
		super(context);
	}

	public void save(EmployeeModel employee, ProgressListener l) {
		// Registered under SAVE_EMPLOYEE, the same code that httpEnd below uses.
		RequestManager.register(RequestCodes.SAVE_EMPLOYEE, l);
		doGet(employee, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		// Whatever code the parent passes is replaced, so results reach the SAVE_EMPLOYEE
		// listener.
		super.httpEnd(RequestCodes.SAVE_EMPLOYEE, params);
	}
}
