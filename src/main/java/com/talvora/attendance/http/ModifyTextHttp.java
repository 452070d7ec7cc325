/*
 * Sends an organization rename as a POST and reports the result to listeners registered under
 * HTTP_COMMON_MODIFY. doChangeOrganName stores the id and new name as params and starts the
 * request. The callbacks then add the server status or a negative sentinel and call httpEnd with
 * httpCode. Each getClient call builds a new client that nothing keeps, so this class has no
 * cancel path.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTextHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_COMMON_MODIFY;
	private Context mContext;
	protected ResultParams params;
	public ModifyTextHttp(Context context)
	{
		mContext = context;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		return this.initHttpClient();
	}
	
	public void doChangeOrganName(HashMap<String, String>mapValues, HttpEndListener listener)
	{
		this.params = new ResultParams(HTTPCode.HTTP_ORGAN_CHANGEORGANNAME);
		// organizationId becomes param 0 and organizationName param 1; a missing key makes
		// HashMap.get add null.
		params.addParam(mapValues.get("organizationId"));
		params.addParam(mapValues.get("organizationName"));
		super.registerHttpEndListener(httpCode, listener);
		super.doPost(mContext, getClient(),com.talvora.attendance.HTTPUrl.HTTP_ORGAN_CHANGEORGANNAME, mapValues,false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse,
			JSONObject response) {
		try {
			int status = response.getInt("status");
			// The status is added as a return param in both branches, so listeners always receive
			// it.
			if(status == 1)
			{
				params.setSuccess(true);
				params.addReturnParam(status);
			}
			else 
			{
				params.setSuccess(false);
				params.addReturnParam(status);
				// -1 shows a literal rename-failure text, -2 shows organization-not-exist and -3
				// shows no-permission. Other codes go to toastStatus, whose return value is
				// ignored here.
				if(status == -1){
					this.toast("更改公司名称失败");
				}else if (status == -2){
					this.toast(R.string.organ_notExist);
				}
				else if (status == -3){
					this.toast(R.string.nopermission);
				}
				else {
					super.toastStatus(httpCode, status);
				}
			}
			super.httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// MIN_VALUE + 4 at index 0 marks a parse failure; server and network failures add
			// MIN_VALUE + 2 and MIN_VALUE + 3 instead.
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
		// Unlike the network path, this toast is skipped when dealed is true.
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
	protected void onHttpTimeLong() {
		this.httpTimeLong(httpCode, 5000);
	}
}
