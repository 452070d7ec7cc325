/*
 * Sends the user's decision on an organization invitation as a GET and reports it to listeners
 * under HTTP_USER_OPERATEORGAN_INVITATION. doGet stores the invitation item and its list position
 * as params and encodes the organization id and state into the query. The callbacks add the status
 * or a negative sentinel before calling httpEnd. Both toast methods are overridden to pass an
 * explicit Boolean to the application's toast.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.net.Uri;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationInvatationHttp extends BaseAsyncHttpClient{
	private final int httpCode = HTTPCode.HTTP_USER_OPERATEORGAN_INVITATION;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_OPERATIONINVATION;
	private Context mContext;
	protected ResultParams params;
	
	/**
	 * Leaves mContext null, and doGet passes that context to the base request as it is.
	 */
	public OperationInvatationHttp()
	{
		
	}
	public OperationInvatationHttp(Context context)
	{
		mContext = context;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	public void doGet(InvatationModel item,int positon,HttpEndListener listener)
	{
		params = new ResultParams(httpCode);
		params.addParam(item);
		// The item is param 0 and the position param 1.
		params.addParam(positon);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", item.getOrganId());
		map.put("statusValue", String.valueOf(item.getState()));
		// Example: organId "7" and state 2 give {"organizationId":"7","statusValue":"2"},
		// URI-encoded as the organ value; the key order is not fixed by HashMap.
		JSONObject jo = new JSONObject(map);
		StringBuilder sb = new StringBuilder(httpUrl);
		sb.append("?").append("organ").append("=").append(Uri.encode(jo.toString()));
		// invitationId is appended without encoding, unlike the organ value.
		sb.append("&").append("invitationId").append("=").append(item.getInvataionId());
		super.registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), sb.toString(), null,false);		
			
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse,
			JSONObject response) {
		try {
			int status = response.getInt("status");
			// Success starts true, and only -1 and 2 leave it that way; -2 and every other status,
			// 1 included, set it false.
			params.setSuccess(true);
			params.addReturnParam(status);
			switch (status) {
			case -2:
				params.setSuccess(false);
				toast(R.string.organ_notExist);
				break;
			case -1://-1 无法与错误区分，不单独处理
			case 2:
				break;
			default:
				params.setSuccess(false);
				// Any status other than -2, -1 and 2 is toasted by toastStatus, whose result is
				// ignored.
				super.toastStatus(httpCode, status);
				break;
			}
			super.httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// MIN_VALUE + 4 at index 0 marks a parse failure, apart from MIN_VALUE + 2 for a
			// server failure and MIN_VALUE + 3 for a network failure.
			params.addReturnParam(0, Integer.valueOf(Integer.MIN_VALUE + 4));
			super.httpEnd(httpCode, params);
			e.printStackTrace();
		}	
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		if(!dealed)MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 2);
		super.httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 3);
		super.httpEnd(httpCode, params);
	}
	@Override
	protected void toast(int resId){
		// Always passes true; the two-argument overload lets a caller choose the flag.
		MyApplication.getApplication().toast(Boolean.valueOf(true), resId);
	}
	protected void toast(Boolean ok,int resId){
		MyApplication.getApplication().toast(ok, resId);
	}
	@Override
	protected void onHttpTimeLong() {
		this.httpTimeLong(httpCode, 5000);		
	}
}
