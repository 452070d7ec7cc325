/*
 * Sends an admin's decision on a join application as a GET and reports it to listeners under
 * HTTP_ORGAN_APPLY_INVATION. doGet builds the query from the ApplyJoinModel, sets the model's
 * state to the new value and returns the model as param 0. The callbacks then add the server
 * status or a negative sentinel and call httpEnd. Only status 1 counts as success.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.net.Uri;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ApplyJoinModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationUserApplyHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_ORGAN_APPLY_INVATION;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_APPLY_INVATION;
	private Context mContext;
	protected ResultParams params;
	
	/**
	 * Leaves mContext null, and that null context is passed on to the request.
	 */
	public OperationUserApplyHttp() {
	}
	
	public OperationUserApplyHttp(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(ApplyJoinModel model ,int newState ,HttpEndListener listener){
		this.params = new ResultParams(httpCode);
		
		StringBuilder sb = new StringBuilder(httpUrl);
		sb.append("?").append("organizationId").append("=").append(model.getOrganId());
		sb.append("&").append("userMobile").append("=").append(model.getApplyUserMobile());
		sb.append("&").append("statusValue").append("=").append(newState);
		// Only userName is URI-encoded; organizationId, userMobile, statusValue and invitationId
		// go into the query as they are. Example: organId 7 and newState 2 give
		// "?organizationId=7&userMobile=...&statusValue=2&userName=...&invitationId=...".
		sb.append("&").append("userName").append("=").append(Uri.encode(model.getUserName()));
		sb.append("&").append("invitationId").append("=").append(model.getApplyId());
		// The model takes the new state before the request is sent, so it keeps that state even
		// when the reply reports failure.
		model.setState(newState);
		params.addParam(model);
		super.registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), sb.toString(), null,false);
	}
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Set true first, then every status except 1 sets it false.
			this.params.setSuccess(true);
			this.params.addReturnParam(status);
			switch (status) {
			case 1:
				break;
			case -2:
				this.params.setSuccess(false);
				// -2 shows a literal text saying the application has expired or is no longer
				// valid.
				this.toast("申请过期或者失效");
				break;
			case -3:
				this.params.setSuccess(false);
				this.toast(R.string.nopermission);
				break;
			default:
				this.params.setSuccess(false);
				// Statuses other than 1, -2 and -3 fall to toastStatus, whose result is ignored.
				super.toastStatus(httpCode, status);
				break;
			}			
			super.httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// MIN_VALUE + 4 at index 0 marks a parse failure; server and network failures add
			// MIN_VALUE + 2 and MIN_VALUE + 3.
			params.addReturnParam(0, Integer.valueOf(Integer.MIN_VALUE + 4));
			super.httpEnd(httpCode, params);
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		// The server-disconnect toast is skipped when dealed is true; the network path always
		// toasts.
		if(!dealed)MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 2);
		super.httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 3);
		super.httpEnd(httpCode, params);
	}
	@Override
	protected void toast(int resId){
		// Always passes true; the two-argument overload lets a caller choose the flag.
		MyApplication.getApplication().toast(Boolean.valueOf(true), resId);
	}
	protected void toast(Boolean ok,int resId){
		MyApplication.getApplication().toast(ok, resId);
	}
	@Override
	protected void onHttpTimeLong() {
		this.httpTimeLong(httpCode, 5000);
	}

}
