/*
 * Reads and changes the organization's sign mode over HTTP GET and reports each result to the
 * listener registered for the request code. load and transfer each set the current request code
 * and a fresh ResultParams in fields, register the listener, and send the organizationId taken
 * from MyApplication. The result callbacks then fill that same ResultParams and pass it to
 * httpEnd. Because the callbacks read these fields, only one request should be pending per
 * instance. The userId argument is never sent; it only travels back in the request params.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.IdModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前企业的签到方式：load 读取（ORGAN_INFO），transfer 改为另一种（TRANSFER_ORGAN）
 */
public class OrganInfoRequest extends BaseAsyncHttpClient {
	private Context mContext;
	private int requestCode;
	protected ResultParams params;

	public OrganInfoRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * 结果：1 选中的方式 id，2 可选的方式 ArrayList&lt;IdModel&gt;；请求参数 0 为 userId
	 */
	public void load(String userId, HttpEndListener listener) {
		// The code is set first because every callback, including the failure ones, dispatches on
		// it.
		requestCode = RequestCodes.ORGAN_INFO;
		params = new ResultParams(requestCode);
		params.addParam(userId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		registerHttpEndListener(requestCode, listener);
		super.doGet(mContext, getClient(), HTTPUrl.HTTP_ORGAN_GET_SIGNMODE, map, false);
	}

	/**
	 * 请求参数：0 userId，1 新的方式 id
	 */
	public void transfer(String userId, String id, HttpEndListener listener) {
		requestCode = RequestCodes.TRANSFER_ORGAN;
		params = new ResultParams(requestCode);
		params.addParam(userId);
		params.addParam(id);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		// signMode carries the chosen mode id as given; nothing checks that it is one of the ids
		// returned by load.
		map.put("signMode", id);
		registerHttpEndListener(requestCode, listener);
		super.doGet(mContext, getClient(), HTTPUrl.HTTP_ORGAN_SET_SIGNMODE, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			// A response without an integer status throws here and goes to the catch block, so the
			// listener still gets a result.
			int status = response.getInt("status");
			// Status is the first return value, so listeners read position 0 before any data.
			params.addReturnParam(status);
			if (status == 1) {
				// Only load has extra data; a successful transfer returns just the status.
				if (requestCode == RequestCodes.ORGAN_INFO) {
					params.addReturnParam(response.getString("signMode"));
					ArrayList<IdModel> modes = new ArrayList<IdModel>();
					JSONArray array = response.getJSONArray("signModes");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						// Each entry needs both id and name; one missing field abandons the whole
						// list through the JSONException path.
						modes.add(new IdModel(jo.getString("id"), jo.getString("name")));
					}
					params.addReturnParam(modes);
				}
				params.setSuccess(true);
			} else {
				params.setSuccess(false);
				// Failures still reach httpEnd below, so listeners must check success rather than
				// expect data.
				toastStatus(requestCode, status);
			}
			httpEnd(requestCode, params);
		} catch (JSONException e) {
			e.printStackTrace();
			params.setSuccess(false);
			// Position 0 is the status slot that listeners read.
			params.addReturnParam(0, -2147483644);// JSON解析异常
			httpEnd(requestCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		// dealed says whether the server error was already handled, in which case no toast is
		// shown.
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
