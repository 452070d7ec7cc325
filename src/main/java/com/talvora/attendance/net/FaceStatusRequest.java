/*
 * Loads the user's info in the current organization with the same GET as the organization-and-user
 * info request. On status 1 it both returns the fields to the USER_INFO listener and updates the
 * shared UserInfo held by MyApplication. send creates the result, registers the listener and
 * starts the request. Each callback completes that result and calls httpEnd, except the slow-reply
 * callback, which calls httpTimeLong. A status other than 1 is toasted and reported as a failure
 * with only the status in the result.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本人在当前企业的信息和人脸状态（USER_INFO），与 GetOrganAndMyInfoHttp 同一接口。
 * 结果：1 姓名，2 角色，3 性别，4 部门，5 authUploadFace，6 faceAdded；人脸状态同时存入 UserInfo
 */
public class FaceStatusRequest extends BaseAsyncHttpClient {
	private final int requestCode = RequestCodes.USER_INFO;
	private Context mContext;
	protected ResultParams params;

	public FaceStatusRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void send(String userId, HttpEndListener listener) {
		params = new ResultParams(requestCode);
		params.addParam(userId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		registerHttpEndListener(requestCode, listener);
		super.doGet(mContext, getClient(), HTTPUrl.HTTP_ORGAN_GET_ORGANANDUSERINFO, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);
			if (status == 1) {
				// These keys are required, so a missing one jumps to the JSONException branch.
				// Because faceMode is read last, UserInfo may already hold the new person info and
				// name when that happens.
				params.addReturnParam(response.getString("userName"));
				params.addReturnParam(response.getString("roleDesc"));
				params.addReturnParam(response.getInt("userGender"));
				params.addReturnParam(response.getString("departmentName"));
				params.addReturnParam(response.getInt("authUploadFace"));
				params.addReturnParam(response.getInt("faceAdded"));
				UserInfo userInfo = MyApplication.getUserInfo();
				userInfo.setPersonInfo(response);
				// personName is optional and is stored as null when absent.
				userInfo.setPersonName(response.optString("personName", null));
				userInfo.setFaceMode(response.getInt("faceMode"));
				// Success is set only after every field and the UserInfo update have gone through.
				params.setSuccess(true);
			} else {
				params.setSuccess(false);
				toastStatus(requestCode, status);
			}
			httpEnd(requestCode, params);
		} catch (JSONException e) {
			e.printStackTrace();
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);// JSON解析异常
			httpEnd(requestCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {
		if (!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(0, -2147483646);// 服务器错误
		httpEnd(requestCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(0, -2147483645);// 网络错误
		httpEnd(requestCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(requestCode, TIME_LONG);
	}
}
