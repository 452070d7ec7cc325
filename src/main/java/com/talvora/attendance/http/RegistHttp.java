/*
 * Submits the registration form and reports the server status through the listener for
 * HTTP_REGIST. It offers a lazily created shared instance, rebuilds its client on every getClient
 * call and can cancel requests tied to its context. doPost records the mobile number, registers
 * the listener and posts the caller's map unchanged. The callbacks fill that params and end with
 * httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegistHttp extends BaseAsyncHttpClient {

	private Context   mContext;
	
	private final int httpCode = HTTPCode.HTTP_REGIST;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_REGIST;
	
	public RegistHttp(Context context) {
		super();
		
		mContext = context;
	}
	
	private static RegistHttp mInstance;
	
	/**
	 * The first context passed is kept. clearHttp sets the instance to null so that the next call
	 * creates a new one with the new context.
	 */
	public static RegistHttp getInstance(Context context){
		if(mInstance == null){
			mInstance = new RegistHttp(context);
		}
		return mInstance;
	}
	
	public static void clearHttp(){
		mInstance = null;
	}
	protected ResultParams params;
	private AsyncHttpClient httpClient;
	
	public void cancleRequest(){
		if(httpClient != null){
			httpClient.cancelRequests(mContext, true);
		}
	}
	
	@Override
	public AsyncHttpClient getClient(){
	    if(httpClient != null)
	    	clearClient(httpClient);
	    
		httpClient = initHttpClient();
		return httpClient;
	}

	/**
	 * userMobile is recorded only when present; the whole map, including any other fields, is sent
	 * as the body.
	 */
	public void doPost(HashMap<String, String> mapValues, HttpEndListener listener) {
		params = new ResultParams(httpCode);
		String userMobile = null;
		
		if(mapValues.containsKey("userMobile")){
			userMobile = mapValues.get("userMobile");
			params.addParam(userMobile);
		}
		
		registerHttpEndListener(httpCode, listener);
		
		super.doPost(mContext, getClient(), httpUrl, mapValues, false);
	}
	
	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try{
	    	int status =  response.getInt("status");
	    	// Only status 1 counts as success. A status of 2 is treated as a failure and shows the
	    	// already-registered message.
	    	if(status == 1){
	    		params.setSuccess(true);
	    		params.addReturnParam(status);
	    	}else{
	    		params.setSuccess(false);
	    		params.addReturnParam(status);
	    		switch (status) {
				case -4:
					toast(R.string.regist_fail_codeError);
					break;
				case -1:
					toast(R.string.regist_fail);
					break;
				case 2:
					toast(R.string.regist_exist);
					break;
				default:
					// When toastStatus does not handle the status, toastSwitchDefault shows the
					// generic registration failure.
					if(! toastStatus(httpCode, status)){
						MyApplication.getApplication().toastSwitchDefault(R.string.regist_fail);
					}
					break;
				}
	    	}
			httpEnd(httpCode, params);
		}catch (JSONException e) {
			// httpEnd is called before toastExcaption, so the listener gets the failed result
			// before the message call is made.
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			
			MyApplication.getApplication().toastExcaption(R.string.regist_fail);
			e.printStackTrace();
		}

		
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		// The one-argument addReturnParam is used here, while the parse-failure path passes 0
		// first.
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
