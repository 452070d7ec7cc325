/*
 * Decides which attendance screen to show: the check-in fragment for users with organisations, or
 * a guide fragment for users without one. On each resume it fires the login-config and
 * phone-binding requests, checks Wi-Fi, then picks a fragment from MainActivity's flag or the
 * cached "loginConfig_data" JSON. HTTP results arriving in onHttpResult can then switch fragments,
 * update the guide's apply and invitation views, or store the bindPhone preference. A connectivity
 * broadcast and the loading and Wi-Fi views drive retries through loading().
 */
package com.talvora.attendance.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.activity.kaoqin.GuidemanageFragment;
import com.talvora.attendance.activity.kaoqin.KaoQinFragment;
import com.talvora.attendance.adapter.TitleWindowAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.BindUserPhoneMacHttp;
import com.talvora.attendance.http.GetLoginConfigHttp;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TitleWindowItemModel;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.NetworkStateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabKaoQinActivity extends BaseActivity implements View.OnClickListener,
		BaseAsyncHttpClient.HttpEndListener, TitleWindowAdapter.TitleClickListener {
	private final String TAG = "tabKaoqin";

	private View viewWifi;
	private KaoQinFragment frag_kaoqin;
	private GuidemanageFragment frag_manage;
	private final String tag_kaoqin = "kaoqin";
	private final String tag_guide = "guide";
	/**
	 * True only between onResume and onPause. It keeps checkWifi from opening the dialog while the
	 * screen is not in front.
	 */
	private boolean activityResumed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kapqin);
		viewWifi = findViewById(R.id.view_wifi);
		findViewById(R.id.wifi_openBtn).setOnClickListener(this);

		initLoadingView();
		// The loading view stays up until gotoKaoqin, a successful login-message result or
		// loadFail hides or changes it.
		showLoading();

		// These registrations are undone in onDestroy. That method also unregisters
		// HTTP_GETUSER_CONFIGINFO, which is never registered here.
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_ORGAN_JOINORGAN, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_MYAPPLY, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_GETLOGINMESS, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_BINDUSERMAC, this);

		// The receiver is registered for three actions, but only the connectivity change acts, in
		// onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityResumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityResumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityResumed = false;
		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_GETUSER_CONFIGINFO);
		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_JOINORGAN);
		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_USER_GETLOGINMESS);
		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_USER_MYAPPLY);
		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG);
		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_USER_BINDUSERMAC);
		TitleWindowAdapter.unRegisterClickListener(this);
		unregisterReceiver(netReceiver);
		// Drops the fragment references so later lookups go through the FragmentManager tag again.
		frag_kaoqin = null;
		frag_manage = null;
	}

	/**
	 * Chooses a fragment from local data. If MainActivity reports its data ready, the check-in
	 * fragment is shown. Otherwise the cached JSON must have an "organs" array: non-empty goes to
	 * check-in, empty goes to the guide. An empty cache or unparsable JSON changes nothing and
	 * leaves the loading view as it is.
	 */
	private void readUSerConfigFromNative() {
		if (MainActivity.getDataIsOk()) {
			MyLog.w(TAG,
					"readUSerConfigFromNative, dataIsOk,so gotoKaoQin ");
			gotoKaoqin();
		} else {
			String dataString = AttendanceSharePreference.getStringValue(this,
					"loginConfig_data", "");
			if (!TextUtils.isEmpty(dataString)) {
				JSONObject object = null;
				try {
					object = new JSONObject(dataString);
					JSONArray array = object.getJSONArray("organs");
					if (array.length() > 0) {
						MyLog.w(TAG,
								"readUSerConfigFromNative,LOGINCONFIGSDATA-> organSize>0 ,so gotoKaoQin ");
						gotoKaoqin();
					} else {
						gotoGuide();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResumed = true;
		// Requests are issued before the local decision, so their results may later replace the
		// fragment chosen below.
		getUserInfo();
		checkWifi(false);
		TitleWindowAdapter.registerClickListener(this);
		readUSerConfigFromNative();
	}

	/**
	 * The positive button turns Wi-Fi on. The dialog cannot be cancelled by touch or back, and the
	 * negative button dismisses it only while the guide fragment is visible.
	 */
	private void showWifiDialog() {
		showAlertDialog(R.string.wifi_open, R.string.wifi_openreason,
				R.string.confirm, R.string.cancle, new DialogAction() {

					@Override
					public void positiveAction() {
						MyDevices.toggleWifiState(TabKaoQinActivity.this, true);
					}

					@Override
					public void negativeAction() {
						if (frag_manage != null && frag_manage.isVisible()) {
							dismissAlertDialog();
						}
					}
				});
		if (alertDialog != null) {
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
		}
	}

	/**
	 * When check-in is already on screen a failure just hides the loading view. Otherwise it shows
	 * the failure text and makes it clickable, so a tap retries through onClick and loading().
	 */
	private void loadFail() {
		if (frag_kaoqin != null && frag_kaoqin.isVisible()) {
			dissmissLoading();
		} else {
			setLoadingText(R.string.load_fail);
			setLoadingState(false);
			if (loadingText != null) {
				loadingText.setOnClickListener(this);
			}
			if (loadingState != null) {
				loadingState.setOnClickListener(this);
			}
		}
	}

	/**
	 * Re-sends both requests, then shows "loading" unless check-in is visible.
	 */
	private void loading() {
		getUserInfo();
		if (frag_kaoqin != null && frag_kaoqin.isVisible()) {
			dissmissLoading();
		} else {
			showLoading();
			setLoadingText(R.string.loading);
		}
	}

	private void getUserInfo() {
		GetLoginConfigHttp getLoginConfigHttp = new GetLoginConfigHttp(this);
		getLoginConfigHttp.doGet(false, this);

		final BindUserPhoneMacHttp bindUserPhoneMacHttp = new BindUserPhoneMacHttp(
				this);
		bindUserPhoneMacHttp.request(false, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadingState:
		case R.id.loadingText:
			loading();
			break;
		case R.id.wifi_openBtn:
			showWifiDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * NetworkStateUtil states 3 and 2 hide the Wi-Fi banner, but only state 3 with refresh true
	 * reloads data. Any other state shows the banner over the guide fragment, or the dialog if the
	 * activity is resumed.
	 */
	protected void checkWifi(boolean refresh) {
		int wifiState = NetworkStateUtil.getWifiWorkState(this);
		if (wifiState == 3
				|| wifiState == 2) {
			viewWifi.setVisibility(View.GONE);
			if (wifiState == 3 && refresh) {
				loading();
			}
		} else {
			if (frag_manage != null && frag_manage.isVisible()) {
				viewWifi.setVisibility(View.VISIBLE);
			} else if (activityResumed) {
				showWifiDialog();
			}
		}
	}

	/**
	 * Reuses the field, then a fragment restored under the tag, then a new instance. goFragment
	 * replaces the content only when the fragment is not yet added, so repeated calls keep an
	 * added fragment in place.
	 */
	public void gotoKaoqin() {
		dissmissLoading();
		if (frag_kaoqin == null) {
			frag_kaoqin = (KaoQinFragment) getSupportFragmentManager()
					.findFragmentByTag(tag_kaoqin);
		}
		if (frag_kaoqin == null) {
			frag_kaoqin = new KaoQinFragment();
		}
		if (!frag_kaoqin.isVisible() || !frag_kaoqin.isAdded()
				|| !frag_kaoqin.isInLayout()) {
			goFragment(frag_kaoqin, tag_kaoqin);
		}
	}

	public void gotoGuide() {
		if (frag_manage == null) {
			frag_manage = (GuidemanageFragment) getSupportFragmentManager()
					.findFragmentByTag(tag_guide);
		}
		if (frag_manage == null) {
			frag_manage = new GuidemanageFragment();
		}
		if (!frag_manage.isVisible() || !frag_manage.isAdded()
				|| !frag_manage.isInLayout()) {
			goFragment(frag_manage, tag_guide);
		}
	}

	private void goFragment(BaseFragment frag, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!frag.isAdded()) {
			transaction.replace(R.id.view_content, frag, tag);
		}
		try {
			MyLog.w(TAG,
					"goFragment: " + tag);
			// Allows the switch even after onSaveInstanceState, since HTTP callbacks and
			// broadcasts can arrive then.
			transaction.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
		}
	}

	/***
	 * 显示新用户信息
	 */
	private void showNewUser() {
		// Like the two helpers below, looks the guide fragment up by tag and forwards the call
		// only while it is visible.
		if (frag_manage == null) {
			frag_manage = (GuidemanageFragment) getSupportFragmentManager()
					.findFragmentByTag(tag_guide);
		}
		if (frag_manage != null && frag_manage.isVisible()) {
			frag_manage.showNewUser();
		}
	}

	/***
	 * 显示加入企业
	 * 
	 * @param companyName请求加入企业名
	 * @param state请求加入状态
	 */
	private void showApplyJoin(String companyName, int state) {
		if (frag_manage == null) {
			frag_manage = (GuidemanageFragment) getSupportFragmentManager()
					.findFragmentByTag(tag_guide);
		}
		if (frag_manage != null && frag_manage.isVisible()) {
			frag_manage.showApplyJoin(companyName, state);
		}
	}

	/***
	 * 显示请求企业邀请
	 * 
	 * @param showCount邀请正在等待状态的个数
	 */
	private void showOraganInvatation(int showCount) {
		if (frag_manage == null) {
			frag_manage = (GuidemanageFragment) getSupportFragmentManager()
					.findFragmentByTag(tag_guide);
		}
		if (frag_manage != null && frag_manage.isVisible()) {
			// A count of zero or less hides the invitation view instead of showing it.
			if (showCount > 0) {
				frag_manage.showOraganInvatation(showCount);
			} else {
				frag_manage.dissmissInvation();
			}
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		try {
			// Any failed request while the loading view is visible first turns it into a retry
			// prompt, before the per-code handling below.
			if (!params.isSuccess() && viewLoading != null
					&& viewLoading.getVisibility() == View.VISIBLE) {
				loadFail();
			}
			if (httpCode == HTTPCode.HTTP_GETUSER_CONFIGINFO) {
				if (params.isSuccess()) {
					showNewUser();
				} else {
					checkWifi(false);
					loadFail();
				}
			} else if (httpCode == HTTPCode.HTTP_ORGAN_JOINORGAN) {
				if (params.isSuccess()) {
					String conpanyName = (String) params.getParamAtIndex(1);
					// The company name comes from request parameter 1 and is passed with state 3.
					showApplyJoin(conpanyName, 3);
				}
			} else if (httpCode == HTTPCode.HTTP_USER_GETLOGINMESS) {
				if (params.isSuccess()) {
					dissmissLoading();
					@SuppressWarnings("unchecked")
					ArrayList<TitleWindowItemModel> data = (ArrayList<TitleWindowItemModel>) params
							.getReturnParamAtIndex(1);
					// A non-empty list sends the decision to the local data, and an empty one goes
					// straight to the guide.
					if (data != null && data.size() > 0) {
						readUSerConfigFromNative();
					} else {
						gotoGuide();
					}
				} else {
					loadFail();
				}
			} else if (httpCode == HTTPCode.HTTP_USER_MYAPPLY) {
				if (params.isSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<InvatationModel> userApplyData = (ArrayList<InvatationModel>) params
							.getReturnParamAtIndex(1);
					if (userApplyData != null && userApplyData.size() > 0) {
						// Only the last application is shown: with three entries, index 2 supplies
						// the name and state.
						int size = userApplyData.size();
						if (frag_manage == null) {
							frag_manage = (GuidemanageFragment) getSupportFragmentManager()
									.findFragmentByTag(tag_guide);
						}
						if (frag_manage != null) {
							frag_manage.showApplyJoin(
									userApplyData.get(size - 1).getOrganName(),
									userApplyData.get(size - 1).getState());
						}
					}
				}
			} else if (httpCode == HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG) {
				if (params.isSuccess() && params.getReturnParamAtIndex(2) != null) {
					int IngSize = (Integer) params.getReturnParamAtIndex(2);
					showOraganInvatation(IngSize);
				}
			} else if (httpCode == HTTPCode.HTTP_USER_BINDUSERMAC) {
				if (!params.isSuccess()&&params!=null&&params.getReturnParamAtIndex(0)!=null) {
					int state=(Integer) params.getReturnParamAtIndex(0);
					// Return state -4 stores bindPhone false, -2 stores true, and other values
					// leave the preference unchanged.
					if (state==-4) {
						AttendanceSharePreference.setBoolValue(TabKaoQinActivity.this, "bindPhone", false);
					}else if (state==-2) {
						AttendanceSharePreference.setBoolValue(TabKaoQinActivity.this, "bindPhone", true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {

	}

	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		// Absorbs the main-resume event and passes every other event to the base handler.
		if (eventCode == HTTPCode.EVENT_MAINRESUME) {
		} else {
			super.dealEvent(eventCode, params);
		}
	}

	@Override
	public void itemClicked(TitleWindowItemModel item, int pos) {
		readUSerConfigFromNative();
	};

	/**
	 * Only CONNECTIVITY_ACTION does anything, calling checkWifi(true) so that state 3 triggers a
	 * reload.
	 */
	BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		// 当wifi连接、断开，网络连接、断开都会触发广播消息
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyLog.e(TAG, "BroadcastReceiver,action ="
					+ action);
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkWifi(true);
			}
		}
	};

	/**
	 * Returns false while the Wi-Fi banner or the loading view is visible. It returns true when
	 * neither is visible or when either view has not been created yet.
	 */
	public boolean isClickAble() {
		boolean clickable=false;
		if (viewWifi!=null&&viewLoading!=null) {
			if ((viewWifi!=null&&viewWifi.getVisibility()==View.VISIBLE)||(viewLoading!=null&&viewLoading.getVisibility()==View.VISIBLE)) {
				clickable =false;
			}else {
				clickable=true;
			}
		}else {
			clickable=true;
		}
		
		return clickable;
	};
}
