/*
 * Deletes the current organization with a GET carrying its id, using the ResultParams that send
 * creates for DELETE_ORGAN. send also registers the listener for that code. Status 1 marks
 * success, and any other status is toasted and returned as a failure. JSON, server and network
 * failures put a negative code at slot 0 and end the request the same way. A slow reply is
 * reported through httpTimeLong with TIME_LONG.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除当前企业（DELETE_ORGAN），请求参数 0 为 userId
 */
public class OrganDeleteRequest extends BaseAsyncHttpClient {
	private final int requestCode = RequestCodes.DELETE_ORGAN;
	private Context mContext;
	protected ResultParams params;

	public OrganDeleteRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void send(String userId, HttpEndListener listener) {
		params = new ResultParams(requestCode);
		params.addParam(userId);
		HashMap<String, String> map = new HashMap<String, String>();
		// The organization comes from MyApplication; userId is only kept as request parameter 0.
		map.put("organizationId", MyApplication.getOrganId());
		registerHttpEndListener(requestCode, listener);
		super.doGet(mContext, getClient(), HTTPUrl.HTTP_ORGAN_DELETEORGAN, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Slot 0 holds the server status for every parsed reply, success or not.
			params.addReturnParam(status);
			if (status == 1) {
				params.setSuccess(true);
			} else {
				params.setSuccess(false);
				toastStatus(requestCode, status);
			}
			httpEnd(requestCode, params);
		} catch (JSONException e) {
			e.printStackTrace();
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);// JSON解析异常
			httpEnd(requestCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		// No toast when the base class says the failure was already handled.
		if (!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(0, -2147483646);// 服务器错误
		httpEnd(requestCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(0, -2147483645);// 网络错误
		httpEnd(requestCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(requestCode, TIME_LONG);
	}
}
