/*
 * Runs the sign-state-by-date query with the organization, date and user the caller supplies,
 * after registering the listener under QUERY_KAOQIN_RECORD. httpEnd forwards the parent's result
 * unchanged, but always under that code.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.GetSignStateDateHttp;
import com.talvora.attendance.model.ResultParams;

/**
 * 某员工某日的考勤时间与打卡记录（GetSignStateDateHttp 的请求），结果发给 QUERY_KAOQIN_RECORD 的监听者，返回参数同
 * GetSignStateDateHttp：0 status，1 工作时间，2 打卡记录，3 最早打卡时间，4 最晚打卡时间
 */
public class KaoqinQueryTask extends GetSignStateDateHttp {

	public KaoqinQueryTask(Context context) {
		super(context);
	}

	public void query(String organId, String date, String userId, HttpEndListener listener) {
		RequestDispatcher.register(RequestCodes.QUERY_KAOQIN_RECORD, listener);
		doGet(organId, date, userId, null);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		super.httpEnd(RequestCodes.QUERY_KAOQIN_RECORD, params);
	}
}
