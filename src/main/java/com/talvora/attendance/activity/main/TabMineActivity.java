/*
 * Runs the profile tab: it shows the user's name, mobile number and auto-attendance flag from the
 * user info held by MyApplication, plus the installed version, and handles taps that open other
 * screens, toggle auto-attendance, check for updates or log out. Each request is sent with this
 * activity as its callback, and onHttpResult handles the reply by its HTTPCode, closing the
 * matching progress dialog and updating views or showing dialogs. onResume re-reads user info and
 * the version label every time the tab returns, and onDestroy unregisters the listeners for the
 * three request codes.
 */
package com.talvora.attendance.activity.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.WebActivity;
import com.talvora.attendance.activity.mine.FeedBackActivity;
import com.talvora.attendance.activity.mine.ModifyPassActivity;
import com.talvora.attendance.activity.mine.MyInfoActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.CheckAppVersionHttp;
import com.talvora.attendance.http.LogOutEvent;
import com.talvora.attendance.http.LogOutHttp;
import com.talvora.attendance.http.SetAutoAttendanceHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.util.UpdateManager;

public class TabMineActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Starts as the plain version label from update(), then may be replaced by the outcome text of
	 * an update check.
	 */
	private TextView verInfoText;
	private CheckBox autoCheck;
	private TextView info_mobile;
	private TextView info_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		verInfoText = (TextView) findViewById(R.id.mine_verinfo);
		autoCheck = (CheckBox) findViewById(R.id.mine_auto);
		info_mobile = (TextView) findViewById(R.id.mine_info_mobile);
		info_name = (TextView) findViewById(R.id.mine_info_name);
		findViewById(R.id.mine_info).setOnClickListener(this);
		findViewById(R.id.mine_item_changePass).setOnClickListener(this);
		findViewById(R.id.mine_item_feedBack).setOnClickListener(this);
		findViewById(R.id.mine_logout).setOnClickListener(this);
		findViewById(R.id.mine_item_about).setOnClickListener(this);
		findViewById(R.id.mine_item_update).setOnClickListener(this);
		setTitleText(R.string.title_mine);
		autoCheck.setOnClickListener(this);
		updateUserInfo();
		update(false);
	}
	
	/**
	 * Expects MyApplication to already hold the logged-in user's info, since it is read without a
	 * null check; called from onCreate and again on every resume.
	 */
	private void updateUserInfo() {
		UserInfo info=MyApplication.getUserInfo();
		info_name.setText(info.getUserNickName());
		info_mobile.setText(getString(R.string.mine_mobile, info.getUserMobile()));
		autoCheck.setChecked(info.isAutoAttendance());
	}
	
	/**
	 * Only a successful check that finds an update writes the "hasNewUpdate" preference, and
	 * nothing here sets it back to false.
	 */
	private void updateVersionText(Boolean isSucess, boolean hasUpdate) {
		if(isSucess){
			if(hasUpdate){
				AttendanceSharePreference.setBoolValue(this, "hasNewUpdate", true);
				verInfoText.setText(R.string.updateapp_needUpdate);
			}else{
				verInfoText.setText(R.string.updateapp_noNewApp);
			}
		}else{
			verInfoText.setText(R.string.updateapp_fail);			
		}
	}

	/**
	 * The click has already toggled the box, so isChecked() is the newly requested value; the box
	 * stays unclickable until the HTTP_USER_AUTOATTENDANCE reply re-enables it, so a second toggle
	 * cannot start an overlapping request.
	 */
	private void setAuotoSignAction() {
		autoCheck.setClickable(false);
		showXProgressDialog();
		new SetAutoAttendanceHttp(this).doGet(autoCheck.isChecked(), this);
	}

	/**
	 * Asks for confirmation first; only the positive button sends the logout request, whose reply
	 * arrives as HTTP_LOGOUT.
	 */
	public void logout() {
		showAlertDialog(R.string.declare, R.string.logout_declare,
				R.string.confirm, R.string.cancle, new DialogAction() {

					@Override
					public void positiveAction() {
						dismissAlertDialog();
						showProgressDialog(R.string.logouting, true);
						LogOutHttp.getInstance(TabMineActivity.this)
								.logOut(TabMineActivity.this);
					}

					@Override
					public void negativeAction() {
						dismissAlertDialog();
					}
				});
	}

	public void changePass() {
		startActivity(this, new Intent(this, ModifyPassActivity.class));
	}

	/**
	 * The label is always refreshed, and only checkUpdate true sends the version check, whose
	 * reply arrives as HTTP_UPDATE; versionName "1" and versionCode Integer.MAX_VALUE are used
	 * only when no PackageInfo comes back, and if the lookup throws, the label keeps its previous
	 * text.
	 */
	private void update(boolean checkUpdate) {
		String versionName = "1";
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
			int versionCode = Integer.MAX_VALUE;
			if (pi != null) {
				versionCode = pi.versionCode;
				versionName = pi.versionName;
			}
			verInfoText.setText(getString(R.string.mine_version, versionName));
			if (checkUpdate) {
				showXProgressDialog(R.string.update_checking);
				new CheckAppVersionHttp(this).doGet(versionCode, versionName,
						this);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the UpdateManager of the latest download; each download replaces it.
	 */
	private UpdateManager updateManager;
	
	private void downLoadNewVersion(String url, boolean forceDown) {
		updateManager = new UpdateManager(this);
		updateManager.setUrl(url);
		updateManager.setForceUpdate(forceDown);
		updateManager.showDownloadDialog();
	}
	
	/**
	 * Back press and outside touches cannot close this dialog, so the user must either download
	 * with forced mode on or take the negative button, which ends the process.
	 */
	private void showForceUpdate(final String url) {
		showAlertDialog(R.string.soft_update_title, R.string.soft_update_info_force, R.string.soft_update_now, R.string.existApp, new DialogAction() {
			
			@Override
			public void positiveAction() {
				downLoadNewVersion(url, true);
			}
			
			@Override
			public void negativeAction() {
				System.exit(-1);
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Optional update: the negative button just closes the dialog and the app keeps running.
	 */
	private void showNeedUpdate(final String url) {
		showAlertDialog(R.string.soft_update_title, R.string.soft_update_info, R.string.soft_update_now, R.string.soft_update_later, new DialogAction() {
			
			@Override
			public void positiveAction() {
				downLoadNewVersion(url, false);
			}
			
			@Override
			public void negativeAction() {
			}
		});
	}
	
	private void showNoUpdate() {
		toast(R.string.soft_update_no);
	}

	/**
	 * Routes each registered row by view id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout)
			logout();
		else {
			switch (v.getId()) {
			case R.id.mine_info:
				startActivity(this, new Intent(this, MyInfoActivity.class));
				break;
			case R.id.mine_item_changePass:
				changePass();
				break;
			case R.id.mine_auto:
				setAuotoSignAction();
				break;
			case R.id.mine_item_feedBack:
				startActivity(this, new Intent(this, FeedBackActivity.class));
				break;
				
			case R.id.mine_item_update:
				update(true);
				break;
			case R.id.mine_item_about:
				WebActivity.launch(this, "", getString(R.string.about));
				break;
			case R.id.mine_logout:
				logout();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The base class handles the result first, then this method reacts by request code.
	 */
	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);

		if (httpCode == HTTPCode.HTTP_UPDATE) {
			dismissXProgressDialog();
			if (params.isSuccess()) {
				// Index 0 is the type, index 2 the update mode and index 3 the download URL; for
				// example type 0 with mode 1 sets the "needs update" label and opens the forced
				// dialog, while a mode other than 0 or 1 shows a failure toast even though the
				// label already reports an update.
				int type = (Integer)params.getReturnParamAtIndex(0);
				/*
				 * type == -1 已是最新 oldIsOk 0：普通更新（可忽略）
				 * 1：强制更新
				 */
				if (type == -1) {
					showNoUpdate();
					updateVersionText(true, false);
				} else {
					updateVersionText(true, true);
					int oldIsOk = (Integer) params.getReturnParamAtIndex(2);
					String url = (String) params.getReturnParamAtIndex(3);
					if (oldIsOk == 0) {
						showNeedUpdate(url);
					} else if (oldIsOk == 1) {
						showForceUpdate(url);
					} else {
						toast(R.string.updateapp_fail);
					}
				}
			} else {
				toast(R.string.updateapp_fail);
				updateVersionText(false, false);
			}
		} else if (httpCode == HTTPCode.HTTP_USER_AUTOATTENDANCE) {
			// The box is made clickable again before success is checked, so a failed request still
			// allows a retry.
			autoCheck.setClickable(true);
			dismissXProgressDialog();
			// The checked value comes from the request params, not the reply, and is written to
			// the user info once the server has taken it; on failure the box is set to the
			// opposite of that value.
			boolean checked = (Boolean) params.getParamAtIndex(0);
			if (params.isSuccess()) {				
				MyApplication.getUserInfo().setAutoAttendance(checked);
				autoCheck.setChecked(checked);
			} else {
				autoCheck.setChecked(!checked);
			}
		} else if (httpCode == HTTPCode.HTTP_LOGOUT) {
			// Only a successful reply runs LogOutEvent; on failure the progress dialog just closes
			// and the user stays logged in.
			dismissProgressDialog();
			if (params.isSuccess()) {
				new LogOutEvent().logOut(false);
			}
		}
	}
	
	/**
	 * Refreshes from the shared user info so changes made on other screens show here;
	 * update(false) also resets the label to the plain version, replacing any earlier check
	 * result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateUserInfo();
		autoCheck.setChecked(MyApplication.getUserInfo().isAutoAttendance());
		update(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_UPDATE);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_AUTOATTENDANCE, this);
		LogOutHttp.getInstance(this);
		LogOutHttp.clearHttp();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_LOGOUT);
	}

	/**
	 * The main-resume event is consumed with no action here; every other event goes to the base
	 * class.
	 */
	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		if (eventCode == HTTPCode.EVENT_MAINRESUME) {
		} else {
			super.dealEvent(eventCode, params);
		}
	}

	/**
	 * Any dismissal of the loading dialog, including a back press, cancels the pending logout
	 * request.
	 */
	@Override
	public void progressSetDissListener(Dialog loadingDialog) {
		super.progressSetDissListener(loadingDialog);
		if (loadingDialog != null) {
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LogOutHttp.getInstance(TabMineActivity.this)
							.cancleRequest();
				}
			});
		}
	}
}
