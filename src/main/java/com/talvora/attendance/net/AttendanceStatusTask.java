/*
 * Wraps the per-day user detail query for two callers. requestDay and query each store their
 * request code, register the listener with RequestDispatcher and start the day query for the
 * current organization. When the parent finishes, httpEnd turns each day model in return slot 2
 * into an AttendanceRecord. For PERSONAL_STATUS it builds a new result in that layout, and
 * otherwise it places the record list at slot 2 of the existing result. The result is then
 * dispatched under the stored code.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.GetAttendanceUserDetailHttp;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.AttendanceRecord;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 本人某日的考勤（GetAttendanceUserDetailHttp 的按日查询），每日的记录转为 AttendanceRecord，结果按调用方的请求码分发。
 * 请求参数同 GetAttendanceUserDetailHttp：0 机构Id，1 查询类型（0 按日），2 日期
 */
public class AttendanceStatusTask extends GetAttendanceUserDetailHttp {

	private int requestCode;

	public AttendanceStatusTask(Context context) {
		super(context);
	}

	/**
	 * 结果发给 ATTENDANCE_DETAIL 的监听者：0 status，1 原始数据，2 List&lt;AttendanceRecord&gt;（status 为 1 时）
	 */
	public void requestDay(String userId, String date, HttpEndListener listener) {
		requestCode = RequestCodes.ATTENDANCE_DETAIL;
		RequestDispatcher.register(requestCode, listener);
		doGetDay(MyApplication.getOrganId(), date, null);
	}

	/**
	 * 结果发给 PERSONAL_STATUS 的监听者：0 status，1 status，2 List&lt;AttendanceRecord&gt;，3 用户名称，4 机构Id，5 昵称
	 */
	public void query(String userId, String date, HttpEndListener listener) {
		requestCode = RequestCodes.PERSONAL_STATUS;
		RequestDispatcher.register(requestCode, listener);
		doGetDay(MyApplication.getOrganId(), date, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		List<AttendanceRecord> records = null;
		// The instanceof test is false for null or failed results, which leaves records null.
		if (params.getReturnParamAtIndex(2) instanceof List) {
			records = new ArrayList<AttendanceRecord>();
			for (Object day : (List) params.getReturnParamAtIndex(2)) {
				records.add(new AttendanceRecord((AttendanceDateModel) day));
			}
		}
		if (requestCode == RequestCodes.PERSONAL_STATUS) {
			ResultParams result = new ResultParams(requestCode);
			result.setSuccess(params.isSuccess());
			result.addReturnParam(params.getReturnParamAtIndex(0));
			// Status is added twice so that slot 1 mirrors slot 0; slots 3 and 5 both take parent
			// slot 5, and slot 4 takes request parameter 0.
			result.addReturnParam(params.getReturnParamAtIndex(0));
			result.addReturnParam(records);
			result.addReturnParam(params.getReturnParamAtIndex(5));
			result.addReturnParam(params.getParamAtIndex(0));
			result.addReturnParam(params.getReturnParamAtIndex(5));
			params = result;
		} else if (records != null) {
			// Only replaced when conversion happened, so a failed reply keeps the parent's slots
			// as they were.
			params.addReturnParam(2, records);
		}
		super.httpEnd(requestCode, params);
	}
}
