/*
 * Requests every employee of one organization and builds an EmployeeModel for each entry in the
 * reply's data array. Either doGet overload must run before a reply arrives. It resets the shared
 * params, records the organization id, registers the listener under this class's http code and
 * starts the GET in the base class. The success and failure callbacks fill params with status,
 * results or a fixed failure code, and then pass it to httpEnd under the same code.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司下面所有员工
 */
public class GetAllEmployeeHttp extends BaseAsyncHttpClient {

	private Context mContext;

	private final int httpCode = HTTPCode.HTTP_ORGAN_GET_ALLEMPLOYEEINFO;
	private String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GETALLEMPLOEE;

	public GetAllEmployeeHttp(Context ctx) {
		mContext = ctx;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * Shared by the request and its callbacks, and replaced by each doGet call.
	 */
	protected ResultParams params;

	/**
	 * 获取公司下面所有员工
	 *
	 * @param id
	 *            公司的id
	 */
	public void doGet(String id, HttpEndListener httpEndListener) {

		StringBuilder builder = new StringBuilder(httpUrl);
		builder.append("?").append("organizationId").append("=").append(id);
		params = new ResultParams(httpCode);
		params.addParam(id);
		registerHttpEndListener(httpCode, httpEndListener);
		super.doGet(mContext, getClient(), builder.toString(), null, false);
	}
	/**
	 * Takes a full URL and a parameter map. The base doGet gets the map as request parameters, and
	 * the id kept for the models is the map's organizationId entry, or null when the map is null.
	 */
	public void doGet(String url, HashMap<String,String> map, HttpEndListener httpEndListener) {

		params = new ResultParams(httpCode);
		params.addParam(map != null ? map.get("organizationId") : null);
		registerHttpEndListener(httpCode, httpEndListener);
		super.doGet(mContext, getClient(), url.toString(), map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				// Status and the whole response are stored before data is read, so a successful
				// reply yields status, response, and then the employee list.
				params.addReturnParam(Integer.valueOf(status));
				params.addReturnParam(response);
				String organId = (String) params.getParamAtIndex(0);

				JSONArray data = response.getJSONArray("data");
				final ArrayList<EmployeeModel> list = new ArrayList<EmployeeModel>();
				int len = data.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = data.getJSONObject(i);

					// organId may be null here when the map overload was used without that entry.
					EmployeeModel userEntity = new EmployeeModel(json, organId);
					list.add(userEntity);
				}
				params.addReturnParam(list);
			} else {
				params.setSuccess(false);
				// On failure the status is the only return value.
				params.addReturnParam(Integer.valueOf(status));
				switch (status) {
				case -2:
					toast(R.string.organ_notExist);
					break;
				case -6:
					toast(R.string.nopermission);
					break;
				case -1:
					toast("获取公司员工失败");
					break;
				case -3:
					toast("公司没有员工");
					break;
				default:
					// When toastStatus shows nothing for this status, the generic failed-operation
					// message is used.
					boolean isToasted = toastStatus(httpCode, status);
					if (!isToasted)
						MyApplication.getApplication().toastSwitchDefault(R.string.fail_operation);
					break;
				}

			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Index 0 puts this code first. For example, a status 1 reply whose data is not an
			// array ends as [this code, 1, response].
			params.addReturnParam(0, Integer.valueOf(-2147483644));
			e.printStackTrace();
			httpEnd(httpCode, params);
		}

	}

	@Override
	protected void onHttpTimeLong() {

	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean isToasted) {
		params.setSuccess(false);
		params.addReturnParam(Integer.valueOf(-2147483646));
		// Toasts only when the base class reports it has not already done so.
		if (!isToasted)
			MyApplication.getApplication().toastServerDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(Integer.valueOf(-2147483645));
		// Uses the net-disconnect message, not the server one used elsewhere.
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}
}
