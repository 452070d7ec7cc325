/*
 * Requests one member's attendance and lateness totals for an organization and date, and passes
 * the outcome to a listener registered under this request's code. doGetUserMonth fills a new
 * ResultParams, builds the query URL and starts the GET. The base class then calls back into one
 * onHttp method, which fills that same params object and ends with httpEnd. Because params is a
 * field, every callback writes into the object made by the latest doGetUserMonth.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员 获取自己出勤次数与迟到次数
 */
public class GetAttendanceUserTotalHttp extends BaseAsyncHttpClient{

	private Context mContext ;
	private String  httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GETATTENDANCE_TOTAL ;

	public GetAttendanceUserTotalHttp(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private final int httpCode = HTTPCode.HTTP_USER_GET_ATTENDANCE_TOTAL;

	protected ResultParams params;

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * organId is stored as request param 0 because onHttpSuccess reads it back for the parsed
	 * result. Values are appended unencoded, exactly as given, so organId 7 and date D give the
	 * query ?organizationId=7&date=D.
	 */
	public void doGetUserMonth(String organId ,String date ,HttpEndListener listener){
		params = new ResultParams(httpCode);
		
		params.addParam(organId);

		StringBuilder url = new StringBuilder(httpUrl) ;
		
		url.append("?").append("organizationId").append("=").append(organId) ;
		url.append("&").append("date").append("=").append(date) ;

		registerHttpEndListener(httpCode, listener);
		
		AsyncHttpClient client = getClient();
		
		// Both timeouts are in milliseconds: 1*60*1000 = 60000, which is one minute each.
		client.setConnectTimeout(1*60*1000);
		client.setResponseTimeout(1*60*1000);
		
		super.doGet(mContext, client, url.toString(), null, false);
	}
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status") ;
			// Once status parses, return params begin with the status and then the raw reply text,
			// before anything parsed from data.
			params.addReturnParam(status) ;
			params.addReturnParam(rawJsonResponse) ;
			
			String organId = (String) params.getParamAtIndex(0) ;
			
			if (status == 1) {
				params.setSuccess(true);
				
				JSONArray allArray = response.getJSONArray("data") ;
				JSONObject numObj = null ;

				// Only the first element of data is used. An empty array throws JSONException and
				// ends in the catch block.
				numObj = allArray.getJSONObject(0) ;
				
				int totalTimeRanking = response.getInt("totalTimeRanking")  ;
				
				parsePersonQuery( numObj , organId , totalTimeRanking) ;
			}else {
				params.setSuccess(false);
				switch (status) {
				case -5:
					MyApplication.getApplication().toast("数据库建表（考勤表）失败") ;
					break;
					
				case -3: 
					MyApplication.getApplication().toast("公司无员工") ;
					break ;
					
				// -4 counts as success but parses no data, so the listener gets only the status
				// and the raw text.
				case -4:
					params.setSuccess(true);
					break ;
					
				case -2:
					MyApplication.getApplication().toast(R.string.organ_notExist) ;
					break ;
					
				default:
					toastStatus(httpCode, status);
					break;
				}
			}
			
			httpEnd(httpCode, params) ;
		} catch (JSONException e) {
			params.setSuccess(false) ;
			// Any missing or mistyped field lands here, and a fixed negative code is put with
			// index 0.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params) ;
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false) ;
		if(!dealed)
		MyApplication.getApplication().toastServerDisconnect() ;
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params) ;
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false) ;
		MyApplication.getApplication().toastNetDisconnect() ;
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params) ;
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000) ;
	}
	
			/**
			 * 将用户月考勤数据封装后加入返回参数
			 * @param jo
			 * @param organId
			 * @throws JSONException
			 */
	private void parsePersonQuery(JSONObject jo ,
			String organId, int totalTimeRanking) throws JSONException {
		SignDetailInfoMoth thisInfoMoth = new SignDetailInfoMoth(jo ,mContext, organId, totalTimeRanking);

		params.addReturnParam(thisInfoMoth) ;
	}

}
