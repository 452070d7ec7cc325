/*
 * Drives a phone-number sign-up screen and, when the "action" intent extra asks for it, a
 * password-reset screen that uses the same four fields. Edits and focus changes run silent local
 * checks that enable or grey out the code button and the complete button. Tapping the code button
 * first asks the server about the number, and only the status expected for the current mode leads
 * on to the SMS-code request. The send time and a 60-second window are kept in shared preferences
 * so the Handler countdown can resume on a new instance. Complete posts phone, code and MD5-hashed
 * password, and onHttpResult routes each reply by request code.
 */
package com.talvora.attendance.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.ActionSucActivity;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.guide.GuideLoginActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.CheckMobileNumHttp;
import com.talvora.attendance.http.ForgetPassHttp;
import com.talvora.attendance.http.RegistHttp;
import com.talvora.attendance.http.SendVerifyCodeHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.HashMap;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		BaseAsyncHttpClient.HttpEndListener, MyEditTextView.AfterTextChangedListener,
		View.OnFocusChangeListener {

	private static final String TAG = "RegisterActivity";

	/**
	 * Values for the "action" extra; initView and back handling treat anything other than
	 * ACTION_REGISTER as reset mode, while complete sends a request only for these two.
	 */
	public static final int ACTION_REGISTER = 1;
	public static final int ACTION_FORGOT = 2;
	private static final String ACTION = "action";

	private MyEditTextView phoneEdit;
	private MyEditTextView verifyCodeEdit;
	private MyEditTextView passEdit;
	private MyEditTextView passAgainEdit;

	private TextView codeText;

	private Button completeBtn;

	/**
	 * What value of the countdown tick messages that the handler posts to itself.
	 */
	private final int MSG_UPDATE_CODE = 3;

	/**
	 * True from the tap on the code button until the send-code reply arrives; while set,
	 * setCodeBtnState leaves the code button alone, so typing cannot re-enable it mid-request.
	 */
	private boolean isGetCoding = false;
	private CheckBox box;
	private TextView appProtocal;
	private View protocalView;
	/**
	 * Each tick reads the remaining time from preferences rather than keeping a counter, so a
	 * resumed countdown shows the right value; it reposts itself every second until time runs out,
	 * then shows the resend text and re-evaluates the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_CODE) {
				// Integer division truncates, so 59,400 ms shows 59 and anything under 1,000 ms
				// gives 0, which ends the countdown.
				int second = (int) (getResendTime() / 1000l);
				if (second > 0) {
					codeText.setText(getString(R.string.verify_time, second));
					handler.sendEmptyMessageDelayed(MSG_UPDATE_CODE, 1000);
				} else {
					codeText.setText(R.string.verify_resend);
					setCodeBtnState(true);
				}
			}
		};
	};

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_register);

		initView();
	}

	/**
	 * saveTime is true only after a successful send; initView passes false to resume a window that
	 * is already stored.
	 */
	private void startTimecounter(boolean saveTime) {
		if (saveTime) {
			saveSendMsgTime();
		}
		handler.sendEmptyMessage(MSG_UPDATE_CODE);
	}

	/**
	 * Records the send moment and fixes the resend window at 60,000 ms, which getResendTime later
	 * reads back.
	 */
	private void saveSendMsgTime() {
		AttendanceSharePreference.setLongValue(this,
				"lastTime",
				System.currentTimeMillis());
		AttendanceSharePreference.getLongValue(this,
				"timeBetween", 0L);
		long newBetweenTime =  60 * 1000;
		AttendanceSharePreference.setLongValue(this,
				"timeBetween", newBetweenTime);

	}

	/**
	 * Remaining wait is window minus the absolute time since the last send: with a 60,000 ms
	 * window sent 15,000 ms ago it returns 45,000; once the window has passed the result is
	 * negative, which callers treat as no wait.
	 */
	private long getResendTime() {
		long betweenTime = AttendanceSharePreference.getLongValue(this,
				"timeBetween", 0L);
		long lastSendTime = AttendanceSharePreference.getLongValue(this,
				"lastTime", 0L);
		long betweenLeft = betweenTime
				- Math.abs(System.currentTimeMillis() - lastSendTime);
		if (betweenLeft > betweenTime) {
			betweenLeft = 0;
		} else if (betweenLeft > 10 * 60 * 1000) {
			betweenLeft = 10 * 60 * 1000;
		}
		return betweenLeft;
	}

	private void initView() {
		showTitleLeftView();
		phoneEdit = (MyEditTextView) findViewById(R.id.regis_phone);
		verifyCodeEdit = (MyEditTextView) findViewById(R.id.regis_verifycode);
		passEdit = (MyEditTextView) findViewById(R.id.regis_pass);
		passAgainEdit = (MyEditTextView) findViewById(R.id.regis_passAgain);

		codeText = (TextView) findViewById(R.id.regis_getCode);

		completeBtn = (Button) findViewById(R.id.regis_complete);

		protocalView = findViewById(R.id.protocalView);
		// Mode defaults to register when the extra is absent.
		int action = getIntent().getIntExtra(ACTION, (ACTION_REGISTER));
		if (action == ACTION_REGISTER) {
			setTitleText(R.string.title_regis);
			protocalView.setVisibility(View.VISIBLE);
			box = (CheckBox) findViewById(R.id.regis_agree);

			appProtocal = (TextView) findViewById(R.id.regis_protocal);
			appProtocal.setOnClickListener(this);

			// The agreement box starts checked, so the register flow is not blocked until the user
			// unchecks it.
			box.setChecked(true);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (!isChecked) {
						completeBtn.setClickable(false);
						completeBtn
								.setBackgroundResource(R.xml.shape_button_gray);
					} else {
						// Re-checking enables complete only if every field passes silently, using
						// the full check that also requires matching passwords; a failing check
						// leaves the button as it was.
						if (verifyData(false, false)) {
							completeBtn.setClickable(true);
							completeBtn
									.setBackgroundResource(R.drawable.sel_loginbtn);
						}
					}

				}

			});
			completeBtn.setText(R.string.register);
		} else {
			protocalView.setVisibility(View.GONE);
			setTitleText(R.string.title_forgot);
			completeBtn.setText(R.string.resetPass);
			passEdit.setHint(R.string.for_hint_pass);
			passAgainEdit.setHint(R.string.for_hint_passAgain);
		}

		phoneEdit.addAfterTextChangeListener(this);
		verifyCodeEdit.addAfterTextChangeListener(this);
		passEdit.addAfterTextChangeListener(this);
		passAgainEdit.addAfterTextChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		verifyCodeEdit.setOnFocusChangeListener(this);
		passEdit.setOnFocusChangeListener(this);
		passAgainEdit.setOnFocusChangeListener(this);
		titleLeft.setOnClickListener(this);
		codeText.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		// Both buttons start unclickable and are enabled later by text-change checks or the
		// countdown ending.
		completeBtn.setClickable(false);
		codeText.setClickable(false);
		long betweenTime = getResendTime();
		// Resumes a countdown left from an earlier instance only when more than a second remains,
		// without overwriting the stored send time.
		if (betweenTime > 1000) {
			startTimecounter(false);
		}
	}

	/**
	 * Reached only from the check-mobile reply; it re-validates the number and sends the SMS
	 * request, whose reply comes back as HTTP_SEND_VERIFYCODE.
	 */
	private void getCode() {
		if (verifyPhoneNum(phoneEdit.getTextString(), true, true)) {
			showXProgressDialog(R.string.register_getCodeing);
			setGetCoding();
			 new SendVerifyCodeHttp(this).doGet(phoneEdit.getTextString(),
			 this);

		}
	}

	private void setGetCoding() {
		codeText.setText(R.string.register_getCodeing);
		codeText.setClickable(false);
		codeText.setBackgroundResource(R.xml.shape_gray);
		isGetCoding = true;
	}

	/**
	 * First step of a code-button tap; the button is locked before the request so repeated taps
	 * cannot start a second check.
	 */
	private void checkMobileNum() {
		String num = phoneEdit.getTextString();
		if (verifyPhoneNum(num, true, true)) {
			showXProgressDialog();
			setGetCoding();
			new CheckMobileNumHttp(this).doGet(num, this);
		}
	}

	/**
	 * Zeroing the stored window makes getResendTime return zero or less, so the code button is
	 * treated as having no pending countdown.
	 */
	private void resetCodeBtn() {
		codeText.setBackgroundResource(R.drawable.sel_loginbtn);
		codeText.setClickable(true);
		codeText.setText(R.string.register_getVerifyCode);// 获取验证码
		AttendanceSharePreference.setLongValue(this,
				"timeBetween", 0L);
	}

	/**
	 * Enables the code button only when asked to, at most one second of wait remains and the
	 * number is valid, and then also clears the stored window; otherwise it is greyed out.
	 */
	private void setCodeBtnState(boolean verifyStateAtLast) {
		if (!isGetCoding) {
			// Looks the phone field up again if its reference has been cleared, as onDestroy does.
			if (phoneEdit == null) {
				phoneEdit = (MyEditTextView) findViewById(R.id.regis_phone);
			}
			if (verifyStateAtLast && getResendTime() <= 1000
					&& verifyPhoneNum(phoneEdit.getTextString(), false, false)) {
				codeText.setBackgroundResource(R.drawable.sel_loginbtn);
				codeText.setClickable(true);
				AttendanceSharePreference.setLongValue(this,
						"timeBetween", 0L);
			} else {
				codeText.setBackgroundResource(R.xml.shape_button_gray);
				codeText.setClickable(false);
			}
		}
	}

	/**
	 * An empty number returns false with no toast or warning; the two flags let the same check run
	 * silently on every keystroke or loudly on submit.
	 */
	private boolean verifyPhoneNum(String num, boolean showToast,
			boolean showEditError) {
		boolean flag = false;
		if (num.length() > 0) {
			if (!StringUtils.isPhoneNumber(num)) {
				if (showToast) {
					toast(R.string.toast_login_errorInput_phone);
				}
				if (showEditError) {
					phoneEdit.warnText();
				}
				MyLog.v(TAG, num + " not a phoneNum");
			} else {
				flag = true;
				MyLog.v(TAG, num + " is a phoneNum");
			}
		}

		return flag;
	}

	/**
	 * Any code of four or more characters passes; content is left to the server.
	 */
	private boolean verifyCode(String num, boolean tost, boolean showEditError) {
		boolean flag = false;
		if (num.length() > 0) {
			if (num.length() < 4) {
				if (tost) {
					toast(R.string.verifyCode_fail);
				}
				if (showEditError) {
					verifyCodeEdit.warnText();
				}
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Passwords need at least six characters; an empty one fails silently.
	 */
	private boolean verifyPass(String pass, boolean tost, boolean showEditError) {
		boolean flag = false;
		if (pass.length() > 0) {
			if (pass.length() < 6) {
				if (tost) {
					toast(R.string.toast_pwd_small_new);// 密码长度不得少于6位
				}
				if (showEditError) {
					passEdit.warnText();
				}
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 验证两次密码是否一致，确认密码的长度不用验证
	 */
	private boolean verifyPassAgain(String pass, boolean tost,
			boolean showEditError) {
		// Unlike the other checks, an empty confirmation counts as valid; on a mismatch the field
		// is warned only if the confirmation is also shorter than six characters.
		boolean flag = false;
		if (!pass.equals(passEdit.getTextString()) && pass.length() > 0) {
			if (tost) {
				toast(R.string.toast_pwd_pwdDiffrent);
			}
			if (showEditError && pass.length() < 6) {
				passAgainEdit.warnText();
			}
		} else {
			flag = true;
		}

		return flag;
	}

	private boolean verifyData(boolean tost, boolean showEditError) {
		boolean flag = false;
		String phone = phoneEdit.getTextString();
		String code = verifyCodeEdit.getTextString();
		String pass = passEdit.getTextString();
		String passAgain = passAgainEdit.getTextString();
		// The agreement gate applies only when the protocol view is shown and the box exists,
		// which is register mode.
		if (protocalView.getVisibility() == View.VISIBLE && box != null
				&& !box.isChecked()) {
			if (tost) {
				toast(R.string.regist_mustAgree);
			}
		} else if (verifyPhoneNum(phone, tost, showEditError)
				&& verifyCode(code, tost, showEditError)
				&& verifyPass(pass, tost, showEditError)) {
			// Exact match is required: "abc123" against "abc12" toasts the mismatch and warns,
			// since 5 is under 6.
			if (!passAgain.equals(pass)) {
				if (tost) {
					toast(R.string.toast_pwd_pwdDiffrent);
				}
				if (showEditError && passAgain.length() < 6) {
					passAgainEdit.warnText();
				}
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Same gates as verifyData, except the confirmation only needs six or more characters, so
	 * complete lights up before the two passwords match; complete re-runs verifyData to catch a
	 * mismatch.
	 */
	private boolean verifyDataTextChange(boolean tost, boolean showEditError) {
		boolean flag = false;
		String phone = phoneEdit.getTextString();
		String code = verifyCodeEdit.getTextString();
		String pass = passEdit.getTextString();
		String passAgain = passAgainEdit.getTextString();
		if (protocalView.getVisibility() == View.VISIBLE && box != null
				&& !box.isChecked()) {
			if (tost) {
				toast(R.string.regist_mustAgree);
			}
		} else if (verifyPhoneNum(phone, tost, showEditError)
				&& verifyCode(code, tost, showEditError)
				&& verifyPass(pass, tost, showEditError)) {
			if (passAgain.length() >= 6) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 完成
	 */
	private void complete() {
		// Full check with toasts and field warnings; the mode is read again from the intent to
		// pick the request.
		if (verifyData(true, true)) {
			int action = getIntent().getIntExtra(ACTION, (ACTION_REGISTER));

			if (action == ACTION_REGISTER) {
				register(phoneEdit.getTextString(),
						verifyCodeEdit.getTextString(),
						passEdit.getTextString());
			} else if (action == ACTION_FORGOT) {
				resetPassword(phoneEdit.getTextString(),
						verifyCodeEdit.getTextString(),
						passEdit.getTextString());
			}

		}
	}

	private void resetPassword(String phone, String code, String pass) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userMobile", phone);
		// Only the MD5 hash of the password is sent; register uses the same three keys.
		params.put("userPassword", MD5Encrypt.getMD5Str(pass));
		params.put("smsCode", code);
		showProgressDialog(R.string.forget_ing, true);
		// The reply arrives in onHttpResult as HTTP_FORGET_PASS; dismissing the progress dialog
		// cancels this request through progressSetDissListener.
		ForgetPassHttp.getInstance(this).doPost(params, this);
	}

	private void register(String phone, String code, String pass) {
		// 注册的请求
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userMobile", phone);
		params.put("userPassword", MD5Encrypt.getMD5Str(pass));
		params.put("smsCode", code);
		showProgressDialog(R.string.register_ing, true);
		// The reply arrives in onHttpResult as HTTP_REGIST.
		RegistHttp.getInstance(this).doPost(params, this);
	}

	private void saveUserPhone(String phone) {
		AttendanceSharePreference.setUserAccount(phone);
	}

	/**
	 * The action given here is what initView, complete, onClick and onBackPressed read back from
	 * the intent.
	 */
	public static void launcherActivity(Activity act, int action) {
		Intent intent = new Intent(act, RegisterActivity.class);
		intent.putExtra(ACTION, action);
		startActivity(act, intent);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored whenever MyApplication.isClickAble() returns false.
		if (MyApplication.isClickAble()) {
			switch (v.getId()) {
			case R.id.title_back:
				int action = getIntent().getIntExtra(ACTION, (ACTION_REGISTER));
				// Back in register mode goes to the guide login screen instead of the previous
				// screen; reset mode goes back normally.
				if (action == ACTION_REGISTER) {
					gotoGuideLoginActivity();
				} else {
					super.onBackPressed();
				}

				break;
			case R.id.regis_getCode:
				checkMobileNum();
				break;
			case R.id.regis_protocal:
				SoftServiceProtocal.luanchActivity(this);
				break;
			case R.id.regis_complete:
				complete();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void timeLong(int requestCode, long time) {

	}

	@Override
	public void onHttpResult(int requestCode, ResultParams params) {
		super.onHttpResult(requestCode, params);
		if (requestCode == HTTPCode.HTTP_SEND_VERIFYCODE) {
			// Clearing the flag first lets setCodeBtnState act again; a successful send stores the
			// time and starts the 60-second countdown, while a failure offers resend at once.
			isGetCoding = false;
			dismissXProgressDialog();
			if (params.isSuccess()) {
				startTimecounter(true);
			} else {
				setCodeBtnState(true);
				codeText.setText(R.string.verify_resend);
			}

		} else if (requestCode == HTTPCode.HTTP_REGIST) {
			dismissProgressDialog();
			if (params.isSuccess()) {
				if (params != null) {
					// The first result parameter is saved as the account before the success
					// screen, which leads on to the login screen, is opened and this screen
					// finished.
					saveUserPhone((String) params.getParamAtIndex(0));
					// 注册成功，跳到注册成功界面
					ActionSucActivity.launcherActivity(this,
							getString(R.string.register_suc),
							getString(R.string.register_goToLoginNow),
							getString(R.string.title_register_suc),
							R.string.action_time, LoginActvity.class);

					finish();
				}

			}
		} else if (requestCode == HTTPCode.HTTP_FORGET_PASS) {
			dismissProgressDialog();
			if (params.isSuccess()) {
				if (params != null) {
					// With the "logout" flag set, or absent since it defaults to true, a success
					// screen leading to login is shown; otherwise only a toast, and both paths
					// finish.
					boolean isLogout = AttendanceSharePreference
							.getBoolValue(this,
									"logout", true);
					if (isLogout) {
						ActionSucActivity.launcherActivity(this,
								getString(R.string.resetpass_suc),
								getString(R.string.register_goToLoginNow),
								getString(R.string.title_resetPass_suc),
								R.string.action_time, LoginActvity.class);
					} else {
						toast(R.string.title_resetPass_suc);
					}

					finish();
				}

			}
		} else if (requestCode == HTTPCode.HTTP_CHECK_MOBILENUM) {
			dismissXProgressDialog();
			if (params.isSuccess()) {
				int status = (Integer) params.getReturnParamAtIndex(0);
				int action = getIntent().getIntExtra(ACTION, (ACTION_REGISTER));
				// Reset mode sends the code for status 2 and stops with the not-exist toast for
				// -2; register mode is the reverse, stopping on 2 and sending on -2.
				if (action == ACTION_FORGOT) {
					if (status == 2) {
						getCode();
					} else if (status == -2) {
						resetCodeBtn();
						toast(R.string.regist_mobile_notexist);
					}
				} else {
					if (status == 2) {
						resetCodeBtn();
						toast(R.string.regist_exist);
					} else if (status == -2) {
						getCode();
					}
				}
			} else {
				// A failed check unlocks the code button so the user can try again.
				resetCodeBtn();
			}
		}
	}

	@Override
	public void afterMyTextChanged(Editable s) {
		// A valid number gates both buttons; with an invalid number the code button is greyed but
		// the complete button keeps its state.
		boolean verifyPhoneNum = verifyPhoneNum(phoneEdit.getTextString(),
				false, false);// 只验证，不提示
		if (verifyPhoneNum) {
			setCodeBtnState(true);
			if (verifyDataTextChange(false, false)) {
				completeBtn.setClickable(true);
				completeBtn.setBackgroundResource(R.drawable.sel_loginbtn);
			} else {
				completeBtn.setClickable(false);
				completeBtn.setBackgroundResource(R.xml.shape_button_gray);
			}

		} else {
			setCodeBtnState(false);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		int vId = v.getId();
		setDeleteIcon(vId, hasFocus);
		// Each field's own check runs without a toast, only marking the field.
		if (vId == phoneEdit.getId()) {
			verifyPhoneNum(phoneEdit.getTextString(), false, true);
		}
		if (vId == verifyCodeEdit.getId()) {
			verifyCode(verifyCodeEdit.getTextString(), false, true);
		}
		if (vId == passEdit.getId()) {
			verifyPass(passEdit.getTextString(), false, true);
		}
		// The mismatch toast runs only when the view losing focus is one of the two password
		// fields, one of them still reports focus, and a password has been typed.
		if (!hasFocus && (passAgainEdit.hasFocus() || passEdit.hasFocus())
				&& (vId == passAgainEdit.getId() || vId == passEdit.getId())
				&& passEdit.getTextString().toString().length() > 0) {
			verifyPassAgain(passAgainEdit.getTextString(), true, true);
		}

	}

	/**
	 * The delete icon shows only in the focused field; INVISIBLE keeps its space so the layout
	 * does not shift.
	 */
	private void setDeleteIcon(int vId, boolean hasFocus) {
		if (vId == phoneEdit.getId()) {
			phoneEdit.showDelButton(hasFocus ? View.VISIBLE : View.INVISIBLE);
		} else if (vId == passEdit.getId()) {
			passEdit.showDelButton(hasFocus ? View.VISIBLE : View.INVISIBLE);
		} else if (vId == verifyCodeEdit.getId()) {
			verifyCodeEdit.showDelButton(hasFocus ? View.VISIBLE
					: View.INVISIBLE);
		} else if (vId == passAgainEdit.getId()) {
			passAgainEdit.showDelButton(hasFocus ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Same mode-dependent behaviour as the title back button.
		int action = getIntent().getIntExtra(ACTION, (ACTION_REGISTER));
		if (action == ACTION_REGISTER) {
			gotoGuideLoginActivity();
		} else {
			super.onBackPressed();
		}

	};

	private void gotoGuideLoginActivity() {
		GuideLoginActivity.launchActivity(this);
		finish(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing pending ticks before nulling the handler stops a queued tick from running
		// against a destroyed screen; the preference entries remain, so a new instance can resume
		// the countdown.
		handler.removeMessages(MSG_UPDATE_CODE);
		handler = null;

		// The send-code and check-mobile listeners are removed for this instance, the other two by
		// request code alone.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_SEND_VERIFYCODE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_REGIST);

		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_CHECK_MOBILENUM, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_FORGET_PASS);

		if (phoneEdit != null) {
			phoneEdit.clearData();
			phoneEdit = null;
		}
		if (verifyCodeEdit != null) {
			verifyCodeEdit.clearData();
			verifyCodeEdit = null;
		}
		if (passAgainEdit != null) {
			passAgainEdit.clearData();
			passAgainEdit = null;
		}
		if (passEdit != null) {
			passEdit.clearData();
			passEdit = null;
		}
		RegistHttp.clearHttp();
		ForgetPassHttp.clearHttp();
	};
	@Override
	public void progressSetDissListener(Dialog loadingDialog) {
		super.progressSetDissListener(loadingDialog);
		if (loadingDialog != null) {
			// Dismissing the loading dialog cancels both the reset and register requests,
			// whichever is running.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 取消忘记密码和注册的请求
					ForgetPassHttp.getInstance(RegisterActivity.this)
							.cancleRequest();
					RegistHttp
						.getInstance(RegisterActivity.this)
						.cancleRequest();
				}
			});
		}
	}
}
