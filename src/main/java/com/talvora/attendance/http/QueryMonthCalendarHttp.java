/*
 * Fetches the day entries of one month for an organization and returns them as a list of DayModel
 * through the listener for HTTP_HOLIDAY_QUERYMONTH. doGet stores the requested date in a new
 * params, registers the listener and sends the organization id and date in the query string. The
 * success callback reads the organizationId echoed in the reply and passes it to every DayModel.
 * All callbacks finish the same params with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.DayModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一个月的日历
 * 
 */
public class QueryMonthCalendarHttp extends BaseAsyncHttpClient {

	private Context   mContext;
	
	private final int httpCode = HTTPCode.HTTP_HOLIDAY_QUERYMONTH;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_HOLIDAY_QUERYMONTH;
	
	public QueryMonthCalendarHttp(Context context) {
		super();
		mContext = context;
	}
	
	protected ResultParams params;
	
	@Override
	public AsyncHttpClient getClient(){	    
	    return initHttpClient();
	}
	
	/**
	 * 查询某个月的日历
	 * @param organId
	 * @param date
	 * @param listener
	 */
	public void doGet(String organId,String date,HttpEndListener listener) {		
		// Only the date is recorded as input, so a listener can tell which month a result is for
		// but not which organization. The listener is registered before the request starts.
		params = new ResultParams(httpCode);
		params.addParam(date);
		
		registerHttpEndListener(httpCode, listener);
		
		StringBuilder strBuilder = new StringBuilder(httpUrl);
		// For organId 7 and date D the URL becomes url?organizationId=7&date=D; neither value is
		// encoded.
		strBuilder.append("?").append("organizationId").append("=").append(organId);
		strBuilder.append("&").append("date").append("=").append(date);
		
		super.doGet(mContext, getClient(), strBuilder.toString(), null, false);
	}
	
	@Override
	protected void onHttpTimeLong() {
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try{
	    	int status = response.getInt("status");
	    	if(status == 1){
	    		params.setSuccess(true);
	    		params.addReturnParam(status);
	    		
	    		// organizationId stays null when the reply lacks it, and that null is passed to
	    		// each DayModel.
	    		String organizationId = null;
	    		if(response.has("organizationId")){
	    			organizationId = response.getString("organizationId");
	    		}
	    		List<DayModel> dayModels = new ArrayList<DayModel>();
	    		// A missing or empty days array still succeeds with an empty list, so listeners
	    		// must handle zero entries.
	    		if(response.has("days")){
	    			JSONArray jArray = response.getJSONArray("days");
	    			if(jArray != null && jArray.length() > 0){
	    				int size = jArray.length();
	    				for(int i = 0; i < size; i++){
	    					JSONObject jObject = jArray.getJSONObject(i);
	    					dayModels.add(new DayModel(jObject, organizationId));
	    				}
	    			}
	    		}
	    		params.addReturnParam(dayModels);
	    	}else{
	    		params.setSuccess(false);
	    		params.addReturnParam(status);
	    		// -2 and -1 have fixed messages about work schedules; other values go to
	    		// toastStatus.
	    		switch (status) {
				case -2:
					toast("工作制没有对应的工作时间");
					break;
				case -1:
					toast("没有用户工作制");
					break;
				default:
					toastStatus(httpCode, status);
					break;
				}
	    	}
			httpEnd(httpCode, params);
		}catch (JSONException e) {
			// Reached when status is missing or a days element is not an object. The partial list
			// is dropped, and the parse-failure code is added with 0 first.
			params.setSuccess(false);
			e.printStackTrace();
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
		}

		
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		// Here params is marked failed before the toast, but the result delivered matches the
		// other failure paths.
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(0, -2147483645);
		httpEnd(httpCode, params);
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,
			boolean dealed) {
		params.setSuccess(false);
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(0, -2147483646);
		httpEnd(httpCode, params);
	}

}
