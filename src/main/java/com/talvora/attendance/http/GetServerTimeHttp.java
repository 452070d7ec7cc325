/*
 * Requests the server's current timestamp, stores it in shared preferences and passes it to a
 * listener. request creates a fresh ResultParams, registers the listener and issues a GET. The GET
 * goes through a client that this class builds itself, with its own timeout and retry settings.
 * The base class then calls one of the callbacks, and each callback ends with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**<br/> 获取服务器时间HTTP请求
 */
public class GetServerTimeHttp extends BaseAsyncHttpClient {

	private final String TAG = "BindUserPhoneMacHttp";
	
	/**当前接口标识码*/
	private final int httpCode = HTTPCode.HTTP_GET_SERVERTIME;
	
	/**获取服务器时间接口地址*/
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_GET_SERVERTIME;
	
	/**发送时带的参数*/
	protected ResultParams params;
	
	private Context mContext;
	
	public GetServerTimeHttp(Context mContext){
		super();
		this.mContext = mContext;
	}
	
	
	/**本接口自身即用于获取服务器时间，不再额外获取*/
	@Override
	protected void getServerTime() {
		
	}


	@Override
	protected AsyncHttpClient initHttpClient() {
		// A new client on every call, built here instead of by the base class, retrying up to 5
		// times with 100 ms between attempts.
		AsyncHttpClient httpclient = new AsyncHttpClient();
		httpclient.setConnectTimeout(60);
		httpclient.setResponseTimeout(60);
		httpclient.setMaxRetriesAndTimeout(5, 100);
		return httpclient;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	
	/**请求HTTP流程*/
	public void request(HttpEndListener listener){
		
		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, listener);
		
		// There is no running check here, so overlapping calls each send their own request.
		doGet(mContext, getClient(), httpUrl, null, false);
		
	}
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		
		String time = null;
		
		try {
			params.setSuccess(false);
			// Success depends only on whether timestamp is present; no status field is read.
			if(response.has("timestamp")){
				params.setSuccess(true);
				
				time = response.getString("timestamp");
				
				// Difference between the new timestamp and the stored one, used only for logging,
				// in seconds; for example, 1005000 minus 1000000 logs 5.
				long elseTime = Long.valueOf(time) - AttendanceSharePreference.getCurServerTime();
				
				MyLog.w("Time", "time --- seconds = " + (elseTime / 1000));
				// Stored as the raw string received.
				AttendanceSharePreference.saveServerTime(time);
			}
			
			
			// The return params always hold 1 and then the time, which stays null when timestamp
			// is absent, so callers must check success rather than the first slot.
			params.addReturnParam(1);
			params.addReturnParam(time);
			
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			MyLog.w(TAG,"onSuccess,JSONException rawJsonResponse : " + rawJsonResponse + ",  exception =" + e.toString());
			e.printStackTrace();
			
			// A parse failure also clears the bindPhone preference flag.
			AttendanceSharePreference.setBoolValue(mContext, "bindPhone", false);
			
			params.addReturnParam(0, -2147483644);
			params.setSuccess(false);
			
			httpEnd(httpCode, params);
		}
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);		
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		
		params.addReturnParam(-2147483645);
		params.setSuccess(false);
		
		httpEnd(httpCode, params);	
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

}
