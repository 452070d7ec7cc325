/*
 * Asks the server for the organization's employees who are not in a given work schedule and hands
 * them to the listener as EmployeeInfo objects. doGet builds a new ResultParams and the URL,
 * registers the listener and starts the GET. onHttpSuccess or one of the failure callbacks then
 * fills that params object and calls httpEnd. No request params are stored, since only the reply
 * is parsed.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeInfo;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取不在工作制中的员工
 */
public class GetEmployeesNotInWorkHttp extends BaseAsyncHttpClient{
	private Context	mContext;
	private final int httpCode = HTTPCode.HTTP_GET_EMPLOYEES_NOTINWORKSTYLE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_GET_EMPLOY_NOTOFWORK;
	
	protected ResultParams params;
	
	public GetEmployeesNotInWorkHttp(Context context) {
		mContext = context;
	}
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * The argument order is organId then workId, the reverse of GetEmployeesOfWorkHttp.doGet. The
	 * query sends workId first.
	 */
	public void doGet(String organId,String workId,HttpEndListener listener){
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
				
				// The full reply is put with index 1 after the status, so on success the employee
				// list follows at the next position.
				params.addReturnParam(1 , response) ;
				
				JSONArray array = response.getJSONArray("data");
				
				ArrayList<EmployeeInfo> mLists = new ArrayList<EmployeeInfo>();
				
				for(int i=0,len = array.length();i<len;i++){
					JSONObject jb = array.getJSONObject(i);
					// The EmployeeInfo JSON constructor parses each data element in full.
					EmployeeInfo mInfo = new EmployeeInfo(jb);
					mLists.add(mInfo);
				}
				
				params.addReturnParam(mLists);
			}else{
				params.setSuccess(false);
				params.addReturnParam(status);
				switch (status) {
				case -1:
					toast(R.string.organ_notExist);
					break;
				case -2:
					toast("公司没有员工");
					break;
				case -4:
					toast("公司没有添加员工");
					break;
				case -5:
					toast("公司和工作制不匹配");
					break;
				// -3 is reported as success with an empty JSONObject and an empty list. This gives
				// listeners the same result shape as status 1.
				case -3:
					params.setSuccess(true);
					params.addReturnParam(1 , new JSONObject()) ;

					params.addReturnParam(new ArrayList<EmployeeInfo>());
					break;
				case -6:
					toast(R.string.nopermission);
					break;	
				default:
					toastStatus(httpCode, status);
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			// A malformed reply puts a fixed negative code with index 0 and sets success to false.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
		}
	}
		
	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		if( !dealed )
			MyApplication.getApplication().toastServerDisconnect() ;
		httpEnd(httpCode, params);
	}
	
	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
		MyApplication.getApplication().toastNetDisconnect() ;
	}
	
	@Override
	protected void onHttpTimeLong() {
		
	}
}
