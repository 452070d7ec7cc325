/*
 * Supplies shared UI helpers for fragments: title-bar lookups, an inline loading panel, a counted
 * overlay progress view, alert and progress dialogs, toasts, and push and analytics lifecycle
 * hooks. The title and loading helpers find their views through getView(), so they can only run
 * once the fragment's view exists. The overlay progress view is built once, attached to the host
 * activity's content, and then shown or hidden through its visibility. A show counter keeps it
 * visible until the last caller dismisses it. At most one alert dialog and one progress dialog are
 * held at a time, and onDestroy removes the overlay and cancels both dialogs.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment{
    private final String TAG = "BaseFragment";
    protected boolean DEBUG = true;
    /**
     * Cached in onCreate; addCoverView, showDialog, the progress dialogs and
     * getXProgressDialogSize all use it, so they need onCreate to have run first.
     */
    private Activity activity;
    protected ProgressBar loadingBar;
    protected TextView loadingText,titleText,progressTextView;
    protected ImageView loadingState,titleLeft;
    protected View viewLoading;
    protected Button titleRight;
    protected Dialog progressDialog;
    protected AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // getActivity() is read here and kept, so later helpers keep working through this
        // reference.
        activity = getActivity();
        // On a fresh instance mIsXProgressDialogShowing is still false, so this call returns
        // without touching the counter or any view.
        dismissXProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // JPush is told about resume and pause under the same fragment tag, so each resume is
        // paired with the pause in onPause.
        JPushInterface.onFragmentResume(getActivity(), getTag());
        // The Umeng page name is the runtime subclass's simple name, and onPause ends the page
        // under the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onFragmentPause(getActivity(),getTag());
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    protected boolean setTitleText(int resId){
        return setTitleText(getString(resId));
    }
    /**
     * Caches the TextView on the first call. It returns false when the layout has no R.id.title,
     * and it needs getView() to be non-null.
     */
    protected boolean setTitleText(String titleString){
        if(titleText == null)
            titleText = (TextView) getView().findViewById(R.id.title);
        if(titleText != null)
            titleText.setText(titleString);
        return (titleText != null);
    }

    /**
     * Returns a boxed Boolean that is true only when R.id.title_back exists in this fragment's
     * layout. A found view is kept in titleLeft for later calls.
     */
    protected Boolean showTitleLeftView(){
        if(titleLeft == null)
            titleLeft = (ImageView) getView().findViewById(R.id.title_back);
        if(titleLeft != null)
            titleLeft.setVisibility(View.VISIBLE);
        return (titleLeft != null)?true:false;
    }

    protected Boolean showTitleRightView(){
        if(titleRight == null)
            titleRight = (Button) getView().findViewById(R.id.title_rightbtn);
        if(titleRight != null)
            titleRight.setVisibility(View.VISIBLE);
        return (titleRight != null)?true:false;
    }

    /**
     * The child views are looked up only when the panel exists. The other loading helpers check
     * viewLoading alone and then use these children directly, so the layout must contain all three
     * whenever it contains the panel.
     */
    protected void initLoadingView(){
        viewLoading = getView().findViewById(R.id.view_loading);
        if(viewLoading != null) {
            loadingState = (ImageView) getView().findViewById(R.id.loadingState);
            loadingBar = (ProgressBar) getView().findViewById(R.id.loadingBar);
            loadingText = (TextView) getView().findViewById(R.id.loadingText);
        }
    }

    /**
     * Swaps the spinner for a result icon: ok true shows toast_ok, and false shows
     * delete_edit_gray.
     */
    protected void setLoadingState(boolean ok){
        if(viewLoading != null) {
            loadingBar.setVisibility(View.GONE);
            loadingState.setVisibility(View.VISIBLE);
            loadingState.setBackgroundResource(ok ? R.drawable.toast_ok : R.drawable.delete_edit_gray);
        }
    }

    /**
     * Resets the panel to its spinning state and hides any result icon left by an earlier
     * setLoadingState.
     */
    protected void showLoading(){
        if(viewLoading != null) {
            viewLoading.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingState.setVisibility(View.GONE);
        }
    }

    protected void dissmissLoading(){
        if(viewLoading != null)
            viewLoading.setVisibility(View.GONE);
    }

    protected void setLoadingText(String textString){
        if(viewLoading != null)
            loadingText.setText(textString);
    }

    protected void setLoadingText(int resId){
        setLoadingText(getString(resId));
    }

    /**
     * Becomes true once the overlay wrapper has been added to the activity. After that, later
     * shows reuse it instead of adding another layer.
     */
    private boolean mIsXProgressAdded;
    protected boolean mIsXProgressFocusable;
    protected boolean mIsXProgressDialogShowing;
    protected TextView mTextViewXProgress;

    protected View mViewXProgressDialog;

    /**
     * Counts shows minus dismisses. The overlay hides only when this drops back to zero.
     */
    protected int mXProgressDialogShowCount;

    /**
     * A null text hides the label in the overlay; see setXProgressText.
     */
    protected void showXProgressDialog() {
        this.showXProgressDialog(null);
    }
    protected void showXProgressDialog(int resId) {
        this.showXProgressDialog(getString(resId));
    }
    protected void showXProgressDialog(String text) {
        // The counter rises even when the overlay is already visible, so every show needs its own
        // dismiss. Example: show, show, dismiss leaves it at 1 and still visible, and a second
        // dismiss brings it to 0 and hides it.
        ++mXProgressDialogShowCount;
        // While the overlay is already visible, only the label text is updated.
        if (mIsXProgressDialogShowing) {
            setXProgressText(text);
        } else {
            // First show: the progress layout is inflated, its label is bound, and it is wrapped
            // in a new frame added to the activity's content.
            if (!mIsXProgressAdded) {
                View layout = createXProgressDialog();
                mTextViewXProgress = (TextView) layout.findViewById(R.id.tv);

                setXProgressText(text);

                FrameLayout wrap = addCoverView();

                // With the flag set, the wrapper becomes clickable, so taps that land on it are
                // consumed and do not reach the views beneath it.
                if(mIsXProgressFocusable){
                    wrap.setClickable(true);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                wrap.addView(layout, lp);
                mViewXProgressDialog = wrap;

                mIsXProgressDialogShowing = true;
                mIsXProgressAdded = true;
            } else {
                setXProgressText(text);
                mViewXProgressDialog.setVisibility(View.VISIBLE);
                mIsXProgressDialogShowing = true;
            }
        }
    }

    /**
     * Each call adds a new FrameLayout, centred and wrap-content sized, on top of the activity's
     * content through the activity cached in onCreate.
     */
    protected FrameLayout addCoverView(){
        FrameLayout.LayoutParams lpWrap = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpWrap.gravity = Gravity.CENTER;
        FrameLayout wrap = new FrameLayout(getActivity());
        this.activity.addContentView(wrap, lpWrap);
        return wrap;
    }
    public View createXProgressDialog() {
        // Inflated with a null parent, so the caller supplies the layout params when it adds the
        // view.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.myprogress, null);
        return layout;
    }
    public View createLoadingView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading,null);
        return layout;
    }

    protected TextView xprogressTextView;

    /**
     * Returns early when the overlay is not showing, so an extra dismiss leaves the counter at
     * zero instead of driving it negative.
     */
    protected void dismissXProgressDialog() {
        if (!mIsXProgressDialogShowing) {
            return;
        }
        if (--mXProgressDialogShowCount == 0) {
            mViewXProgressDialog.setVisibility(View.GONE);
            mIsXProgressDialogShowing = false;
        }
    }

    /**
     * Does nothing before the overlay has been inflated. A null or empty text hides the label
     * instead of clearing it.
     */
    public void setXProgressText(String text){
        if(mTextViewXProgress!=null){
            if(text!= null && !text.isEmpty()) {
                mTextViewXProgress.setVisibility(View.VISIBLE);
                mTextViewXProgress.setText(text);
            }else
                mTextViewXProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on progressTextView, which createLoadingDialog binds, so it does nothing until a
     * loading dialog has been created.
     */
    public void setProgressText(String text){
        if(progressTextView!=null){
            if(text!= null && !text.isEmpty()) {
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText(text);
            }else
                progressTextView.setVisibility(View.GONE);
        }
    }

    public void setProgressText(int resid){
        setProgressText(getString(resid));
    }

    public int getXProgressDialogSize() {
        // Measured against the activity cached in onCreate.
        return SystemUtils.dipToPixel(this.activity, 70);
    }

    @Override
    public void onDestroy() {
        // The overlay lives in the activity's content, so it is removed here explicitly. The flags
        // are then reset so a later show rebuilds it from scratch.
        if (mViewXProgressDialog != null && mViewXProgressDialog.getParent() != null) {
            ((ViewGroup) mViewXProgressDialog.getParent()).removeView(mViewXProgressDialog);
        }
        mIsXProgressAdded = false;
        mIsXProgressDialogShowing = false;
        mXProgressDialogShowCount = 0;
        dismissProgressDialog();
        dismissAlertDialog();
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the custom alert. An empty or null title, message or negative label hides that view,
     * while the positive label is always shown. dialogAction must be non-null by the time a button
     * is tapped.
     */
    private AlertDialog showDialog(String title,String msg,String yes,String no,final DialogAction dialogAction) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create(); // 创建对话框
        View convertView = inflater.inflate(R.layout.alert_dialog, null, false);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        TextView msgView = (TextView) convertView.findViewById(R.id.msg);
        TextView yesTv = (TextView) convertView.findViewById(R.id.yes);
        TextView noTv = (TextView) convertView.findViewById(R.id.no);

        if(title!=null&&!title.isEmpty())
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);
        if(msg != null&&!msg.isEmpty())
            msgView.setText(msg);
        else
            msgView.setVisibility(View.GONE);
        yesTv.setText(yes);
        if(no != null&&!no.isEmpty())
            noTv.setText(no);
        else
            noTv.setVisibility(View.GONE);

        dialog.show();
        dialog.setContentView(convertView);
        // The width is 85% of the screen width, capped at the pixel value SystemUtils.dipToPixel
        // returns for 300. Example: on a 1080 px wide screen, 1080 × 0.85 gives 918; if the cap
        // came to 900, it would be cut to 900.
        int maxWid = SystemUtils.dipToPixel(activity,300);
        int wid = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.85);
        if(wid > maxWid)
            wid = maxWid;
        // The window attributes are changed after show(), so the width applies to the window
        // already on screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = wid;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        yesTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the positive callback runs, so the callback may
                // open a new dialog.
                dialog.dismiss();
                dialogAction.positiveAction();
            }
        });
        noTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dialog.isShowing())
                    dialog.dismiss();
                dialogAction.negativeAction();
            }
        });
        return dialog;
    }

    /**
     * Any previous alert is cancelled first, so alertDialog only ever holds the dialog currently
     * shown.
     */
    protected void showAlertDialog(String title,String msg,String yes,String no,final DialogAction dialogAction) {
        if(alertDialog != null){
            alertDialog.cancel();
            alertDialog = null;
        }
        alertDialog = showDialog(title, msg, yes, no, dialogAction);
    }

    protected void showAlertDialog(int titleResId,int msgResId,int confirmId,int cancleId,final DialogAction dialogAction){
        if(alertDialog != null){
            alertDialog.cancel();
            alertDialog = null;
        }
        // A resource id of 0 or less means the title, message or cancel text is left out and its
        // view hidden. The confirm id is always resolved.
        alertDialog = showDialog((titleResId>0)?getString(titleResId):null, (msgResId>0)?getString(msgResId):null,
                getString(confirmId),((cancleId>0)?getString(cancleId):null),dialogAction);
    }

    /**
     * 显示进度对话框
     */
    protected void showProgressDialog(String strTitle,String strMessage) {
        // Does nothing while a progress dialog is already held, so the earlier title and message
        // stay on screen. It is indeterminate and cannot be cancelled.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, strTitle,strMessage,true,false);
        }
    }

    protected void showProgressDialog(int titleId,int msgResId) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, getString(titleId),getString(msgResId),true,false);
        }
    }

    /**
     * Unlike the other overloads, this one cancels any dialog it holds and replaces it, so the new
     * message always appears.
     */
    protected void showProgressDialog(int msgResId,boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = createLoadingDialog(activity, getString(msgResId), cancelable);
            progressDialog.show();
        }else{
            progressDialog.cancel();
            progressDialog = createLoadingDialog(activity, getString(msgResId), cancelable);
            progressDialog.show();
        }
    }

    public void showYesNoDialog(int msgResId,final DialogAction dialogAction) {
        // Both buttons use the default confirm and cancel strings, and there is no title.
        showYesNoDialog(R.string.confirm,R.string.cancle,msgResId,dialogAction);
    }

    public void showYesNoDialog(int resYesId,int msgResId,final DialogAction dialogAction) {
        showYesNoDialog(resYesId,R.string.cancle,msgResId,dialogAction);
    }

    protected void showYesNoDialog(int resYesId,int resNoId,int msgResId,final DialogAction dialogAction) {
        // A title id of 0 tells showAlertDialog to hide the title view.
        showAlertDialog(0,msgResId,resYesId,resNoId,dialogAction);
    }

    protected void dismissProgressDialog() {
        // The field is cleared whether or not a dialog existed, so a later showProgressDialog
        // always builds a new one.
        if (progressDialog != null)
            progressDialog.cancel();
        progressDialog = null;
    }

    protected void dismissAlertDialog() {
        if (alertDialog != null)
            alertDialog.cancel();
        alertDialog = null;
    }

    public Dialog createLoadingDialog(Context context, String msg,boolean cancelable) {
        // 首先得到整个View
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // 页面中的LoadingView
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // Rebinds progressTextView to this dialog's text view, so later setProgressText calls
        // update the newest loading dialog.
        progressTextView = (TextView) v.findViewById(R.id.tipTextView);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // Runs after the rebinding, so msg goes to this dialog. An empty msg hides the tip text.
        setProgressText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable); // 是否可以用“返回键”取消
        // Touches outside never close it; only the back key can, and only when cancelable is true.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }

    public void toast(String s){
        MyApplication.getApplication().toast(s);
    }

    public void toast(Boolean ok,String s){
        MyApplication.getApplication().toast(ok,s);
    }

    public void toast(int resId){
        toast(getString(resId));
    }

    public void toast(Boolean ok,int resId){
        toast(ok,getString(resId));
    }

    /**
     * overridePendingTransition has to follow startActivity to apply the right-to-left slide to
     * that launch.
     */
    public static void startActivity(Activity act,Intent intent){
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
    }
}
