/*
 * Requests the user's monthly total for the organization id from MyApplication rather than one
 * passed in, after registering the listener under MONTH_QUERY. httpEnd passes the parent's result
 * on unchanged, under MONTH_QUERY whatever code the parent used.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.GetAttendanceUserTotalHttp;
import com.talvora.attendance.model.ResultParams;

/**
 * 本人某月的考勤统计（GetAttendanceUserTotalHttp 的请求），结果发给 MONTH_QUERY 的监听者，返回参数同
 * GetAttendanceUserTotalHttp：0 status，1 原始数据，2 SignDetailInfoMoth
 */
public class MonthQueryRequest extends GetAttendanceUserTotalHttp {

	public MonthQueryRequest(Context context) {
		super(context);
	}

	public void query(String userId, String month, HttpEndListener listener) {
		RequestDispatcher.register(RequestCodes.MONTH_QUERY, listener);
		doGetUserMonth(MyApplication.getOrganId(), month, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		super.httpEnd(RequestCodes.MONTH_QUERY, params);
	}
}
