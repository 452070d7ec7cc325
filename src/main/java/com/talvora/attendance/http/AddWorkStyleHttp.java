/*
 * Sends a new work schedule to the server as GET query parameters and passes the result to the
 * listener registered under HTTP_ADD_WORKSTYLE. doGet stores the source model in the ResultParams
 * field. The callback fired by the base client then marks the result successful or not, appends a
 * status or error code and calls httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWorkStyleHttp extends BaseAsyncHttpClient {
	
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ADD_WORKSTYLE;
	private Context mContext;
	protected ResultParams params;
	private final int httpCode = HTTPCode.HTTP_ADD_WORKSTYLE;
	
	public AddWorkStyleHttp(Context context) {
		this.mContext = context;
	}	
	
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * 添加工作制
	 * @param source 工作制信息
	 * @param lis 监听
	 */
	public void doGet(WorkStyleInfoModel source,
			HttpEndListener lis) {
		params = new ResultParams(httpCode);
		// The model is the first param, so the listener receives the submitted schedule back
		// together with the result.
		params.addParam(source);
		HashMap<String,String> query = new HashMap<String,String>();
		query.put("organizationId", String.valueOf(source.getOrganId()));
		query.put("name", encodeParam(source.getName()));
		query.put("workDate", String.valueOf(source.getWorkDate()));
		// Only the first entry of the time list is sent. The list must be non-empty and hold
		// WorkStyleTime objects, or this throws before the request leaves.
		query.put("beginTime", String.valueOf(((WorkStyleTime) source.getTimeList().get(0)).getBeginTime()));
		query.put("endTime", String.valueOf(((WorkStyleTime) source.getTimeList().get(0)).getEndTime()));
		// The default flag is sent as 1 or 0.
		query.put("isdefault", String.valueOf(source.isDefault()?1:0));
		
		this.registerHttpEndListener(httpCode,lis);//注册监听者
		super.doGet(mContext,getClient(), httpUrl, query, false);
	}
	
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			params.setSuccess(true);//成功
			int status = response.getInt("status");
			if(status==1)//成功
			{
				params.addReturnParam(status);
				this.httpEnd(httpCode, params);
			}
			else//成功并且发现错误
			{
				// Here the status toast is shown before the listener is notified, the reverse of
				// the employee request.
				toastStatus(httpCode,status);
				params.setSuccess(false);
				params.addReturnParam(status);
				this.httpEnd(httpCode, params);
			}
		} catch (JSONException e) {
			params.setSuccess(false);//失败
			// A missing or non-integer status lands here and gets the two-argument parse-failure
			// code.
			params.addReturnParam(0, -2147483644);
			this.httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,
			boolean dealed) {
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);//失败
		params.addReturnParam(-2147483646);
		this.httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);//失败
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		this.httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}

	/**
	 * String.valueOf turns a null name into the text "null" before encoding. Spaces become '+' and
	 * non-ASCII characters become percent-encoded UTF-8 bytes.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this wrap into an unchecked
			// exception is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
