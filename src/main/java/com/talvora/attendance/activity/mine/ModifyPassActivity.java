/*
 * Lets the user change their password by entering the old password, the new one, and the new one
 * again. Each field is checked when it loses focus through onFocusChange, using the same verify
 * methods that complete runs through verifyData before UpdatePWDHttp posts the old and new values.
 * The showToast and warn flags choose whether a failure shows a toast, marks the field, or both.
 * onHttpResult closes the screen only when the change succeeds. onDestroy clears all three fields
 * and drops the references to them.
 */
package com.talvora.attendance.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.login.RegisterActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.UpdatePWDHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.MyEditTextView;

public class ModifyPassActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, BaseAsyncHttpClient.HttpEndListener{

    /**
     * Each field is set in initView and set to null in onDestroy after clearData.
     */
    private MyEditTextView oldPassEdit;
    private MyEditTextView newPassEdit;
    private MyEditTextView newAgainEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);
        initView();
    }
    
    private void initView(){
        setTitleText(R.string.title_changePass);
        showTitleLeftView();
        oldPassEdit = (MyEditTextView) findViewById(R.id.pass_old);
        newPassEdit = (MyEditTextView) findViewById(R.id.pass_new);
        newAgainEdit = (MyEditTextView) findViewById(R.id.pass_new_again);
        
        findViewById(R.id.pass_ok).setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        Button forgetBtn = (Button) findViewById(R.id.pass_forgot);
        forgetBtn.setOnClickListener(this);
        
        oldPassEdit.setOnFocusChangeListener(this);
        newPassEdit.setOnFocusChangeListener(this);
        newAgainEdit.setOnFocusChangeListener(this);
    }
    
    /**
     * 验证旧密码
     */
    private boolean verifyOldPass(String passString,boolean showToast,boolean warn){
        boolean result = false;
        if(TextUtils.isEmpty(passString)){
            toast(R.string.pass_old);
        }else{
            if(passString.length()<6){
                if(showToast){
                    toast(R.string.toast_pwd_small);
                }
                if(warn){
                    oldPassEdit.warnText();
                }
            }else{
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Same checks as verifyOldPass, but applied to the new-password field and with its own toast
     * text.
     */
    private boolean verifyNewPass(String passString,boolean showToast,boolean warn){
        boolean result = false;
        if(TextUtils.isEmpty(passString)){
            toast(R.string.pass_new);
        }else{
            if(passString.length()<6){
                if(showToast){
                    toast(R.string.toast_pwd_small_new);
                }
                if(warn){
                    newPassEdit.warnText();
                }
            }else{
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Besides the empty and 6-character checks, this requires an exact match with the untrimmed
     * new-password text. A mismatch only shows a toast, and only when showToast is set.
     */
    private boolean verifyPassAgain(String passAgainString,boolean showToast,boolean warn){
        boolean result = false;
        if(TextUtils.isEmpty(passAgainString)){
            toast(R.string.pass_new_again);
        }else{
            if(passAgainString.length()<6){
                if(showToast){
                    toast(R.string.toast_pwd_small);
                }
                if(warn){
                    newAgainEdit.warnText();
                }
            }else{
                if(!passAgainString.equals(newPassEdit.getTextString())){
                    if(showToast){
                        toast(R.string.toast_pwd_pwdDiffrent);
                    }
                    if(warn){
                        if(passAgainString.length()<6){
                            newAgainEdit.warnText();
                        }
                    }
                }else{
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * 验证数据
     */
    private boolean verifyData(boolean showToast,boolean warn){
        boolean result = false;
        String oldPassString = oldPassEdit.getTextString().trim();
        String passString = newPassEdit.getTextString().trim();
        String passAgianString = newAgainEdit.getTextString().trim();
        if(verifyOldPass(oldPassString, true,true)){
            if(verifyNewPass(passString, showToast,warn)){
                // Only the two texts are compared here, and the repeat field's own length is not
                // checked. Equal strings therefore pass once the new password has passed
                // verifyNewPass.
                if(!newAgainEdit.getTextString().equals(newPassEdit.getTextString())){
                    if(showToast){
                        toast(R.string.toast_pwd_pwdDiffrent);
                    }
                    if(warn){
                        if(passAgianString.length()<6){
                            newAgainEdit.warnText();
                        }
                    }
                }else{
                    result = true;
                }
            }
        }
        return result;
    }
      
    /**
     * 完成 发出请求
     */
    private void complete(){
        if(verifyData(true,true)){
            showXProgressDialog();
            UpdatePWDHttp updatePWDHttp = new UpdatePWDHttp(this);
            updatePWDHttp.doPost(oldPassEdit.getTextString(), newPassEdit.getTextString(),this);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.pass_ok:
            complete();
            break;
        case R.id.pass_forgot : 
            // Opens the registration screen with mode 2 for password recovery.
            RegisterActivity.launcherActivity(this, 2);
            break;
        case R.id.title_back:
            finish();
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        
        // Checks only when a field loses focus. Blank fields are skipped because the verify
        // methods would otherwise toast on empty input.
        if(!hasFocus){
            if(id == oldPassEdit.getId()){
                String pass = oldPassEdit.getTextString().trim();
                if(TextUtils.isEmpty(pass)) return;
                verifyOldPass(pass,false,true);
            }
            
            if(id == newPassEdit.getId()){
                String pass = newPassEdit.getTextString().trim();
                if(TextUtils.isEmpty(pass)) return;
                verifyNewPass(pass,false,true);
            }
            
            if(id == newAgainEdit.getId()){
                String pass = newAgainEdit.getTextString().trim();
                if(TextUtils.isEmpty(pass)) return;
                // Unlike the other two fields, the repeat field shows toasts on blur, so a
                // mismatch is reported at once.
                verifyPassAgain(pass, true,true);
            }
        }
    }
    
    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params); 
        if(httpCode == HTTPCode.HTTP_USER_UPDATEPWD){
            dismissXProgressDialog();
            // On failure the dialog is closed but the screen stays open with its input, so the
            // user can try again.
            if(params.isSuccess()){
                toast(R.string.updatePass_suc);
                finish();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only for the password-update code. The base class's onDestroy runs first.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_UPDATEPWD, this);
        if(oldPassEdit!=null){
            oldPassEdit.clearData();
            oldPassEdit = null;
        }
        
        if(newAgainEdit!=null){
            newAgainEdit.clearData();
            newAgainEdit = null;
        }
        
        if(newPassEdit!=null){
            newPassEdit.clearData();
            newPassEdit = null;
        }
    }
 
}
