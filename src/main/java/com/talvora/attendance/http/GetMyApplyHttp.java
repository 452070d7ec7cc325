/*
 * Fetches the current user's applications, turns each one into an InvatationModel and counts those
 * still pending. doGet uses the run-list guard, so a second unforced call is dropped while one is
 * listed. onHttpSuccess writes the status, list and pending count at fixed indexes before calling
 * httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <功能详细描述> 获取我的申请数据
 * 
 */

public class GetMyApplyHttp extends BaseAsyncHttpClient {
	protected ResultParams params;// 传递用的，请求发出后才有效
	private final String TAG = "GetMyApplyHttp";
	private final int httpCode = HTTPCode.HTTP_USER_MYAPPLY;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_VIEWMYAPPLY;
	private Context mContext;

	/**
	 * 带参数的构造函数
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public GetMyApplyHttp(Context context) {
		mContext = context;
	}

	// 申请入职的个人用户获取申请信息
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(boolean isforce, HttpEndListener httpEnd) {
		if (!isforce && isRunning(httpCode)) {
			MyLog.e("runlist", httpUrl + ":" + httpCode+" is running");
			return;
		} else {
			// Creates a fresh ResultParams for each request; the callbacks fill whichever object
			// the latest doGet created.
			params = new ResultParams(httpCode);
			registerHttpEndListener(httpCode, httpEnd);// 注册监听
			addToRunList(httpUrl, httpCode);// 加入运行列表
			super.doGet(mContext, getClient(), httpUrl, null, false);
		}
	}

	@Override
	protected void onHttpSuccess(int arg1, Header[] arg2, String arg3,
			JSONObject obj) {
		try {
			int status = obj.getInt("status");
			params.setSuccess(false);
			// Indexed writes fix the layout that callers read: 0 is the status, 1 the list, 2 the
			// pending count.
			params.addReturnParam(0, status);
			// Status 0 is treated as a successful empty result: the list stays empty and the count
			// stays 0, with no data array read.
			if (status == 1 || status == 0) {// 获取成功返回数据
				params.setSuccess(true);
				int ingCount = 0;// 申请中的个数
				ArrayList<InvatationModel> list = new ArrayList<InvatationModel>();
				if (status == 1) {
					JSONArray jLAData = obj.getJSONArray("data");
					int cout = jLAData.length();
					InvatationModel model = null;
					for (int i = 0; i < cout; i++) {
						model = new InvatationModel(jLAData.getJSONObject(i));
						list.add(model);
						// State 3 marks a pending application; for example, states 3, 1, 3 give an
						// ingCount of 2.
						if (model.getState() == 3) {// 申请中
							ingCount++;
						}
						MyLog.a("ingCount = " + ingCount);
					}
				}
				params.addReturnParam(1, list);
				params.addReturnParam(2, ingCount);// 申请中的个数
			} else {// 其他状态消息处理
				// Any other status leaves success false, with only the status at index 0.
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);// JSON解析异常
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int code, Header[] arg1,
			Throwable arg2, String arg3, JSONObject obj, boolean isHandled) {
		// The server-disconnect toast is skipped when the caller passes isHandled true.
		if (!isHandled) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.setSuccess(false);
		params.addReturnParam(-2147483646);// 服务器错误
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int code, Header[] arg1, Throwable arg2,
			String arg3, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);// 网络错误
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

}
