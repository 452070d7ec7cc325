/*
 * Applies a monthly schedule to employees by sending organizationId and workId as a GET query, and
 * reports the server status to the APPLY_SCHEDULE listener. request builds a fresh ResultParams
 * and the URL, registers the listener and sends. The result callbacks fill that ResultParams and
 * call httpEnd on each path. A shared instance built on the application context is available
 * through getInstance, so it does not hold a screen's context.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把按月排班应用到员工（刷新员工的排班），结果发给 APPLY_SCHEDULE 的监听者。
 * 请求参数：0 organizationId，1 workId；返回参数：0 status
 */
public class ScheduleRefreshRequest extends BaseAsyncHttpClient {

	private final int httpCode = RequestCodes.APPLY_SCHEDULE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_WORKSYS_REFRESH_SCHEDULE;

	private Context mContext;
	private static ScheduleRefreshRequest mInstance;
	protected ResultParams params;

	public ScheduleRefreshRequest(Context context) {
		mContext = context;
	}

	/**
	 * Created on the first call; later calls return the same object whatever context they pass.
	 */
	public static ScheduleRefreshRequest getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ScheduleRefreshRequest(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void request(String organId, String workId, HttpEndListener l) {
		params = new ResultParams(httpCode);
		params.addParam(organId);
		params.addParam(workId);

		// The query is built by hand, so doGet receives null params; organId and workId are
		// appended exactly as given.
		StringBuilder url = new StringBuilder(httpUrl);
		url.append("?").append("organizationId").append("=").append(organId);
		url.append("&").append("workId").append("=").append(workId);
		registerHttpEndListener(httpCode, l);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Success means status 1; the status is still returned for every other value, so
			// listeners can tell the cases apart.
			params.setSuccess(status == 1);
			params.addReturnParam(status);
			// -1 and -3 get their own messages; every other status that is not 1 falls back to
			// toastStatus.
			if (status == -1) {
				toast("工作制不存在");
			} else if (status == -3) {
				toast(R.string.nopermission);
			} else if (status != 1) {
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, STATUS_FAIL_EXCEPTION);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		// The listener is still called when the server fails, with success false.
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_SERVER);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_NET);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	/**
	 * Left empty, so APPLY_SCHEDULE listeners get no slow-response notice.
	 */
	@Override
	protected void onHttpTimeLong() {
	}
}
