/*
 * Runs the field-work sign-in screen: it shows a map, gets single high-accuracy device fixes
 * through the AMap location client, turns each fix into address text, and posts the location with
 * a user remark through SignFeildHttp. The map drives location through the LocationSource
 * callbacks activate and deactivate, and onResume also starts a fix. Each result lands in
 * onLocationChangedLocal, which stores it in recordLocInfo, the shared record that the sign button
 * later submits. When a fix has no address, a background thread reverse-geocodes it and hands the
 * text back through mHandler. Failed fixes retry up to a counted limit; num_location_fail also
 * holds a success marker that connectivity broadcasts check before relocating.
 */
package com.talvora.attendance.activity.kaoqin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.talvora.android.util.DialogAction;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.SignFeildHttp;
import com.talvora.attendance.model.LocationInfo;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.NetworkStateUtil;
import com.talvora.attendance.weight.CustomScrollView;
import com.talvora.attendance.weight.CustomScrollView.ScrollListener;

/**
 * 外勤打卡
 * 
 */
public class SignFieldWorkActivity extends BaseActivity implements OnClickListener, LocationSource {
	private final String TAG = "SignFieldWorkActivity";
	private final String EDITSTR = "edit_string";
	/**
	 * Sent as the range argument of doSignFeild on each sign request; nothing else in this class
	 * reads it.
	 */
	private final int RANGE_MAP = 1000;
	private MapView mapView;
	private AMap aMap;
	public AMapLocationListener mLocationListener = null;
	private OnLocationChangedListener mListener;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	private EditText remark;
	private TextView addrText;
	private Button signBtn;
	private ImageView title_back;
	private CustomScrollView scrollView;

	/**
	 * Exists only while a reverse-geocode result is pending: getAddress creates it and
	 * dealMSGLocation sets it back to null, so a non-null value stops a second lookup from
	 * starting.
	 */
	private Handler mHandler;
	private final int MSG_GET_LOCATION_SUC = 1;
	/**
	 * Up to this many consecutive failed fixes each trigger an automatic retry, counted by
	 * isGoOnLocation.
	 */
	private final int NUM_MAX_LOCATION_FAIL = 5;
	/**
	 * Stored in num_location_fail once an address is shown, as a marker far above the failure
	 * limit; checkWifi acts only at this value, and the next isGoOnLocation call treats it as over
	 * the limit and resets to 0.
	 */
	private final int NUM_LOCATION_SUC = 10000;
	/**
	 * Holds either the consecutive-failure count (0 to 5) or NUM_LOCATION_SUC; onResume and
	 * activate reset it to 0.
	 */
	private int num_location_fail = 0;
	/**
	 * Last successful fix, null until one arrives and again after activate; it is filled on the UI
	 * thread and read by the geocode thread and by signinOrOut.
	 */
	private LocationInfo recordLocInfo;

