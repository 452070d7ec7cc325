/*
 * Requests a day's inner sign-in records through GetInnerSignOfDayHttp using this organization's
 * Id, then repackages the result under INNER_SIGN_LIST with the caller's login user Id.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ResultParams;

/**
 * 某员工某日的内勤打卡（GetInnerSignOfDayHttp 的请求，发送本机构Id），结果发给 INNER_SIGN_LIST 的监听者。
 * 请求参数：0 员工Id，1 登录用户Id，2 日期，3 是否机构查询；返回同 GetInnerSignOfDayHttp：0 status，1 打卡记录
 */
public class InnerSignRequest extends GetInnerSignOfDayHttp {

	/**
	 * Kept between request and httpEnd; a later request overwrites it.
	 */
	private String loginUserId;

	public InnerSignRequest(Context context) {
		super(context);
	}

	public void request(String userId, String loginUserId, String date, boolean isOrgan, HttpEndListener listener)
			throws Exception {
		this.loginUserId = loginUserId;
		registerHttpEndListener(RequestCodes.INNER_SIGN_LIST, listener);
		doGet(userId, MyApplication.getOrganId(), date, isOrgan, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		// Whatever code the parent passes is dropped; param 1 becomes loginUserId while params 0,
		// 2 and 3 and return values 0 and 1 are copied over.
		ResultParams result = new ResultParams(RequestCodes.INNER_SIGN_LIST);
		result.setSuccess(params.isSuccess());
		result.addParam(params.getParamAtIndex(0));
		result.addParam(loginUserId);
		result.addParam(params.getParamAtIndex(2));
		result.addParam(params.getParamAtIndex(3));
		result.addReturnParam(params.getReturnParamAtIndex(0));
		result.addReturnParam(params.getReturnParamAtIndex(1));
		super.httpEnd(RequestCodes.INNER_SIGN_LIST, result);
	}
}
