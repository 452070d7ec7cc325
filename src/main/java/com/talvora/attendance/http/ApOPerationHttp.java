/*
 * Sends the add, delete and device-replace operations as GET requests and turns each JSON reply
 * into a ResultParams handed to listeners. Each public call builds a new ResultParams tagged with
 * its own operation code, registers the listener under the shared HTTP_AP code and starts the
 * request through the base class. The base then calls one of the onHttp* methods, which complete
 * that same params field and finish with httpEnd under HTTP_AP.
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

public class ApOPerationHttp extends BaseAsyncHttpClient {

	private Context mContext;
	private AsyncHttpClient httpClient;
	/**
	 * Shared instance; a later getInstance call with a different Context still returns the object
	 * built with the first one, until clearHttp resets it.
	 */
	private static ApOPerationHttp mInstance;
	/**
	 * Holds the state of the most recent call; the response callbacks read and complete this
	 * object, and its httpCode tells them which operation was sent.
	 */
	protected ResultParams params;

	private final String httpurl_add = com.talvora.attendance.HTTPUrl.HTTP_AP_ADD; // 新增
	private final String httpurl_del = com.talvora.attendance.HTTPUrl.HTTP_AP_DELETE; // 删除
	private final String httpurl_edit = com.talvora.attendance.HTTPUrl.HTTP_AP_CHANGE; // 设备绑定替换
	/**
	 * Listeners are registered and notified under this one code for all three operations; the
	 * per-operation codes below only travel inside params.
	 */
	private final int httpCode = HTTPCode.HTTP_AP;
	private final int httpCode_add = HTTPCode.HTTP_ADD_AP;
	private final int httpCode_del = HTTPCode.HTTP_DELETE_AP;
	private final int httpCode_edit = HTTPCode.HTTP_CHANGE_AP;

	public ApOPerationHttp(Context context) {
		super();
		mContext = context;
	}

	public static ApOPerationHttp getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApOPerationHttp(context);
		}
		return mInstance;
	}

	public static void clearHttp() {
		mInstance = null;
	}

	/**
	 * Cancels requests tied to mContext on the client from the latest getClient call; does nothing
	 * before the first request.
	 */
	public void cancleRequest() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	/**
	 * Gives each request a fresh client, releasing the previous one first through clearClient so
	 * only one client is held at a time.
	 */
	@Override
	public AsyncHttpClient getClient() {
		if (httpClient != null) {
			clearClient(httpClient);
		}
		httpClient = initHttpClient();
		return httpClient;
	}

	/**
	 * 新增ap
	 * 
	 * @param organizationId
	 * @param sn
	 * @param lis
	 */
	public void apAdd(String organizationId, String sn, HttpEndListener lis) {
		params = new ResultParams(httpCode_add);
		params.addParam(organizationId);
		params.addParam(sn);

		StringBuilder url = new StringBuilder(httpurl_add);
		url.append("?").append("organizationId").append("=")
				.append(organizationId);
		url.append("&").append("sn").append("=").append(sn);

		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	/**
	 * 设备绑定替换
	 * 
	 * @param organizationId
	 * @param sn
	 * @param snNew
	 * @param lis
	 */
	public void apEdit(String organizationId, String sn, String snNew,
			HttpEndListener lis) {
		params = new ResultParams(httpCode_edit);
		params.addParam(organizationId);
		params.addParam(sn);
		params.addParam(snNew);

		StringBuilder url = new StringBuilder(httpurl_edit);
		url.append("?").append("organizationId").append("=")
				.append(organizationId);
		url.append("&").append("sn").append("=").append(sn);
		url.append("&").append("snNew").append("=").append(snNew);

		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	/**
	 * 删除ap
	 * 
	 * @param organizationId
	 * @param sn
	 * @param lis
	 */
	public void apDelete(String organizationId, String sn,
			HttpEndListener lis) {
		params = new ResultParams(httpCode_del);
		params.addParam(organizationId);
		params.addParam(sn);

		StringBuilder url = new StringBuilder(httpurl_del);
		url.append("?").append("organizationId").append("=")
				.append(organizationId);
		url.append("&").append("sn").append("=").append(sn);

		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	/**
	 * Status 1 marks success; any other status is recorded and mapped to a message, and the same
	 * code can mean different things per operation, e.g. -3 on add reports a bad serial number, on
	 * delete a permission error, and otherwise a missing device.
	 */
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
			} else {
				params.addReturnParam(status);
				int cHttpCode = params.getHttpCode();
				switch (status) {
				case -1:
					if (cHttpCode == httpCode_add) {
						toast("添加考勤机失败");
					} else if (cHttpCode == httpCode_edit) {
						toast(R.string.nopermission);
					}
					break;
				case -2:
					toast(R.string.organ_notExist);
					break;
				case -3:
					if (cHttpCode == httpCode_add) {
						toast("考勤机序列号错误");
					} else if (cHttpCode == httpCode_del) {
						toast(R.string.nopermission);
					} else {
						toast(R.string.ap_notExist);
					}
					break;
				case -4:
					toast("考勤机已经被绑定过");
					break;
				case -5:
					if (cHttpCode == httpCode_add) {
						toast("新增考勤机失败");
					} else if (cHttpCode == httpCode_edit) {
						toast("替换考勤机失败");
					}
					break;
				case -6:
					if (cHttpCode == httpCode_add) {
						toast(R.string.nopermission);
					} else if (cHttpCode == httpCode_del) {
						toast("考勤机编号不存在");
					}
					break;
				case -7:
					toast("此考勤机尚未绑定，无法删除");
					break;
				case -8:
					toast("不能删除公司的最后一个考勤机");
					break;
				// Codes not handled above go to the base toastStatus first; the generic failure
				// message is shown only when it returns false.
				default:
					if (!toastStatus(params.getHttpCode(), status)) {
						MyApplication.getApplication().toastSwitchDefault(
								R.string.fail_operation);
					}
					break;
				}
			}
			// Reached for every parsed status, so listeners are told about failures as well as
			// successes.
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
		// dealed tells whether the base already reported the error; the server-disconnect toast is
		// shown only when it has not.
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

	/**
	 * Left empty, so slow requests produce no callback for these operations.
	 */
	@Override
	protected void onHttpTimeLong() {
	}
}