	/**
	 * 初始化定位
	 * 
	 */
	private void initLocation(boolean isNeedSign, boolean isShowProgress) {
		if (isShowProgress) {
			showXProgressDialog(R.string.kq_feild_address_geting);
		}
		// Listener, client and option are created once and reused until deactivate nulls them,
		// after which the next call builds fresh ones.
		if (mLocationListener == null) {
			mLocationListener = new AMapLocationListener() {

				@Override
				public void onLocationChanged(AMapLocation amapLocation) {
					onLocationChangedLocal(amapLocation);
				}
			};
		}
		// 初始化client
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
		}
		mLocationClient.setLocationListener(mLocationListener);
		if (mLocationOption == null) {
			mLocationOption = new AMapLocationClientOption();
		}
		// 设置定位参数
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);// 是否返回逆地编码
		// One fix per start, so every retry or refresh path has to call this method again.
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(0);
		mLocationClient.setLocationOption(mLocationOption);
		// The result arrives asynchronously in onLocationChangedLocal, which also closes the
		// progress dialog shown above.
		mLocationClient.startLocation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_fieldwork);
		mapView = (MapView) findViewById(R.id.bmapView);
		// MapView needs the Activity lifecycle forwarded to it; this pairs with the onResume,
		// onPause, onSaveInstanceState and onDestroy calls below.
		mapView.onCreate(savedInstanceState);
		initView();
		initLocate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; only the connectivity action leads to any
		// work, in checkWifi.
		registerReceiver(netReceiver, filter);
	}

	private void initView() {
		setTitleText(R.string.title_sign_field);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		scrollView = (CustomScrollView) findViewById(R.id.scrollView);
		remark = (EditText) findViewById(R.id.feild_remark);
		addrText = (TextView) findViewById(R.id.feild_address);
		remark.setText(getEditStrFromPhone());
		remark.setSelection(remark.getText().length());
		remark.addTextChangedListener(mTextWatcher);
		title_back = (ImageView) findViewById(R.id.title_back);
		signBtn = (Button) findViewById(R.id.feild_btn);
		title_back.setOnClickListener(this);
		signBtn.setOnClickListener(this);
		// Reports false while the touch Y coordinate lies within the map's height, and the scroll
		// view's own default value below it.
		scrollView.setScrollListener(new ScrollListener() {

			@Override
			public boolean scrollAbled(float curX, float curY, float xDis, float yDis, boolean defaultValue) {
				if (curY < mapView.getHeight()) {
					return false;
				}
				return defaultValue;
			}
		});
		// The remark only becomes touch-focusable after it is tapped (see onClick) or after a
		// location result arrives.
		remark.setFocusableInTouchMode(false);
		remark.setOnClickListener(this);
	}

	/**
	 * Returns the saved remark, or an empty string when none is stored, to prefill the field.
	 */
	private String getEditStrFromPhone() {
		return AttendanceSharePreference.getStringValue(this, EDITSTR, "");
	}

	/**
	 * Reads and trims the field itself; a blank remark leaves any earlier saved value in place
	 * instead of clearing it.
	 */
	private void saveEditStrFromPhone(String editStr) {
		String s = remark.getText().toString().trim();
		if (s != null && s.length() > 0) {
			AttendanceSharePreference.setStringValue(this, EDITSTR, s);
		}
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the last character is checked: typing "ab#" leaves "ab", while a '#' earlier in
			// the text stays.
			if (s.length() > 0) {
				int first = s.length() - 1;
				// 输入的最后一个字符为#时删除
				if (s.charAt(first) == '#') {
					// Deleting edits the Editable in place, which calls this watcher again, so a
					// pasted "a##" ends up as "a".
					s.delete(first, first + 1);
				}
			}
		}
	};

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only MSG_GET_LOCATION_SUC is handled; sendMsgToUi sends it both when an address
				// is found and, with a null obj, when it is not.
				if (msg.what == MSG_GET_LOCATION_SUC) {
					dealMSGLocation(msg.obj);
				}
			}

		};
	}

	private void dealMSGLocation(Object obj) {
		// A String means the geocoder returned an address; anything else restarts location with
		// the progress dialog.
		if (obj != null && obj instanceof String) {
			recordLocInfo.geoAddr = (String) obj;
			addrText.setText(recordLocInfo.geoAddr);
			num_location_fail = NUM_LOCATION_SUC;
		} else {
			initLocation(false, true);
		}
		dismissXProgressDialog(true);
		// Dropping the handler lets the next getAddress call create a new one and start another
		// lookup.
		mHandler.removeMessages(MSG_GET_LOCATION_SUC);
		mHandler = null;
	}

	/**
	 * 初始化定位
	 * 
	 */
	private void initLocate() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// setUpMap makes this activity the map's location source, so the map starts calling
		// activate and deactivate.
		setUpMap();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		// Pairs with registerReceiver in onCreate; the second call removes the end listener kept
		// for the HTTP_SIGNFEILD request code.
		unregisterReceiver(netReceiver);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_SIGNFEILD);
	}

	private void signinOrOut(LocationInfo locationInfo) {
		String remarkString = remark.getText().toString();
		// Checks stop at the first problem, in order: empty remark, no device IMEI, then no fix,
		// where a longitude of exactly 0 also counts as no fix.
		if (TextUtils.isEmpty(remarkString)) {
			toast(R.string.toast_sign_nullRemark);
		} else if (TextUtils.isEmpty(MyDevices.getImei(this))) {
			toast(R.string.toast_sign_nullmac);
		} else if (locationInfo == null || locationInfo.lon == 0) {
			toast(R.string.sign_no_location);
		} else {
			StringBuilder sbBuilder = new StringBuilder(100);
			sbBuilder.append(locationInfo.lat).append("#").append(locationInfo.lon).append("#").append(locationInfo.radius)
					.append("#").append(TextUtils.isEmpty(locationInfo.geoAddr) ? getString(R.string.location_no_address) : locationInfo.geoAddr)
					.append("#").append(remark.getText().toString());
			// Coordinates are passed longitude first; passing this as listener routes the reply to
			// onHttpResult under HTTPCode.HTTP_SIGNFEILD.
			new SignFeildHttp(this).doSignFeild(locationInfo.lon, locationInfo.lat, MyApplication.getOrganId(), MyDevices.getImei(this),
					locationInfo.geoAddr, RANGE_MAP, remarkString, this);
			// The dialog stays until onHttpResult dismisses it; timeLong swaps its text if the
			// request runs long.
			showProgressDialog(R.string.sign_feild_ing, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		// Each resume starts a fresh single fix with the progress dialog, then clears the failure
		// count.
		initLocation(false, true);
		num_location_fail = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveEditStrFromPhone(remark.getText().toString());
		// 在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
		if (mapView != null) {
			mapView.onPause();
		}
		// The location client is stopped and discarded while paused; onResume builds a new one.
		deactivate();
	}

	@Override
	public void onClick(View v) {
		// The remark is saved before any click is handled, including the back arrow that finishes
		// the screen.
		saveEditStrFromPhone(remark.getText().toString());
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.feild_remark:
			remark.setFocusableInTouchMode(true);
			remark.requestFocusFromTouch();
			break;
		case R.id.feild_btn:
			// A missing fix is caught later inside signinOrOut, which rejects a null
			// recordLocInfo.
			if (null == aMap) {
				toast(R.string.sign_no_location);
			} else {
				signinOrOut(recordLocInfo);
			}
			break;

		default:
			break;
		}
	}

	private boolean showOpenWifiDialog(boolean showDialog) {
		boolean isOpen = false;
		int wifiState = NetworkStateUtil.getWifiWorkState(this);
		// Wifi state values 3 and 2 from NetworkStateUtil count as open; with showDialog false
		// this only reports, with true it also asks the user to turn wifi on.
		if (wifiState == 3 || wifiState == 2) {
			isOpen = true;
		} else {
			if (showDialog) {
				showAlertDialog(R.string.title_openwifi, R.string.msg_openwifi_location, R.string.confirm, R.string.cancle, new DialogAction() {

					@Override
					public void positiveAction() {
						try {
							// On confirm wifi is switched on and a scan started; a
							// RuntimeException also shows a failure toast, other exceptions are
							// only printed.
							MyDevices.toggleWifiState(SignFieldWorkActivity.this, true).startScan();
						} catch (RuntimeException ex) {
							ex.printStackTrace();
							toast(R.string.wifi_open_fail);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void negativeAction() {

					}
				});
			}
		}
		return isOpen;
	}

	protected void checkWifi() {
		// Acts only once an address has been shown (counter at NUM_LOCATION_SUC): state 3
		// relocates, state 2 only updates the status text.
		if (num_location_fail >= NUM_LOCATION_SUC) {
			int wifiState = NetworkStateUtil.getWifiWorkState(this);
			if (wifiState == 3) {
				addrText.setText("正在重新定位");
				initLocation(false, true);
			} else if (wifiState == 2) {
				addrText.setText("正在打开wifi");
			}
		}
	}

	BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DEBUG) {
				MyLog.e(TAG, "BroadcastReceiver,action =" + action);
			}
			// Wifi state and network state actions are received but do nothing here.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkWifi();
			}
		}
	};

	public static void launchActivity(Activity context) {
		Intent intent = new Intent(context, SignFieldWorkActivity.class);
		startActivity(context, intent);
	}

	@Override
	public void onHttpResult(int whatCodeHttp, ResultParams resultParams) {
		// Any exception, such as one from a null resultParams, is printed and swallowed.
		try {
			if (whatCodeHttp == HTTPCode.HTTP_SIGNFEILD) {
				dismissProgressDialog();
				// On failure the dialog closes but the screen stays open for another attempt.
				if (resultParams.isSuccess()) {
					toast(R.string.signFeild_suc);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求耗时过长时更新进度提示
	 */
	@Override
	public void timeLong(int whatCodeHttp, long timeLong) {
		setProgressText(R.string.sign_feild_ing_hard);
	}

	// 激活定位
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls this once its location layer is enabled; the listener kept here draws each
		// fix as the location dot.
		mListener = listener;
		initLocation(false, true);
		num_location_fail = 0;
		// Clearing the record means signing is refused until the new fix arrives.
		recordLocInfo = null;
		addrText.setText("正在重新定位");
	}

	private void onLocationChangedLocal(AMapLocation amapLocation) {
		if (DEBUG) {
			MyLog.w(TAG, "locationChanged");
		}
		remark.setFocusableInTouchMode(true);
		dismissXProgressDialog(true);
		// Error code 0 is success; a null location or any other code goes to locationFail.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			if (mListener != null) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
			if (recordLocInfo == null) {
				recordLocInfo = new LocationInfo();
			}
			recordLocInfo.lat = amapLocation.getLatitude();
			recordLocInfo.lon = amapLocation.getLongitude();
			recordLocInfo.radius = amapLocation.getAccuracy();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(recordLocInfo.lat, recordLocInfo.lon)));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
			recordLocInfo.geoAddr = amapLocation.getAddress();
			// Without a full address the parts are joined from country down to street number;
			// StringBuilder writes "null" for any null part.
			if (TextUtils.isEmpty(recordLocInfo.geoAddr)) {
				recordLocInfo.geoAddr = new StringBuilder().append(amapLocation.getCountry()).append(amapLocation.getProvince())
						.append(amapLocation.getCity()).append(amapLocation.getDistrict()).append(amapLocation.getStreet())
						.append(amapLocation.getStreetNum()).toString();
			}
			// A non-empty address ends here with the success marker; only an empty one falls
			// through to the background reverse geocode.
			if (!TextUtils.isEmpty(recordLocInfo.geoAddr)) {
				String address = TextUtils.isEmpty(recordLocInfo.geoAddr) ? getString(R.string.location_no_address) : recordLocInfo.geoAddr;
				addrText.setText(address);
				dismissXProgressDialog(true);
				num_location_fail = NUM_LOCATION_SUC;
				return;
			}
			getAddress(recordLocInfo.lat, recordLocInfo.lon, recordLocInfo.radius);
		} else {
			locationFail(amapLocation);
		}
	}

	private void getAddress(final double lat, final double lon, final float accuray) {
		// When mHandler already exists a lookup is pending, so this call returns without changing
		// anything.
		if (mHandler == null) {
			initHandler();
		} else {
			return;
		}
		addrText.setText("定位成功，正在更新地址信息");
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Runs off the UI thread because getFromLocation blocks; it reads
					// recordLocInfo's coordinates when the thread runs and passes the accuracy as
					// search radius.
					GeocodeSearch geocoderSearch = new GeocodeSearch(MyApplication.getApplication());
					RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(new RegeocodeQuery(new LatLonPoint(recordLocInfo.lat,
							recordLocInfo.lon), accuray, GeocodeSearch.GPS));
					sendMsgToUi(regeocodeAddress);
				} catch (AMapException e) {
					e.printStackTrace();
					sendMsgToUi(null);
				}
			}
		};
		new Thread(runnable).start();
	}

	private void sendMsgToUi(RegeocodeAddress regeocodeAddress) {
		if (regeocodeAddress == null) {
			// An empty message leaves obj null, which dealMSGLocation treats as failure and
			// restarts location.
			mHandler.sendEmptyMessage(MSG_GET_LOCATION_SUC);
		} else {
			Message msg = new Message();
			msg.obj = regeocodeAddress.getFormatAddress();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	private boolean isGoOnLocation() {
		boolean isGoOn = false;
		// Trace from 0: failures one to five each increment and return true; the sixth sees 5,
		// resets to 0 and returns false, as does a counter at NUM_LOCATION_SUC.
		if (num_location_fail < NUM_MAX_LOCATION_FAIL) {
			num_location_fail++;
			isGoOn = true;
		} else {
			num_location_fail = 0;
		}
		return isGoOn;
	}

	private void locationFail(AMapLocation aLocation) {
		StringBuilder errorInfo = new StringBuilder(getString(R.string.kq_feild_address_fail));
		// Marks where the coloured part begins, right after the fixed failure text.
		int firstTextLenth = errorInfo.length();
		if (aLocation != null) {
			errorInfo.append("\n").append(aLocation.getErrorCode()).append(":").append(aLocation.getErrorInfo());
			// Error code 9 also stops and discards the location client.
			if (aLocation.getErrorCode() == 9) {
				deactivate();
			}
		}
		if (aLocation != null) {
			MyApplication.getApplication().UMengCatchException(
					this,
					new StringBuilder().append(aLocation.getErrorCode()).append("-").append(aLocation.getErrorInfo()).append(":")
							.append(aLocation.toStr()).append("\n----").append(aLocation.toString()).toString());
			// For codes above 9 the coloured range starts two characters later.
			if (aLocation.getErrorCode() > 9) {
				firstTextLenth += 2;
			}
		}
		// Colour applies only when details were appended, that is when aLocation is not null.
		if (errorInfo.length() > firstTextLenth) {
			SpannableStringBuilder textbBuilder = new SpannableStringBuilder(errorInfo.toString());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_red)); // 设置指定位置文字的颜色
			textbBuilder.setSpan(colorSpan, firstTextLenth, textbBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			addrText.setText(textbBuilder);
		} else {
			addrText.setText(errorInfo);
		}
		// Retries quietly, without a progress dialog, while under the limit and wifi counts as
		// open; otherwise it asks to open wifi, clears the count and shows the no-location toast.
		if (isGoOnLocation() && showOpenWifiDialog(false)) {
			initLocation(false, false);// 重新定位
		} else {
			showOpenWifiDialog(true);
			num_location_fail = 0;
			toast(R.string.sign_no_location);
		}
	}

	// 停止定位
	@Override
	public void deactivate() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}

		// Nulling all three makes the next initLocation build new instances.
		mLocationClient = null;
		mLocationOption = null;
		mLocationListener = null;
	}
}
