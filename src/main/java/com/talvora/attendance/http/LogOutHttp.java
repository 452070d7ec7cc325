/*
 * Sends the server logout request as a GET to HTTP_LOGOUT and reports the outcome to a listener
 * registered under HTTP_LOGOUT. One shared instance is kept in a static field. logOut registers
 * the listener, creates a fresh ResultParams and starts the request. One of the callbacks then
 * fills that params with the status or a negative sentinel and hands it to httpEnd. Status 1, -1
 * and -201 all count as success.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LogOutHttp extends BaseAsyncHttpClient {
	/**
	 * Created by the first getInstance call and kept until clearHttp; its mContext is the context
	 * from that first call.
	 */
	private static LogOutHttp mInstance;
	private Context mContext;
	private AsyncHttpClient httpClient;
	protected ResultParams params;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_LOGOUT;
	private final int httpCode = HTTPCode.HTTP_LOGOUT;
	
	public LogOutHttp(Context context)
	{
		mContext = context;
	}
	public static LogOutHttp getInstance(Context context)
	{
		// Later calls with a different context still get the existing instance and its first
		// context.
		if(mInstance == null)
		{
			mInstance = new LogOutHttp(context);
		}
		return mInstance;
	}
	public static void clearHttp()
	{
		mInstance = null;
	}
	
	public void cancleRequest()
	{
		if(httpClient != null)
		{
			httpClient.cancelRequests(mContext, true);
		}
	}
	@Override
	public AsyncHttpClient getClient() {
		// Each call drops the previous client through clearClient before creating a new one, so
		// cancleRequest only reaches the newest client.
		if(httpClient != null)
		{
			clearClient(httpClient);
		}
		httpClient = this.initHttpClient();
		return httpClient;
	}
	
	public void logOut(HttpEndListener lis)
	{		
		super.registerHttpEndListener(httpCode, lis);
		// The callbacks write into this object, so they rely on logOut having run before them.
		params = new ResultParams(httpCode);
		super.doGet(mContext, getClient(),httpUrl, null,false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try{
			int status = response.getInt("status");
			params.addReturnParam(status);
			if(status == 1 )
			{
				params.setSuccess(true);
			}
			else if(status == -1)
			{
				params.setSuccess(true);
			}
			else if(status == -201)
			{
				params.setSuccess(true);
			}
			else {
                // A toast from toastStatus takes precedence; the generic logout_fail toast shows
                // only when toastStatus returns false.
                if (!super.toastStatus(statusCode, status)) toast(R.string.logout_fail);
                params.setSuccess(false);
            }
			super.httpEnd(httpCode, params);
		}catch(JSONException e){
			MyLog.w("LOGOUTHttp", "onSuccess,JSONException rawJsonResponse : " + rawJsonResponse+",  exception ="+ e.getMessage());
			MyApplication.getApplication().toastExcaption(R.string.login_fail);
			e.printStackTrace();
			params.setSuccess(false);
			// Puts MIN_VALUE + 4 at index 0 for a parse failure. This keeps it apart from
			// MIN_VALUE + 2 for a server failure and MIN_VALUE + 3 for a network failure.
			params.addReturnParam(0, Integer.valueOf(Integer.MIN_VALUE + 4));
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		// When dealed is true, the server-disconnect toast is skipped and only the result is
		// posted.
		if(!dealed)MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 2);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 3);
		httpEnd(httpCode, params);
	}
	@Override
	protected void onHttpTimeLong() {
		super.httpTimeLong(httpCode, 5000);
	}
}
