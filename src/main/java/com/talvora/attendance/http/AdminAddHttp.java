/*
 * Grants ordinary administrator rights to a list of members, identified by mobile number, in one
 * GET request and reports the result to the listener registered under HTTP_ORGAN_ADDADMIN. The
 * listener receives the submitted AdminModel list as its param plus the server status. On partial
 * failure it also receives the numbers that were rejected. Every parsed response branch ends in a
 * single httpEnd call.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.AdminModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAddHttp extends BaseAsyncHttpClient {
	
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_ADDADMIN;
	private Context mContext;
	protected ResultParams params;
	private final int httpCode = HTTPCode.HTTP_ORGAN_ADDADMIN;
	
	public AdminAddHttp(Context context) {
		this.mContext = context;
	}	
	
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * 添加普通管理员
	 * @param organId 组织ID
	 * @param data 员工
	 * @param lis 监听
	 */
	public void doGet(String organId,ArrayList<AdminModel> data,
			HttpEndListener lis) {
		params = new ResultParams(httpCode);
		HashMap<String,String> userMobiles = new HashMap<String,String>();
		// data must be non-null; an empty list produces an empty userMobile value.
		StringBuilder userMobile = new StringBuilder();
		for(AdminModel m:data)
		{
			userMobile.append(m.getMobile()).append(",");
		}
		
		// The loop leaves a trailing comma: numbers 111 and 222 build "111,222,", which is trimmed
		// to "111,222".
		if(userMobile.toString().endsWith(","))
			userMobile.deleteCharAt(userMobile.length()-1);
		
		userMobiles.put("organizationId", organId);
		userMobiles.put("userMobile", userMobile.toString());
		params.addParam(data);
		
		this.registerHttpEndListener(httpCode,lis);//注册监听者
		super.doGet(mContext,getClient(), httpUrl, userMobiles, false);
	}
	
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			params.setSuccess(true);//成功
			int status = response.getInt("status");
			// The status is the first return param, so listeners read it before any failed-number
			// string.
			params.addReturnParam(status);
			if(status==1)//成功
			{
				// 成功，无需额外处理
			}
			else if(status == -1)
			{
				// On -1 success stays true. The data array text is flattened by stripping brackets
				// and quotes, so ["111","222"] becomes 111,222, and it is appended as the second
				// return param.
				String failedUsers = response.getString("data");
				failedUsers = failedUsers.replace("[", "").replace("]","").replace("\"", "");
				params.addReturnParam(failedUsers);//失败
			}
			else//成功并且发现错误
			{
				params.setSuccess(false);
				switch (status) {
				default://失败
					toastStatus(httpCode,status);//显示失败信息
					break;
				// Both -3 and -4 show the no-permission message.
				case -4://无权限
					toast(R.string.nopermission);
					break;
				case -3://无权限
					toast(R.string.nopermission);
					break;
				case -2://组织不存在
					toast(R.string.organ_notExist);
					break;
				}
			}
			this.httpEnd(httpCode, params);//向监听者提供处理结果
		} catch (JSONException e) {
			params.setSuccess(false);//失败
			// If getString fails in the -1 branch, the status has already been appended, so the
			// parse-failure code follows it.
			params.addReturnParam(0, -2147483644);
			this.httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,
			boolean dealed) {
		params.setSuccess(false);//失败
		// This toast appears only when the base client has not already handled the error; the
		// network callback below always toasts.
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();//服务器连接异常
		
		params.addReturnParam(-2147483646);
		this.httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);//失败
		MyApplication.getApplication().toastNetDisconnect();//网络异常
		params.addReturnParam(-2147483645);
		this.httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
}
