/*
 * Fetches one employee's leave records for a day with a GET request and turns the JSON reply into
 * a ResultParams sent to the listeners of httpCode. request builds the params and query string,
 * and the base client later calls one of the onHttp callbacks, each of which fills the same params
 * and ends with httpEnd. Subclasses change the code, the URL and parseItem to reuse this whole
 * flow.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.AskLeaveModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某员工某日的请假记录。请求参数：0 员工Id，1 登录用户Id，2 日期；返回：0 status，1 记录列表（失败时为提示文字）
 */
public class AskLeaveRequest extends BaseAsyncHttpClient {

	/**
	 * Left non-final and protected so a subclass constructor can point the same flow at another
	 * request code and URL before request is called.
	 */
	protected int httpCode = RequestCodes.ASK_LEAVE_LIST;
	protected String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GET_LEAVES;
	private Context mContext;
	/**
	 * Holds the latest request only; each call to request replaces it, and the callbacks fill
	 * whichever one is current.
	 */
	protected ResultParams params;

	public AskLeaveRequest(Context context) {
		super();
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void request(String userId, String loginUserId, String date, HttpEndListener listener) {
		params = new ResultParams(httpCode);
		params.addParam(userId);
		params.addParam(loginUserId);
		params.addParam(date);
		StringBuilder url = new StringBuilder(httpUrl);
		// The organization Id comes from MyApplication, not the caller, and loginUserId is kept in
		// params but not sent; e.g. userId u1 and date d give
		// ?organizationId=<organ>&userId=u1&date=d.
		url.append("?").append("organizationId").append("=").append(MyApplication.getOrganId());
		url.append("&").append("userId").append("=").append(userId);
		url.append("&").append("date").append("=").append(date);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	/** 一条记录 */
	protected Object parseItem(JSONObject jo, String userId) throws JSONException {
		return new AskLeaveModel(jo, "", userId, MyApplication.getOrganId());
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);
			if (status == 1) {
				params.setSuccess(true);
				// Index 0 is the employee Id added in request; every parsed record is tagged with
				// it.
				String userId = (String) params.getParamAtIndex(0);
				JSONArray array = response.getJSONArray("data");
				ArrayList<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(parseItem(array.getJSONObject(i), userId));
				}
				params.addReturnParam(list);
			} else {
				params.setSuccess(false);
				params.addReturnParam(MyApplication.getApplication().getString(R.string.fail_operation));
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		// dealed tells whether the base client already handled the failure; the disconnect toast
		// is shown only when it did not.
		if (!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
}
