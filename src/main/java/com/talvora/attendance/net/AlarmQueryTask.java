/*
 * Reuses the work-style GET for two callers. query and request each store the request code their
 * answer belongs to, register the listener for it with RequestDispatcher, and fetch for the
 * current organization. In request mode, a status-1 answer with a non-empty workTimes array is
 * rewrapped as a WorkStyleInfoModel and saved as sign alarms before the parent parses the
 * response. The rewrap takes workDate from the first entry and uses the whole array as timeSys.
 * httpEnd then dispatches the parent's result under the stored code.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.GetMyWorkStyHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本人的工作制与上下班时间（GetMyWorkStyHttp 的请求），结果按调用方的请求码分发，返回参数同 GetMyWorkStyHttp：
 * 0 status，1 WorkStyleTime。query 发给 WORK_STYLE 的监听者，request 发给 ALARM_LIST 的监听者
 */
public class AlarmQueryTask extends GetMyWorkStyHttp {

	private int requestCode;

	public AlarmQueryTask(Context context) {
		super(context);
	}

	/**
	 * 查询工作制；用户由请求的 uid 确定
	 */
	public void query(String userId, HttpEndListener listener) {
		send(RequestCodes.WORK_STYLE, listener);
	}

	/**
	 * 重新获取工作制（提醒列表随之更新）
	 */
	public void request(String userId, HttpEndListener listener) {
		send(RequestCodes.ALARM_LIST, listener);
	}

	private void send(int code, HttpEndListener listener) {
		// Held in a field until the reply arrives, so a second call on the same instance before
		// then changes where the first result is delivered.
		requestCode = code;
		RequestDispatcher.register(code, listener);
		doGet(MyApplication.getOrganId(), null);
	}

	/**
	 * request：重新获取的工作制（各时段）重建考勤提醒，之后 ALARM_LIST 的监听者从本地读取提醒列表
	 */
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String raw, JSONObject obj) {
		JSONArray times = obj.optJSONArray("workTimes");
		if (requestCode == RequestCodes.ALARM_LIST && obj.optInt("status") == 1 && times != null && times.length() > 0) {
			try {
				MyApplication.getApplication().saveSignAlarm(new WorkStyleInfoModel(new JSONObject().put("workDate",
						times.getJSONObject(0).opt("workDate")).put("timeSys", times), MyApplication.getOrganId()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onHttpSuccess(statusCode, headers, raw, obj);
	}

	@Override
	protected void httpEnd(int httpCode, ResultParams params) {
		// Ignores the code the parent passes and uses the one stored by send.
		super.httpEnd(requestCode, params);
	}
}
