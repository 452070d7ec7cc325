/*
 * Fetches the organization name and the user's role description, gender and name for one
 * organization, and returns them in params. doGet builds the query with organizationId, registers
 * the listener and starts the GET. onHttpSuccess parses the flat response object, and it and both
 * failure callbacks end with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//获取用户或组织信息
public class GetOrganAndMyInfoHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_ORGAN_GET_ORGANANDUSERINFO;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GET_ORGANANDUSERINFO;
	private Context mContext;
	protected ResultParams params;// 传递用的，请求发出后才有效

	/**
	 * 带参数的构造函数
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public GetOrganAndMyInfoHttp(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * 
	 * @param organId
	 *            组织ID
	 */
	public void doGet(String organId, HttpEndListener httpEndListener) {
		// The organization id is appended to the query as given and also kept as request param 0.
		StringBuilder httpUrlBuilder = new StringBuilder(httpUrl);
		httpUrlBuilder.append("?").append("organizationId")
				.append("=" + organId);
		params = new ResultParams(httpCode);
		params.addParam(organId);
		registerHttpEndListener(httpCode, httpEndListener);// 注册监听
		super.doGet(mContext, getClient(), httpUrlBuilder.toString(), null,
				false);
	}

	@Override
	protected void onHttpSuccess(int arg0, Header[] arg1, String arg2,
			JSONObject obj) {
		try {
			int status = obj.getInt("status");
			if (status == 1) {// 获取成功返回数据
				params.setSuccess(true);
				// Return layout on status 1: status, organizationName, roleDesc, userGender,
				// userName, in that order.
				params.addReturnParam(status);
				// All four fields must be present; a missing one throws before any field is added,
				// so the request ends in the parse error path with no partial fields.
				String organizationName = obj.getString("organizationName");
				String roleDesc = obj.getString("roleDesc");
				int userGender = obj.getInt("userGender");
				String userName = obj.getString("userName");
				params.addReturnParam(organizationName);
				params.addReturnParam(roleDesc);
				params.addReturnParam(userGender);
				params.addReturnParam(userName);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// Statuses -2 and -1 show fixed messages; other statuses fall through to
				// toastStatus.
				switch (status) {
				case -2:
					toast("没有找到该员工的工作制与上下班时间");
					break;
				case -1:
					toast("查询失败");
					break;
				default:
					toastStatus(httpCode, status);
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			params.addReturnParam(0, -2147483644);// JSON解析异常
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int arg0, Header[] arg1,
			Throwable arg2, String arg3, JSONObject obj, boolean hasDealed) {
		params.setSuccess(false);
		if (!hasDealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		// The failure code goes to index 0, matching where the status sits on the other paths.
		params.addReturnParam(0, -2147483646);// 服务器错误
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, JSONObject arg4) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(0, -2147483645);// 网络错误
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}

}
