/*
 * Assigns one work schedule to a batch of employees in a single request and reports which
 * employees failed. doGet appends the ids, work id and organization id to the URL and sends a GET.
 * On success the listener gets the status and, when the server includes it, the failIds string.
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

/**
 * 批量更改员工工作制
 */
public class UpdateWorkOfEmployeesHttp extends BaseAsyncHttpClient {

	protected ResultParams params;

	private final int httpCode = HTTPCode.HTTP_UPDATE_WOTKOFEMPLOYEES;

	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_UPDATE_EMPLOYESOFWORK;

	private Context mContext;

	public UpdateWorkOfEmployeesHttp(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * The three values are appended without encoding, so they must already be URL-safe. The ids
	 * value is passed through as one string, in whatever format the caller supplies.
	 */
	public void doGet(String ids, String work_id, String organizationId, HttpEndListener l) {
		// No inputs are added as params here, so the listener cannot read them back from the
		// result.
		params = new ResultParams(httpCode);
		StringBuilder url = new StringBuilder();
		url.append(httpUrl);
		url.append("?").append("ids").append("=").append(ids);
		url.append("&").append("workId").append("=").append(work_id);
		url.append("&").append("organizationId").append("=").append(organizationId);
		registerHttpEndListener(httpCode, l);
		super.doGet(this.mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String responseString, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
				// Status 1 can still carry failIds, so overall success may come with ids the
				// server reports as not updated.
				if (response.has("failIds")) {
					params.addReturnParam(response.getString("failIds"));
				}
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// Status -1 (schedule not found) and status -3 (no permission) have their own
				// messages; other statuses go to toastStatus.
				if (status == -1) {//工作制不存在
					toast("工作制不存在");
				} else if (status == -3) {// 没有管理权限
					toast(R.string.nopermission);
				} else {
					toastStatus(httpCode, status);
				}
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
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString, JSONObject jsonObject,
			boolean isToast) {
		params.setSuccess(false);
		if (!isToast) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString, JSONObject jsonObject) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}

}
