/*
 * Fetches one user's attendance in an organization for a month (searchType 1) or a single day
 * (searchType 0 with pageNum 0), then parses the first data entry into daily records plus the
 * user's id, mobile and nickname. Each do* call replaces params with the organization id and
 * search type, and the day call also stores the date, then registers the listener under httpCode
 * and sends a GET with 60-second timeouts. Whichever onHttp* callback the base class calls appends
 * its results or a failure code to params and passes it to httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户/机构 查询考勤
 * 查询指定的日期内，某个用户的出勤信息(按月查:统计；按日查：单日单用户)
 */
public class GetAttendanceUserDetailHttp extends BaseAsyncHttpClient{
	
	/**
	 * Holds the current request's inputs from index 0 onward, then its return values; each request
	 * replaces it.
	 */
	protected ResultParams params;
	
	private Context mContext;
	
	private String httpUrl;
	
	private final int httpCode = HTTPCode.HTTP_USER_GET_ATTENDANCE;
	
	public GetAttendanceUserDetailHttp(Context context){
		super();
		mContext = context;
		httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GETATTENDANCE;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		AsyncHttpClient httpClient = initHttpClient();
		httpClient.setConnectTimeout(60 * 1000);
		httpClient.setResponseTimeout(60 * 1000);
		return httpClient;
	}
	
	/**
	 * 按月查询
	 * @param organId		机构Id
	 * @param strDate		查询日期
	 * @param listener
	 */
	public void doGetMonth(String organId, String strDate, HttpEndListener listener){
		params = new ResultParams(httpCode);
		params.addParam(organId);
		params.addParam(1);
		
		StringBuilder StringBuilder = new StringBuilder(httpUrl);
		
		// Only the month request blanks today's date; doGetDay always sends the date it is given.
		boolean isToday = checkIsToday(strDate, "-");
		// 如果是当天，date传空串
		if(isToday) strDate = "";
		
		StringBuilder.append("?").append("organizationId").append("=").append(organId);
		StringBuilder.append("&").append("searchType").append("=").append(1);
		StringBuilder.append("&").append("date").append("=").append(strDate);
		
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), StringBuilder.toString(), null, false);
	}
	
	/**
	 * 按日查询
	 * @param organId			机构Id
	 * @param strDate			查询日期
	 * @param listener
	 */
	public void doGetDay(String organId, String strDate, HttpEndListener listener){
		params = new ResultParams(httpCode);
		params.addParam(organId);
		params.addParam(0);
		// Index 2 keeps the queried date for parsePersonQuery, which passes it to every
		// AttendanceDateModel it builds.
		params.addParam(strDate);
		
		StringBuilder StringBuilder = new StringBuilder(httpUrl);
		
		StringBuilder.append("?").append("organizationId").append("=").append(organId);
		StringBuilder.append("&").append("searchType").append("=").append(0);
		StringBuilder.append("&").append("date").append("=").append(strDate);
		StringBuilder.append("&").append("pageNum").append("=").append(0);
		
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), StringBuilder.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String responseBody, JSONObject json) {
		try {
			int status = json.getInt("status");
			params.addReturnParam(status);
			params.addReturnParam(responseBody);
			// Only status 1, and -4 below, reach the listener as success; the error codes end as
			// failure.
			params.setSuccess(status == 1);
			// Status 1 appends the record list, user id, mobile and nickname after status and
			// body; the other branches append nothing more, and -2, -3 and -5 toast through
			// MyApplication directly.
			switch (status) {
			case 1:
				JSONArray attendanceJSON = json.getJSONArray("data");
				parsePersonQuery(attendanceJSON);
				break;
			case -2:
				MyApplication.getApplication().toast(R.string.organ_notExist);
				break;
			case -3:
				MyApplication.getApplication().toast("公司无员工");
				break;
			case -4:
				params.setSuccess(true);
				break;
			case -5:
				MyApplication.getApplication().toast("数据库建表（考勤表）失败");
				break;

			default:
				toastStatus(httpCode, status);
				break;
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Also reached when data is empty or its first entry lacks times, userId, userMobile
			// or userNickname, after status and body were already appended.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseBody, JSONObject json, boolean dealed) {
		params.setSuccess(false);
		// The server toast is skipped when dealed says the base class already handled the error.
		if(!dealed){
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseBody, JSONObject json) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();

		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
	
	/**
	 * 解析单个人的考勤记录
	 * @param jsonData
	 * @throws JSONException
	 */
	private ArrayList<AttendanceDateModel> parsePersonQuery(JSONArray jsonData) throws JSONException {
		ArrayList<AttendanceDateModel> mArrayList = new ArrayList<AttendanceDateModel>();
		// Only the first element of data is read; any further elements are ignored.
		JSONObject jSONObject = jsonData.getJSONObject(0);
		JSONArray times = jSONObject.getJSONArray("times");
		
		String organId = (String) params.getParamAtIndex(0);
		String userId = jSONObject.getString("userId");
		// The raw mobile goes through StringUtils.transToMobile before it is returned.
		String userMobile = StringUtils.transToMobile(jSONObject.getString("userMobile"));
		String userNickname = jSONObject.getString("userNickname");
		
		int length = times.length();
		String mLastTime = (String) params.getParamAtIndex(2);
		for(int i = 0; i < length; i++){
			AttendanceDateModel dateModel = new AttendanceDateModel(times.getJSONObject(i), userNickname, mLastTime, organId);
			mArrayList.add(dateModel);
		}
		// Success layout: status, body, record list, user id, mobile, nickname; the method returns
		// the same list it appends here.
		params.addReturnParam(mArrayList);
		params.addReturnParam(userId);
		params.addReturnParam(userMobile);
		params.addReturnParam(userNickname);
		return mArrayList;
	}
}
