/*
 * Fetches an organization's simple working-system list and returns both parsed WorkStyleInfoModel
 * objects and the raw JSON array. doGet stores the organization id in a fresh params record,
 * registers the listener under this class's http code and starts the request. Whichever base-class
 * callback runs next completes params and calls httpEnd with that same code.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllSimpleWorkStyleHttp extends BaseAsyncHttpClient {

	private Context mContext;

	private final int httpCode = HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_GET_ALL_SIMPLE_WORKSTYLE;

	public GetAllSimpleWorkStyleHttp(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * Set by doGet and read by every callback, which therefore depends on doGet having run first.
	 */
	protected ResultParams params;

	public void doGet(String organId, HttpEndListener httpEndListener) {
		params = new ResultParams(httpCode);
		params.addParam(organId);

		StringBuilder sb = new StringBuilder(httpUrl);
		// The id is appended to the URL directly, so no separate parameter map is sent.
		sb.append("?").append("organizationId").append("=").append(organId);
		registerHttpEndListener(httpCode, httpEndListener);
		super.doGet(mContext, getClient(), sb.toString(), null, false);
		
	}

	@Override
	protected void onHttpTimeLong() {

	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

		try {
			int status = response.getInt("status");
			// The status is stored first on every path that parses it, so listeners can read it at
			// index 0.
			params.addReturnParam(Integer.valueOf(status));
			if (status == 1) {
				params.setSuccess(true);
				String organId = (String) params.getParamAtIndex(0);
				JSONArray array = response.getJSONArray("workingSys");
				final ArrayList<WorkStyleInfoModel> workStyleInfoModels = new ArrayList<WorkStyleInfoModel>();
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject temp = array.getJSONObject(i);
					// Each model receives the id saved by doGet.
					WorkStyleInfoModel infoModel = new WorkStyleInfoModel(temp, organId);
					workStyleInfoModels.add(infoModel);
				}
				params.addReturnParam(workStyleInfoModels);
				// The raw array follows the model list, so a success carries three return values.
				params.addReturnParam(array);
			} else {
				params.setSuccess(false);
				switch (status) {
				case -1:
					toast(R.string.organ_notExist);
					break;
				case -2:
					// Status -2 overrides the failure flag without a toast, and no list is added.
					params.setSuccess(true);
					break;
				case -3:
					// 没有权限
					toast(R.string.nopermission);
					break;
				default:
					// The server-disconnect toast appears only when toastStatus did not already
					// show a message.
					boolean isToasted = toastStatus(httpCode, status);
					if (!isToasted)
						MyApplication.getApplication().toastServerDisconnect();
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			// Placed at index 0 ahead of any status already stored. A missing workingSys after
			// status 1 gives [this code, 1].
			params.addReturnParam(0, Integer.valueOf(-2147483644));
			httpEnd(httpCode, params);

		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean isToasted) {
		params.setSuccess(false);
		// Skips the toast when the base class has already shown one.
		if (!isToasted)
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(Integer.valueOf(-2147483646));
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		// Always toasts, then adds a fixed code different from the server-failure one.
		MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(Integer.valueOf(-2147483645));
		httpEnd(httpCode, params);
	}
}
