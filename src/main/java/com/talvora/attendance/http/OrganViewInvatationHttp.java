/*
 * Posts an organization id to the view-invitation endpoint and reports only the returned status
 * through the listener registered under HTTP_VIEWORGAN_ASK. doPost puts the id in the query string
 * and sends no body. It also creates the params that every callback fills before calling httpEnd.
 * Listeners are matched by the request code, not the URL.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.util.Log;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganViewInvatationHttp extends BaseAsyncHttpClient {

	private final String TAG = "LoginHttp";
	
	private Context   mContext;
	
	private final int httpCode = HTTPCode.HTTP_VIEWORGAN_ASK;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_VIEWINVITION_FROMORG;
	
	public OrganViewInvatationHttp(Context context) {
		super();
		mContext = context;
	}
	
	protected ResultParams params;
	
	@Override
	public AsyncHttpClient getClient(){	    
	    return initHttpClient();
	}
	
	/**
	 * Unlike the join request, params gets no input values here, so a listener sees only return
	 * values. The id is appended without encoding.
	 */
	public void doPost(String organizationId,HttpEndListener listener) {	    
		StringBuilder strBuilder = new StringBuilder(httpUrl);
		strBuilder.append("?").append("organizationId").append("=").append(organizationId);

		params = new ResultParams(httpCode);
		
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
	    	// Logs the raw reply under TAG before parsing.
	    	Log.w(TAG, "rawJsonResponse = " + rawJsonResponse);
	    	int status = response.getInt("status");
	    	// A status other than 1 is passed straight to toastStatus with no fixed messages of
	    	// its own, and its boolean result is ignored.
	    	if(status == 1){
	    		params.setSuccess(true);
	    		params.addReturnParam(status);
	    	}else{
	    		params.setSuccess(false);
	    		params.addReturnParam(status);
	    		toastStatus(httpCode, status);

	    	}
			httpEnd(httpCode, params);
		}catch (JSONException e) {
			// Only a missing or non-integer status reaches this branch.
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
		// Network and server failures add their fixed codes through the one-argument form and
		// still finish with httpEnd.
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,
			boolean dealed) {
		// When dealed is true only the toast is suppressed; the result is still marked failed and
		// delivered.
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

}
