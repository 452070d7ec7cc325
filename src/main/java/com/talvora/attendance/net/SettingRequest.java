/*
 * Reads and saves the current user's face-check switch over HTTP GET, with results going to the
 * listener of LOAD_SETTING or SAVE_SETTING. load and save set the request code and a new
 * ResultParams in fields, register the listener and send the organization id from MyApplication.
 * The result callbacks fill that ResultParams and end with httpEnd. Only one request per instance
 * should be pending, since a second call replaces the fields the callbacks use. The userId
 * argument is only kept in the request params.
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
 * 本人的人脸验证开关：load 读取（LOAD_SETTING），save 保存（SAVE_SETTING）
 */
public class SettingRequest extends BaseAsyncHttpClient {
	private Context mContext;
	private int requestCode;
	protected ResultParams params;

	public SettingRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * 结果：1 开关是否打开，2 能否直接修改（Boolean）；请求参数 0 为 userId
	 */
	public void load(String userId, HttpEndListener listener) {
		requestCode = RequestCodes.LOAD_SETTING;
		params = new ResultParams(requestCode);
		params.addParam(userId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		registerHttpEndListener(requestCode, listener);
		super.doGet(mContext, getClient(), HTTPUrl.HTTP_USER_GET_FACECHECK, map, false);
	}

	/**
	 * 请求参数：0 userId，1 要保存的开关值（Boolean）
	 */
	public void save(String userId, boolean on, HttpEndListener listener) {
		requestCode = RequestCodes.SAVE_SETTING;
		params = new ResultParams(requestCode);
		params.addParam(userId);
		params.addParam(on);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		// The server takes the switch as "1" or "0"; for example, on=true sends faceCheck=1.
		map.put("faceCheck", on ? "1" : "0");
		registerHttpEndListener(requestCode, listener);
		super.doGet(mContext, getClient(), HTTPUrl.HTTP_USER_SAVE_FACECHECK, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);
			// Status 1 is the only success; any other value is toasted and passed on.
			if (status == 1) {
				if (requestCode == RequestCodes.LOAD_SETTING) {
					// Any value other than 1 reads as false, so 0 or 2 both mean off; a missing
					// field throws into the catch block.
					params.addReturnParam(response.getInt("faceCheck") == 1);
					// The same rule applies to modifiable; adding faceCheck first puts it at
					// position 1 and modifiable at position 2.
					params.addReturnParam(response.getInt("modifiable") == 1);
				}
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
		// No toast is shown when dealed says the error was already handled.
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
		// Slow responses are forwarded to the listener with TIME_LONG.
		httpTimeLong(requestCode, TIME_LONG);
	}
}
