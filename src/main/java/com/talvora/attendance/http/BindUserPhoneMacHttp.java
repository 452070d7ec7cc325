/*
 * Posts the user's phone MAC address and the device IMEI to bind them to the account, then reports
 * the result to the listener registered under this request's code. doPost stores the MAC as
 * request param 0 so that onHttpSuccess can read it back and persist it once the server confirms.
 * request posts with no form fields and is skipped while a call with the same code is still
 * running, unless clearLastRun is true. Each callback writes into the shared params field and ends
 * with httpEnd, so a request must be started before any callback can run. The "bindPhone"
 * preference is set true on status 1, and false on status -3 or an unparsable reply.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置userid绑定的手机mac地址
 *
 */
public class BindUserPhoneMacHttp extends BaseAsyncHttpClient {

	private final String TAG = "BindUserPhoneMacHttp";
	private final int httpCode = HTTPCode.HTTP_USER_BINDUSERMAC;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_BINDUSER_MAC;
	private Context mContext;
	protected ResultParams params;
	
	public BindUserPhoneMacHttp(Context context) {
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	public void doPost(String mac,final HttpEndListener listener) {
		HashMap<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("userMac", mac);
		mapValues.put("imei", MyDevices.getImei(mContext));
		// A fresh ResultParams is made per call, and every callback fills the params field as it
		// stands when the callback runs.
		params = new ResultParams(httpCode);
		// This is stored at index 0 because onHttpSuccess reads it back with getParamAtIndex(0) to
		// save the bound MAC.
		params.addParam(mac);
		// The listener is registered before posting, so httpEnd can find it under httpCode when
		// the reply arrives.
		registerHttpEndListener(httpCode, listener);
		super.doPost(mContext, getClient(), httpUrl, mapValues,false);
	}

	public void request(boolean clearLastRun, final HttpEndListener listener) {

		// With clearLastRun false and a call already in the run list, this only logs: no listener
		// is registered and nothing is posted.
		if (!clearLastRun && isRunning(httpCode)) {
			MyLog.e("runlist",httpUrl+":"+httpCode+" is running");
		} else {
			addToRunList(httpUrl, httpCode);
			params = new ResultParams(httpCode);
			registerHttpEndListener(httpCode, listener);
			// The null map means the post carries no form fields, and params gets no request param
			// at index 0.
			super.doPost(mContext, getClient(), httpUrl, null, false);
		}
		
	}
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Status 1 sets success, records the status, and persists the binding.
			if (status == 1) {//success
				params.setSuccess(true);
				params.addReturnParam(status);
				//绑定成功，保存绑定状态
				AttendanceSharePreference.setBoolValue(mContext,"bindPhone", true);
				String bindMac = (String) params.getParamAtIndex(0);//get request userMac
				// An empty MAC leaves "macbind" and the saved MAC unchanged, but "bindPhone" has
				// already been set true.
				if(!TextUtils.isEmpty(bindMac)){
					AttendanceSharePreference.setStringValue(mContext, "macbind", bindMac);
					MyDevices.saveUserBindMac(mContext, bindMac);
				}
			}else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// For example, -3 shows the not-available toast and clears "bindPhone". -2, -4 and
				// -5 show nothing, and any other status goes to toastStatus.
				switch(status){
					case -2:
						break;
					case -3:
						toast(R.string.bindMac_fail_notAviable);
						AttendanceSharePreference.setBoolValue(mContext, "bindPhone", false);
						break;
					case -4:
					case -5:
						//不提示
						break;
					default:
						toastStatus(httpCode, status);
						break;
				}
			}

			// On a failure status the listener gets success false, with the status as the return
			// value.
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			MyLog.w(TAG, "onSuccess,JSONException rawJsonResponse : " + rawJsonResponse + ",  exception ="+e.toString());
			e.printStackTrace();
			// A reply without an int "status" clears the bind flag and reports a fixed code,
			// passed with index argument 0.
			AttendanceSharePreference.setBoolValue(mContext, "bindPhone", false);
			params.addReturnParam(0,-2147483644);
			params.setSuccess(false);
			httpEnd(httpCode, params);
		}
	}
	
	

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		// When dealed is true the server error has already been handled, so the generic disconnect
		// toast is skipped.
		if(!dealed){
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.setSuccess(false);
		// Server failure and network failure report different fixed codes, so the listener can
		// tell them apart.
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		params.setSuccess(false);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}
}
