/*
 * Sends an automatic or manual sign-in with location, GPS precision and delay, and returns the
 * sign records the server sends back. doPost builds the query values and stores isAuto, the
 * organization id and the user id in params at fixed positions. It then issues a GET. The
 * callbacks read those positions back by index. On status 1 the "infos" array becomes a list of
 * SignInfoModel objects. Failure toasts are shown only for manual sign-ins.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignInfoModel;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInHttp extends BaseAsyncHttpClient {
	
	private final int httpCode = HTTPCode.HTTP_SIGNIN;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_SIGNINOROUT;
	
	protected ResultParams params;
	private Context mContext;

	public SignInHttp(Context context) {
		super();
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doPost(Double lon, Double lat,
			String organId, String imei, int gpsPrecision, int delay, boolean isAuto, HttpEndListener lis) {
		params = new ResultParams(httpCode);
		HashMap<String, String> mapValues = new HashMap<String, String>();
		// String.valueOf on a null Double gives the text "null", so missing coordinates are still
		// sent.
		mapValues.put("longitude",  String.valueOf(lon));
		mapValues.put("latitude", String.valueOf(lat));
		mapValues.put("organizationId", organId);
		mapValues.put("imei", imei);
		mapValues.put("gpsPrecision", String.valueOf(gpsPrecision));
		mapValues.put("delay", String.valueOf(delay));
		// 自动签到传0, 手动签到传1
		mapValues.put("isAuto", String.valueOf(isAuto ? 0 : 1));
		// Order matters here. The callbacks cast index 0 to Boolean and indexes 1 and 2 to String,
		// so reordering these adds causes a ClassCastException.
		params.addParam(isAuto);
		params.addParam(organId);
		params.addParam(MyApplication.getUserId_2());
		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), httpUrl, mapValues, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			params.setSuccess(true);
			int status = response.getInt("status");
			// The status is always the first return param. On status 1 the list of sign records
			// follows it as the second.
			params.addReturnParam(status);
			boolean isAuto =  (Boolean) params.getParamAtIndex(0);
			String organId = (String) params.getParamAtIndex(1);
			String userId = (String) params.getParamAtIndex(2);
			if (status == 1) {
				ArrayList<SignInfoModel> signModels = new ArrayList<SignInfoModel>();
				// A missing or empty "infos" still produces an empty list, so a successful result
				// always carries a list.
				if (response.has("infos")) {
					JSONArray jsonArray = response.getJSONArray("infos");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each record gets the organization and user id captured when the
							// request was made, not values current when the response arrives.
							SignInfoModel model = new SignInfoModel(jsonObject, organId, userId);
							signModels.add(model);
						}
					}
				}
				params.addReturnParam(signModels);
				// json数据正确处理
			} else {
				// A non-1 status shows no toast here. The listener gets only the status and the
				// failed flag.
				params.setSuccess(false);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		boolean isAuto =  (Boolean) params.getParamAtIndex(0);
		// Automatic sign-ins never toast on failure. Manual ones toast unless the base class marks
		// the failure as handled.
		if (!dealed && !isAuto) 
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		boolean isAuto =  (Boolean) params.getParamAtIndex(0);
		if (!isAuto) 
			MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}
	
	
}
