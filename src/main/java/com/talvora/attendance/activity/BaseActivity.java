/*
 * Base screen class that hooks each subclass into the app's HTTP event listener, push and
 * analytics services, and supplies shared title, loading, progress and dialog helpers. onCreate
 * registers the activity with BaseAsyncHttpClient for four event codes and onDestroy unregisters
 * the same four; onHttpResult routes three of them to dealEvent, which finishes the screen or
 * shows a re-login dialog. onResume and onPause forward to JPushInterface and MobclickAgent in
 * matching pairs. The in-layout loading helpers need initLoadingView after setContentView, while
 * the overlay progress keeps a show count shared by showXProgressDialog and
 * dismissXProgressDialog.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.LogOutEvent;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements BaseAsyncHttpClient.HttpEndListener {

	/**
	 * Title views are looked up on first use and cached, so a layout without these ids makes the
	 * title helpers return false.
	 */
	protected TextView titleText;
	protected ImageView titleLeft;
	protected Button titleRight;
	private final String TAG = "BaseActivity";

	/** 加载按钮 */
	protected ProgressBar loadingBar;
	/** 加载文字 */
	protected TextView loadingText;
	/** 加载图片 */
	protected ImageView loadingState;
	/** 加载视图 */
	protected View viewLoading;

	/**
	 * At most one alert is tracked: each showAlertDialog variant cancels the previous one before
	 * storing the new dialog.
	 */
	protected AlertDialog alertDialog;
	/**
	 * Either a ProgressDialog or a custom loading dialog from createLoadingDialog;
	 * dismissProgressDialog resets it to null so the next show call builds a fresh one.
	 */
	protected Dialog progressDialog;

	// 数据正在加载提示框
	protected TextView mTextViewXProgress;
	/**
	 * Assigned as a side effect of createLoadingDialog, so setProgressText changes only the label
	 * of the most recently built loading dialog.
	 */
	protected TextView progressTextView;
	protected View mViewXProgressDialog;
	/**
	 * Number of outstanding show calls; the overlay hides only when dismiss calls bring it back to
	 * 0.
	 */
	protected int mXProgressDialogShowCount;
	protected boolean mIsXProgressDialogShowing;
	// 进度圈圈是否已添加到界面
	private boolean mIsXProgressAdded;
	// 为true时进度圈圈拦截用户点击
	protected boolean mIsXProgressFocusable;

	// 调试开关
	protected boolean DEBUG = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.w(TAG, "base, onCreate: EVENT_LAUNCH_ACTIVITY");
		// Each code registered here has a matching unregister call in onDestroy; keep the two
		// lists in step when adding codes.
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_SPECIAL_FAIL, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.EVENT_MAINRESUME, this);
		BaseAsyncHttpClient
				.registerHttpEndListener(HTTPCode.EVENT_LOGOUT, this);
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.EVENT_LOGOUT_MSG,
				this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MyLog.e("TAG", getClass().getSimpleName());
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_SPECIAL_FAIL, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.EVENT_MAINRESUME, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.EVENT_LOGOUT,
				this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.EVENT_LOGOUT_MSG, this);

	}

	protected boolean setTitleText(int resId) {
		return setTitleText(this.getString(resId));
	}

	protected boolean setTitleText(String titleString) {
		if (titleText == null) {
			titleText = (TextView) findViewById(R.id.title);
		}
		if (titleText != null)
			titleText.setText(titleString);

		// True only when a view with id title exists in the current layout.
		return (titleText == null) ? false : true;

	}

	protected Boolean showTitleLeftView() {
		if (titleLeft == null) {
			titleLeft = (ImageView) findViewById(R.id.title_back);
		}
		if (titleLeft != null) {
			titleLeft.setVisibility(View.VISIBLE);
		}
		return (titleLeft == null) ? false : true;
	}

	protected Boolean showTitleRightView() {
		if (titleRight == null) {
			titleRight = (Button) findViewById(R.id.title_rightbtn);
		}
		if (titleRight != null) {
			titleRight.setVisibility(View.VISIBLE);
		}
		return (titleRight == null) ? false : true;
	}

	/** 初始化加载提示 */
	protected void initLoadingView() {
		// Must run after setContentView; if the layout has no view_loading, viewLoading stays null
		// and every loading helper below does nothing.
		viewLoading = findViewById(R.id.view_loading);
		if (viewLoading != null) {
			loadingState = (ImageView) findViewById(R.id.loadingState);
			loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
			loadingText = (TextView) findViewById(R.id.loadingText);
		}
	}

	/**
	 * 设置加载状态
	 * 
	 * @param suc
	 *            成功或错误
	 */
	protected void setLoadingState(boolean suc) {
		if (viewLoading != null) {
			viewLoading.setVisibility(View.VISIBLE);
			// Swaps the spinner for a static state image: toast_ok on success, error otherwise.
			loadingBar.setVisibility(View.INVISIBLE);
			loadingState.setVisibility(View.VISIBLE);
			loadingState.setBackgroundResource(suc ? R.drawable.toast_ok
					: R.drawable.error);
		}
	}

	/**
	 * 设置加载状态
	 * 
	 * @param resid
	 *            状态图片
	 */
	protected void setLoadingState(int resid) {
		if (viewLoading != null) {
			viewLoading.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.INVISIBLE);
			loadingState.setVisibility(View.VISIBLE);
			loadingState.setBackgroundResource(resid);
		}
	}

	/** 显示加载文字并播放动画状态 */
	protected void showLoading() {
		if (viewLoading != null) {
			// Removes any click handlers on the text and image, so taps do nothing while loading.
			loadingText.setOnClickListener(null);
			loadingState.setOnClickListener(null);
			viewLoading.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			loadingState.setVisibility(View.INVISIBLE);
		}
	}

	/** 隐藏加载视图 */
	protected void dissmissLoading() {
		if (viewLoading != null) {
			viewLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置手动点击的加载文字
	 * 
	 * @param text
	 */
	protected void setLoadingText(String text) {
		if (viewLoading != null) {
			loadingText.setText(text);
		}
	}

	/**
	 * 设置手动点击的加载文字
	 * 
	 * @param resid
	 */
	protected void setLoadingText(int resid) {
		setLoadingText(this.getString(resid));
	}

	/**
	 * 显示默认的读取内容等待框
	 */
	protected void showXProgressDialog() {
		showXProgressDialog(null);
	}

	/**
	 * 显示默认的读取内容等待框
	 */
	protected void showXProgressDialog(int resId) {
		showXProgressDialog(getString(resId));
	}

	protected void showXProgressDialog(String text) {
		// 请求数据进行显示前加一,防止异步数据未返回,但对话框已经被关闭的问题
		mXProgressDialogShowCount++;
		// The count rises on every call, including the first, so two overlapping requests give a
		// count of 2 and the first dismiss leaves the overlay up.
		if (mIsXProgressDialogShowing) {
			setXProgressText(text);
			return;
		}
		// 如果已经在界面设置了模块,就把模块显示出来,节省内存空间
		if (mIsXProgressAdded) {
			// Later shows reuse the wrap built on the first call instead of adding another view.
			mViewXProgressDialog.setVisibility(View.VISIBLE);
			mIsXProgressDialogShowing = true;
			setXProgressText(text);
			return;
		}
		// 首次使用该进度圈,进行View的创建,并通过addContentView()添加
		View layout = null;

		// First call only: inflate myprogress, add it centred in a new FrameLayout laid over the
		// content, and keep that FrameLayout as mViewXProgressDialog.
		layout = createXProgressDialog();
		mTextViewXProgress = (TextView) layout.findViewById(R.id.tv);
		setXProgressText(text);

		FrameLayout wrap = addCoverView();
		// mIsXProgressFocusable is read only here, so it must be set before the first show; a
		// clickable wrap swallows taps on the area it covers.
		if (mIsXProgressFocusable) {
			wrap.setClickable(true);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		wrap.addView(layout, lp);

		mViewXProgressDialog = wrap;
		mIsXProgressDialogShowing = true;
		mIsXProgressAdded = true;
	}

	/**
	 * 添加一个Wrap
	 * */
	protected FrameLayout addCoverView() {
		FrameLayout.LayoutParams lpWrap = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lpWrap.gravity = Gravity.CENTER;
		FrameLayout wrap = new FrameLayout(this);
		// addContentView stacks the wrap on top of the existing content view rather than replacing
		// it.
		addContentView(wrap, lpWrap);
		return wrap;
	}

	/***
	 * 创建进度圈圈的视图
	 * */
	public View createXProgressDialog() {
		View layout = LayoutInflater.from(this)
				.inflate(R.layout.myprogress, null);
		return layout;
	}

	/***
	 * 创建加载视图
	 * */
	public View createLoadingView() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.layout_loading, null);
		return layout;
	}

	protected void dismissXProgressDialog() {
		// Calls made while hidden are ignored, so extra dismisses never push the count below 0.
		if (!mIsXProgressDialogShowing) {
			return;
		}
		// Example: a count of 2 drops to 1 and the overlay stays; the next dismiss drops it to 0,
		// hides the view and clears the showing flag.
		if (--mXProgressDialogShowCount == 0) {
			mViewXProgressDialog.setVisibility(View.GONE);
			mIsXProgressDialogShowing = false;
		}

	}

	protected void dismissXProgressDialog(boolean foceDiss) {
		if (foceDiss) {
			// Clears all pending shows at once; nothing to hide if the overlay has never been shown.
			mXProgressDialogShowCount = 0;
			if (mViewXProgressDialog != null)
				mViewXProgressDialog.setVisibility(View.GONE);
			mIsXProgressDialogShowing = false;
		} else {
			dismissXProgressDialog();
		}
	}

	public void setXProgressText(String text) {
		if (mTextViewXProgress != null) {
			// Null or empty text hides the label so only the spinner shows.
			if (text != null && !text.isEmpty()) {
				mTextViewXProgress.setVisibility(View.VISIBLE);
				mTextViewXProgress.setText(text);
			} else {
				mTextViewXProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置显示的文字,为空的时候不显示
	 * 
	 * @param text
	 */
	public void setProgressText(String text) {
		if (progressTextView != null) {
			if (text != null && !text.isEmpty()) {
				progressTextView.setVisibility(View.VISIBLE);
				progressTextView.setText(text);
			} else {
				progressTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置显示的文字,为空的时候不显示
	 * 
	 * @param resid
	 */
	public void setProgressText(int resid) {
		setProgressText(this.getString(resid));
	}

	// 返回ProgressDialog默认大小
	public int getXProgressDialogSize() {
		// 70 dp converted to pixels for this screen via SystemUtils.dipToPixel.
		return SystemUtils.dipToPixel(this, 70);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	// ******************************dialog区域***************************************
	private AlertDialog showDialog(String title, String msg, String yes,
			String no, final DialogAction dialogAction) {
		// Every alert is built from the alert_dialog layout; a null or empty title, message or
		// no-text hides that view, while the yes text is always set.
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
		if (msg == null || msg.isEmpty()) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(msg);
		}
		yesTv.setText(yes);
		if (no == null || no.isEmpty()) {
			noTv.setVisibility(View.GONE);
		} else {
			noTv.setText(no);
		}
		dialog.show();
		dialog.setContentView(convertView);

		int maxWid = SystemUtils.dipToPixel(this, 300);
		// Width is 85% of the screen, capped at 300 dp; for example a 720 px screen gives 612 px
		// unless the cap is smaller.
		int wid = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.85);
		if (wid > maxWid) {
			wid = maxWid;
		}
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = wid;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		yesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before positiveAction runs, so the callback sees it
				// already closed.
				dialog.dismiss();
				if (dialogAction != null)
					dialogAction.positiveAction();
			}
		});
		// Only these two views call the DialogAction; cancelling the dialog with the back key
		// reaches neither action.
		noTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing())
					dialog.dismiss();
				if (dialogAction != null)
					dialogAction.negativeAction();
			}
		});
		return dialog;

	}

	/**
	 * @param title
	 *            标题
	 * @param msg
	 *            信息
	 * @param yes
	 *            确定
	 * @param no
	 *            取消
	 * @param dialogAction
	 *            动作
	 */
	protected void showAlertDialog(String title, String msg, String yes,
			String no, final DialogAction dialogAction) {
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		alertDialog = showDialog(title, msg, yes, no, dialogAction);
	}

	/**
	 * @param titleResId
	 *            标题
	 * @param msgResId
	 *            信息
	 * @param confirmId
	 *            确定
	 * @param cancleId
	 *            取消
	 * @param dialogAction
	 *            动作
	 */
	protected void showAlertDialog(int titleResId, int msgResId, int confirmId,
			int cancleId, final DialogAction dialogAction) {
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		// A resource id of 0 or less omits that part (title, message or no button); confirmId is
		// always resolved, so it must be a real string id.
		alertDialog = showDialog(titleResId > 0 ? getString(titleResId) : null,
				msgResId > 0 ? getString(msgResId) : null,
				getString(confirmId),
				cancleId > 0 ? getString(cancleId) : null, dialogAction);
	}

	/**
	 * @param titleResId
	 *            标题
	 * @param msg
	 *            信息
	 * @param confirmId
	 *            确定
	 * @param cancleId
	 *            取消
	 * @param dialogAction
	 *            动作
	 */
	protected void showAlertDialog(int titleResId, String msg, int confirmId,
			int cancleId, final DialogAction dialogAction) {
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		alertDialog = showDialog(titleResId > 0 ? getString(titleResId) : null,
				msg, getString(confirmId),
				cancleId > 0 ? getString(cancleId) : null, dialogAction);
	}

	/** 确认对话框点了确定：传入对话框本身 */
	public interface OnConfirmListener {
		void onConfirmClick(Dialog dialog);
	}

	protected void showConfirmDialog(int titleResId, int msgResId, int confirmId,
			int cancleId, OnConfirmListener listener) {
		// msgResId is resolved unconditionally here, so 0 cannot be used to omit the message.
		showConfirmDialog(titleResId, getString(msgResId), confirmId, cancleId, listener);
	}

	/** 确定后对话框已关闭，再回调 listener；取消只关闭 */
	protected void showConfirmDialog(int titleResId, String msg, int confirmId,
			int cancleId, final OnConfirmListener listener) {
		showAlertDialog(titleResId, msg, confirmId, cancleId, new DialogAction() {

			@Override
			public void positiveAction() {
				// Passes the dialog just dismissed, still held in alertDialog.
				if (listener != null)
					listener.onConfirmClick(alertDialog);
			}

			@Override
			public void negativeAction() {
			}
		});
	}

	/**
	 * 同 showAlertDialog，按确定时回调 listener（which 为 DialogInterface.BUTTON_POSITIVE）
	 */
	protected void showMessageDialog(String title, String msg, String yes,
			String no, final DialogInterface.OnClickListener listener) {
		showAlertDialog(title, msg, yes, no, new DialogAction() {

			@Override
			public void positiveAction() {
				if (listener != null)
					listener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
			}

			@Override
			public void negativeAction() {
			}
		});
	}

	protected void showMessageDialogRes(int titleResId, int msgResId, int yesResId,
			int noResId, DialogInterface.OnClickListener listener) {
		// Every id goes through getString, so all four must be real string ids; this method cannot
		// omit the no button.
		showMessageDialog(getString(titleResId), getString(msgResId),
				getString(yesResId), getString(noResId), listener);
	}

	/**
	 * @param strTitle
	 *            标题
	 * @param strMessage
	 *            信息
	 */
	protected void showProgressDialog(String strTitle, String strMessage) {
		// An existing dialog is kept as it is, so a second call with new text changes nothing
		// until dismissProgressDialog has run.
		if (progressDialog == null) {
			// Indeterminate and not cancelable by the back key.
			progressDialog = ProgressDialog.show(BaseActivity.this, strTitle,
					strMessage, true, false);
		}
	}

	/**
	 * @param titleId
	 *            标题
	 * @param msgResId
	 *            信息
	 */
	protected void showProgressDialog(int titleId, int msgResId) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(BaseActivity.this,
					getString(titleId), getString(msgResId), true, false);
		}
	}

	/**
	 * @param messageResId
	 *            加载的内容
	 */
	protected void showProgressDialog(int messageResId, boolean cancelAble) {
		if (progressDialog == null) {
			progressDialog = createLoadingDialog(BaseActivity.this,
					getString(messageResId), cancelAble);
			progressDialog.show();
		} else {
			// Unlike the other overloads, an open dialog is cancelled and replaced so the new
			// message shows.
			progressDialog.cancel();
			progressDialog = createLoadingDialog(BaseActivity.this,
					getString(messageResId), cancelAble);
			progressDialog.show();
		}
	}

	/**
	 * Empty hook called by createLoadingDialog on each new loading dialog, before its cancel
	 * settings are applied; subclasses override it to configure the dialog.
	 */
	protected void progressSetDissListener(Dialog loadingDialog) {
	}

	public void showYesNoDialog(int msgTextId, final DialogAction dialogAction) {
		showYesNoDialog(R.string.confirm, R.string.cancle, msgTextId,
				dialogAction);
	}

	public void showYesNoDialog(int confirmTextId, int msgTextId,
			final DialogAction dialogAction) {
		showYesNoDialog(confirmTextId, R.string.cancle, msgTextId,
				dialogAction);
	}

	protected void showYesNoDialog(int resYesId, int cancelId, int msgId,
			final DialogAction dialogAction) {
		// Title id 0 means no title is shown.
		showAlertDialog(0, msgId, resYesId, cancelId, dialogAction);

	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// Reset even when already null so the next show call always builds a new dialog.
		progressDialog = null;
	}

	protected void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.cancel();
		}
		alertDialog = null;
	}

	public Dialog createLoadingDialog(Context context, String msg,
			boolean isCancel) {

		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// Overwrites progressTextView, so setProgressText below and any later calls target this
		// dialog's label.
		progressTextView = (TextView) v.findViewById(R.id.tipTextView);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		setProgressText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		progressSetDissListener(loadingDialog);
		// isCancel governs only the back key; touches outside never cancel.
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}

	protected void hideInoutMethosManager(EditText et) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is first forced up for et, then hidden for et's window.
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);

		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	protected void toggleInoutMethosManager() {
		// 切换软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	public void toast(String s) {
		MyApplication.getApplication().toast(s);
	}

	/** 处理界面捕获的异常：记日志并上报统计 */
	protected void handleException(Exception e) {
		// Logs the full stack text and passes the exception to the app's UMeng reporting.
		MyLog.e(TAG, SystemUtils.throwableToString(e));
		MyApplication.getApplication().UMengCatchException(this, e);
	}

	public void toast(Boolean suc, String s) {
		MyApplication.getApplication().toast(suc, s);
	}

	public void toast(int resId) {
		toast(getString(resId));
	}

	public void toast(Boolean suc, int resId) {
		toast(suc, getString(resId));
	}

	/**
	 * 动画过渡
	 * 
	 * @param act
	 * @param intent
	 */
	public static void startActivity(Activity act, Intent intent) {
		act.startActivity(intent);
		// Called right after startActivity so the slide transition applies to this launch.
		act.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void finish(boolean bAnim) {
		super.finish();
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** 处理特殊情况 */
	protected void dealEvent(final int event, ResultParams params) {
		// MAINRESUME and LOGOUT both simply close this screen.
		if (event == HTTPCode.EVENT_MAINRESUME) {
			finish();
		} else if (event == HTTPCode.EVENT_LOGOUT) {
			finish();
		} else if (event == HTTPCode.EVENT_LOGOUT_MSG) {
			// Without params there is no message text, so nothing is shown.
			if (params == null) {
				return;
			}

			// 只有顶层的时候才执行弹窗
			if (isTaskRoot()) {
				// The message text is expected at index 1 of params and is cast to String.
				String msg = (String) params.getParamAtIndex(1);
				// Cancel id 0 hides the no button, so only re-login is offered; both callbacks log
				// out in the same way.
				showAlertDialog(R.string.logout, msg, R.string.reLogin, 0,
						new DialogAction() {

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
					// Non-cancelable, so neither the back key nor an outside touch closes it
					// without a choice.
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
				}
			}
		}
	}

	@Override
	public void onHttpResult(int responseCode, ResultParams params) {
		// HTTP_SPECIAL_FAIL is registered in onCreate but not handled here; subclasses that
		// override this method receive it.
		if (responseCode == HTTPCode.EVENT_MAINRESUME
				|| responseCode == HTTPCode.EVENT_LOGOUT
				|| responseCode == HTTPCode.EVENT_LOGOUT_MSG) {
			dealEvent(responseCode, params);
		}
	}

	@Override
	public void timeLong(int url, long interval) {
	}

	protected void goToUpdate(final String url) {
		// 只有顶层的时候才执行弹窗
		if (isTaskRoot()) {
			// Shown only on the task root; the no button ends the whole process with
			// System.exit(-1).
			showAlertDialog(R.string.soft_update_title,
					R.string.soft_update_info_force,
					R.string.soft_update_now, R.string.existApp,
					new DialogAction() {

						@Override
						public void positiveAction() {
							dismissAlertDialog();
							downLoadUrl(url);
						}

						@Override
						public void negativeAction() {
							dismissAlertDialog();
							System.exit(-1);
						}
					});
		}

	}

	private void downLoadUrl(String url) {
		UpdateManager update = new UpdateManager(this);
		update.setUrl(url);
		// Marks the download as forced before showing UpdateManager's download dialog.
		update.setForceUpdate(true);
		update.showDownloadDialog();
	}
}
