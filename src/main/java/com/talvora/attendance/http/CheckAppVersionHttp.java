/*
 * Asks the server whether a newer app version exists, sending either a caller-built query map or a
 * ver_value query parameter. Statuses 1 and -1 both count as success. The return params are filled
 * in a fixed order: status, then the raw JSON, then, only for status 1, oldIsOK and update_url.
 * Any other status is shown through toastStatus. Parse errors, server failures and network
 * failures each end in httpEnd with success false and a distinct fixed code.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查apk版本
 * 
 */
public class CheckAppVersionHttp extends BaseAsyncHttpClient{
	
	private final int httpCode = HTTPCode.HTTP_UPDATE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_UPDATE;
	
	private Context mContext;
	protected ResultParams params;
	
	public CheckAppVersionHttp(Context context) {
		this.mContext = context;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	public void doGet(HashMap<String, String> map,final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), httpUrl, map,false);
	}
	
	public void doGet(int random,String vName,final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, listener);
		StringBuilder sb = new StringBuilder(httpUrl);
		// For example, random 42 gives the URL httpUrl?ver_value=42. The query is built here, so
		// null is passed as the map.
		sb.append("?").append("ver_value").append("=").append(random);
		super.doGet(mContext, getClient(), sb.toString(), null,false);
	}

	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Status -1 is treated as success but shows no message and adds no update fields.
			params.setSuccess(status == 1 || status == -1);
			// Index 0 holds the status and index 1 the raw response text. Listeners read the
			// update fields from index 2 onward.
			params.addReturnParam(status);
			params.addReturnParam(rawJsonResponse);
			if (status == 1) {
				// If "oldIsOK" or "update_url" is missing, the catch branch reports failure even
				// though the status and raw JSON were already added.
				int oldIsOK = response.getInt("oldIsOK");
				params.addReturnParam(oldIsOK);
				String updateUrl = response.getString("update_url");
				params.addReturnParam(updateUrl);
			}else if(status == -1){//不提示
				
			}else{
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// The fixed code is passed with index argument 0, unlike the failure callbacks, which
			// add their code without an index.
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
