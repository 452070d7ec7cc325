/*
 * Asks the server for the employees assigned to a work schedule within an organization and returns
 * them to the listener as a list of EmployeeInfo. doGet makes a new ResultParams, registers the
 * listener and starts the GET. The success or failure callback then fills that object and ends
 * with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeInfo;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取工作制中的员工
 */
public class GetEmployeesOfWorkHttp extends BaseAsyncHttpClient{
	private Context	mContext;
	private final int httpCode = HTTPCode.HTTP_GET_EMPLOYEES_WORKSTYLE;
	private final String httpUrl =com.talvora.attendance.HTTPUrl.HTTP_GET_EMPLOY_OFWORK;
	
	protected ResultParams params;
	
	public GetEmployeesOfWorkHttp(Context context) {
		mContext = context;
	}
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * The arguments are workId then organId, the opposite order to
	 * GetEmployeesNotInWorkHttp.doGet.
	 */
	public void doGet(String workId,String organId,HttpEndListener listener){
		StringBuilder url = new StringBuilder(httpUrl);
		url.append("?").append("workId").append("=").append(workId);
		url.append("&").append("organizationId").append("=").append(organId);
		
		params = new ResultParams(httpCode);
		
		registerHttpEndListener(httpCode, listener);
		
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		
		try {
			int status = response.getInt("status");
			if(status == 1){
				params.setSuccess(true);
				params.addReturnParam(status);
				JSONArray array = response.getJSONArray("data");
				
				ArrayList<EmployeeInfo> mLists = new ArrayList<EmployeeInfo>();
				
				// Each element must carry userId, userName and userMobile as strings. getString
				// throws JSONException on a missing key, which drops the whole list and goes to
				// the catch block. userName becomes the nickname, and the mobile number passes
				// through StringUtils.transToMobile.
				for(int i=0,len = array.length();i<len;i++){
					EmployeeInfo mInfo = new EmployeeInfo();
					JSONObject jb = array.getJSONObject(i);
					mInfo.setUserId(jb.getString("userId"));
					mInfo.setNickname(jb.getString("userName"));
					mInfo.setMobile(StringUtils.transToMobile(jb.getString("userMobile")));

					mLists.add(mInfo);
				}
				
				params.addReturnParam(mLists);
			}else{
				
				params.addReturnParam(status);
				switch (status) {
				
				// -2 counts as success but adds no list, so listeners must handle a result that
				// holds only the status.
				case -2:
					params.setSuccess(true);
					break;
					
				case -1:
					params.setSuccess(false);
					MyApplication.getApplication().toast("没有此工作制") ;
					break ;
					
				case -3:
					params.setSuccess(false);
					toast(R.string.nopermission);
					break;
				// Any status not listed gets the shared status toast and success false.
				default:
					toastStatus(httpCode, status);
					params.setSuccess(false);
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
		}
		
	}
	
	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		if( !dealed )
			MyApplication.getApplication().toastServerDisconnect() ;
		// Server and network failures put their fixed codes with index 0, where a parsed status
		// would otherwise sit.
		params.addReturnParam(0, -2147483646);
		httpEnd(httpCode, params);

	}
	
	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect() ;
		params.addReturnParam(0, -2147483645);
		httpEnd(httpCode, params);
		
	}
	
	@Override
	protected void onHttpTimeLong() {
		
	}
}
