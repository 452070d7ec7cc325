/*
 * Fetches the colleague list for the user's enterprise with a GET carrying userId and updateTime;
 * a null updateTime is sent as an empty string. The ResultParams created by request is kept in a
 * field and filled by whichever callback fires. On success, data is parsed into EmployeeModel
 * objects tagged with the current organization id. Server and network failures add a negative code
 * and show a toast. Every path except the slow-reply callback ends with httpEnd under
 * EMPLOYEE_LIST, which reaches the listener registered in request.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同事录：用户所在企业的员工。updateTime 为空时全量；结果为 [status, 员工列表, 服务器的更新时间]，按
 * RequestCodes.EMPLOYEE_LIST 分发
 */
public class EmployeeListRequest extends BaseAsyncHttpClient {

	private Context mContext;

	private final int httpCode = RequestCodes.EMPLOYEE_LIST;
	private final String httpUrl = HTTPUrl.HTTP_ORGAN_GET_CONTACTS;

	/**
	 * Created afresh in request and written by the callbacks, so request must run before any
	 * callback fires.
	 */
	protected ResultParams params;

	public EmployeeListRequest(Context ctx) {
		mContext = ctx;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void request(String userId, String updateTime, HttpEndListener l) {
		params = new ResultParams(httpCode);
		params.addParam(userId);
		params.addParam(updateTime);
		registerHttpEndListener(httpCode, l);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("updateTime", updateTime == null ? "" : updateTime);
		super.doGet(mContext, getClient(), httpUrl, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			ArrayList<EmployeeModel> list = new ArrayList<EmployeeModel>();
			if (status == 1) {
				String organId = MyApplication.getOrganId();
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					list.add(new EmployeeModel(data.getJSONObject(i), organId));
				}
			} else {
				toastStatus(httpCode, status);
			}
			// Success is set even when status is not 1; in that case the list is empty and the
			// status has already been toasted, so listeners must read slot 0.
			params.setSuccess(true);
			params.addReturnParam(Integer.valueOf(status));
			params.addReturnParam(list);
			// Falls back to an empty string when the server sends no updateTime.
			params.addReturnParam(response.optString("updateTime", ""));
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Placed at slot 0, the position where the status is read.
			params.addReturnParam(0, Integer.valueOf(-2147483644));
			e.printStackTrace();
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpTimeLong() {
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean isToasted) {
		params.setSuccess(false);
		params.addReturnParam(Integer.valueOf(-2147483646));
		if (!isToasted)
			MyApplication.getApplication().toastServerDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(Integer.valueOf(-2147483645));
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}
}
