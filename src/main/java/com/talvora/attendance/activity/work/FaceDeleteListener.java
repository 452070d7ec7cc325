/*
 * Runs the delete-face request when the confirm dialog is accepted and reports the outcome to
 * FaceControlActivity. onConfirmClick builds a fresh ResultParams, registers the activity for the
 * end event and sends a GET. The success and failure callbacks fill that same params object and
 * finish through httpEnd with the FACE_DELETE code. A status of 1 clears the cached person name
 * before the activity is told. The callbacks read params, so they rely on onConfirmClick having
 * run first.
 */
package com.talvora.attendance.activity.work;

import android.app.Dialog;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除已登记人脸的确认动作：确定后删除服务器上本人的人脸记录，结果按 FACE_DELETE 发给人脸控制页；
 * 成功后清掉本地的 person 名，重新登记时另建 person
 */
public class FaceDeleteListener extends BaseAsyncHttpClient implements BaseActivity.OnConfirmListener {
	private final int requestCode = RequestCodes.FACE_DELETE;
	private FaceControlActivity activity;
	private String personId;
	/**
	 * Created on each confirm click and null until the first one.
	 */
	protected ResultParams params;

	public FaceDeleteListener(FaceControlActivity activity, String personId) {
		this.activity = activity;
		this.personId = personId;
	}

	@Override
	public void onConfirmClick(Dialog dialog) {
		// 结果回来之前不能再点
		activity.faceButton.setClickable(false);
		params = new ResultParams(requestCode);
		// personId is also sent below as personName, so the one value identifies the server record
		// and comes back in the result.
		params.addParam(personId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		map.put("personName", personId);
		// Registered before the request goes out, so the activity is already listening when any
		// callback calls httpEnd.
		registerHttpEndListener(requestCode, activity);
		super.doGet(activity, getClient(), HTTPUrl.HTTP_USER_DELETE_FACE, map, false);
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);
			// Any other status is shown through toastStatus and passed back unchanged as the
			// return value.
			if (status == 1) {
				MyApplication.getUserInfo().setPersonName(null);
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
		// dealed true means the failure was already shown to the user, so only the result is sent.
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
