/*
 * Lets the user bind a Wi-Fi MAC address to their account, then forwards them to the enterprise
 * screen they came for. The field is pre-filled from the device, reformatted into colon-separated
 * pairs as the user types, and checked as 12 hex digits before BindUserPhoneMacHttp sends it. The
 * reply arrives in onHttpResult. On success a loading message shows for two seconds, then
 * goToNextStep picks the target from the extra set by lauchActivity. On failure showFaileView
 * brings the form back.
 */
package com.talvora.attendance.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.enterprise.ApplyJoinEnterpActvity;
import com.talvora.attendance.activity.enterprise.CreateEnterpriseActivity;
import com.talvora.attendance.activity.enterprise.EnterpriseJoinActivity;
import com.talvora.attendance.activity.enterprise.LookEnterpriseAskActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.BindUserPhoneMacHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.regex.Pattern;

public class RegistPhoneMacActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener,MyEditTextView.AfterTextChangedListener{
	
	private Button completBtn;
	private MyEditTextView macEdit;
	private final int DELAYTIME = 2000;
	private final int MSG_GONEXT = 2;
	/**
	 * Set just before the formatter rewrites the field, so the change event caused by that rewrite
	 * is skipped rather than formatted again.
	 */
	protected boolean isChanged = false;
	private static final String VIEWID = "actionViewId";
	/**
	 * Length of the field text after the last edit. A new length that is not larger means text was
	 * deleted, so no reformatting happens.
	 */
	private int lastEditSize = 0;
	private View view_content;
	private TextView goText;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_GONEXT) {
				goToNextStep();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registmac);
		initView();
		initLoadingView();
		// Shows the form right away; the same method restores it after a failed bind.
		showFaileView();
	}
	
	/**
	 * <p>Title: initView</p>
	 * <p>Description: 初始化界面控件和标题栏</p>
	 */
	private void initView() {
		view_content = findViewById(R.id.content);
		goText = (TextView) findViewById(R.id.goDeviceInfo);
		goText.getPaint().setUnderlineText(true);
		goText.setOnClickListener(this);
		macEdit = (MyEditTextView) findViewById(R.id.mac_edit);
		setTitleText(R.string.title_regisMac);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
	}

	private void showFaileView() {
		dissmissLoading();
		view_content.setVisibility(View.VISIBLE);
		macEdit.addAfterTextChangeListener(this);
		completBtn = (Button) findViewById(R.id.mac_go);
		completBtn.setOnClickListener(this);
		// Pre-fills only an empty field, lowercased and formatted without the user-typing checks.
		if(TextUtils.isEmpty(macEdit.getTextString())) {
			String macAddress = MyDevices.getWiFiMacAddress(this, false,false);
			if(macAddress!= null && !TextUtils.isEmpty(macAddress)) {
				parseMacEditString(macAddress.toLowerCase(),false);
			}
		}
	}
	/**
	 * <p>Title: verifyMacAddress</p>
	 * <p>Description: 校验MAC地址格式是否正确</p>
	 * @return
	 */
	private boolean verifyMacAddress(String address, boolean showToast) {
		boolean verify = true;
		// Expects the colons already removed: exactly 12 hex digits, and the all-zero address is
		// refused. Any failure highlights the field; the toast is shown only when showToast is
		// true.
		if (TextUtils.isEmpty(address)|| (!Pattern.matches("[0-9a-fA-F]{12}", address)) || address.equals("000000000000")) {
			verify = false;
			macEdit.warnText();
			if(showToast) {
				toast(R.string.mac_macError);
			}
		}
		return verify;
	}
	
	private void regisMac(String macAddress) {
		showXProgressDialog();
		new BindUserPhoneMacHttp(this).doPost(macAddress,this);
	}
	
	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		if (httpCode == HTTPCode.HTTP_USER_BINDUSERMAC) {
			dismissXProgressDialog();
			// Missing reply data only closes the progress dialog, and the form stays as it was.
			if (params == null || params.getParamAtIndex(0) == null) {
				return;
			}
			try {
				// Status 1 with a successful reply means the bind worked. Codes -2 to -5 each show
				// a specific message and reopen the form. The three listed large negative codes
				// get nothing beyond the closed dialog, and any other code shows a generic
				// failure. A null status throws NullPointerException on unboxing, which is caught
				// below.
				int status = (Integer) params.getReturnParamAtIndex(0);
				if (params.isSuccess() && status == 1) { // 绑定成功
					toast(R.string.bindMac_suc);
					registSuc();
				} else if (status == -2) {
					toast(R.string.bindMac_fail_existMac);
					showFaileView();
				} else if (status == -3) {
					toast(R.string.bindMac_fail_notAviable);
					showFaileView();
				} else if (status == -4) {
					toast(R.string.bindMac_fail_author);
					showFaileView();
				} else if (status == -5) {
					toast(R.string.bindMac_fail_author);
					showFaileView();
				} else if (status == -2147483644
						|| status == -2147483645
						|| status == -2147483646) {
				} else {
					showFaileView();
					toast(R.string.bindMac_fail);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				showFaileView();
			}
		}
	}



	/**
	 * <p>Title: registSuc</p>
	 * <p>Description:  注册成功提示</p>
	 */
	private void registSuc() {
		setLoadingState(true);
		setLoadingText(R.string.mac_auto_suc_3);
		// The handler calls goToNextStep after DELAYTIME (2000 ms), so the success text stays on
		// screen until then.
		handler.sendEmptyMessageDelayed(MSG_GONEXT, DELAYTIME);
	}
	/**
	 * <p>Title: goToNextStep</p>
	 * <p>Description: 绑定成功后，自动跳转：
	 * 从当前界面跳转到相应的界面的具体方法</p>
	 */
	private void goToNextStep() {
		AttendanceSharePreference.setBoolValue(RegistPhoneMacActivity.this, "bindPhone", true);
		// The extra may be a view id or a string id, and each pair of cases falls through to the
		// same target. With no extra the default 0 matches nothing, so the screen just closes,
		// with bindPhone already set.
		int actionViewId = getIntent().getIntExtra(VIEWID, 0);
		switch (actionViewId) {
		case R.id.enterprise_join:

		case R.string.enterprise_window_join:
			EnterpriseJoinActivity.launchActivity(this);
			break;
			
		case R.id.enterprise_create :

		case R.string.enterprise_window_create:
			CreateEnterpriseActivity.launchActivity(this);
			break;
			
		case R.id.enterprise_ask : 

		case R.string.enterprise_window_ask:
			LookEnterpriseAskActivity.launchActivity(this);
			break;
		case R.string.enterprise_window_applyjoin:
			ApplyJoinEnterpActvity.lauchActivity(this);
			break;
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == titleLeft) {
			finish();
		} else if (v == completBtn) {
			// Colons are stripped and letters lowercased before the check, so "A1:B2:C3:D4:E5:F6"
			// is sent as "a1b2c3d4e5f6".
			String macAddress = macEdit.getTextString().replaceAll(":", "").toLowerCase();
			if(verifyMacAddress(macAddress, true)) {
				regisMac(macAddress);
			}
		}else if(v==goText){
			try{
				Intent intent = new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS);  
				startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
				toast("跳转失败");
			}
		}
	}
	
	@Override
	public void timeLong(int httpCode, long timeMills) {
    }
	/**
	 * <p>Title: lauchActivity</p>
	 * @param act
	 * @param actionViewId 目标跳转界面
	 */
	public static void lauchActivity(Activity act, int actionViewId) {
		Intent intent = new Intent(act, RegistPhoneMacActivity.class);
		intent.putExtra(VIEWID, actionViewId);
		startActivity(act, intent);
	}

	@Override
	public void afterMyTextChanged(Editable editable) {
		// Uses up the flag set by parseMacEditString, so its own setText doesn't start a second
		// formatting pass.
		if(isChanged) {
			isChanged = false;
		}else{
			parseMacEditString(editable.toString(),true);
		}
	}
	/**
	 * <p>Title: parseMacEditString</p>
	 * <p>Description: 将MAC地址格式化为每两位以冒号分隔</p>
	 * @param s
	 * @param inputByUser
	 */
	private void parseMacEditString(String s ,boolean inputByUser) {
		int size =s.length();
		// User input is reformatted only when it grew, has at least two characters and the cursor
		// is at the end. Edits in the middle and deletions just record the new length. The
		// pre-fill (inputByUser false) is always formatted.
		if ((size>=2 && macEdit.getSelectionStart() >= size && size > lastEditSize) || !inputByUser) {
			isChanged = true;
			String s1 = s.replaceAll(":","").replaceAll("-", "");
			StringBuilder temp = new StringBuilder();;
			// Splits the text into two-character groups, each followed by a colon, and appends any
			// odd last character. Example: "a1b2c" becomes "a1:b2:c", and "a1b2" becomes "a1:b2:"
			// so the next digit starts a new pair.
			while (s1.length() > 1) {
				temp = temp.append(s1.subSequence(0, 2)).append(":");
				s1 = s1.substring(2);
			}
			temp.append(s1);
			macEdit.setText(temp.toString());
			lastEditSize =temp.toString().length();
			// 17 is the length of a full "xx:xx:xx:xx:xx:xx" address, and the cursor is placed no
			// further than that.
			if(lastEditSize>17){
				lastEditSize = 17;
			}
			macEdit.setSelection(lastEditSize);
			MyLog.a(temp.toString());
		} else {
			lastEditSize = size;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops receiving bind results and releases the field's data, after which macEdit is null.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_BINDUSERMAC, this);
		if(macEdit!=null){
			macEdit.clearData();
			macEdit = null;
		}
	}
}
