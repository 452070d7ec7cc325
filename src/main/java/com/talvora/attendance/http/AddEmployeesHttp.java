/*
 * Posts a batch of new employees for an organization and reports the outcome to the listener
 * registered under HTTP_ORGAN_ADDEMPLOY. doPost fills the ResultParams field. Whichever callback
 * the base client fires later appends a return code to that field and hands it to httpEnd. Because
 * the field is replaced on every doPost, one instance cannot track two requests at once.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加员工信息
 *
 */
public class AddEmployeesHttp extends BaseAsyncHttpClient {
	
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_ADDEMPLOY;
	private Context mContext;
	protected ResultParams params;
	private final int httpCode = HTTPCode.HTTP_ORGAN_ADDEMPLOY;
	
	public AddEmployeesHttp(Context context) {
		this.mContext = context;
	}	
	
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * 添加员工
	 * @param organId 组织编号
	 * @param jsonString 员工信息
	 * @param lis 监听
	 */
	public void doPost(String organId,String workId,String jsonString,
			HttpEndListener lis) {
		// The raw employee JSON is kept as the first param, so the listener gets back what was
		// sent.
		params = new ResultParams(httpCode);
		params.addParam(jsonString);
		
		HashMap<String, Object> orgnization = new HashMap<String, Object>();
		orgnization.put("organizationId", organId);
		orgnization.put("workId", workId);
		
		try {
			// jsonString must parse as a JSON array; it is nested as usersInfo, giving
			// {"organizationId":..,"workId":..,"usersInfo":[..]}.
			orgnization.put("usersInfo", new JSONArray(jsonString));
		} catch (JSONException e1) {
			// A malformed array records the parse-failure code through the two-argument
			// addReturnParam and notifies httpEnd.
			params.addReturnParam(0, -2147483644);
			this.httpEnd(httpCode, params);
			e1.printStackTrace();
		}
		
		// This local map shadows the params field for the rest of doPost; the callbacks still use
		// the ResultParams field.
		HashMap<String, String> params = new HashMap<String, String>();
		// The whole organization object travels as one form field, usersData, serialized to a JSON
		// string.
		params.put("usersData", new JSONObject(orgnization).toString());
		
		this.registerHttpEndListener(httpCode,lis);//注册监听者
		super.doPost(mContext,getClient(), httpUrl, params, false, true);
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
				// On status 1 the server's failMobiles string is appended as a param, so the
				// listener can report which numbers were not added.
				String failedUsers = response.getString("failMobiles");
				params.addParam(failedUsers);
				this.httpEnd(httpCode, params);
			}
			else//成功并且发现错误
			{
				params.setSuccess(false);
				params.addReturnParam(status);
				// The listener is notified before the toast is shown; it sees success as false and
				// the status as the return param.
				this.httpEnd(httpCode, params);
				switch (status) {
				default://失败
					toastStatus(httpCode,status);
					break;
				case -2://组织不存在
					toast(R.string.organ_notExist);
					break;
				case -3://没有用户需要添加
					toast("没有用户需要添加");
					break;
				}
			}
		} catch (JSONException e) {
			params.setSuccess(false);//失败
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
		// Server failure always ends with this code, while the disconnect toast is skipped when
		// the base client reports the error as already handled.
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
}
