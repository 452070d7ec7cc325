/*
 * Fetches an image for a given mobile number and tells the registered listener whether an image or
 * a JSON status came back. doGet does not go through the base class's doGet. It drives
 * AsyncHttpClient directly with its own response handler. The handler first tries the body as
 * JSON: a JSON body is treated as an error reply with success false, and any body that is not JSON
 * is decoded as a bitmap.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthImageHttp  extends BaseAsyncHttpClient {
	
	private static final String TAG ="GetAuthImageHttp";
	private final int httpCode = HTTPCode.HTTP_SERVLET_GETAUTHIMAGE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_SERVLET_GETAUTHIMAGE;

	protected ResultParams params;

	public GetAuthImageHttp(Context context) {
		super();
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * The mobile number is kept as request param 0 and sent unencoded as userMobile.
	 */
	public void doGet(String userMobile ,  HttpEndListener listener) {
		params = new ResultParams(httpCode) ;
		params.addParam(userMobile) ;
		StringBuilder url = new StringBuilder(httpUrl) ;
		url.append("?").append("userMobile").append("=").append(userMobile) ;
		MyLog.v(TAG, "doGet: "+httpUrl+" mobile = "+userMobile);
		registerHttpEndListener(httpCode, listener);
		AsyncHttpClient client  = getClient() ;
		client.get(url.toString(), new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            MyLog.v(TAG, httpUrl+"  onSuccess : ");

							String result = GetAuthImageHttp.getResponseString(responseBody, getCharset());
							MyLog.a("result:"+result);
							try {
								// success starts false and stays false for a JSON reply. The
								// status, when present, is appended to the request params after
								// the mobile number, not to the return params.
								params.setSuccess(false);
								JSONObject jo = new JSONObject(result);
								if( jo != null && jo.has("status")){
									params.addParam(jo.get("status")); 
								}

								httpEnd(httpCode, params);
							} catch (JSONException e) {
								// 返回的不是 JSON，按验证码图片处理
								params.setSuccess(true) ;
								// decodeByteArray returns null for bytes it cannot decode, so the
								// listener may receive a null bitmap with success true.
								Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
								params.addReturnParam(bitmap);							
								httpEnd(httpCode, params);
								e.printStackTrace();
							}
							

						}

						@Override
						public void	onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                             MyLog.v(TAG, httpUrl+"  fail : "+error.getMessage());
							params.setSuccess(false) ;
							params.addReturnParam(-2147483646);	
							httpEnd(httpCode, params);
						}
					});

	}

	/**
	 * Decodes the bytes with the given charset and drops one leading U+FEFF byte order mark, so
	 * the JSON parser sees plain text. null bytes give null, and an unsupported charset is logged
	 * and also gives null.
	 */
	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			String toReturn = (stringBytes == null) ? null : new String(
					stringBytes, charset);
			if (toReturn != null && toReturn.startsWith("\uFEFF")) {
				return toReturn.substring(1);
			}
			return toReturn;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Encoding response into string failed", e);
			return null;
		}
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {

	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			JSONObject errorResponse, boolean dealed) {

	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}
}
