/*
 * Deletes employees, identified by mobile numbers, from an organization with a GET request.
 * getInstance keeps one shared object, and clearHttp drops it. The object owns its own
 * AsyncHttpClient so that cancleRequest can cancel the current call. Each getClient call clears
 * the previous client before making a new one, so cancellation only reaches the latest request.
 * Status 1 is success. Every other status sets success false, records the status, and shows a
 * message chosen by status.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除公司老员工
 *
 */
public class DeleteEmployeeHttp extends BaseAsyncHttpClient{
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_DELETE_EMPLOYEE;
	
	private Context mContext;
	private AsyncHttpClient httpClient;
	protected ResultParams params;
	
	/**
	 * The shared instance keeps the Context from the first getInstance call, and later calls
	 * ignore their context argument until clearHttp runs.
	 */
	private static DeleteEmployeeHttp mInstance;
	
	public DeleteEmployeeHttp(Context context) {
		this.mContext = context;
	}
	
	public static DeleteEmployeeHttp getInstance(Context context){
		if(mInstance == null){
			mInstance = new DeleteEmployeeHttp(context);
		}
		return mInstance;
	}
	
	public static void clearHttp(){
		mInstance = null;
	}
	
	public void cancleRequest(){
		if(httpClient != null){
			// cancelRequests with true asks loopj to cancel this client's requests for mContext,
			// interrupting any already running.
			httpClient.cancelRequests(mContext, true);
		}
	}
	
	@Override
	public AsyncHttpClient getClient() {
		if(httpClient != null){
			// The old client is cleared before being replaced, so only the newest client is kept
			// in httpClient.
			clearClient(httpClient);
		}
		httpClient = initHttpClient();
		return httpClient;
	}
	
	public void doGet(String organId,String ids,final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		// The ids string is request param 0, and it is sent below as the userMobile query value.
		params.addParam(ids);
		registerHttpEndListener(httpCode, listener);
		StringBuilder sb = new StringBuilder(httpUrl);
		sb.append("?").append("organizationId").append("=").append(organId);
		sb.append("&").append("userMobile").append("=").append(ids);
		super.doGet(mContext, getClient(), sb.toString(), null,false);
	}

	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			if(status == 1){
				params.setSuccess(true);
				params.addReturnParam(status);
			}else {
				// For example, -2 shows the no-permission toast and -3 the cannot-delete-self
				// toast. Any other status tries toastStatus first.
				if(status == -2){//失败
					toast(R.string.nopermission);
				}else if(status == -3){
					toast(R.string.delete_self_fail);
				}else{
					// When toastStatus returns false, the generic delete-failure message is shown
					// instead, so some message always appears.
					if(!toastStatus(httpCode, status)){
						toast(R.string.delete_fail);
					}
				}
				// All non-1 statuses reach the listener with success false and the status as the
				// return value.
				params.setSuccess(false);
				params.addReturnParam(status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			// The fixed parse-error code is passed with index argument 0, separate from real
			// server statuses.
			params.addReturnParam(0,-2147483644);
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}
	
	@Override
	protected void onHttpTimeLong() {
	}
}
