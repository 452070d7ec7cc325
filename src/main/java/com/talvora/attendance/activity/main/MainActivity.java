/*
 * Runs the app's main tabbed screen: four tab activities, a title bar whose popup lists the user's
 * organizations followed by four fixed enterprise entries, and dialogs for push alerts and forced
 * logout. On create it builds the tabs and a default popup, then fills the popup from the cached
 * login config in shared preferences, or from the server when that cache is empty, broken or has
 * no organs. Server replies arrive through onHttpResult, which is registered with
 * BaseAsyncHttpClient per HTTP code. The static dataIsOk flag records whether organization data
 * has loaded, and while it is false tab switching is limited to tabs 0 and 3.
 */
package com.talvora.attendance.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.AttendanceNotification;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.enterprise.ApplyJoinEnterpActvity;
import com.talvora.attendance.activity.enterprise.CreateEnterpriseActivity;
import com.talvora.attendance.activity.enterprise.EnterpriseJoinActivity;
import com.talvora.attendance.activity.enterprise.LookEnterpriseAskActivity;
import com.talvora.attendance.activity.guide.GuideLoginActivity;
import com.talvora.attendance.adapter.TitleWindowAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.EventMainResume;
import com.talvora.attendance.http.GetLoginConfigHttp;
import com.talvora.attendance.http.GetMyApplyHttp;
import com.talvora.attendance.http.GetOrganInvatationHttp;
import com.talvora.attendance.http.LogOutEvent;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TitleWindowItemModel;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements BaseAsyncHttpClient.HttpEndListener,
		View.OnClickListener, TitleWindowAdapter.TitleClickListener {
	/**************** for Activity ****************/
	// true 首页数据获取成功 ， false 首页数据还没有获取成功
	private static boolean dataIsOk = false;
	private String TAG = "MainActivity";
	private final int TABCOUNT = 4;
	/**
	 * Number of fixed entries that getTitlDefaultData appends after the organ items. A popup list
	 * longer than this therefore holds at least one organization.
	 */
	private final int DEFAULTSIZE = 4; // 默认的入口数
	private TabHost tabHost;
	private View itemView;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before getTabHost, and updateTabview must run before the loop,
		// because the tab widget has no children until addTab has been called.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MyLog.w(TAG, "Main onCreate");
		setDataIsOk(false, "main onCreate");
		tabHost = getTabHost();
		updateTabview();
		TabWidget tabwidget = tabHost.getTabWidget();
		// Replaces each indicator's default click handling with emptyTabClickLis so that tab
		// changes can be gated by dataIsOk.
		for (int i = 0, count = tabwidget.getChildCount(); i < count; i++) {
			initTabs(tabwidget.getChildAt(i), i);
		}
		setTitleText(R.string.title_notAddCompany);
		titleView = findViewById(R.id.view_title);
		updateAskNum(0);
		BaseAsyncHttpClient
				.registerHttpEndListener(
						HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_GETLOGINMESS, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_MYAPPLY, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.EVENT_LOGOUT_MSG, this);
		initTitlePopWindow(getTitlDefaultData(), "onCreate");
		// Rebuilds the popup and sets dataIsOk from the cached config, or starts a server fetch
		// whose reply is handled in onHttpResult.
		readUSerConfigFromNative(); // 读取到用户信息后会更新到title信息 , 如果是本地没有组织信息,还会从服务器更新
		dealMesage(getIntent(), "onCreate");
	}

	/**
	 * Reads the "loginConfig_data" JSON. Optional user fields are copied only when present, and
	 * isAutoAttendance is true only for 1. The "organs" array is required: if it is missing or the
	 * JSON is bad, a JSONException is thrown and the server fetch runs instead. An empty array
	 * also falls back to the server.
	 */
	private void readUSerConfigFromNative() {
		String dataString = AttendanceSharePreference.getStringValue(this,
				"loginConfig_data", "");
		if (TextUtils.isEmpty(dataString)) {
			getUserInfoFromServer();
		} else {
			MyLog.w(TAG, "save string: " + dataString);
			try {
				JSONObject joData = new JSONObject(dataString);
				UserInfo userInfo = MyApplication.getUserInfo();
				if (joData.has("isAutoAttendance")) {
					userInfo.setAutoAttendance((joData.getInt("isAutoAttendance") == 1));
				}

				if (joData.has("userGender")) {
					userInfo.setUserSex(joData.getInt("userGender"));
				}

				if (joData.has("userMobile")) {
					userInfo.setUserMobile(StringUtils.transToMobile(joData
							.getString("userMobile")));
				}

				if (joData.has("userNickname")) {
					userInfo.setUserNickName(joData.getString("userNickname"));
				}

				ArrayList<TitleWindowItemModel> data = new ArrayList<TitleWindowItemModel>();
				JSONArray array = joData.getJSONArray("organs");
				for (int i = 0, length = array.length(); i < length; i++) {
					data.add(new TitleWindowItemModel(array.getJSONObject(i)));
				}
				MyApplication.getApplication().setUserInfo(userInfo);
				if (data.size() > 0) {
					// Appends the four fixed entries, so one cached organ gives 5 items, which is
					// more than DEFAULTSIZE and sets dataIsOk to true.
					initTitlePopWindow(getTitlData(data),
							"readUSerConfigFromNative");
				} else {
					getUserInfoFromServer();
				}
			} catch (JSONException e) {
				getUserInfoFromServer();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Asynchronous. The result comes back as HTTP_USER_GETLOGINMESS through onHttpResult.
	 */
	private void getUserInfoFromServer() {
		new GetLoginConfigHttp(this).doGet(false, this);
	}

	/**
	 * Handles push alerts sent through launchActivity(Context, Bundle). The JPush title and alert
	 * text sit inside the nested "bundle" extra and are shown in a dialog with only a confirm
	 * button, which cannot be dismissed by an outside touch.
	 */
	private void dealMesage(Intent intent, String string) {
		if (intent != null) {
			if (intent.getBundleExtra("bundle") != null) {
				Bundle bundle = intent.getBundleExtra("bundle");
				String message = bundle.getString(JPushInterface.EXTRA_ALERT);
				String title = bundle
						.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				MyLog.v(TAG, string + " ," + "title:" + title + ", message="
						+ message);
				showDialog(title, message, getString(R.string.confirm), null,
						null).setCanceledOnTouchOutside(false);
			}

		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		super.onPause();
		// Dismisses the popup so it is not left attached while the activity is in the background.
		if (titlepopWindow != null && titlepopWindow.isShowing()) {
			titlepopWindow.dismiss();
		}

	}

	private void initTabs(View view, int position) {
		if (view != null) {
			view.setTag(Integer.valueOf(position));
			view.setOnClickListener(emptyTabClickLis);
		}
	}

	/**
	 * Selects the indicator at currendIndex and clears every other one. An index at or past the
	 * child count leaves all indicators unselected.
	 */
	private void setTabsState(int currendIndex) {
		TabWidget tWidget = tabHost.getTabWidget();
		int count = tWidget.getChildCount();
		if (currendIndex < count) {
			tWidget.getChildAt(currendIndex).setSelected(true);
		}
		for (int i = 0; i < count; i++) {
			if (i != currendIndex) {
				tWidget.getChildAt(i).setSelected(false);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyLog.w(TAG, "Main onNewIntent");
		// Re-reads the cached config and re-registers the same four HTTP codes as onCreate, then
		// applies the tab gate and shows any pushed alert carried by the new intent.
		MyApplication.getApplication().JpushResume(true);
		readUSerConfigFromNative();
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_GETLOGINMESS, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_USER_MYAPPLY, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.EVENT_LOGOUT_MSG, this);
		checkTab();
		dealMesage(intent, "onNewIntent");
	}

	/**
	 * Each indicator's tag holds its tab index, set in initTabs. Clicking the tab that is already
	 * current does nothing. The click is dropped when MyApplication.isClickAble(100) returns
	 * false.
	 */
	private View.OnClickListener emptyTabClickLis = new View.OnClickListener() {

		public void onClick(View v) {
			int i = (Integer) v.getTag();
			if (tabHost == null) {
				tabHost = getTabHost();
			}
			if (tabHost.getCurrentTab() != i) {
				if (!MyApplication.isClickAble(100)) {
					return;
				}
				// While data is not loaded, any tab except 3 is redirected to tab 0. For example,
				// clicking tab 2 with dataIsOk false shows tab 0.
				if (!getDataIsOk() && !(i == 3)) {
					tabHost.setCurrentTab(0);
					setTabsState(0);
				} else {
					tabHost.setCurrentTab(i);
					setTabsState(i);
				}
				// Tab 3 is TabMineActivity, the fourth tab added in updateTabview, and it is shown
				// without the title bar.
				if (i == 3) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	private View titleView;

	/**
	 * The order of these calls fixes the tab indexes (0 to 3) that emptyTabClickLis and checkTab
	 * test.
	 */
	private void updateTabview() {
		addTab(TabKaoQinActivity.class, R.drawable.tab_sign,
				R.string.tab_kaoqin, getString(R.string.tab_kaoqin));
		addTab(TabDataManageActivity.class, R.drawable.tab_data,
				R.string.tab_data, getString(R.string.tab_data));
		addTab(TabWorkActivity.class, R.drawable.tab_work, R.string.tab_work,
				getString(R.string.tab_work));
		addTab(TabMineActivity.class, R.drawable.tab_mine, R.string.tab_mine,
				getString(R.string.tab_mine));
	}

	/**
	 * Each tab is keyed by its class name and gets its own indicator view whenever itemView is
	 * null. All extras of this activity's intent are copied into every tab's intent.
	 */
	protected void addTab(Class<?> cls, int image, int text, String indicater) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(cls.getName());
		View convertView;
		if (itemView == null)
			convertView = LayoutInflater.from(this).inflate(R.layout.item_tab,
					null, false);
		else
			convertView = itemView;
		ImageView tabs_image = (ImageView) convertView
				.findViewById(R.id.tabs_image);
		TextView tabs_name = (TextView) convertView.findViewById(R.id.tabs_name);
		tabs_image.setImageResource(image);
		tabs_name.setText(text);
		Intent aIntent = new Intent(this, cls);
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			aIntent.putExtras(bundle);
		}
		tabSpec.setIndicator(convertView).setContent(aIntent);
		tabHost.addTab(tabSpec);
	}

	protected void removeTab(View view) {
		tabHost.removeView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.w(TAG, "onResume");
		MyLog.e(TAG, MyDevices.getDeviceInfo(this));
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Each resume refreshes the login config, the invitation count and the apply count from
		// the server. It also clears the "logout" preference and registers for EVENT_LOGOUT, which
		// onHttpResult unregisters once it fires.
		new EventMainResume().mainResume();
		AttendanceNotification.canclelocalNotify(1);
		MyApplication.getApplication().JpushInit(true);
		MyApplication.getApplication().JpushResume(true);
		AttendanceSharePreference.setBoolValue(this, "logout", false);
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.EVENT_LOGOUT,
				this);
		getUserInfoFromServer();
		// Shows the forced-logout dialog if the "logoutByOther" preference was set while this
		// screen was not listening.
		checkLogout();
		checkTab();
		new GetOrganInvatationHttp(this).doGet(false, this);
		new GetMyApplyHttp(this).doGet(false, this);

	}

	/**
	 * Moves the user off tabs 1 and 2 when data is not loaded, for cases where the flag turned
	 * false after one of them was opened.
	 */
	private void checkTab() {
		if (!getDataIsOk()) {
			if (tabHost != null) {
				int pos = tabHost.getCurrentTab();
				if (pos == 1 || pos == 2) {
					tabHost.setCurrentTab(0);
					setTabsState(0);
				}
			}
		}

	}

	private void checkLogout() {
		if (AttendanceSharePreference.getBoolValue(this, "logoutByOther",
				false)) {
			String msg = AttendanceSharePreference.getStringValue(this,
					"logoutByOther_message", getString(R.string.logoutByOther));
			showLogoutByOther(msg);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key down sends the whole task to the background instead of finishing this activity,
		// and the event is reported as consumed. Every other event, including back key up, goes to
		// the default dispatch.
		boolean isConsumed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			moveTaskToBack(true);
		} else {
			isConsumed = super.dispatchKeyEvent(event);
		}
		return isConsumed;
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		// One-shot logout event: the listener is removed first, then the login screen opens with
		// the expiry flag from param 0 when the result succeeded, and this activity finishes.
		if (httpCode == HTTPCode.EVENT_LOGOUT) {
			BaseAsyncHttpClient.unregisterHttpEndListener(httpCode);
			if (params != null && params.isSuccess()) {
				boolean isOutofDate = (Boolean) params.getParamAtIndex(0);
				GuideLoginActivity.launchActivity(this, isOutofDate);
			} else {
				GuideLoginActivity.launchActivity(this);
			}
			finish();
		} else if (httpCode == HTTPCode.HTTP_USER_GETLOGINMESS) {
			// Return param 1 is the organ list and param 2 tells whether it changed. The popup is
			// rebuilt when the list changed or no organ is selected; otherwise only dataIsOk is
			// updated from whether the list is non-empty.
			if (params.isSuccess()) {
				ArrayList<TitleWindowItemModel> data = (ArrayList<TitleWindowItemModel>) params
						.getReturnParamAtIndex(1);
				boolean hasUpdate = (Boolean) params.getReturnParamAtIndex(2);
				MyLog.a("Main titleUpdate : " + hasUpdate);
				if (hasUpdate || TextUtils.isEmpty(MyApplication.getOrganId())) {
					initTitlePopWindow(getTitlData(data), "httpEnd:HTTP_USER_GETLOGINMESS");
				} else if (data != null && data.size() > 0) {
					setDataIsOk(true, "main onhttpEnd, data.size = "
							+ data.size());
				} else {
					setDataIsOk(false,
							"main onHttpEnd , data.size---fale =  "
									+ ((data == null) ? "null" : data.size()));
				}
			} else if ((Integer) params.getReturnParamAtIndex(0) == -1) {
				setDataIsOk(false, "main onHttpEnd ,  not join organ, -1");
			}
		} else if (httpCode == HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG) {
			if (params.isSuccess()) {
				// Return param 2 holds the unread invitation count. It is stored on the user info
				// and shown on the popup's invitation entry.
				if (params.getReturnParamAtIndex(2) != null) {
					int size = (Integer) params.getReturnParamAtIndex(2);
					MyLog.w("TAG", " last  HTTP_USER_VIEWINVITATION_FROMORG = "
							+ size);
					MyApplication.getUserInfo().setAskCount(size);
					updateAskNum(size);
				}

			}
		} else if (httpCode == HTTPCode.HTTP_USER_MYAPPLY) {
			if (params.isSuccess()) {
				// Return param 2 holds the unread join-application count, stored and shown like
				// the invitation count above.
				if (params.getReturnParamAtIndex(2) != null) {
					int size = (Integer) params.getReturnParamAtIndex(2);
					MyLog.w("TAG", " last HTTP_USER_MYAPPLY =  " + size);
					MyApplication.getUserInfo().setJoinApplyCount(size);
					updateApplyNum(size);
				}
			}
		} else if (httpCode == HTTPCode.EVENT_LOGOUT_MSG) {
			// Only the task root shows the forced-logout message, which is taken from param 1.
			if (params != null && isTaskRoot()) {
				String msg = (String) params.getParamAtIndex(1);
				showLogoutByOther(msg);
			}
		}
	}

	@Override
	public void timeLong(int httpCode, long time) {

	}

	/**
	 * Cancels any dialog still shown, then shows one that cannot be cancelled by back or outside
	 * touch. Since no negative text is passed, only the re-login button is visible, and both
	 * actions log out.
	 */
	private void showLogoutByOther(String msg) {
		if (alertDialog != null){
			alertDialog.cancel();
			alertDialog = null;
		}
		alertDialog = showDialog(getString(R.string.logoutTitle), msg,
				getString(R.string.reLogin), null, new DialogAction() {

					@Override
					public void positiveAction() {
						new LogOutEvent().logOut(false);
					}

					@Override
					public void negativeAction() {
						new LogOutEvent().logOut(false);
					}
				});
		if (alertDialog != null) {
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * When the argument is statically an Activity, Java picks this overload over the Context one,
	 * so CLEAR_TASK is not added. CLEAR_TOP reuses an existing instance, which then receives the
	 * intent in onNewIntent.
	 */
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	public static void launchActivity(Context act) {
		Intent intent = new Intent(act, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(intent);
	}

	/**
	 * The bundle is stored under "bundle", which is the key dealMesage reads.
	 */
	public static void launchActivity(Context act, Bundle bundle) {
		Intent intent = new Intent(act, MainActivity.class);
		intent.putExtra("bundle", bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();

	}

	/********************* 首页Title的选择 **********************/
	private PopupWindow titlepopWindow;
	private TextView titleText;
	private TitleWindowAdapter titleAdapter;

	protected boolean setTitleText(int resId) {
		return setTitleText(getString(resId));
	}

	/**
	 * Looks up the title view lazily and makes it open the popup on click. Returns false when the
	 * layout has no R.id.title view.
	 */
	protected boolean setTitleText(String titleString) {
		if (titleText == null) {
			titleText = (TextView) findViewById(R.id.title);
		}
		if (titleText != null) {
			titleText.setText(titleString);
			titleText.setOnClickListener(this);
		}
		return titleText != null;
	}

	/**
	 * Creates the adapter and popup once, 240dp wide with outside touch enabled, then replaces the
	 * item list on every call. Data longer than the four fixed entries sets dataIsOk to true and
	 * restores the saved organ choice; otherwise dataIsOk becomes false and the title shows the
	 * not-joined text.
	 */
	private void initTitlePopWindow(List<TitleWindowItemModel> data,
			String tag) {
		MyLog.a("initTitlePopWindow:"  + tag);
		if (titleAdapter == null) {
			titleAdapter = new TitleWindowAdapter(this);
		}
		if (titlepopWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.window_title, null);
			ListView lv = (ListView) popView.findViewById(R.id.lv);
			lv.setAdapter(titleAdapter);
			titlepopWindow = new PopupWindow();
			titlepopWindow.setContentView(popView);
			titlepopWindow.setWidth(SystemUtils.dipToPixel(this, 240));
			titlepopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			titlepopWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_w_bg));
			titlepopWindow.setAnimationStyle(R.style.anim_popTitle);
			titlepopWindow.setOutsideTouchable(true);

		}
		titleAdapter.replaceAll(data);
		TitleWindowAdapter.registerClickListener(this);
		// For example, 2 organs plus 4 fixed entries gives 6 items, which is more than 4, so data
		// is loaded. The fixed entries alone give 4 items, which is not.
		if (data != null && data.size() > DEFAULTSIZE) { // 数据首次加载成功
			MyLog.w(TAG, "initTitlePopWindow,set  dataIsOk = true");
			setDataIsOk(true, "initTitlePopWindow, Organsize>0");
			int choosedPos = getChoosesOrganFromNative();
			if (choosedPos >= 0) {
				titleAdapter.setChoosedItem(choosedPos);
			}
		} else {
			MyLog.w(TAG, "initTitlePopWindow,set  dataIsOk = false");
			setDataIsOk(false, "initTitlePopWindow organSize = 0");
			setTitleText(R.string.title_notAddCompany);
		}
	}

	/**
	 * Returns the position of the saved "cur_organID" among items that have an organ id, counting
	 * only those items. With ids A, B, C and B saved the result is 1. When nothing matches, the
	 * result is the number of items with an id, and when nothing is saved it is 0.
	 */
	private int getChoosesOrganFromNative() {
		String organId = AttendanceSharePreference.getStringValue(this,
				"cur_organID", "");
		MyLog.w(TAG, "native organId = " + organId);
		if (!TextUtils.isEmpty(organId)) {
			if (titleAdapter == null) {
				initTitlePopWindow(null, "getChoosesOrganFromNative");
			}
			int pos = 0;
			for (TitleWindowItemModel m : titleAdapter.getAllItem()) {
				if (m.getOrganId() != null) {
					if (!m.getOrganId().equals(organId)) {
						pos++;
					} else {
						return pos;
					}
				}

			}
			return pos;
		}
		return 0;
	}

	/**
	 * Builds the two join/create entries, then the invitation and apply entries. Their unread
	 * counts are copied from the second-to-last and last items of the current adapter, which are
	 * the invitation and apply entries from the previous build, so a rebuild keeps the badges.
	 */
	protected ArrayList<TitleWindowItemModel> getTitlDefaultData() {
		ArrayList<TitleWindowItemModel> data = new ArrayList<TitleWindowItemModel>();
		data.add(new TitleWindowItemModel(R.string.enterprise_window_join,
				EnterpriseJoinActivity.class, 0));
		data.add(new TitleWindowItemModel(R.string.enterprise_window_create,
				CreateEnterpriseActivity.class, 0));
		int appCount = 0;
		if (titleAdapter != null && titleAdapter.getCount() > 0) {
			appCount = titleAdapter.getItem(titleAdapter.getCount() - 1)
					.getUnreadNumber();
		}
		int invationCount = 0;
		if (titleAdapter != null && titleAdapter.getCount() > 0) {
			invationCount = titleAdapter.getItem(titleAdapter.getCount() - 2)
					.getUnreadNumber();
		}
		data.add(new TitleWindowItemModel(R.string.enterprise_window_ask,
				LookEnterpriseAskActivity.class, invationCount));
		data.add(new TitleWindowItemModel(R.string.enterprise_window_applyjoin,
				ApplyJoinEnterpActvity.class, appCount));
		return data;
	}

	/**
	 * Mutates and returns the given list with the four fixed entries appended after the organs. A
	 * null or empty list gives the fixed entries alone.
	 */
	protected ArrayList<TitleWindowItemModel> getTitlData(
			ArrayList<TitleWindowItemModel> data) {
		if (data == null || data.size() == 0) {
			data = getTitlDefaultData();
		} else {
			data.addAll(getTitlDefaultData());
		}
		return data;
	}

	/**
	 * Toggles the popup, showing it at the top of the window 65dp down and making it focusable.
	 */
	public void showTitlePopWindow(View view) {
		if (titlepopWindow == null) {
			initTitlePopWindow(getTitlData(null), "showTitlePopWindow");
		}
		if (titlepopWindow.isShowing()) {
			titlepopWindow.dismiss();
		} else {
			titlepopWindow.setFocusable(true);
			titlepopWindow.showAtLocation(view, Gravity.TOP, 0,
					SystemUtils.dipToPixel(this, 65));
		}

	}

	private void updateAskNum(int number) {
		if (titleAdapter != null) {
			titleAdapter.setUnreadAskNum(number);
		}
	}

	private void updateApplyNum(int number) {
		if (titleAdapter != null) {
			titleAdapter.setUnreadApplyNum(number);
		}
	}

	/**
	 * Only the title text view is registered with this listener, through setTitleText.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title:
			showTitlePopWindow(view);
			break;
		default:
			break;
		}
	}

	@Override
	public void itemClicked(TitleWindowItemModel item, int position) {
		setTitleText(item.getName());
		titlepopWindow.dismiss();
	}

	/**
	 * Builds a custom-layout dialog. The title, message and negative button are hidden when their
	 * text is absent, and the callbacks run after the dialog is dismissed. The dialog is also
	 * stored in alertDialog.
	 */
	private AlertDialog showDialog(String title, String message, String yes,
			String no, DialogAction dialogAction) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View convertView = inflater.inflate(R.layout.alert_dialog, null, false);
		TextView titleView = (TextView) convertView.findViewById(R.id.title);
		TextView msgView = (TextView) convertView.findViewById(R.id.msg);
		TextView yesTv = (TextView) convertView.findViewById(R.id.yes);
		TextView noTv = (TextView) convertView.findViewById(R.id.no);
		if (title == null || title.isEmpty()) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		if (message == "" || message == null) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(message);
		}

		yesTv.setText(yes);
		if (no == "" || no == null) {
			noTv.setVisibility(View.GONE);
		} else {
			noTv.setText(no);
		}

		// The content view is set after show(), because an AlertDialog installs its own layout
		// when first shown and would replace one set earlier.
		dialog.show();
		dialog.setContentView(convertView);

		// Width is 85% of the screen, capped at 300dp. For example, a 1080px screen at density 3
		// gives 918px, which is capped to 900px.
		int maxWid = SystemUtils.dipToPixel(MainActivity.this, 300);
		int wid = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
		if (wid > maxWid) {
			wid = maxWid;
		}
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = wid;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		yesTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogAction != null)
					dialogAction.positiveAction();
			}
		});

		noTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (dialogAction != null)
					dialogAction.negativeAction();
			}
		});

		alertDialog = dialog;

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.w(TAG, "onDestroy");
		// Removes the static popup click listeners and all five HTTP listeners this activity
		// registered, including EVENT_LOGOUT from onResume.
		TitleWindowAdapter.clearAllLis();
		MyApplication.getApplication().UMengStop();

		BaseAsyncHttpClient
				.unregisterHttpEndListener(HTTPCode.HTTP_USER_GETLOGINMESS);
		BaseAsyncHttpClient
			.unregisterHttpEndListener(HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG);
		BaseAsyncHttpClient
		.unregisterHttpEndListener(HTTPCode.HTTP_USER_MYAPPLY);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.EVENT_LOGOUT);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.EVENT_LOGOUT_MSG);
	}

	/**
	 * Toasts only when the value flips and the tag contains "onHttpEnd" (case-sensitive): false to
	 * true shows dataIsOk, true to false shows dataNotOk. The flag is stored every time either
	 * way.
	 */
	public static synchronized void setDataIsOk(boolean value, String tag) {
		if (value && !dataIsOk && tag != null && tag.contains("onHttpEnd")) {
			MyApplication.getApplication().toast(R.string.dataIsOk);
		} else if(!value && dataIsOk && tag.contains("onHttpEnd")){
			MyApplication.getApplication().toast(R.string.dataNotOk);
		}
		dataIsOk = value;
	}

	public static boolean getDataIsOk() {
		return dataIsOk;
	}
}
