/*
 * Sends the given parameter map through the sign-state update request and delivers its completion
 * under MODIFY_KAOQIN_RESULT. modify registers the listener before doGet starts the request, and
 * httpEnd replaces whatever code the parent passes.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.UpdateSignStateHttp;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

/**
 * 修改某员工某日的考勤结果（UpdateSignStateHttp 的请求），结果发给 MODIFY_KAOQIN_RESULT 的监听者，参数与返回参数同
 * UpdateSignStateHttp：请求参数 0 为发送的参数表；返回 0 status，1 修改人
 */
public class KaoqinModifyTask extends UpdateSignStateHttp {

	public KaoqinModifyTask(Context context) {
		super(context);
	}

	public void modify(HashMap<String, String> map, HttpEndListener listener) {
		RequestDispatcher.register(RequestCodes.MODIFY_KAOQIN_RESULT, listener);
		doGet(map, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		super.httpEnd(RequestCodes.MODIFY_KAOQIN_RESULT, params);
	}
}
