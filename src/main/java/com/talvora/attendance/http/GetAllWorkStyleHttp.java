/*
 * Loads all working systems of an organization and reshapes each JSON entry into a
 * WorkStyleInfoModel. doGet resets the shared params with the organization id, registers the
 * listener under this class's http code and starts the GET. The base class then calls one of the
 * callbacks below. Each records success or failure plus return values in params and ends through
 * httpEnd with the same code.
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

/**
 * 获取这个公司的所有工作制，该返回为当前业务所需的数据结构
 */
public class GetAllWorkStyleHttp extends BaseAsyncHttpClient {

	private Context mContext;

	private final int httpCode = HTTPCode.HTTP_GET_ALLWORKSTYLE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_GET_ALLWORKSTYLE;

	public GetAllWorkStyleHttp(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();

	}

	/**
	 * Written by doGet and filled in by the callbacks, so a reply must not arrive before doGet has
	 * run.
	 */
	protected ResultParams params;

	/**
	 * 获取所有工作制
	 * 
	 * @param organId
	 *            公司的id
	 */
	public void doGet(String organId, HttpEndListener httpEndListener) {
		params = new ResultParams(httpCode);
		params.addParam(organId);

		StringBuilder builder = new StringBuilder(httpUrl);
		builder.append("?").append("organizationId").append("=").append(organId);
		registerHttpEndListener(httpCode, httpEndListener);
		// The query already holds the id, so null parameters are passed.
		super.doGet(mContext, getClient(), builder.toString(), null, false);

	}

	@Override
	protected void onHttpTimeLong() {

	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				// Status is added inside each branch rather than before it, but it still ends up
				// first on both paths.
				params.addReturnParam(Integer.valueOf(status));
				String organId = (String) params.getParamAtIndex(0);

				JSONArray workingSys = response.getJSONArray("workingSys");
				final ArrayList<WorkStyleInfoModel> list = new ArrayList<WorkStyleInfoModel>();
				int len = workingSys.length();
				for (int i = 0; i < len; i++) {
					JSONObject workingSysEntity = workingSys.getJSONObject(i);
					// 根据json数据逻辑重新整理数据结构
					WorkStyleInfoModel infoEntity = new WorkStyleInfoModel(workingSysEntity, organId);
					list.add(infoEntity);
				}
				// Success return values are status, model list, and raw array, in that order.
				params.addReturnParam(list);
				params.addReturnParam(workingSys);
			} else {
				params.setSuccess(false);
				// On failure only the status is returned, after one of the toasts below.
				params.addReturnParam(Integer.valueOf(status));
				switch (status) {
				case -1:
					toast(R.string.organ_notExist);
					break;
				case -2:
					// Here -2 is treated as a failure with a message, unlike the complex and
					// simple work-style requests.
					toast("公司还没有添加工作制");
					break;
				case -3:
					toast(R.string.nopermission);
					break;
				default:
					// toastStatus returns whether it showed a message, and only a false result
					// falls through to the server toast.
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
			// Index 0 keeps this code ahead of any status already stored, giving for example [this
			// code, 1] when workingSys is missing.
			params.addReturnParam(0, Integer.valueOf(-2147483644));
			httpEnd(httpCode, params);
		}

	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean isToasted) {
		params.setSuccess(false);
		// Avoids a second toast when the base class has already shown one.
		if (!isToasted)
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(Integer.valueOf(-2147483646));
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		params.setSuccess(false);
		// Toasts unconditionally and marks the failure with its own fixed code.
		MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(Integer.valueOf(-2147483645));
		httpEnd(httpCode, params);
	}
}
