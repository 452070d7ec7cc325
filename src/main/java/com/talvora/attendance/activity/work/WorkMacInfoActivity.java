/*
 * Shows the device MAC bound to the user as colon-separated pairs, and offers a rebind action in
 * the title bar. The last known MAC is cached in preferences under macbind. onCreate requests the
 * current MAC and shows either the cached value or a loading text, and onResume shows the cached
 * value again. A successful reply updates both the screen and the cache. A failed reply clears the
 * text for result code -5; for any other code, it turns a still-visible loading text into a
 * failure text.
 */
package com.talvora.attendance.activity.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetUserMacHttp;
import com.talvora.attendance.model.ResultParams;

public class WorkMacInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView macText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_macinfo);
		macText = (TextView) findViewById(R.id.macinfo_bind);
		showTitleLeftView();
		showTitleRightView();
		setTitleText(R.string.title_macinfo);
		titleRight.setText(R.string.macinfo_reBind);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		GetUserMacHttp();

		// True shows the loading text when nothing is cached; at this point the request is already
		// in flight.
		updateMac(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// False leaves the screen unchanged when the cache is empty, so the loading text set in
		// onCreate survives the first resume.
		updateMac(false);
	}

	private void updateMac(boolean bLoading) {
		String bindMac = getBindMac();
		if (!TextUtils.isEmpty(bindMac)) {
			updateMacText(bindMac);
		} else {
			if (bLoading)
				macText.setText(R.string.loading);
		}
	}

	private void GetUserMacHttp() {
		// 获取本人信息
		showXProgressDialog();
		GetUserMacHttp macHttp = new GetUserMacHttp(this);
		macHttp.doGet(this);
	}

	private String getBindMac() {
		return AttendanceSharePreference.getStringValue(this, "macbind", "");
	}

	private void saveBindMac(String values) {
		AttendanceSharePreference.setStringValue(this, "macbind", values);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			RegistPhoneMacActivity.lauchActivity(this, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// The dialog is dismissed for every result code, before the code is checked.
		dismissXProgressDialog();
		if (httpCode == HTTPCode.HTTP_USER_GETDEVICEMAC) {
			if (params.isSuccess()) { // 更新mac地址信息
				String mac = (String) params.getReturnParamAtIndex(1);
				updateMacText(mac);
				saveBindMac(mac);
			} else {
				int reqcode = (Integer) params.getReturnParamAtIndex(0);
				if (reqcode == -5) {
					macText.setText("");
				} else {
					String text = macText.getText().toString();
					// Only the loading text is replaced by the failure text, so a cached MAC
					// already on screen stays visible when the refresh fails.
					if (text.equals(getString(R.string.loading))) {
						macText.setText(R.string.load_fail_);
					}
				}
			}
		}
	}

	private void updateMacText(String mac) {
		// Strips colons and dashes, then rebuilds the string two characters at a time with a colon
		// after each pair; for example, AA-BB-CC becomes AABBCC and then AA:BB:CC:.
		String s = mac.replaceAll(":", "");
		s = s.replaceAll("-", "");
		StringBuilder temp = new StringBuilder();
		while (s.length() > 1) {
			temp = temp.append(s.subSequence(0, 2)).append(":");
			s = s.substring(2);
		}
		String res = temp.toString();
		// The loop leaves a colon after the last pair, which is cut here; an input shorter than
		// two characters yields an empty string.
		if (res.endsWith(":")) {
			res = res.substring(0, res.length() - 1);
		}

		macText.setText(res);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_GETDEVICEMAC, this);
	}
}
