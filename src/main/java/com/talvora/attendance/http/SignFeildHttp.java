/*
 * Submits a sign-in carrying a location by POST and maps the server's status code to a toast.
 * doSignFeild forwards to doPost, which packs the organization, device identifier and a '#'-joined
 * location string into form values. doPost records those values in params and registers the
 * listener. In the response, status 1 is success. Each known negative code picks its own message,
 * and other codes fall back to the base status toast or a generic sign-in failure. Every path ends
 * in httpEnd, and onHttpTimeLong does nothing here.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignFeildHttp extends BaseAsyncHttpClient {
	
	private final String tag = "SignFeildHttp";
	private final int httpCode = HTTPCode.HTTP_SIGNFEILD;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_SIGN_FEILD;
	
	protected ResultParams params;
	private Context mContext;

	public SignFeildHttp(Context context) {
		super();
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * 外勤签到接口
	 * @param lon
	 * @param lat
	 * @param organId 机构id
	 * @param imei 设备唯一标识
	 * @param place 签到位置
	 * @param range 范围
	 * @param remark 备注
	 * @param lis
	 */
	public void doSignFeild(Double lon, Double lat, String organId, String imei, String place, int range, String remark, HttpEndListener lis) {
		doPost(lon, lat, organId, imei, 3, place, range, remark, lis);
	}

	private void doPost(Double lon, Double lat, String organId, String imei, int validationType,
			String place, int range, String remark, HttpEndListener lis) {
		params = new ResultParams(httpCode);
		// post参数
		HashMap<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("organizationId", organId);
		mapValues.put("imei", imei);
		// 签到位置格式: 纬度#经度#范围#位置#备注
		StringBuilder sign = new StringBuilder();
		// Latitude comes before longitude even though the method takes lon first. For example, lat
		// 31.2, lon 121.5, range 200, place "Gate" and remark "ok" give "31.2#121.5#200#Gate#ok".
		// A null place or remark is appended as the text "null", and a '#' inside either adds
		// extra fields.
		sign.append(lat).append("#");
		sign.append(lon).append("#");
		sign.append(range).append("#");
		sign.append(place).append("#");
		sign.append(remark);
		mapValues.put("signPlace", sign.toString());
		// The whole value map is recorded as a single request param.
		params.addParam(mapValues);
		
		registerHttpEndListener(httpCode, lis);
		super.doPost(mContext, getClient(), httpUrl, mapValues, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			
			MyLog.s(tag, "rawJsonResponse:"+rawJsonResponse);
			MyLog.v(tag, "rawJsonResponse:" + rawJsonResponse);
			// Success is set to true first and switched back to false for any status other than 1.
			// A parse failure after this line is corrected in the catch block.
			params.setSuccess(true);
			MyLog.v(tag, "rawJsonResponse-" + rawJsonResponse);
			int status = response.getInt("status");
			if (status == 1) {
				// json数据正确处理
				params.addReturnParam(status);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// The status is recorded before this switch, so the listener sees it whichever
				// toast appears. Each listed code shows its own message.
				switch (status) {
				case -2:
					toast("用户不隶属于该机构");
					break;
				case -3:
					MyApplication.getApplication().toast(R.string.toast_signThree_notAllowSignOut);
					break;
				case -4:
					MyApplication.getApplication().toast(R.string.toast_signFour_noData);
					break;
				case -7:
					MyApplication.getApplication().toast(R.string.toast_signSeven_notYourMac);
					break;
				case -8:
					MyApplication.getApplication().toast(R.string.toast_signAeight_placeNotRight);
					break;
				case -9:
					MyApplication.getApplication().toast(R.string.toast_signNine_noSignDevice);
					break;
				case -10:
					MyApplication.getApplication().toast(R.string.toast_signTen_notScanYourPhone);
					break;
				case -20:
					toast(R.string.sign_donotNeedAttendance);
					break;
				default:
					// The generic sign-in failure toast appears only when toastStatus had no
					// message for this status.
					if (!toastStatus(httpCode, status)) 
						toast(R.string.toast_sign_fail);
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			MyLog.s(tag, "JSONException: " + e.getMessage());
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		MyLog.s(tag, " onHttpServerFailure , "+httpUrl);
		MyLog
		.w(tag, " onHttpServerFailure , "+httpUrl);
		params.setSuccess(false);
		// The disconnect toast is skipped when the base class reports the failure as already
		// handled.
		if (!dealed) 
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		MyLog.s(tag, "onHttpNetFailure,"+httpUrl);
		MyLog
		.w(tag, "onHttpNetFailure,"+httpUrl);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
	
}
