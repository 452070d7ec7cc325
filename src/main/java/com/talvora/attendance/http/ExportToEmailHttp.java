/*
 * Asks the server to export attendance data to an email address, sending the caller's map as GET
 * parameters, and reports the outcome to the listener registered under this request's code. doGet
 * stores the target address as the first request param so the success toast can name it. Each call
 * uses a fresh client with both timeouts raised to one minute. Callers construct instances
 * directly; there is no shared instance.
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

public class ExportToEmailHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_EXPORT_EMAIL;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_EXPORTATTENDANCE_TOEMAIL;
	private Context mContext;

	protected ResultParams params;

	public ExportToEmailHttp(Context context) {
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		// A new client on each call; it is not kept, so it cannot be cancelled later through this
		// class.
		return initHttpClient();
	}

	public void doGet(HashMap<String, String> mapValues, HttpEndListener l) {
		params = new ResultParams(httpCode);
		// The address stored here is index 0 of the request params and is read back on success to
		// fill the toast text.
		params.addParam(mapValues.get("toEmailAddress"));
		registerHttpEndListener(httpCode, l);
		AsyncHttpClient client = getClient();
		// Both limits are 60000 ms: one minute to connect and one minute waiting for the response.
		client.setConnectTimeout(60000);
		client.setResponseTimeout(60000);
		// The whole map, address included, is sent as query parameters.
		super.doGet(mContext, client, httpUrl, mapValues, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			// Success is set first, then reset to false for any status other than 1.
			params.setSuccess(true);
			int status = response.getInt("status");
			String exportEmail = (String) params.getParamAtIndex(0);
			if (status == 1) {
				params.addReturnParam(status);
				toast(MyApplication.getApplication().getString(R.string.export_suc, exportEmail));
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// Statuses -5, -6 and -7 share the export-failure toast, -3 and -4 each have their
				// own message, and -1 shows the no-permission text.
				switch (status) {
				case -5:
					toast(R.string.toast_manage_exportFail);
					break;

				case -3:
					toast(R.string.toast_manage_export_noEmployee);
					break;
				case -4:
					toast(R.string.toast_manage_export_noData);
					break;
				case -1:
					toast(R.string.nopermission);
					break;
				case -6:
					toast(R.string.toast_manage_exportFail);
					break;
				case -7:
					toast(R.string.toast_manage_exportFail);
					break;
				default:
					// Unlisted statuses also fall back to the export-failure toast when
					// toastStatus does not handle them.
					if (!toastStatus(httpCode, status)) {
						toast(R.string.toast_manage_exportFail);
					}
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Parse failures store a fixed code through the index-0 form and still end with
			// httpEnd.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.addReturnParam(0, -2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(0, -2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		// A long wait calls httpTimeLong with the base class's TIME_LONG value.
		httpTimeLong(httpCode, TIME_LONG);
	}

}
