/*
 * Screen for changing the account's mobile number, where the user enters a password, the new
 * number and an SMS verification code. The get-code button first checks the number with
 * CheckMobileNumHttp, and depending on the returned state then asks SendVerifyCodeHttp to send a
 * code. A successful send starts a one-minute cooldown, kept in shared preferences under
 * "lastTime" and "timeBetween" and shown by a Handler that updates the button once a second.
 * Confirm validates all three fields, hashes the password with MD5 and submits through
 * UpdateUserMobileHttp. All replies come back to onHttpResult, keyed by HTTPCode, while text and
 * focus listeners re-run the same checks to enable buttons and mark bad fields.
 */
package com.talvora.attendance.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.CheckMobileNumHttp;
import com.talvora.attendance.http.SendVerifyCodeHttp;
import com.talvora.attendance.http.UpdateUserMobileHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.weight.MyEditTextView;

/**
 * Acts as click, text-change and focus listener for its own views, and passes itself to each HTTP
 * request so that replies reach onHttpResult.
 */
public class PhoneModifyActivity extends BaseActivity implements View.OnClickListener, MyEditTextView.AfterTextChangedListener, View.OnFocusChangeListener {
    private final String TAG = "PhoneModifyActivity";
    /**
     * What-value of the single message the handler posts to itself to redraw the countdown.
     */
    private final int MSG_UPDATE_CODE = 4;
    /**
     * True from setGetCoding until a verify-code reply arrives; while set, setCodeBtnState leaves
     * the button as it is, so text changes cannot re-enable it mid-request.
     */
    private boolean isGetCoding = false;
    private MyEditTextView passEdit;
    private MyEditTextView phoneEdit;
    private MyEditTextView codeEdit;
    private Button getCodeBtn;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonemodify);

        this.showTitleLeftView();
        this.titleLeft.setOnClickListener(this);
        this.setTitleText(R.string.title_phoneModify);

        initView();
    }

    private void initView() {

        this.passEdit = (MyEditTextView) this.findViewById(R.id.passEdit);
        this.codeEdit = (MyEditTextView) this.findViewById(R.id.codeEdit);
        this.phoneEdit = (MyEditTextView) this.findViewById(R.id.phoneEdit);
        getCodeBtn = (Button) this.findViewById(R.id.getCode);
        confirmBtn = (Button) this.findViewById(R.id.confirm);
        getCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        codeEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Any editor action on the code field, including the Done key set above, submits the form;
        // returning true consumes the action.
        codeEdit.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                confirm();
                return true;
            }
        });

        // The cooldown lives in preferences, so a send made before this screen was reopened still
        // blocks the button; the countdown resumes without restamping the start time.
        if (this.getResendTime() > 1000) {
            startTimecounter(false);
        }
        passEdit.addAfterTextChangeListener(this);
        codeEdit.addAfterTextChangeListener(this);
        phoneEdit.addAfterTextChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        passEdit.setOnFocusChangeListener(this);
    }

    private void startTimecounter(boolean addTime) {

        // Only a fresh send restamps the start; resuming keeps the stored time so the remaining
        // seconds stay correct.
        if (addTime) {
            this.saveSendMsgTime();
        }
        // The first tick runs right away, and each tick schedules the next one itself.
        handler.sendEmptyMessage(MSG_UPDATE_CODE);
    }

    private void saveSendMsgTime() {

        AttendanceSharePreference.setLongValue(this, "lastTime", System.currentTimeMillis());
        long timeBetween = AttendanceSharePreference.getLongValue(this, "timeBetween", 0L);
        timeBetween = 1000 * 60;
        AttendanceSharePreference.setLongValue(this, "timeBetween", timeBetween);
    }

    // Milliseconds left before another verification code may be requested, capped at ten minutes.
    private long getResendTime() {

        long timeBetween = AttendanceSharePreference.getLongValue(this, "timeBetween", 0L);
        long lastSendTime = AttendanceSharePreference.getLongValue(this, "lastTime", 0L);
        // Example: a 60000 ms window sent 20000 ms ago leaves 40000; sent 90000 ms ago it leaves
        // -30000, which callers treat as expired. The abs keeps a clock set backwards from adding
        // time.
        long sendTimeLeft = timeBetween - Math.abs((System.currentTimeMillis() - lastSendTime));
        if (sendTimeLeft > timeBetween) {
            sendTimeLeft = 0;
        } else if (sendTimeLeft > 10 * 60 * 1000) {
            sendTimeLeft = 10 * 60 * 1000;
        }
        return sendTimeLeft;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_CODE) {
                // Integer division drops the remainder, so 40999 ms shows 40 and anything under
                // 1000 ms ends the countdown.
                int time = (int) (getResendTime() / 1000);
                if (time > 0) {
                    getCodeBtn.setText(getString(R.string.verify_time, time));
                    setCodeBtnState(false);
                    // Reposts itself one second later until the remaining time reaches zero, then
                    // falls to the branch below and stops.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_CODE, 1000);
                } else {
                    getCodeBtn.setText(R.string.verify_resend);
                    setCodeBtnState(true);
                }
            }
        }
    };

    private void setCodeBtnState(boolean enable) {

        if (!isGetCoding) {
            if (this.phoneEdit == null) {
                this.phoneEdit = (MyEditTextView) this.findViewById(R.id.regis_phone);
            }
            // Enabling also needs at most one second of cooldown left, which matches the tick that
            // ends the countdown, so typing cannot unlock the button early.
            if (enable && (this.getResendTime() <= 1000)) {
                getCodeBtn.setBackgroundResource(R.drawable.sel_loginbtn);
                getCodeBtn.setClickable(true);
                // With timeBetween at 0, getResendTime returns zero or less until the next send
                // stores a new window.
                AttendanceSharePreference.setLongValue(this, "timeBetween", 0L);
            } else {
                getCodeBtn.setBackgroundResource(R.xml.shape_button_gray);
                getCodeBtn.setClickable(false);
            }
        }
    }

    private boolean verifyPhoneNum(String phoneNumString, boolean toast, boolean textWarn) {

        boolean v = false;
        // An empty number only toasts and never calls warnText, so focus checks leave an empty
        // field unmarked.
        if (phoneNumString.length() <= 0) {
            if (toast) {
                toast(R.string.toast_login_errorInput_phone);
            }
        } else if (!StringUtils.isPhoneNumber(phoneNumString)) {
            if (toast) {
                toast(R.string.toast_login_errorInput_phone);
            }
            if (textWarn) {
                this.phoneEdit.warnText();
            }
            MyLog.v(TAG, phoneNumString + " not a phoneNum");
        } else {
            v = true;
            MyLog.v(TAG, phoneNumString + " is a phoneNum");
        }
        return v;
    }

    private boolean verifyCode(String codeString, boolean toast, boolean textWarn) {

        boolean v = false;
        // A code is accepted on length alone, four or more characters; its content is not checked
        // here.
        if (codeString.length() <= 0) {
            if (toast)
                toast(R.string.register_hint_verifyCode);
        } else if (codeString.length() < 4) {
            if (toast)
                toast(R.string.toast_login_errorCode);
            if (textWarn) {
                this.codeEdit.warnText();
            }
        } else {
            v = true;
        }
        return v;
    }

    private boolean verifyPass(String passString, boolean toast, boolean textWarn) {

        boolean v = false;
        // Passwords are likewise judged only by length, at least six characters.
        if (passString.length() <= 0) {
            if (toast)
                toast(R.string.login_hint_pwd);
        } else if (passString.length() < 6) {
            if (toast)
                toast(R.string.toast_login_errorpwd);
            if (textWarn) {
                this.passEdit.warnText();
            }
        } else {
            v = true;
        }
        return v;
    }

    private void resetCodeBtn() {

        getCodeBtn.setBackgroundResource(R.drawable.sel_loginbtn);
        getCodeBtn.setClickable(true);
        getCodeBtn.setText(R.string.register_getVerifyCode);
        AttendanceSharePreference.setLongValue(this, "timeBetween", 0L);
    }

    private void setGetCoding() {

        getCodeBtn.setText(R.string.register_getCodeing);
        getCodeBtn.setClickable(false);
        getCodeBtn.setBackgroundResource(R.xml.shape_gray);
        isGetCoding = true;
    }

    private void getCode() {

        // Reached only after the number check returns state -2; it shows the spinner and sends the
        // SMS request.
        if (this.verifyPhoneNum(phoneEdit.getTextString(), true, true)) {
            showXProgressDialog(R.string.register_getCodeing);
            this.setGetCoding();
            new SendVerifyCodeHttp(this).doGet(this.phoneEdit.getTextString(), this);
        }
    }

    private void checkMobileNum() {

        String mobile = this.phoneEdit.getTextString();
        if (this.verifyPhoneNum(mobile, true, true)) {
            this.showXProgressDialog();
            // Marks the button busy before the request so that text changes during the call cannot
            // re-enable it.
            this.setGetCoding();
            new CheckMobileNumHttp(this).doGet(mobile, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAsyncHttpClient.unregisterHttpEndListener(this);
    }

    @Override
    public void onHttpResult(int httpResult, ResultParams resultParams) {

        super.onHttpResult(httpResult, resultParams);

        if (httpResult == HTTPCode.HTTP_SEND_VERIFYCODE) {

            // Clearing the busy flag before setCodeBtnState lets that call change the button
            // again.
            this.isGetCoding = false;
            this.dismissXProgressDialog();
            if (resultParams.isSuccess()) {
                startTimecounter(true);

            } else {
                setCodeBtnState(true);
                this.getCodeBtn.setText(R.string.verify_resend);
            }
        } else if (httpResult == HTTPCode.HTTP_CHECK_MOBILENUM) {

            this.dismissXProgressDialog();
            if (resultParams.isSuccess()) {
                // State 2 shows the regist_exist_m toast and restores the button, -2 goes on to
                // request a code, and any other value just restores the button.
                int stateCode = (Integer) resultParams.getReturnParamAtIndex(0);
                if (stateCode == 2) {
                    resetCodeBtn();
                    toast(R.string.regist_exist_m);
                } else if (stateCode == -2) {
                    this.getCode();
                } else {
                    resetCodeBtn();
                }
            } else {
                resetCodeBtn();
            }
        } else if (httpResult == HTTPCode.HTTP_USER_UPDATE_MOBILE) {

            this.dismissXProgressDialog();
            // On a failed update, state -4 marks the code field; other failures only close the
            // spinner.
            int stateCode = (Integer) resultParams.getReturnParamAtIndex(0);
            if (resultParams.isSuccess()) {
                this.finish();
            } else {
                if (stateCode == -4) {
                    this.codeEdit.warnText();
                }
            }
        }
    }

    private void confirm() {

        // Fields are checked password, phone, then code, and each check runs only if the previous
        // passed, so at most one toast appears per tap.
        String pass = passEdit.getTextString();
        if (this.verifyPass(pass, true, true)) {
            String phoneNumString = phoneEdit.getTextString();
            if (this.verifyPhoneNum(phoneNumString, true, true)) {
                String smsCode = codeEdit.getTextString();
                if (this.verifyCode(smsCode, true, true)) {
                    this.hideInoutMethosManager(this.codeEdit.getEditText());
                    this.showXProgressDialog(R.string.oprationing);
                    // Only the password is hashed before sending; the phone number and code go as
                    // typed.
                    pass = MD5Encrypt.getMD5Str(pass);
                    new UpdateUserMobileHttp(this).doGet(pass, phoneNumString, smsCode, this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.confirm:
            this.confirm();
            break;
        case R.id.title_back:
            finish();
            break;
        case R.id.getCode:
            this.checkMobileNum();
            break;
        default:
            break;
        }

    }

    @Override
    public void afterMyTextChanged(Editable s) {

        // Runs after any of the three fields changes: a valid number unlocks the get-code button,
        // and confirm is enabled only when all three fields pass.
        if (this.verifyPhoneNum(phoneEdit.getTextString(), false, false)) {
            setCodeBtnState(true);
            if (this.verifyDataTextChange(false, false)) {
                confirmBtn.setClickable(true);
                confirmBtn.setBackgroundResource(R.drawable.sel_loginbtn);
                MyLog.v(TAG, "verifyDataTextChange => true");
            } else {
                confirmBtn.setClickable(false);
                confirmBtn.setBackgroundResource(R.xml.shape_button_gray);
                MyLog.v(TAG, "verifyDataTextChange => false");
            }
        } else {
            setCodeBtnState(false);
            confirmBtn.setBackgroundResource(R.xml.shape_button_gray);
            confirmBtn.setClickable(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus, marking invalid text without a toast.
        int viewId = v.getId();
        setDeleteIcon(viewId, hasFocus);
        if (viewId == phoneEdit.getId()) {
            this.verifyPhoneNum(phoneEdit.getTextString(), false, true);
        }
        if (viewId == codeEdit.getId()) {
            this.verifyCode(codeEdit.getTextString(), false, true);
        }
        if (viewId == passEdit.getId()) {
            this.verifyPass(passEdit.getTextString(), false, true);
        }
    }

    private boolean verifyDataTextChange(boolean toast, boolean textWarn) {

        String phoneNumString = this.phoneEdit.getTextString();
        String verifyCodeString = this.codeEdit.getTextString();
        String passString = this.passEdit.getTextString();

        // The && chain stops at the first failing field, so with toast on only that field's
        // message is shown.
        return this.verifyPhoneNum(phoneNumString, toast, textWarn) && this.verifyCode(verifyCodeString, toast, textWarn) && this.verifyPass(passString, toast, textWarn);
    }

    private void setDeleteIcon(int viewId, boolean hasFocus) {

        if (viewId == phoneEdit.getId()) {
            // Each field shows its delete button only while it has focus.
            phoneEdit.showDelButton(hasFocus ? MyEditTextView.VISIBLE : MyEditTextView.INVISIBLE);
        } else if (viewId == passEdit.getId()) {
            passEdit.showDelButton(hasFocus ? MyEditTextView.VISIBLE : MyEditTextView.INVISIBLE);
        } else if (viewId == codeEdit.getId()) {
            codeEdit.showDelButton(hasFocus ? MyEditTextView.VISIBLE : MyEditTextView.INVISIBLE);
        }
    }

}
