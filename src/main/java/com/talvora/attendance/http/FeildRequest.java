/*
 * Requests a day's field records through GetFeildOfDayHttp using this organization's Id, then
 * repackages the parent's result under FEILD_LIST with the caller's login user Id in params.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ResultParams;

/**
 * 某员工某日的外勤记录（GetFeildOfDayHttp 的请求，发送本机构Id），结果发给 FEILD_LIST 的监听者。
 * 请求参数：0 员工Id，1 员工名，2 登录用户Id，3 日期；返回同 GetFeildOfDayHttp：0 status，1 外勤记录
 */
public class FeildRequest extends GetFeildOfDayHttp {

	/**
	 * Set by request and read back in httpEnd, so it holds the most recent request's value.
	 */
	private String loginUserId;

	public FeildRequest(Context context) {
		super(context);
	}

	public void request(String userId, String userName, String loginUserId, String date, HttpEndListener listener) {
		this.loginUserId = loginUserId;
		registerHttpEndListener(RequestCodes.FEILD_LIST, listener);
		doGet(userId, userName, MyApplication.getOrganId(), date, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		// The code the parent passes is ignored; the copy always goes out under FEILD_LIST, and
		// param 2 is replaced by loginUserId.
		ResultParams result = new ResultParams(RequestCodes.FEILD_LIST);
		result.setSuccess(params.isSuccess());
		result.addParam(params.getParamAtIndex(0));
		result.addParam(params.getParamAtIndex(1));
		result.addParam(loginUserId);
		result.addParam(params.getParamAtIndex(3));
		result.addReturnParam(params.getReturnParamAtIndex(0));
		result.addReturnParam(params.getReturnParamAtIndex(1));
		super.httpEnd(RequestCodes.FEILD_LIST, result);
	}
}
