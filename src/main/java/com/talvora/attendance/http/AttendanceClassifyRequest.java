/*
 * Fetches one page of employees in a given attendance state, plus the head count of every state,
 * with a GET request and reports both to the ATTENDANCE_CLASSIFY listeners. request records its
 * inputs, builds the query string and registers the listener; the base client then calls one of
 * the callbacks, which fill params and end with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.AttendanceStateDayModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日处于某种考勤状态的员工（分页）与各状态的人数。请求参数：0 状态码，1 机构Id，2 登录用户Id，3 页码；
 * 返回：0 status，1 原始数据，2 员工当日考勤（AttendanceDateModel），3 各状态人数（AttendanceStateDayModel）
 */
public class AttendanceClassifyRequest extends BaseAsyncHttpClient {

	private final int httpCode = RequestCodes.ATTENDANCE_CLASSIFY;
	private Context mContext;
	protected ResultParams params;

	public AttendanceClassifyRequest(Context context) {
		super();
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void request(String loginUserId, String organId, int stateCode, int pageNum, int pageSize,
			HttpEndListener listener) {
		// pageSize is sent but not kept in params, so listeners see only the page number.
		params = new ResultParams(httpCode);
		params.addParam(stateCode);
		params.addParam(organId);
		params.addParam(loginUserId);
		params.addParam(pageNum);
		StringBuilder url = new StringBuilder(com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GET_CLASSIFY);
		url.append("?").append("organizationId").append("=").append(organId);
		url.append("&").append("stateCode").append("=").append(stateCode);
		url.append("&").append("pageNum").append("=").append(pageNum);
		url.append("&").append("pageSize").append("=").append(pageSize);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);
			// The raw JSON is returned even on a non-1 status, so listeners can read whatever the
			// server sent.
			params.addReturnParam(rawJsonResponse);
			if (status == 1) {
				params.setSuccess(true);
				// Index 1 is the organization Id from request; it tags every row and state model.
				String organId = (String) params.getParamAtIndex(1);
				ArrayList<AttendanceDateModel> rows = new ArrayList<AttendanceDateModel>();
				// Both arrays are required: a missing "data" or "categories" throws JSONException
				// and the catch branch reports failure, and the model lists are added only after
				// both loops finish.
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					rows.add(new AttendanceDateModel(data.getJSONObject(i), "", "", organId));
				}
				ArrayList<AttendanceStateDayModel> states = new ArrayList<AttendanceStateDayModel>();
				JSONArray categories = response.getJSONArray("categories");
				for (int i = 0; i < categories.length(); i++) {
					states.add(new AttendanceStateDayModel(categories.getJSONObject(i), "", organId));
				}
				params.addReturnParam(rows);
				params.addReturnParam(states);
			} else {
				params.setSuccess(false);
				// On a non-1 status only the status and raw JSON come back; toastStatus produces
				// the user message.
				toastStatus(httpCode, status);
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
		// The server-disconnect toast appears only when the base client reports the failure as not
		// yet handled.
		if (!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		// A network failure always toasts, with no flag to suppress it.
		params.addReturnParam(-2147483645);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
}
