/*
 * Checks whether the given mobile numbers already belong to an organization, sending both as query
 * parameters. Status 1 is success. Status -1 means some numbers are already in the company: the
 * "data" array is flattened into a String[] and added after the status. Status -3 shows a
 * no-permission toast, and any other status goes to toastStatus with success false. Every parsed
 * or failed reply ends in httpEnd under this request's code.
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
 * 检查添加的成员是否被添加
 * 
 * 
 */
public class CheckMobilesHttp extends BaseAsyncHttpClient {

	private final int httpCode = HTTPCode.HTTP_ORGAN_CHECK_MOBILE_INCOMPANY;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_CHECKMOBILES;
	private Context mContext;
	protected ResultParams params;

	public CheckMobilesHttp(Context context) {
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(String organId, String moboils, final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		// The raw numbers string is kept as request param 0 for the listener.
		params.addParam(moboils);
		StringBuilder sb = new StringBuilder(httpUrl);
		// The numbers string is sent unchanged as userMobile, followed by organizationId.
		sb.append("?").append("userMobile").append("=").append(moboils);
		sb.append("&").append("organizationId").append("=").append(organId);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), sb.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
			} else if (status == -1) {// exist inner company
				params.setSuccess(false);
				params.addReturnParam(status);
				// getString returns the array's JSON text. For example, ["a","b"] becomes the
				// string [\"a\",\"b\"] before stripping.
				String schemmers = response.getString("data");
				schemmers = schemmers.replaceAll("\\[", "");
				schemmers = schemmers.replaceAll("\\]", "");
				schemmers = schemmers.replaceAll("\"", "");
				// After brackets and quotes are removed, "a,b" splits into {"a","b"}. An empty
				// array [] leaves "" and yields one empty element.
				String[] temp = schemmers.split(",");
				// The listener finds the status at return index 0 and the conflicting numbers at
				// index 1.
				params.addReturnParam(temp);
			} else if(status == -3){
				toast(R.string.nopermission);
			}else {
				toastStatus(httpCode, status);
				params.setSuccess(false);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0,-2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		params.setSuccess(false);
		if(!dealed){
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {

	}
}
