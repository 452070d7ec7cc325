/*
 * Login screen that checks the account is a phone number, the password has at least 6 characters
 * and, once the captcha row is shown, the code has at least 4 characters. It then posts the
 * account, the MD5 of the password and the push registration ID through LoginHttp. Replies come
 * back through onHttpResult, keyed by HTTPCode. A successful login saves the account and triggers
 * CheckUserInfoIsOkHttp, whose result opens FillInfoActivity or MainActivity. After three failed
 * logins, the captcha image is requested and the code row is shown. Dismissing the progress dialog
 * cancels the login request and re-enables the button.
 */
package com.talvora.attendance.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.guide.GuideLoginActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.CheckUserInfoIsOkHttp;
import com.talvora.attendance.http.GetAuthImageHttp;
import com.talvora.attendance.http.GetServerTimeHttp;
import com.talvora.attendance.http.LoginHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.HashMap;

/**
 * @ClassName: LoginActvity
 * @Description: 登陆页面
 * 
 */
public class LoginActvity extends BaseActivity implements MyEditTextView.AfterTextChangedListener, View.OnClickListener,
		BaseAsyncHttpClient.HttpEndListener, View.OnFocusChangeListener, DialogInterface.OnDismissListener,
		TextView.OnEditorActionListener {

	private static final String TAG = "LoginActivity";

	// 帐号
	private MyEditTextView accountEdit;
	// 密码
	private MyEditTextView pwdEdit;
	// 验证码编辑框
	private MyEditTextView codeEdit;
	// 验证码显示框
	private ImageView codeImageView;
	// 获取验证码布局
	private View codeView;
	// 登陆按钮
	private Button loginBtn;

	/**
	 * Counts failed login replies for the life of this activity and is compared against COUNTMAX.
	 */
	private int loginCount = 0;// 登陆次数
	private final int COUNTMAX = 3;// 登陆错误COUNTMAX次弹出验证码
	/**
	 * Milliseconds that must pass since the last captcha image before a tap on the image fetches a
	 * new one.
	 */
	private final int MIN_CODE_TIME = 1000;// 验证码间隔时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		// Starts push initialisation if there is no registration ID yet, because login() will not
		// proceed without one.
		if (TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) {
			MyApplication.getApplication().JpushInit(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks on every resume, so a missing server time is requested before the user tries to
		// log in.
		checkSerTime();
	}

	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		// Logout events are ignored on this screen; every other event goes to the base handling.
		if (eventCode == HTTPCode.EVENT_LOGOUT) {
		}else {
			super.dealEvent(eventCode, params);
		}
	}
	/**
	 * 检查是否已获取服务器时间，未获取则发起请求
	 * @return
	 */
	private boolean checkSerTime() {
		// A stored server time below 1000000 counts as not yet fetched. In that case it is
		// requested and false is returned, which makes login() stop with a toast.
		if (AttendanceSharePreference.getCurServerTime() < 1000000L) {
			new GetServerTimeHttp(this).request(this);
			return false;
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_LOGIN);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_SERVLET_GETAUTHIMAGE);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_CHECK_NEEDADDUSERMES);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_GET_SERVERTIME, this);
		LoginHttp.clearHttp();
		// Clears the three input views and drops the references once the activity is destroyed.
		if (codeEdit != null) {
			codeEdit.clearData();
		}
		if (accountEdit != null) {
			accountEdit.clearData();
		}
		if (pwdEdit != null) {
			pwdEdit.clearData();
		}
       pwdEdit = null;
       accountEdit =null;
       codeEdit = null;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		accountEdit = (MyEditTextView) findViewById(R.id.txtLoginUserName);
		pwdEdit = (MyEditTextView) findViewById(R.id.txtLoginPassword);
		codeEdit = (MyEditTextView) findViewById(R.id.login_verifycode);
		codeImageView = (ImageView) findViewById(R.id.login_getCode);
		loginBtn = (Button) findViewById(R.id.login_login);
		codeView = findViewById(R.id.codeView);

		accountEdit.addAfterTextChangeListener(this);
		codeEdit.addAfterTextChangeListener(this);
		pwdEdit.addAfterTextChangeListener(this);
		codeImageView.setOnClickListener(this);
		accountEdit.setOnFocusChangeListener(this);
		pwdEdit.setOnFocusChangeListener(this);
		codeEdit.setOnFocusChangeListener(this);
		findViewById(R.id.login_forgot).setOnClickListener(this);
		findViewById(R.id.login_resgister).setOnClickListener(this);
		findViewById(R.id.login_login).setOnClickListener(this);
		initData();
	}

	/**
	 * 设置相关数据
	 */
	private void initData() {
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		setTitleText(R.string.title_login);
		String phoneDefault = getUserPhone();
		accountEdit.setText(phoneDefault);
		// When a saved account fills the field, its delete button is hidden and focus moves to the
		// password.
		if (accountEdit.getTextString().length() > 0) {
			accountEdit.showDelButton(View.INVISIBLE);
			pwdEdit.requestFocus();
		}

		// Opening the login screen sets the "logout" flag and removes the stored user info.
		AttendanceSharePreference.setBoolValue(this, "logout", true);
		AttendanceSharePreference.removeUserInfo();

		// 修改监听监控
		pwdEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		pwdEdit.getEditText().setOnEditorActionListener(this);
		codeEdit.getEditText().setOnEditorActionListener(this);
	}

	public static void launchActivity(Activity context) {
		Intent intent = new Intent(context, LoginActvity.class);
		BaseActivity.startActivity(context, intent);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneString
	 */
	private void getCode(String phoneString) {
		MyLog.v(TAG, "getCode");
		// A null argument means the captcha image was tapped, so the account field must then be
		// exactly 11 characters. Either way, the request sends the account field's current text.
		if (phoneString == null) {
			phoneString = accountEdit.getTextString();
			if (phoneString.length() != 11) {
				toast(R.string.toast_login_errorInput_Account);
				return;
			}
		}
		// The image stays unclickable until the GETAUTHIMAGE result makes it clickable again.
		codeImageView.setClickable(false);
		showXProgressDialog(R.string.register_getCodeing);
		new GetAuthImageHttp(this).doGet(accountEdit.getTextString(), this);
	}

	/**
	 * 登陆参数检测
	 * 
	 * @return
	 */
	private boolean verifyLogin(boolean toast, boolean bWarn) {
		// The checks run in order and stop at the first failure, so only that field toasts or
		// warns. For example, a bad account shows no password warning.
		return verifyAccount(toast, bWarn) && verifyPwd(toast, bWarn) && verifyCode(toast, bWarn);
	}

	/**
	 * 帐号验证
	 */
	private boolean verifyAccount(boolean toast, boolean warn) {
		if (!StringUtils.isPhoneNumber(accountEdit.getTextString())) {
			if (toast) {
				toast(false, R.string.toast_login_errorInput_Account);
			}

			if (warn) {
				accountEdit.warnText();
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * 密码验证
	 */
	private boolean verifyPwd(boolean toast, boolean warn) {
		// An empty password returns false with no toast or warning. One to five characters warn,
		// and six or more pass.
		if (!pwdEdit.getText().toString().isEmpty()) {
			if (pwdEdit.getText().toString().length() < 6) {
				if (toast) {
					toast(false, R.string.toast_login_errorpwd);
				}

				if (warn) {
					pwdEdit.warnText();
				}
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * 验证码验证
	 */
	private boolean verifyCode(boolean toast, boolean warn) {
		// While the captcha row is GONE, the code always passes; otherwise it needs at least 4
		// characters.
		if (codeView.getVisibility() != View.GONE) {
			if (codeEdit.getTextString().length() < 4) {
				if (toast) {
					toast(false, R.string.register_hint_verifyCode);
				}

				if (warn) {
					codeEdit.warnText();
				}

			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 保存用户账号
	 *
	 * @param phone
	 */
	private void saveUserPhone(String phone) {
		AttendanceSharePreference.setUserAccount(phone);
	}

	/**
	 * 获取用户账号
	 */
	private String getUserPhone() {
		return AttendanceSharePreference.getUserAccount();
	}

	/**
	 * 登录
	 */
	private void login() {
		// 验证登陆信息
		if (verifyLogin(true, true)) {
			String jPushId = JPushInterface.getRegistrationID(MyApplication.getApplication());//id 在此处获取
			MyLog.w(TAG, "getRegistrationID: " + jPushId);
			// A missing push ID or server time aborts the login. Each case restarts its own fetch
			// and shows a "connecting" toast.
			if (TextUtils.isEmpty(jPushId)) {
				MyApplication.getApplication().JpushInit(false);
				toast(R.string.connecting);
				return;
			}else if (!checkSerTime()) {
				toast(R.string.connecting_);
				return;
			}
			// The button stays disabled until the HTTP_LOGIN reply or a dialog dismissal
			// re-enables it.
			setLoginBtnClickable(false);
			HashMap<String, String> mapValues = new HashMap<String, String>();
			mapValues.put("userAccount", accountEdit.getTextString());
			// Only the MD5 digest of the password goes into the request map.
			mapValues.put("userPassword", MD5Encrypt.getMD5Str(pwdEdit.getTextString()));
			// 加入验证码
			if (codeView.getVisibility() == View.VISIBLE) {
				mapValues.put("imageCode", codeEdit.getText().toString());
			}
			mapValues.put("regid", jPushId);
			// 显示加载框
			showProgressDialog(R.string.logining, true);
			hideInoutMethosManager(pwdEdit.getEditText());
			LoginHttp.getInstance(this).doPost(mapValues, this);
		}
	}

	/**
	 * 登录后检测是否需要补全个人信息
	 */
	private void checkUserInfoIsOk() {
		new CheckUserInfoIsOkHttp(this).doGet(this);
	}

	/**
	 * 忘记密码
	 */
	private void forgotPass() {
		RegisterActivity.launcherActivity(this, 2);
	}

	/**
	 * 用户注册
	 */
	private void regisAccount() {
		RegisterActivity.launcherActivity(this, 1);
	}
	@Override
	public void afterMyTextChanged(Editable editable) {
		// This validation is silent and runs on every edit. It only recolours the button and
		// leaves clickability unchanged.
		if (verifyLogin(false, false)) {
			loginBtn.setBackgroundResource(R.drawable.sel_loginbtn);
		}else {
			loginBtn.setBackgroundResource(R.xml.shape_button_gray);
		}
	}
	
	/**
	 * 登陆成功
	 * @param hasUserInfo 是否保存过个人信息
	 */
	private void loginSuccess(boolean hasUserInfo) {
		//登陆后统一记录用户已经使用过
		AttendanceSharePreference.setFirstUse(false);
		// Recycles the captcha view's drawing-cache bitmap, if there is one, before leaving.
		if (codeImageView != null && codeImageView.getDrawingCache() != null) {
			codeImageView.getDrawingCache().recycle();
		}
		// Both branches finish this screen. The missing-info path passes the account on to
		// FillInfoActivity.
		if (!hasUserInfo) {//未保存 用户信息
			FillInfoActivity.launcherActivity(this, accountEdit.getTextString());
			finish();
		}else {
			MainActivity.launchActivity(this);
			finish();
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// The X progress dialog is closed for every result code before branching.
		dismissXProgressDialog();
		if (httpCode == HTTPCode.HTTP_LOGIN) {
			debugMessage("HTTP_LOGIN : " + params.getReturnParamAtIndex(0) + "  ,id= "
					+ JPushInterface.getRegistrationID(this));
			setLoginBtnClickable(true);
			// The first request parameter of the login reply is taken as the phone number.
			String phoneNum = (String)params.getParamAtIndex(0);
			if (params.isSuccess()) {
				saveUserPhone(phoneNum);
				// 检测用户是否完善了个人信息
				checkUserInfoIsOk();
			} else {
				dismissProgressDialog();
				// On failure, the account is saved only if none is stored yet, so the field is
				// prefilled next time.
				if (TextUtils.isEmpty(getUserPhone())) {
					saveUserPhone(phoneNum);
				}

				loginCount++;
				String phoneString = (String) params.getParamAtIndex(0);
				// With COUNTMAX 3, the third failure and every later one requests a new captcha
				// image.
				if (loginCount >= COUNTMAX) {
					getCode(phoneString);
				}
			}
		} else if (httpCode == HTTPCode.HTTP_SERVLET_GETAUTHIMAGE) {
			codeImageView.setClickable(true);
			if (params.isSuccess()) {
				// 显示验证码图片
				Bitmap bitmap = (Bitmap) params.getReturnParamAtIndex(0);
				if (bitmap != null) {
					// The time of a successful image is stored, and the refresh tap compares
					// against it.
					AttendanceSharePreference.setLongValue(this, "codeImageTime", System.currentTimeMillis());
					// Once the captcha is shown, Done on the password field becomes Next without a
					// listener, so only the code field submits.
					pwdEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
					pwdEdit.getEditText().setOnEditorActionListener(null);
					codeView.setVisibility(View.VISIBLE);
					// Scales the image to 100 by 40 dp, converted to pixels, without filtering.
					bitmap = Bitmap.createScaledBitmap(bitmap, SystemUtils.dipToPixel(this, 100),
							SystemUtils.dipToPixel(this, 40), false);
					codeImageView.setImageBitmap(bitmap);
				}
			}
		} else if (httpCode == HTTPCode.HTTP_USER_CHECK_NEEDADDUSERMES) {
			debugMessage("HTTP_USER_CHECK_NEEDADDUSERMES : " + params.getReturnParamAtIndex(0));
			dismissProgressDialog();
			if (params.isSuccess()) {
				// A return value of -2 means the user info is already saved and goes to the main
				// screen; any other value goes to FillInfoActivity.
				loginSuccess(((Integer)params.getReturnParamAtIndex(0)).intValue()==-2);
			}else {//检测用户个人信息失败
				toast(R.string.login_fail);
			}
		}
	}

	private void setLoginBtnClickable(boolean able) {
		loginBtn.setClickable(able);
		if (able) {
			loginBtn.setBackgroundResource(R.drawable.sel_loginbtn);
		}else {
			loginBtn.setBackgroundResource(R.xml.shape_button_gray);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (MyApplication.isClickAble()) {
			switch (v.getId()) {
			case R.id.login_login:
				// 登录
				login();
				break;
			case R.id.login_getCode:
				// The default is 0 when no time is stored, so the first tap passes. Math.abs also
				// lets a tap through after the clock moves back. Example: an image saved at 5000
				// and a tap at 5600 gives 600, which is under 1000, so the tap is ignored.
				long time = AttendanceSharePreference.getLongValue(this, "codeImageTime", Long.valueOf(0L)).longValue();
				// 防止在极短的时间内连续点击刷新验证码
				if (Math.abs(time - System.currentTimeMillis()) >= MIN_CODE_TIME) {
					getCode(null);
				}
				break;
			case R.id.login_resgister:
				regisAccount();
				break;
			case R.id.login_forgot:
				forgotPass();
				break;
			case R.id.title_back:
				gotoGuideLoginActivity();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void timeLong(int httpCode, long time) {
		// Called when a request runs long; the progress text is changed to the slow-loading
		// message.
		setProgressText(R.string.loadingHard);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The delete button follows focus. Errors are shown only when a field loses focus, and
		// then as a field warning with no toast.
		showDelIcon(v.getId(), hasFocus);
		if (!hasFocus) {
			// 失去焦点才提示错误信息
			if (v.getId() == accountEdit.getId()) {
				verifyAccount(false, true);
			} else if (v.getId() == pwdEdit.getId()) {
				verifyPwd(false, true);
			} else if (v.getId() == codeEdit.getId()) {
				verifyCode(false, true);
			}
		}
	}

	private void showDelIcon(int id, boolean isShow) {
		if (id == accountEdit.getId()) {
			accountEdit.showDelButton(isShow? View.VISIBLE:View.INVISIBLE);
		} else if (id == pwdEdit.getId()) {
			pwdEdit.showDelButton(isShow? View.VISIBLE:View.INVISIBLE);
		} else if (id == codeEdit.getId()) {
			codeEdit.showDelButton(isShow? View.VISIBLE:View.INVISIBLE);
		}
	}
	
	private void debugMessage(String s) {
	}

	@Override
	public void onBackPressed() {
		gotoGuideLoginActivity();
	}

	private void gotoGuideLoginActivity() {
		GuideLoginActivity.launchActivity(this);
		finish(false);
	}
	@Override
	public void progressSetDissListener(Dialog progress) {
		super.progressSetDissListener(progress);
		if (progress !=null) {
			// Attaching this listener is what makes onDismiss run when the progress dialog closes.
			progress.setOnDismissListener(this);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dismissal of the dialog cancels the pending login request and restores the button.
		LoginHttp.getInstance(this).cancleRequest();
		setLoginBtnClickable(true);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action from a field with this listener starts a login, and returning true
		// consumes the action.
		login();
		return true;
	}

}
