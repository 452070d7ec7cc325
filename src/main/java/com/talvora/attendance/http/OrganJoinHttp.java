/*
 * Sends a request to join an existing organization, passing only its id in the query string, and
 * reports the server status through the listener registered for this request code. doPost records
 * the id and name in a new params, registers the listener and posts with no body. The callbacks
 * fill that params and end with httpEnd. Only the status is returned, and no organization data is
 * read from the reply.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganJoinHttp extends BaseAsyncHttpClient {

	private final String TAG = "LoginHttp";
	
	private Context   mContext;
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_JOINORGAN;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_JOINORGAN;
	
	public OrganJoinHttp(Context context) {
		super();
		mContext = context;
	}
	
	protected ResultParams params;
	
	@Override
	public AsyncHttpClient getClient(){	    
	    return initHttpClient();
	}
	
	public void doPost(String organizationName,String organizationId,HttpEndListener listener) {	    
		params = new ResultParams(httpCode);
		StringBuilder strBuilder = new StringBuilder(httpUrl);

		// The id is added before the name, so listeners read them in that order; the name is kept
		// only in params and is never sent.
		params.addParam(organizationId);
		params.addParam(organizationName);
		
		// For id 42 this gives url?organizationId=42; the value is appended as given, without
		// encoding.
		strBuilder.append("?").append("organizationId").append("=").append(organizationId);

		registerHttpEndListener(httpCode, listener);
		doPost(mContext, getClient(), strBuilder.toString(), null, false);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try{
	    	int status = response.getInt("status");
	    	// Status 1 means the join request was accepted; nothing besides the status is added.
	    	if(status == 1){
	    		params.setSuccess(true);
	    		params.addReturnParam(status);
	    	}else{
	    		params.setSuccess(false);
	    		params.addReturnParam(status);
	    		// -2 (organization not found) and -3 (already applied) have fixed messages; other
	    		// statuses are left to toastStatus.
	    		switch (status) {	    			
				case -2:
					toast("您申请的公司不存在");
					break;
				case -3:
					toast("您已申请过该公司");
					break;
				default:
					toastStatus(httpCode, status);
					break;
				}
	    	}
			httpEnd(httpCode, params);
		}catch (JSONException e) {
			// Only a missing or non-integer status can throw here, since nothing else is read from
			// the reply.
			MyLog.w(TAG, "onSuccess,JSONException rawJsonResponse : " + rawJsonResponse + ",  exception =" + e.toString());
			params.addReturnParam(0, -2147483644);
			e.printStackTrace();
			params.setSuccess(false);
			httpEnd(httpCode, params);
		}

		
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		// Each failure path still calls httpEnd, so the listener hears about every request that
		// reaches a callback.
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,
			boolean dealed) {
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

}
