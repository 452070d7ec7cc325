/*
 * Loads one employee's field sign-in records for a given day and passes those that have a sign-in
 * place to the listener as FeildModel objects. doGet saves the caller's values in a new
 * ResultParams, registers the listener and starts the GET. onHttpSuccess reads some of those saved
 * values back to label each record, then calls httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外勤 . 员工的每日考勤数据
 */
public class GetFeildOfDayHttp extends BaseAsyncHttpClient{

	private Context mContext ;
	
	public GetFeildOfDayHttp(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private final int httpCode = HTTPCode.HTTP_OUTSIDE_GETFEILD_DAY;
	private String  httpUrl = com.talvora.attendance.HTTPUrl.HTTP_OUTSIDE_GETFEILD_DAY ;

	protected ResultParams params;

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	

	/**
	 * 
	 * @param organId				公司ID
	 * @param date					查询的日期
	 * @param listener
	 */
	public void doGet(String userId , String userName ,String organId, String date ,  HttpEndListener listener){
		StringBuilder url = new StringBuilder(httpUrl) ;
		
		params = new ResultParams(httpCode);
		
		// Request params keep a fixed order: userId 0, userName 1, organId 2, date 3.
		// onHttpSuccess reads indices 0 and 1, so reordering these lines changes which values
		// label the records.
		params.addParam(userId) ;
		params.addParam(userName) ;
		params.addParam(organId) ;
		params.addParam(date); 
		
		registerHttpEndListener(httpCode, listener) ;

		// userName is not sent. The date goes out as signDate, and all values are appended
		// unencoded.
		url.append("?").append("organizationId").append("=").append(organId) ;
		url.append("&").append("signDate").append("=").append(date) ;
		url.append("&").append("userId").append("=").append(userId) ;
		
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
				
				String userId = (String) params.getParamAtIndex(0) ;
				
				String userName = (String) params.getParamAtIndex(1) ;

				
				JSONArray array = response.getJSONArray("data");
				
				ArrayList<FeildModel> mList = new ArrayList<FeildModel>();
				
				FeildModel  model ;
				
				for(int i=0, len = array.length(); i<len ;i++){
					 model = new FeildModel(userName, userId, array.getJSONObject(i)) ;
					 // Records whose sign-in place is empty or only whitespace are left out, so
					 // the list may be shorter than data.
					 if(!TextUtils.isEmpty(model.getSignPlace().trim()))
						 mList.add(model) ;
				}
				
				params.addReturnParam(mList);
			}else{
				params.setSuccess(false);
				params.addReturnParam(status);
				// When toastStatus returns false for this status, a generic failure toast is shown
				// instead.
				boolean toastStatus = toastStatus(httpCode, status) ;
				
				if(!toastStatus)
				MyApplication.getApplication().toastSwitchDefault(R.string.fail_operation) ;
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
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect() ;
		httpEnd(httpCode, params);

	}
	
	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		MyApplication.getApplication().toastNetDisconnect() ;
		httpEnd(httpCode, params);
		
	}
	
	@Override
	protected void onHttpTimeLong() {
	}
}
