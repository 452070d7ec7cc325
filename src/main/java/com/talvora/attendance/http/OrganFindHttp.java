/*
 * Asks the server which organizations are tied to this device's IMEI and returns them as a list of
 * EnterpriseModel. doPost sends the IMEI in the body and doGet puts it in the query string. Both
 * create a new params, register the listener under the same request code and hand off to the base
 * client. The callbacks fill that shared params field and end with httpEnd, so a request must be
 * started before any callback runs. A new client is created for every call and none is kept.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.util.Log;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.EnterpriseModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganFindHttp extends BaseAsyncHttpClient {

	private final String TAG = "LoginHttp";
	
	private Context   mContext;
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_FINDORGAN;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_FINDORGAN;
	
	public OrganFindHttp(Context context) {
		super();
		mContext = context;
	}
	
	protected ResultParams params;
	
	@Override
	public AsyncHttpClient getClient(){	    
	    // Builds a fresh client for each request without storing it, so this class has no way to
	    // cancel one.
	    return initHttpClient();
	}
	
	/**
	 * The map holds only the IMEI; the base-class doPost overload is called, since this method
	 * takes only a listener.
	 */
	public void doPost(HttpEndListener listener) {		
		HashMap<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("imei", MyDevices.getImei(mContext));
		
		params = new ResultParams(httpCode);
		
		registerHttpEndListener(httpCode, listener);
		
		doPost(mContext, getClient(), httpUrl, mapValues, false);
	}
	
	public void doGet(HttpEndListener listener){
		String imeiString = MyDevices.getImei(mContext);
		StringBuilder strBuilder = new StringBuilder(httpUrl);
		// The IMEI is appended as is, without encoding; for IMEI 123 the URL becomes url?imei=123,
		// and no body is sent.
		strBuilder.append("?").append("imei").append("=").append(imeiString);

		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, listener);
		doGet(mContext, getClient(), strBuilder.toString(), null, false);
	}

	
	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try{
	    	// The raw reply is logged under TAG before any parsing.
	    	Log.w(TAG, "rawJsonResponse = " + rawJsonResponse);
	    	int status = response.getInt("status");	    	
	    	// On status 1 each element of the data array becomes an EnterpriseModel. An empty
	    	// array gives an empty list, and the list is added after the status.
	    	if(status == 1){
	    		params.setSuccess(true);
	    		params.addReturnParam(status);
	    		
	    		ArrayList<EnterpriseModel> array = new ArrayList<EnterpriseModel>();
	    		JSONArray jsArray = response.getJSONArray("data");
	    		int len = jsArray.length();
	    		for(int i = 0; i < len; i++){
	    			JSONObject jo = jsArray.getJSONObject(i);
	    			EnterpriseModel enterprise = new EnterpriseModel(jo);
	    			
	    			array.add(enterprise);
	    		}
	    		params.addReturnParam(array);
	    	}else{
	    		params.setSuccess(false);
	    		params.addReturnParam(status);
	    		// Statuses -1 to -4 show fixed messages. Any other value goes to toastStatus and
	    		// its result is ignored, so an unknown status may show nothing.
	    		switch (status) {
				case -2:
					toast(R.string.user_notExist);
					break;
				case -1:
					toast(" 查询失败，请稍后再试");
					break;
				case -3:
					toast("附近没有正在工作的考勤机");
					break;	
				case -4:
					toast("附近没有公司");
					break;					
				default:
					toastStatus(httpCode, status);
					break;
				}
	    	}
			httpEnd(httpCode, params);
		}catch (JSONException e) {
			// A missing status or data, or an array element that is not an object, ends here. The
			// list built so far is dropped, and the parse-failure code is added through the
			// two-argument form with 0.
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
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		// The network and server failure codes here use the one-argument addReturnParam, while the
		// parse-failure path passes 0 first.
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
