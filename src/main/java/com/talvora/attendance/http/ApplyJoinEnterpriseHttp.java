/*
 * Sends a request to join one or more organizations as a single GET whose organ parameter carries
 * the list serialized to JSON and URL-encoded, then reports the parsed status through ResultParams
 * to the listener registered under HTTP_USER_APPLYJOIN. The single-id overload wraps its id in a
 * one-item list and delegates to the list overload, which builds the URL and starts the request.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.net.Uri;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.FormatUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoinEnterpriseHttp extends BaseAsyncHttpClient {
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_APPLYJOIN;
	private final int httpCode = HTTPCode.HTTP_USER_APPLYJOIN;

	private Context mContext;

	protected ResultParams params;

	public ApplyJoinEnterpriseHttp() {
		super();
	}

	public ApplyJoinEnterpriseHttp(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Creates a new client for every request; no reference is kept, so there is nothing here to
	 * cancel later.
	 */
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * 申请加入企业
	 */
	public void doGet(String organId, HttpEndListener listener) {
		params = new ResultParams(httpCode);
		params.addParam(organId);

		ArrayList<InvatationModel> organList = new ArrayList<InvatationModel>();
		InvatationModel organModel = new InvatationModel(organId, null, 3);
		organList.add(organModel);

		doGet(organList, listener);
	}

	/**
	 * 申请加入企业
	 */
	public void doGet(ArrayList<InvatationModel> organList,
			HttpEndListener listener) {
		params = new ResultParams(httpCode);
		params.addParam(organList);

		StringBuilder url = new StringBuilder(httpUrl);
		// Uri.encode escapes the quotes, braces and commas of the JSON so the whole list travels
		// as one query value.
		url.append("?").append("organ").append("=")
				.append(Uri.encode(FormatUtils.parseMap2JsonString(organList)));

		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpTimeLong() {
		// Passes 5000 to the base's slow-request handling under this request's code.
		httpTimeLong(httpCode, 5000);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);

			// Only status 1 succeeds; -2 gets its own organization-missing message, and every
			// other status falls to the base toastStatus, whose return value is not used here.
			switch (status) {
			case 1:
				params.setSuccess(true);
				break;
			case -2:
				params.setSuccess(false);
				toast(R.string.organ_notExist);
				break;

			default:
				toastStatus(httpCode, status);
				params.setSuccess(false);
				break;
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
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		// The server-disconnect toast is skipped when the base marks the failure as already
		// handled.
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}

		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();

		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

}
