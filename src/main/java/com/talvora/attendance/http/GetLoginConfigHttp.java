/*
 * Fetches the login configuration, caches its data object in shared preferences, refreshes the
 * in-memory user info and lists the organizations it names. Unless isforce is true, doGet skips
 * the request when one with the same code is already in the run list. Otherwise it creates params,
 * registers the listener, adds itself to the run list and starts the GET. Each callback fills
 * params and ends with httpEnd under the fixed httpCode.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TitleWindowItemModel;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <功能详细描述> 获取登录配置信息
 * 
 */
public class GetLoginConfigHttp extends BaseAsyncHttpClient {
	private final String TAG = "getLogMessage";
	private final int httpCode = HTTPCode.HTTP_USER_GETLOGINMESS;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GETLOGINMESS;
	private Context mContext;
	protected ResultParams params;// 传递用的，请求发出后才有效

	public GetLoginConfigHttp() {
	}

	/**
	 * 带参数的构造函数
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public GetLoginConfigHttp(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * 
	 * @param isforce
	 *            isforce为true时强制网络请求，false时为按默认策略网络请求
	 */
	public void doGet(Boolean isforce, HttpEndListener httpEnd) {
		// Example: doGet(false, l) while an earlier request is still listed returns at once
		// without registering l, so l gets no result from this call.
		if (!isforce && isRunning(httpCode)) {
			MyLog.e("runlist", httpUrl + ":" + httpCode + " - is running");
			return;
		} else {
			params = new ResultParams(httpCode);
			registerHttpEndListener(httpCode, httpEnd);
			addToRunList(httpUrl, httpCode);
			super.doGet(mContext, getClient(), httpUrl, null, false);
		}
	}

	@Override
	protected void onHttpSuccess(int arg0, Header[] arg1, String arg2,
			JSONObject obj) {
		try {
			// The run list entry is cleared before parsing, so a later doGet(false, ...) can go
			// out even if parsing throws.
			removeRunList(httpCode);
			int status = obj.getInt("status");
			// The status goes in first with success false; only the status 1 and -1 branches
			// switch it to true.
			params.setSuccess(false);
			params.addReturnParam(status);
			if (status == 1) {// 获取成功返回数据
				params.setSuccess(true);
				JSONObject joData = obj.getJSONObject("data");
				boolean hasChanged = false;
				// Compares the whole data object as text with the cached copy; any textual
				// difference counts as a change and replaces the cache.
				if (!joData.toString().equals(
						AttendanceSharePreference.getStringValue(mContext,
								"loginConfig_data", ""))) {
					AttendanceSharePreference.setStringValue(mContext,
							"loginConfig_data", joData.toString());
					hasChanged = true;
				}
				// User info is also refreshed when the cache matched but no organization id is set
				// or the nickname is empty, so an unchanged config still fills in missing local
				// data.
				if (hasChanged || MyApplication.getOrganId() == null
						|| TextUtils.isEmpty(MyApplication.getUserInfo().getUserNickName())) {// 信息有变动 更新到本地
					UserInfo info = MyApplication.getUserInfo();
					if (joData.has("isAutoAttendance")) {
						info.setAutoAttendance(joData
								.getInt("isAutoAttendance") == 1);
					}
					// userGender is read only when present and not JSON null, because getInt
					// throws on a null value.
					if (joData.has("userGender")
							&& !joData.isNull("userGender")) {
						info.setUserSex(joData.getInt("userGender"));
					}
					if (joData.has("userMobile")) {
						info.setUserMobile(StringUtils.transToMobile(joData
								.getString("userMobile")));
					}
					if (joData.has("userNickname")) {
						info.setUserNickName(joData.getString("userNickname"));
					}
					MyApplication.getApplication().setUserInfo(info);
				}
				ArrayList<TitleWindowItemModel> titlelist = new ArrayList<TitleWindowItemModel>();
				// The organs key is required; if it is missing, the code throws and ends in the
				// parse error path instead of returning a partial result.
				JSONArray jLAOrgans = joData.getJSONArray("organs");
				int size = jLAOrgans.length();
				for (int i = 0; i < size; i++) {
					JSONObject joOrgan = jLAOrgans.getJSONObject(i);
					TitleWindowItemModel modelTitle = new TitleWindowItemModel(
							joOrgan);
					titlelist.add(modelTitle);
				}
				// Return params on status 1 are the status, the organization list, then the
				// hasChanged flag.
				params.addReturnParam(titlelist);
				params.addReturnParam(hasChanged);
			} else if (status == -1) {
				params.setSuccess(true);
				AttendanceSharePreference.setStringValue(mContext,
						"loginConfig_data", "");
			} else {// 其他状态消息处理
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
	protected void onHttpServerFailure(int arg0, Header[] arg1,
			Throwable arg2, String arg3, JSONObject obj, boolean hasDealed) {
		if (!hasDealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.setSuccess(false);
		params.addReturnParam(-2147483646);// 服务器错误
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, JSONObject arg4) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);// 网络错误
		httpEnd(httpCode, params);
	}

	@Override
	protected void toast(int strResID) {
		// This override always passes true as the ok flag; the two-argument overload lets a caller
		// choose it.
		MyApplication.getApplication().toast(true, strResID);
	}

	protected void toast(Boolean ok, int strResID) {
		MyApplication.getApplication().toast(ok, strResID);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}
}
