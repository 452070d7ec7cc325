/*
 * Fetches the MAC address bound to the current user. doGet creates fresh params, registers the
 * listener and sends a GET with no query. The success callback returns the status and, for status
 * 1, the userMac string. Status -5 also sets the bindPhone preference flag to false.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**<br/>
 * 获取当前用户MAC地址
 */
public class GetUserMacHttp extends BaseAsyncHttpClient {
	
	/**当前接口标识码*/
	private final int httpCode = HTTPCode.HTTP_USER_GETDEVICEMAC;
	
	/**获取用户MAC地址接口地址*/
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GET_USERMAC;
	
	private Context mContext;
	

	
	
	public GetUserMacHttp(Context mContext){
		super();
		this.mContext = mContext;
	}
	
	
	/**发送时带的参数*/
	protected ResultParams params;
	

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**请求HTTP流程*/
	public void doGet(HttpEndListener listener){
		
		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, listener);
		// There is no running check, so repeated calls each send a request.
		super.doGet(mContext, getClient(), httpUrl, null, false);
	}
	
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		
		try {
			int status = response.getInt("status");
			
			if(status == 1){
				params.setSuccess(true);
				params.addReturnParam(status);
				// For status 1, userMac is required; if it is missing, getString throws and the
				// catch block reports failure with the status already added.
				String userMac = response.getString("userMac");
				params.addReturnParam(userMac);
			}else{
				params.setSuccess(false);
				params.addReturnParam(status);
				switch(status){
				case -5://-5：员工没有绑定MAC
					toast("您尚未绑定MAC地址");
					// Clears the locally stored bind flag to match the server's answer.
					AttendanceSharePreference.setBoolValue(mContext, "bindPhone", false);
					break;
				default:
					// Any other error status uses the shared status toast.
					toastStatus(httpCode, status);
					break;
				}
			}
			
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			// Any slots added before the exception remain, so listeners must check success first.
			params.setSuccess(false);
			e.printStackTrace();
			params.addReturnParam(0,-2147483644);
			httpEnd(httpCode, params);
		}
		
	}

	
	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		params.setSuccess(false);
		
		// The toast is skipped when the base class has already handled the failure.
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(0,-2147483646);
		
		httpEnd(httpCode, params);
	}



	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(0,-2147483645);
		
		httpEnd(httpCode, params);
	}



	/**
	 * Left empty, so nothing happens on a slow response.
	 */
	@Override
	protected void onHttpTimeLong() {
		
	}

}
