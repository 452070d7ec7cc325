/*
 * Fetches the current user's sign states for today in one organization, together with the default
 * work system. doGet puts organId into both the query and params, registers the listener and sends
 * the GET with the final flag set to true. The success callback marks the call successful whenever
 * the JSON parses, whatever the status. It fills in the status, the sign-state list and, when
 * present, a WorkStyleInfoModel; a status other than 1 only adds a toast.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignStateModel;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<br/>
 * 获取用户当天的签到状态<br/>
 * 及默认工作制
 */
public class GetSignStateTodayHttp extends BaseAsyncHttpClient {
	
	/**当前接口标识码*/
	private final int httpCode = HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY;
	
	/**获取签到状态接口地址*/
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GET_SIGNSTATE;
	
	private Context mContext;
	
	public GetSignStateTodayHttp(Context mContext){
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
	public void doGet(String organId,HttpEndListener listener){
		StringBuilder builder = new StringBuilder(httpUrl);
		builder.append("?")
				.append("organizationId").append("=").append(organId);
		
		params = new ResultParams(httpCode);
		// Stored so the success callback can tag each model with the organization.
		params.addParam(organId);
		
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), builder.toString(), null, true);
	}
	
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse,JSONObject response) {
		
		try {
			int status = response.getInt("status");
			// Success is set before the status is checked, so any status with valid JSON reports
			// success; callers must read slot 0 to tell status 1 apart from other statuses.
			params.setSuccess(true);
			params.addReturnParam(status);
						
			//公司ID
			String organId = (String) params.getParamAtIndex(0);
			
			ArrayList<SignStateModel> signStateModels = new ArrayList<SignStateModel>();
			
			// A missing or empty signInfos produces an empty list rather than an error.
			if(response.has("signInfos")){
				JSONArray array = response.getJSONArray("signInfos");
				if(array != null){
					int size = array.length();
					
					if(size > 0){
						for(int i = 0 ; i < size; i ++){
							SignStateModel model = new SignStateModel(array.getJSONObject(i),organId);
							signStateModels.add(model);
						}
					}
				}
			}
			
			//签到状态列表
			params.addReturnParam(signStateModels);
			
			//默认工作制：workingSys
			if(response.has("workingSys")){
				// Added only when workingSys is present, so the third return slot exists only in
				// that case.
				params.addReturnParam(new WorkStyleInfoModel(response.getJSONObject("workingSys"),organId));
			}
			
			if(status != 1)
				toastStatus(httpCode, status);
			
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			// Values added before the exception stay in params; success false marks them as
			// incomplete.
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
