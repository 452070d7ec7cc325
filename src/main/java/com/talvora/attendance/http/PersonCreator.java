/*
 * Posts a registered face Id to the server and reports the outcome to SUBMIT_FACE listeners.
 * request stores userId and faceId as params and sends only faceId; the base client then calls one
 * callback, which fills params and calls httpEnd. A successful reply is also forwarded to
 * FACE_REGISTER listeners and announced to FACE_UPLOAD listeners.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸登记完成：把登记的人脸告诉服务器（SUBMIT_FACE），成功时也通知等着登记结果的页面（FACE_REGISTER、FACE_UPLOAD）；
 * 请求参数 0 userId、1 faceId
 */
public class PersonCreator extends BaseAsyncHttpClient {
	private final int requestCode = RequestCodes.SUBMIT_FACE;
	private Context mContext;
	protected ResultParams params;

	public PersonCreator(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void request(String userId, String faceId, HttpEndListener listener) {
		params = new ResultParams(requestCode);
		params.addParam(userId);
		params.addParam(faceId);
		HashMap<String, String> map = new HashMap<String, String>();
		// userId is kept in params for listeners but not sent in the form.
		map.put("faceId", faceId);
		registerHttpEndListener(requestCode, listener);
		super.doPost(mContext, getClient(), HTTPUrl.HTTP_USER_SUBMIT_FACE, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.addReturnParam(status);
			if (status == 1) {
				params.setSuccess(true);
			} else {
				params.setSuccess(false);
				toastStatus(requestCode, status);
			}
			httpEnd(requestCode, params);
			// Success fans out only after SUBMIT_FACE listeners have run: FACE_REGISTER receives
			// the same params object, FACE_UPLOAD a new one.
			if (status == 1) {
				httpEnd(RequestCodes.FACE_REGISTER, params);
				// 结果 0：这次登记是否用了重新登记的授权（用了就由人脸控制页确认掉）
				ResultParams upload = new ResultParams(RequestCodes.FACE_UPLOAD);
				upload.setSuccess(true);
				// optInt yields 0 when the field is missing, so an absent flag reads as false.
				upload.addReturnParam(response.optInt("authUploadFace") == 1);
				httpEnd(RequestCodes.FACE_UPLOAD, upload);
			}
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
		// The toast is skipped when the base client reports the failure as already handled.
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
		// Passes this request's code and TIME_LONG to the base client's slow-request handling.
		httpTimeLong(requestCode, TIME_LONG);
	}
}
