/*
 * Runs the per-day organization detail query for the current organization and reshapes its result
 * for COMPANY_DETAIL. The status is copied, a result code is derived from it and the employee list
 * is passed through. The type-to-employees map in parent slot 3 becomes a fixed list of six
 * groups. The listener is registered before the query starts.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.GetAttendanceOrganDetailHttp;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 机构某日所有员工的考勤（GetAttendanceOrganDetailHttp 的按日查询），按考勤类型分组后发给 COMPANY_DETAIL 的监听者：
 * 0 status，1 结果码（0 成功，否则为 status），2 员工列表，3 六组员工：正常、迟到、请假、旷工、外勤、外出
 */
public class FieldworkRequest extends GetAttendanceOrganDetailHttp {

	public FieldworkRequest(Context context) {
		super(context);
	}

	public void query(String userId, String date, String employeeIds, HttpEndListener listener) {
		RequestDispatcher.register(RequestCodes.COMPANY_DETAIL, listener);
		doGetOrganDay(MyApplication.getOrganId(), date, employeeIds, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		ResultParams result = new ResultParams(RequestCodes.COMPANY_DETAIL);
		result.setSuccess(params.isSuccess());
		Object status = params.getReturnParamAtIndex(0);
		result.addReturnParam(status);
		// Status 1 becomes 0 and anything else is copied, e.g. status 2 gives 2; a null status
		// stays null.
		result.addReturnParam(Integer.valueOf(1).equals(status) ? 0 : status);
		result.addReturnParam(params.getReturnParamAtIndex(2));
		Map<Integer, List> map = (Map<Integer, List>) params.getReturnParamAtIndex(3);
		if (map != null) {
			List<List> groups = new ArrayList<List>();
			// map.get returns null for a type with no employees, so a group entry can be null.
			groups.add(map.get(1));
			groups.add(map.get(-1));
			groups.add(map.get(3));
			groups.add(map.get(-3));
			groups.add(map.get(10));
			// 外出没有对应的考勤类型
			groups.add(new ArrayList());
			result.addReturnParam(groups);
		}
		super.httpEnd(RequestCodes.COMPANY_DETAIL, result);
	}
}
