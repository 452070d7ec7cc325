/*
 * Shared base for the app's HTTP request classes on the async-http library. A subclass registers
 * an HttpEndListener under its request code and calls doGet or doPost. Those methods append common
 * query parameters: a platform flag, the version name, the encrypted user id, a timestamp and its
 * encrypted signature. They then send through one response handler per instance, which cancels a
 * five-second slow-response message and screens the JSON "status" through isResultOk. The handler
 * then routes to the abstract success, server-failure or network-failure hooks, which report
 * results through httpEnd to every listener registered for that code.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.encrypt.AESencrypt;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.NetworkStateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAsyncHttpClient
{
	private final String TAG = "BaseAsyncHttpClient";
	protected final String TAG_RUN = "runlist";
	/**
	 * Delay in milliseconds before timeHandler calls onHttpTimeLong, unless a success or failure
	 * callback removes the MSG_TIME_LONG message first.
	 */
	protected final int TIME_LONG = 5000;
	private final int MSG_TIME_LONG = 5;
	/**
	 * Connect and response timeouts in milliseconds, applied by initHttpClient to every new
	 * client.
	 */
	private final int TIME_CONNECT = 15000;
	private final int TIME_RESPONSE = 15000;

	public final int TIME_RESPONSE_LONG = 1 * 60 * 1000;
	public final int TIME_CONNECT_LONG = 1 * 60 * 1000;
	/**
	 * Values of the JSON "status" field that isResultOk, doHttpFailed and toastStatus treat
	 * specially.
	 */
	public static final int HTTP_USER_NOTEXIST = -201;
	public static final int HTTP_VERSION_UPDATE = 250;
	public static final int HTTP_PARAMS_ERROR = -100;
	public static final int HTTP_COOKIE_ERROR = -200;
	public static final int HTTP_ERROR_SERVER = 1000;
	/**
	 * Local failure markers that subclasses put into ResultParams, for example -Integer.MAX_VALUE
	 * + 3 = -2147483644. They sit near the bottom of the int range, far from the server codes
	 * above.
	 */
	public static final int STATUS_FAIL_EXCEPTION = -Integer.MAX_VALUE + 3;
	public static final int STATUS_FAIL_NET = -Integer.MAX_VALUE + 2;
	public static final int STATUS_FAIL_SERVER = -Integer.MAX_VALUE + 1;

	/**
	 * Sent unchanged as the isApple query value on every request.
	 */
	public static final int ISAPPLE = 0;

	/**
	 * 保存正在请求的网络任务. key:httprequest value:正在请求的URI或URL
	 */
	public static SparseArray<String> runList;
	/**
	 * Static cache of the app version name, filled lazily by getVersionName and shared by all
	 * instances.
	 */
	private static String verName = "";
	/**
	 * Full URL of this instance's latest request; used only in log lines.
	 */
	private String url = "";
	/**
	 * Static map from request code to its listeners, shared by every subclass instance; the lists
	 * are LinkedLists, which httpEnd and httpTimeLong cast back to.
	 */
	protected static SparseArray<List<HttpEndListener>> listeners = new SparseArray<List<HttpEndListener>>();

	public BaseAsyncHttpClient()
	{
	}

	/**
	 * Keeps the first URL recorded for a code; a second add for a code that is still running
	 * leaves the stored URL unchanged.
	 */
	protected synchronized void addToRunList(String url, int httpCode)
	{
		if (runList == null)
		{
			runList = new SparseArray<String>();
		}
		if (runList.get(httpCode) == null)
		{
			runList.put(httpCode, url);
		}
		MyLog.d(TAG_RUN, "+++add end:" + httpCode + " ,size =" + runList.size() + " - " + url);
	}

	protected synchronized void removeRunList(int httpCode)
	{
		if (runList != null)
		{
			if (runList.get(httpCode) != null)
			{
				runList.remove(httpCode);
			}
			MyLog.w(TAG_RUN, "---remove end:" + httpCode + " - runList = " + runList.size() + "," + url);
		}
	}

	/**
	 * Returns true only when an entry exists for the code, that is, after addToRunList and before
	 * removeRunList.
	 */
	protected boolean isRunning(int httpCode)
	{
		boolean res = false;
		if (runList == null || runList.size() == 0)
		{
			res = false;
		} else if (runList.get(httpCode) != null)
		{
			res = true;
		}
		MyLog.v(TAG_RUN, "==isRun :" + httpCode + " -" + res);
		return res;
	}

	/**
	 * Builds a new client on each call, so any settings or pending requests on an earlier client
	 * are not carried over.
	 */
	protected AsyncHttpClient initHttpClient()
	{
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setConnectTimeout(TIME_CONNECT);
		httpClient.setResponseTimeout(TIME_RESPONSE);
		// 最大重试次数3，重试间隔800ms
		httpClient.setMaxRetriesAndTimeout(3, 800);
		return httpClient;
	}

	/**
	 * Empty hook, called by subclasses before they replace a client.
	 */
	protected void clearClient(AsyncHttpClient client)
	{
	}

	/**
	 * Appends isApple, ver_name, uid (unless the URL already has "uid="), timestamp and
	 * signnature. For example, "h/a" becomes
	 * "h/a?isApple=0&ver_name=V&uid=E&timestamp=T&signnature=S". With no user id and the stored
	 * "logout" flag false, it runs a logout and throws, and doGet/doPost turn that into a server
	 * failure.
	 */
	protected String addUrlCommonParams(String url) throws Exception
	{
		StringBuilder buf = new StringBuilder(url);
		boolean hasUid = false;
		if (url.contains("uid="))
		{
			hasUid = true;
		}
		if (url.contains("?"))
		{
			buf.append("&");
		} else
		{
			buf.append("?");
		}
		buf.append("isApple").append("=").append(ISAPPLE);
		// Version lookup happens only while verName is empty, so a failed lookup is retried on the
		// next request.
		if (TextUtils.isEmpty(verName))
		{
			getVersionName(MyApplication.getApplication());
		}
		buf.append("&").append("ver_name").append("=").append(verName);
		if (!TextUtils.isEmpty(MyApplication.getUserId_2()))
		{
			String userId = MyApplication.getUserId_2();
			if (!TextUtils.isEmpty(userId) && !hasUid)
			{
				try
				{
					buf.append("&").append("uid").append("=").append(AESencrypt.entryData(userId));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} else
		{
			// Defaults to true, so a missing flag counts as logged out, and the request goes on
			// without uid.
			boolean logout = AttendanceSharePreference.getBoolValue(MyApplication.getApplication(), "logout", true);
			if (!logout)
			{
				LogOutEvent logoutevent = new LogOutEvent();
				logoutevent.logOut(true, true);
				throw new Exception("out of date, uid = null");
			}
		}
		// When no server time is stored, a fetch is started, but this request does not wait for it
		// and falls back to the device clock below.
		long time = AttendanceSharePreference.getCurServerTime();
		if (time == 0)
		{
			getServerTime();
		}
		MyLog.e(TAG, "time:" + time + " :BaseAsy- " + (DateFormat.format("yyyy-MM-dd kk:mm:ss", time)));
		if (time <= 0)
		{
			time = System.currentTimeMillis();
		}
		if (time > 0)
		{
			buf.append("&").append("timestamp").append("=").append(time);
		}
		// The signature is the encrypted timestamp; if encryption throws, "signnature=" is still
		// appended with an empty value.
		if (time > 0)
		{
			String resTime = "";
			try
			{
				resTime = AESencrypt.entryData(String.valueOf(time));
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			try
			{
				buf.append("&").append("signnature").append("=").append(resTime);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return buf.toString();
	}

	/**
	 * 获取服务器时间
	 */
	protected void getServerTime()
	{
		// Fires a separate GetServerTimeHttp request and returns at once.
		new GetServerTimeHttp(MyApplication.getApplication()).request(null);
	}

	/**
	 * 二进制转字符串
	 */
	public static String parseByte2HexStr(byte[] buf)
	{
		// Masks each byte to 0..255 and pads it to two uppercase hex digits, so {0x0A, (byte)0xFF}
		// gives "0AFF".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++)
		{
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 字符串转二进制
	 */
	public static byte[] parseHexStr2Byte(String hexStr)
	{
		// Empty input gives null; an odd trailing character is ignored because of length/2; any
		// non-hex character throws NumberFormatException; "0AFF" gives {10, -1}.
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++)
		{
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	/**
	 * 获取当前应用的版本号，保存到 verName
	 */
	private void getVersionName(Context context)
	{
		// On NameNotFoundException verName keeps its old value.
		try
		{
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 增加公参2
	 * 
	 * @param url
	 * @param mapValues
	 * @return
	 */
	protected String addParams(String url, HashMap<String, String> mapValues)
	{
		// Joins map entries as key=value in HashMap iteration order, not insertion order. For
		// example, "a?x=1" with {k=v} gives "a?x=1&k=v", and a URL ending in "&" gets no second
		// separator.
		String res;
		if (mapValues == null || mapValues.size() == 0)
		{
			res = url;
		} else
		{
			StringBuilder sb = new StringBuilder(url);
			if (!url.contains("?"))
			{
				sb.append("?");
			} else
			{
				if (!url.endsWith("&"))
				{
					sb.append("&");
				}
			}
			Collection cl = mapValues.keySet();
			Iterator it = cl.iterator();
			String key;
			while (it.hasNext())
			{
				key = (String) it.next();
				sb.append(key).append("=").append(mapValues.get(key)).append("&");
			}
			res = sb.toString();
			// Drops the separator left after the last entry.
			if (res.endsWith("&"))
			{
				res = res.substring(0, res.length() - 1);
			}
		}
		return res;
	}

	/**
	 * 规范化访问逻辑,封装时间检测机制
	 * 
	 * @param context
	 * @param httpClient
	 * @param url
	 * @param mapValues
	 * @param bAddCommon
	 */
	protected void doGet(Context context, AsyncHttpClient httpClient, final String url, HashMap<String, String> mapValues, boolean bAddCommon)
	{
		// Builds the full URL, starts the slow-response timer, then sends the GET with the shared
		// responseHandler. If the common parameters fail, it reports a 502 server failure with
		// dealed=true and sends nothing.
		String commonUrl;
		String fullUrl;
		try
		{
			commonUrl = addUrlCommonParams(url);
			fullUrl = addParams(commonUrl, mapValues);
		} catch (Exception e)
		{
			MyLog.e("BaseAsyncHttpClient", e.getMessage());
			this.onHttpServerFailure(502, null, new Throwable("out of date, uid =null"), "out of date, uid =null", null, true);
			return;
		}
		MyLog.w(TAG, "doGet url = " + fullUrl);
		// Stored only so the response callbacks can log which URL answered.
		this.url = fullUrl;
		// 请求响应开始时间
		timeHandler.sendEmptyMessageDelayed(MSG_TIME_LONG, TIME_LONG);
		MyLog.w(TAG, "time get start = " + System.currentTimeMillis());
		httpClient.get(context, fullUrl, responseHandler);
	}

	/**
	 * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
	 * creates this instance; that thread must have a Looper.
	 */
	private Handler timeHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == MSG_TIME_LONG)
			{
				onHttpTimeLong();
			}
		}
	};

	protected abstract void onHttpTimeLong();

	/**
	 * Same flow as doGet, but the map goes into the request body as form parameters, and only the
	 * common parameters go on the URL.
	 */
	protected void doPost(Context context, AsyncHttpClient httpClient, final String url, Map<String, String> mapValues, boolean bAddCommon)
	{
		String s;
		try
		{
			s = addUrlCommonParams(url);
		} catch (Exception e)
		{
			MyLog.e("BaseAsyncHttpClient", e.getMessage());
			this.onHttpServerFailure(502, null, new Throwable("out of date, uid =null"), "out of date, uid =null", null, true);
			return;
		}
		RequestParams params = new RequestParams();
		if (mapValues != null)
		{
			Collection cl = mapValues.keySet();
			Iterator it = cl.iterator();
			String key;
			while (it.hasNext())
			{
				key = (String) it.next();
				params.put(key, mapValues.get(key));
			}
		}
		this.url = s;
		MyLog.w(TAG, "doPost: " + s);
		// 请求响应开始时间
		timeHandler.sendEmptyMessageDelayed(MSG_TIME_LONG, TIME_LONG);
		MyLog.w(TAG, "time post start = " + System.currentTimeMillis());
		MyLog.v(TAG, params.toString());
		httpClient.post(context, s, params, responseHandler);
	}

	/**
	 * Variant of doPost whose jsondata flag makes the library stream the parameters as a JSON body
	 * instead of form fields.
	 */
	protected void doPost(Context context, AsyncHttpClient httpClient, final String url, Map<String, String> mapValues, boolean bAddCommon,
			boolean jsondata)
	{
		String s;
		try
		{
			s = addUrlCommonParams(url);
		} catch (Exception e)
		{
			MyLog.e("BaseAsyncHttpClient", e.getMessage());
			this.onHttpServerFailure(502, null, new Throwable("out of date, uid =null"), "out of date, uid =null", null, true);
			return;
		}
		RequestParams params = new RequestParams();
		// Add JSON data by POST method
		params.setUseJsonStreamer(jsondata);
		if (mapValues != null)
		{
			Collection cl = mapValues.keySet();
			Iterator it = cl.iterator();
			String key;
			while (it.hasNext())
			{
				key = (String) it.next();
				params.put(key, mapValues.get(key));
			}
		}
		this.url = s;
		// 请求响应开始时间
		timeHandler.sendEmptyMessageDelayed(MSG_TIME_LONG, TIME_LONG);
		MyLog.w(TAG, s + "  ,post start = " + System.currentTimeMillis());
		MyLog.v(TAG, params.toString());
		httpClient.post(context, s, params, responseHandler);
	}

	protected abstract void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response);

	/**
	 * One handler per instance shared by all its requests; every callback reports against the
	 * single url and timer of this instance.
	 */
	private BaseJsonHttpResponseHandler<JSONObject> responseHandler = new BaseJsonHttpResponseHandler<JSONObject>()
	{
		@Override
		protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable
		{
			MyLog.d(TAG, "time end = " + System.currentTimeMillis());
			// Parses the raw body as a JSON object for both success and error responses; a body
			// that is not a JSON object throws here.
			return new JSONObject(rawJsonData);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response)
		{
			MyLog.v(TAG, "-->onSuccess.statusCode = " + statusCode + " ,url =" + url + " ,rawjsonResponse " + rawJsonResponse);
			// 取消请求超时计时
			timeHandler.removeMessages(MSG_TIME_LONG);
			// A 2xx response whose status is rejected first notifies listeners with
			// HTTP_SPECIAL_FAIL and then goes to the failure path. Listeners can therefore hear
			// both that result and whatever the failure hook later reports.
			if (isResultOk(rawJsonResponse, response))
			{
				onHttpSuccess(statusCode, headers, rawJsonResponse, response);
			} else
			{
				ResultParams params = new ResultParams(HTTPCode.HTTP_SPECIAL_FAIL);
				params.addReturnParam(rawJsonResponse);
				httpEnd(HTTPCode.HTTP_SPECIAL_FAIL, params);
				onFailure(statusCode, headers, rawJsonResponse, new Throwable("is ResultOk - false"));
			}
		}

		@Override
		public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData,
				final JSONObject errorResponse)
		{
			// 取消请求超时计时
			timeHandler.removeMessages(MSG_TIME_LONG);
			// A JSON body with "status" means the server answered, so it is reported as an already
			// handled server failure. Otherwise the network state decides between a server failure
			// and a network failure.
			if (errorResponse != null && errorResponse.has("status"))
			{
				MyLog.s(TAG, "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + url);
				MyLog.v(TAG, "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + url);
				onHttpServerFailure(statusCode, headers, throwable, rawJsonData, errorResponse, true);
				return;
			}
			new NetworkStateUtil(MyApplication.getApplication())
			{
				@Override
				public void onNetworkAvailable()
				{
					onHttpServerFailure(statusCode, headers, throwable, rawJsonData, errorResponse, false);
					MyLog.s(TAG, "-->fail onNetworkAvailable.statusCode = " + statusCode + " ,url =" + url);
					MyLog.v(TAG, "-->fail onNetworkAvailable.statusCode = " + statusCode + " ,url =" + url + ", " + rawJsonData);
				}

				@Override
				public void onNetworkFailure()
				{
					onHttpNetFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
					MyLog.s(TAG, "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + url);
					MyLog.v(TAG, "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + url + ", " + rawJsonData);
				}
			};
		}
	};

	/**
	 * dealed is true when the cause was already handled (the common-parameter error or a JSON
	 * status reply) and false when the hook should show its own message.
	 */
	protected abstract void onHttpServerFailure(int statusCode, Header[] headers, final Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed);

	protected abstract void onHttpNetFailure(int statusCode, Header[] headers, final Throwable throwable, String rawJsonData, JSONObject errorResponse);

	public abstract AsyncHttpClient getClient();

	/**
	 * 对完成时间的监听
	 * 
	 */
	public interface HttpEndListener
	{
		void onHttpResult(int httpRequestCode, ResultParams params);

		void timeLong(int httpCode, long timeLong);
	}

	/**
	 * Ignores a null listener and a listener already in the list (checked with equals), and
	 * creates a LinkedList per code on first use.
	 */
	public static synchronized void registerHttpEndListener(int httpCode, HttpEndListener httpEndListener)
	{
		if (httpEndListener != null)
		{
			if (listeners == null)
			{
				listeners = new SparseArray<List<HttpEndListener>>();
			}
			if (listeners.get(httpCode) == null)
			{
				List<HttpEndListener> list = new LinkedList<HttpEndListener>();
				listeners.put(httpCode, list);
			}
			if (!listeners.get(httpCode).contains(httpEndListener))
			{
				listeners.get(httpCode).add(httpEndListener);
			}
		}
	}

	/**
	 * Removes one listener from one code and drops the code's entry once its list is empty.
	 */
	public static synchronized void unregisterHttpEndListener(int httpCode, HttpEndListener httpEndListener)
	{
		if (listeners == null || listeners.get(httpCode) == null)
		{
			return;
		}
		if (listeners.get(httpCode) != null && listeners.get(httpCode).contains(httpEndListener))
		{
			listeners.get(httpCode).remove(httpEndListener);
		}
		if (listeners.get(httpCode).size() <= 0)
		{
			listeners.remove(httpCode);
		}
	}

	/**
	 * Removes the listener from every code by identity (==), walking codes from the end so
	 * removeAt does not shift unvisited indexes.
	 */
	public static synchronized void unregisterHttpEndListener(HttpEndListener httpEndListener)
	{
		if (listeners != null)
		{
			int psize = listeners.size();
			// 倒序遍历，removeAt 不影响未遍历的下标
			for (int i = psize - 1; i >= 0; i--)
			{
				List<HttpEndListener> liss = listeners.valueAt(i);
				if (liss != null && liss.size() > 0)
				{
					Iterator<HttpEndListener> lisIt = liss.iterator();
					while (lisIt.hasNext())
					{
						if (lisIt.next() == httpEndListener)
						{
							lisIt.remove();
						}
					}
					if (liss == null || liss.size() <= 0)
					{
						listeners.removeAt(i);
					} else
					{
						listeners.setValueAt(i, liss);
					}
				}
			}
		}
	}

	/**
	 * Drops every listener for the code at once.
	 */
	public static synchronized void unregisterHttpEndListener(int httpCode)
	{
		if (listeners == null || listeners.get(httpCode) == null)
		{
			return;
		}
		listeners.remove(httpCode);
	}

	public static synchronized void clearAllHttpEndListener()
	{
		listeners.clear();
	}

	/**
	 * 结束 http 访问
	 * 
	 * @param unregister
	 *            是否注销
	 */
	protected synchronized void httpEnd(int httpCode, ResultParams params, boolean unregister, HttpEndListener httpEndListener)
	{
		if (listeners == null)
		{
			return;
		}
		List<HttpEndListener> listtemp = listeners.get(httpCode);
		if (listtemp == null)
		{
			return;
		}
		LinkedList<HttpEndListener> list = (LinkedList<HttpEndListener>) listeners.get(httpCode);
		for (HttpEndListener lis : list)
		{
			lis.onHttpResult(httpCode, params);
		}
		// 遍历结束后再注销，避免遍历时修改列表
		if (unregister)
		{
			unregisterHttpEndListener(httpCode, httpEndListener);
		}
	}

	/**
	 * 结束 http 访问
	 * 
	 */
	protected void httpEnd(int httpCode, ResultParams params)
	{
		// The running entry is cleared before listeners run, so a listener that checks isRunning
		// already sees this request as finished.
		removeRunList(httpCode);
		if (listeners == null)
		{
			return;
		}
		List<HttpEndListener> listtemp = listeners.get(httpCode);
		if (listtemp == null)
		{
			return;
		}
		LinkedList<HttpEndListener> list = (LinkedList<HttpEndListener>) listeners.get(httpCode);
		for (HttpEndListener lis : list)
		{
			// Null entries are skipped here, though registerHttpEndListener never adds null.
			if (lis != null)
			{
				lis.onHttpResult(httpCode, params);
			}
		}
	}

	/**
	 * 请求超过设定时间响应
	 * 
	 * @param mills
	 */
	protected void httpTimeLong(int httpCode, int mills)
	{
		if (listeners == null)
		{
			return;
		}
		List<HttpEndListener> listtemp = listeners.get(httpCode);
		if (listtemp == null)
		{
			return;
		}
		LinkedList<HttpEndListener> list = (LinkedList<HttpEndListener>) listeners.get(httpCode);
		for (HttpEndListener lis : list)
		{
			lis.timeLong(httpCode, mills);
		}
	}

	protected void doHttpFailed(int status)
	{
		// Shows a toast for the four known codes. A cookie error also starts a server-time fetch,
		// and any other status does nothing.
		switch (status)
		{
		case HTTP_USER_NOTEXIST:
			toast(R.string.user_notExist);
			break;
		case HTTP_PARAMS_ERROR:
			toast(R.string.http_status_100);
			break;
		case HTTP_COOKIE_ERROR:
			toast(R.string.cookie_outofDate_checkAgain);
			getServerTime();
			break;
		case HTTP_VERSION_UPDATE:
			toast(R.string.toast_update);
			break;
		default:
			break;
		}
	}

	/**
	 * http:200,根据返回的json格式判断结果是否正确
	 * 
	 * @param response
	 * @return
	 */
	protected boolean isResultOk(String resuult, JSONObject response)
	{
		// Returns true when there is no response or no "status", and for any status outside the
		// four special codes. It returns false for those codes, except a cookie error while logged
		// out, and also when "status" is not an int. A cookie error triggers a server-time fetch
		// both here and again in doHttpFailed.
		boolean isOk = true;
		if (response != null && response.has("status"))
		{
			try
			{
				int status = response.getInt("status");

				if (status == HTTP_COOKIE_ERROR)
				{
					getServerTime();
				}
				if (status == HTTP_COOKIE_ERROR
						&& AttendanceSharePreference.getBoolValue(MyApplication.getApplication(), "logout", true))
				{
					// doNothing, logged out
				} else if (status == HTTP_PARAMS_ERROR || status == HTTP_COOKIE_ERROR
						|| status == HTTP_VERSION_UPDATE || status == HTTP_USER_NOTEXIST)
				{
					doHttpFailed(status);
					isOk = false;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				isOk = false;
			}
		}
		return isOk;
	}

	protected void toast(final String s)
	{
		MyApplication.getApplication().toast(s);
	}

	protected void toast(final int resId)
	{
		MyApplication.getApplication().toast(resId);
	}


	/**
	 * 统一状态显示
	 * 
	 * @param httpCode
	 * @param status
	 */
	public boolean toastStatus(int httpCode, int status)
	{
		// Returns true for the three known codes and false for anything else, which shows
		// "操作失败,status:" followed by httpCode, an underscore and status; for example, code 7 with
		// status -5 gives "操作失败,status:7_-5".
		boolean result = true;
		if (status == HTTP_USER_NOTEXIST)
		{
			toast(R.string.user_notExist);
			MyLog.e(TAG, "用户不存在：userId = " + MyApplication.getUserId_2());
		} else if (status == HTTP_PARAMS_ERROR)
		{
			toast(R.string.http_status_100);
			MyLog.e(TAG, "参数非法：userId = " + MyApplication.getUserId_2());
		} else if (status == HTTP_ERROR_SERVER)
		{
			toast("服务器内部错误，status:" + status);
		} else
		{
			toast("操作失败," + "status:" + httpCode + "_" + status);
			result = false;
		}
		return result;
	}

	/**
	 * 判断时间 是否为今天
	 * 
	 * @param time
	 *            时间字符串
	 * @param splitFlag
	 *            时间分割标记 : “-”等
	 * @return
	 */
	protected boolean checkIsToday(String time, String splitFlag)
	{
		boolean isToday = false;
		if (!TextUtils.isEmpty(time))
		{
			// splitFlag is a regular expression for String.split, so characters like "." must be
			// escaped. Text after the day (such as a time) makes the day unparsable, and the
			// method then returns false.
			String[] times = time.trim().split(splitFlag);
			if (times.length >= 3)
			{
				try
				{
					int dYear = Integer.parseInt(times[0].trim());
					int dMonth = Integer.parseInt(times[1].trim());
					int dDay = Integer.parseInt(times[2].trim());

					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so 1 is added to match the month as written in
					// the string.
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DAY_OF_MONTH);

					if (day == dDay && month == dMonth && year == dYear)
					{
						isToday = true;
					}
				} catch (Exception e)
				{
				}
			}
		}
		return isToday;
	}
}
