/*
 * Fetches one day's inner sign records for a user within an organization and hands them to a
 * listener. doGet records the request arguments in params, builds the query URL, registers the
 * listener under the user or organization code chosen by isOrgan, and starts the GET. One of the
 * callbacks then fills params and passes it to httpEnd under that same httpCode. The success path
 * reads the stored userId, organizationId and date back from params to stamp each InnerSignModel,
 * so params must be the one set by the latest doGet.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.InnerSignModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInnerSignOfDayHttp extends BaseAsyncHttpClient {
	/**
	 * Request code. It starts as the user code and is reassigned by every doGet, so the callbacks
	 * report under whichever code the last call registered.
	 */
	private int httpCode = HTTPCode.HTTP_USER_GET_INNERSIGNS;
	private Context mContext;
	protected ResultParams params;// 结果集合

	public GetInnerSignOfDayHttp(Context mContext2) {
		super();
		mContext = mContext2;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(String userId, String organizationId, String date, boolean isOrgan, HttpEndListener httpEndListener)
			throws Exception {
		MyLog.v("GetInnerSignOfDayHttp", "get: userId = " + userId);
		StringBuilder httpUrl=new StringBuilder(com.talvora.attendance.HTTPUrl.HTTP_USER_GET_INNERSIGNS);
		// Argument order matters: onHttpSuccess reads index 0 as userId, 1 as organizationId and 2
		// as date, so inserting a param earlier would shift them.
		params = new ResultParams(httpCode);
		params.addParam(userId);
		params.addParam(organizationId);
		params.addParam(date);
		params.addParam(isOrgan);
		httpUrl.append("?").append("organizationId").append("="+organizationId);

		if (isOrgan) {
			httpCode = HTTPCode.HTTP_ORGAN_GET_INNERSIGNS;
			registerHttpEndListener(httpCode, httpEndListener);
		} else {
			httpCode = HTTPCode.HTTP_USER_GET_INNERSIGNS;
			registerHttpEndListener(httpCode, httpEndListener);
		}
		// The finished URL has the form base?organizationId=X&userId=Y&date=Z, with each value
		// appended as given.
		httpUrl.append("&").append("userId").append("="+userId);
		httpUrl.append("&").append("date") .append("="+ date);
		super.doGet(mContext, getClient(), httpUrl.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int arg0, Header[] arg1, String arg2,
			JSONObject obj) {
		try {
			int status = obj.getInt("status");
			String userId, organId, date;
			// Return params on status 1 are the status first, then the list of models; an empty
			// data array yields an empty list.
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
				userId = (String) params.getParamAtIndex(0);
				organId = (String) params.getParamAtIndex(1);
				date = (String) params.getParamAtIndex(2);
				JSONArray jaData = obj.getJSONArray("data");
				ArrayList<InnerSignModel> list=new ArrayList<InnerSignModel>();
				int len=jaData.length();
				for (int i = 0; i < len; i++) {
					InnerSignModel model = new InnerSignModel(jaData.getJSONObject(i) , date , userId, organId);
					list.add(model);
				}
				params.addReturnParam(list);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// When toastStatus returns false, the generic failure toast is shown instead.
				if (!toastStatus(httpCode, status)) {
					MyApplication.getApplication().toastSwitchDefault(
							R.string.fail_operation);
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			// Puts the parse error code at index 0, so callers check the same slot that holds the
			// status on the other paths.
			params.addReturnParam(0, -2147483644);// JSON解析异常
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpTimeLong() {
	}

	@Override
	protected void onHttpServerFailure(int arg0, Header[] arg1,
			Throwable arg2, String arg3, JSONObject obj, boolean hasDealed) {
		params.setSuccess(false);
		params.addReturnParam(-2147483646);// 服务器错误
		if (!hasDealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, JSONObject arg4) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);// 网络错误
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

}
