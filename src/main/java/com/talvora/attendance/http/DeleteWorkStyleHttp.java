/*
 * Sends a GET that asks the server to delete one work style of an organization, and turns the JSON
 * reply into a ResultParams for the listener registered under this request's code. A caller gets
 * the shared instance and calls doGet. Later httpEnd runs on one of three paths: a parsed reply, a
 * server failure or a network failure. The params field is rebuilt on each doGet and read by the
 * callbacks, so they always describe the most recent request.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteWorkStyleHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_DELETE_WORKSTYLE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_DELETE_WORKSTYLE;

	private AsyncHttpClient httpClient;
	private Context mContext;
	/**
	 * Process-wide instance shared by every getInstance caller until clearHttp drops it.
	 */
	private static DeleteWorkStyleHttp mInstance;
	protected ResultParams params;

	public DeleteWorkStyleHttp(Context context) {
		this.mContext = context;
	}

	public static DeleteWorkStyleHttp getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeleteWorkStyleHttp(context);
		}
		// The context is replaced on every call, even for an existing instance, so cancelRequests
		// and super.doGet use the newest caller's context.
		mInstance.mContext = context;
		return mInstance;
	}

	public static void clearHttp() {
		mInstance = null;
	}

	/**
	 * Cancels requests tied to mContext on the held client; does nothing before the first
	 * getClient call.
	 */
	public void cancleRequest() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	public AsyncHttpClient getClient() {
		// Each call clears the previous client before making a new one, so only the latest client
		// is kept for cancleRequest.
		if (httpClient != null) {
			clearClient(httpClient);
		}
		httpClient = initHttpClient();
		return httpClient;
	}

	public void doGet(String organId, String workId, HttpEndListener l) {
		StringBuilder p = new StringBuilder(httpUrl);
		// For example, organId "12" and workId "7" give the URL followed by
		// "?organizationId=12&workId=7".
		p.append("?").append("organizationId").append("=").append(organId);
		p.append("&").append("workId").append("=").append(workId);

		params = new ResultParams(httpCode);
		// Request params hold workId at index 0 and organId at index 1 for the listener to read.
		params.addParam(workId);
		params.addParam(organId);
		// The listener is registered before the request starts so httpEnd can find it under
		// httpCode.
		registerHttpEndListener(httpCode, l);
		super.doGet(mContext, getClient(), p.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Only status 1 counts as success; the status is added as a return value in both
			// branches.
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				switch (status) {
					case -1:
						toast("表示工作制不存在");
						break;
					case -2:
						toast(" 还有员工在使用该工作制，不能删除");
						break;
					case -4:
						toast("不允许删除默认工作制");
						break;
					case -5:
						toast("公司和工作制不匹配");
						break;
					case -3: // 企业不存在
						toast(R.string.organ_notExist);
						break;
					case -6:
						toast(R.string.nopermission);
						break;
					// Statuses without a case here go to toastStatus first. If it returns false,
					// the generic server-disconnect toast is shown.
					default:
						if (!toastStatus(httpCode, status))
							MyApplication.getApplication().toastServerDisconnect();
						break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// A reply without an integer "status" lands here. A fixed code is stored through the
			// index-0 form, and httpEnd still runs, so the listener is answered on this path too.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		// Server and network failures each report their own fixed code, so a listener can tell
		// them apart from server statuses.
		params.addReturnParam(-2147483646);
		// When dealed is true, the failure was already handled by the caller of this method, so
		// the toast is skipped.
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {

	}
}
