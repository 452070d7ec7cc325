/*
 * Requests one page of an organization's monthly attendance statistics, sorted by time through
 * doGetOrganMonthTime or by name through doGetOrganMonthName, and parses each returned entry into
 * a SignDetailInfoMoth. Both request methods reset the shared params with only the organization
 * id, register the listener under httpCode and send a GET with 60-second timeouts from getClient.
 * The base class then calls one onHttp* callback, which appends status and body plus the parsed
 * list on status 1, or a failure code, and hands params to httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 姓名和时间统计排序
 */
public class GetAttendanceOrganTotalHttp extends BaseAsyncHttpClient{
	
	/**
	 * Replaced by each request; holds the organization id at index 0 followed by the callback's
	 * return values.
	 */
	protected ResultParams params;
	
	private Context mContext;
	
	private String httpUrl;
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_GET_ATTENDANCE_TOTAL;		//查询考勤（统计）的code
	
	public GetAttendanceOrganTotalHttp(Context context){
		super();
		mContext = context;
		httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GETATTENDANCE_TOTAL;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		// Every request built here gets 60 000 ms connect and response timeouts.
		AsyncHttpClient client = initHttpClient();
		client.setConnectTimeout(60 * 1000);
		client.setResponseTimeout(60 * 1000);
		return client;
	}
	
	/**
	 * Builds the same query as doGetOrganMonthName except for sortType 1; pageSize and pageNum
	 * pass straight into the query without checks.
	 */
	public void doGetOrganMonthTime(String mCorporationId, String strDate, String employeeIds, 
			int pageSize, int pageNum, HttpEndListener listener){
		params = new ResultParams(httpCode);
		params.addParam(mCorporationId);
		
		StringBuilder StringBuilder = new StringBuilder(httpUrl);
		StringBuilder.append("?").append("organizationId").append("=").append(mCorporationId);
		StringBuilder.append("&").append("sortType").append("=").append(1);		//排序方式，按时间排序
		StringBuilder.append("&").append("date").append("=").append(strDate);
		StringBuilder.append("&").append("employeeIds").append("=").append(employeeIds);
		StringBuilder.append("&").append("pageSize").append("=").append(pageSize);
		StringBuilder.append("&").append("pageNum").append("=").append(pageNum);
		
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), StringBuilder.toString(), null, false);
	}

	/**
	 * 按姓名排序查询月统计
	 * @param mCorporationId
	 * @param strDate
	 * @param employeeIds
	 * @param pageSize
	 * @param pageNum
	 * @param listener
	 */
	public void doGetOrganMonthName(String mCorporationId, String strDate, String employeeIds, 
			int pageSize, int pageNum, HttpEndListener listener){
		params = new ResultParams(httpCode);
		params.addParam(mCorporationId);
		
		StringBuilder StringBuilder = new StringBuilder(httpUrl);
		StringBuilder.append("?").append("organizationId").append("=").append(mCorporationId);
		StringBuilder.append("&").append("sortType").append("=").append(0);		//排序方式，按姓名排序
		StringBuilder.append("&").append("date").append("=").append(strDate);
		StringBuilder.append("&").append("employeeIds").append("=").append(employeeIds);
		StringBuilder.append("&").append("pageSize").append("=").append(pageSize);
		StringBuilder.append("&").append("pageNum").append("=").append(pageNum);
		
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
			
			String mCorporationId = (String) params.getParamAtIndex(0);
			
			// Statuses -3, -4, -6 and -7 report success with no data list and no toast; -2, -5 and
			// unknown statuses report failure with a toast.
			switch (status) {
			case 1:
				params.setSuccess(true);
				JSONArray jsonData = json.getJSONArray("data");
				parseOrganQuery(jsonData, mCorporationId);
				break;
			case -2:
				params.setSuccess(false);
				toast(R.string.organ_notExist);
				break;
			case -3:
				params.setSuccess(true);
				break;
			case -4:
				params.setSuccess(true);
				break;
			case -5:
				params.setSuccess(false);
				toast("数据库建表（考勤表）失败");
				break;				
			case -6:
				params.setSuccess(true);
				break;				
			case -7:
				params.setSuccess(true);
				break;			
			default:
				params.setSuccess(false);
				toastStatus(httpCode, status);
				break;
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Also reached when data fails to parse after status and body were appended.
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
	 * 解析每个员工的月统计
	 * @param jsonData
	 * @param mCorporationId
	 * @throws JSONException
	 */
	private void parseOrganQuery(JSONArray jsonData, String mCorporationId) throws JSONException {
		// Keeps the server's order; an empty data array yields an empty list that is still
		// reported as success.
		ArrayList<SignDetailInfoMoth> mArrayList = new ArrayList<SignDetailInfoMoth>();
		int length = jsonData.length();
		for(int i = 0; i < length; i++){
			SignDetailInfoMoth signMoth = new SignDetailInfoMoth(jsonData.getJSONObject(i), mContext, mCorporationId);
			mArrayList.add(signMoth);
		}
		params.addReturnParam(mArrayList);
	}
}
