/*
 * Fetches the administrators of an organization with a GET and gives the listener a list of
 * AdminModel built from the "admins" array. doGet records the organization ID as the first request
 * param so each model can be tied to it when the reply is parsed. Failures and non-success
 * statuses are reported through the same ResultParams. Server and network failures each get their
 * own fixed code.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.AdminModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllAdminHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_ORGAN_GETADMIN;
	private String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GETADMIN;
	private Context mContext;
	protected ResultParams params;

	public GetAllAdminHttp(Context context) {
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(String organId, HttpEndListener l) {
		StringBuilder requestUrl = new StringBuilder(httpUrl);
		requestUrl.append("?").append("organizationId").append("=").append(organId);
		// The request always sends type=0; for example, organId "5" gives
		// "?organizationId=5&type=0" after the URL.
		requestUrl.append("&").append("type").append("=").append(0);

		params = new ResultParams(httpCode);
		params.addParam(organId);
		registerHttpEndListener(httpCode, l);
		super.doGet(mContext, getClient(), requestUrl.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
				// Read back from the request params, not the reply, so every model carries the ID
				// the caller asked for.
				String organId = (String) params.getParamAtIndex(0);
				// A missing "admins" array throws JSONException and lands in the catch, where
				// success is reset to false.
				JSONArray adminArray = response.getJSONArray("admins");
				ArrayList<AdminModel> alist = new ArrayList<AdminModel>();
				AdminModel adm = null;
				int asize = adminArray.length();
				for (int i = 0; i < asize; i++) {
					adm = new AdminModel(adminArray.getJSONObject(i), organId);
					alist.add(adm);
				}
				// Return params hold the status first and the list second; an empty array gives an
				// empty list.
				params.addReturnParam(alist);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				switch (status) {
					case -2:
						// Status -2 is reported as success, with only the status in the return
						// params and no list, while a no-permission toast is shown. Listeners must
						// check the return params before reading the list.
						params.setSuccess(true);
						toast(R.string.nopermission);
						break;
					default:
						// Other statuses go to toastStatus first, then to the generic
						// operation-failure toast.
						if (!toastStatus(httpCode, status))
							MyApplication.getApplication().toastSwitchDefault(R.string.fail_operation);
						break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			// A parse failure after success was set still ends as a failure, because the flag is
			// reset here.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}

}
