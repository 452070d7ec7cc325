/*
 * Common base for the AP configuration calls. post stores the request code and ResultParams on the
 * instance, registers the listener and sends a form POST. The success and failure callbacks then
 * fill those same params and call httpEnd with the stored code. Since code and params live in
 * fields, one instance tracks a single request at a time.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP 配置接口（ap/app/）的共同部分：POST 表单，结果按请求码分发。
 * 返回参数：0 为 status（1 成功），成功且带 data 时 1 为 data 里的 AP
 */
abstract class ApRequest extends BaseAsyncHttpClient {

	protected Context mContext;
	private AsyncHttpClient httpClient;
	protected ResultParams params;
	private int requestCode;

	ApRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		if (httpClient == null) {
			httpClient = initHttpClient();
		}
		return httpClient;
	}

	protected void post(int code, String url, HashMap<String, String> map, ResultParams resultParams,
			HttpEndListener lis) {
		// The callbacks below read these two fields. A second post on the same instance before the
		// first ends replaces both, so the first answer would be reported under the second code
		// and params.
		requestCode = code;
		params = resultParams;
		registerHttpEndListener(code, lis);
		addToRunList(url, code);
		super.doPost(mContext, getClient(), url, map, false);
	}

	/** 取消还没结束的请求 */
	public void cancel() {
		getClient().cancelRequests(mContext, true);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			// Status always goes in first. The parsed AP is added as the next return parameter
			// only when status is 1 and a "data" key exists. Any other status shows a toast and is
			// not marked successful here, but httpEnd still runs.
			int status = response.getInt("status");
			params.addReturnParam(status);
			if (status == 1) {
				params.setSuccess(true);
				if (response.has("data")) {
					params.addReturnParam(parseAp(response.getJSONObject("data")));
				}
			} else {
				toastStatus(requestCode, status);
			}
			httpEnd(requestCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(requestCode, params);
			e.printStackTrace();
		}
	}

	private ApModel parseAp(JSONObject data) throws JSONException {
		// optString and optBoolean fall back to "" and false for absent keys. Only the
		// getJSONObject call in the caller can throw on a bad field.
		ApModel item = new ApModel(data.optString("name"));
		item.setApid(data.optString("id"));
		item.setAid(data.optString("aid"));
		item.setRemark(data.optString("remark"));
		item.setSsid(data.optString("ssid"));
		item.setPassword(data.optString("password"), false);
		item.setEnabled(data.optBoolean("enabled"));
		item.setEditable(data.optBoolean("editable"));
		return item;
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		// The server-disconnect toast is skipped when dealed is true. Success is set to false and
		// httpEnd runs either way.
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(requestCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		// Each failure path adds its own negative code before httpEnd. This lets the listener tell
		// a network failure, a server failure and a parse failure apart.
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(requestCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
}
