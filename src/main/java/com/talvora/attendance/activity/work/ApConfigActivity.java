/*
 * Shows one access point taken from the launching Intent and lets the user change its remark,
 * SSID, password and on/off switch, or delete it. Pull-to-refresh fetches fresh data through
 * ApInfoRequest. Text edits open ApSetTextActivity for result. The returned text goes out through
 * ApManageRequest for the remark or delete, or through ApSettingRequest on a copy of the model for
 * SSID, password and switch. Every reply comes back to onHttpResult, which changes the shared
 * model only when the AP id matches, then redraws through bindModel. SSID, password, switch and
 * delete are gated by a 30-second cooldown whose start time is saved in AppSettings under the AP
 * name and counted down by a Handler.
 */
package com.talvora.attendance.activity.work;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.ApInfoRequest;
import com.talvora.attendance.net.ApManageRequest;
import com.talvora.attendance.net.ApSettingRequest;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

/**
 * AP配置界面
 */
public class ApConfigActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener {
    private PullToRefreshScrollView refreshLayout;
    /**
     * The AP being edited. Switch, SSID and password requests are built on a copy, and the remark
     * is written only from a successful reply, so this keeps the last confirmed values until the
     * server answers.
     */
    private ApModel model;
    TextView deleteView;
    private TextView nameView;
    private TextView remarkView;
    private TextView ssidView;
    private TextView passwordView;
    private CheckBox enableCheckBox;
    private TextView countdownView;

    /**
     * Request codes passed to ApSetTextActivity and matched again in openEditPage and
     * onActivityResult to tell which field came back.
     */
    private final int requestRemark = 100;
    private final int requestSsid = 101;
    private final int requestPassword = 102;

    /**
     * Cooldown length in seconds. The same value is also the Handler message what for countdown
     * ticks, so removeMessages(countdownSeconds) cancels any pending tick.
     */
    private final int countdownSeconds = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing; requestData and bindModel do nothing for a null
        // model.
        model = (ApModel) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_ap_config);
        initTitleBar();
        initViews();

        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the cooldown each time the screen returns, so the countdown resumes from the
        // saved start time and a toast shows the remaining seconds if it is still running.
        checkCooldown(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed and the field is nulled, which makes handleMessage ignore any
        // tick already on its way.
        if (handler != null) {
            handler.removeMessages(countdownSeconds);
            handler = null;
        }
        EventBus.unregister(RequestCodes.AP_INFO, this);
        EventBus.unregister(RequestCodes.AP_REMARK, this);
        EventBus.unregister(RequestCodes.AP_DELETE, this);
        EventBus.unregister(RequestCodes.AP_SWITCH, this);
        EventBus.unregister(RequestCodes.AP_SSID, this);
        EventBus.unregister(RequestCodes.AP_PASSWORD, this);
    }

    private void initRefresh() {
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.ptr_scroll);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }

        });
        refreshLayout.setIsAutoRun(true);
    }

    /**
     * 请求最新的AP数据
     */
    final void requestData() {
        if (model != null) {
            // The aid and name travel as request params, and onHttpResult reads them back at
            // indexes 0 and 1 to match the reply to this AP.
            new ApInfoRequest(this).request(model.getAid(), model.getName(), this);
        }
    }

    private void initTitleBar() {
        showTitleLeftView();
        setTitleText(R.string.title_edit_ap);
        titleLeft.setOnClickListener(this);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.name);
        remarkView = (TextView) findViewById(R.id.remark);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        ssidView = (TextView) findViewById(R.id.ssid);
        passwordView = (TextView) findViewById(R.id.password);
        enableCheckBox = (CheckBox) findViewById(R.id.enable);
        deleteView = (TextView) findViewById(R.id.delete);
        deleteView.setOnClickListener(this);
        enableCheckBox.setOnClickListener(this);
        remarkView.setOnClickListener(this);
        ssidView.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        bindModel(model);
    }

    /**
     * 绑定AP信息到控件
     *
     * @param model
     */
    private void bindModel(ApModel model) {
        // A non-editable AP hides the cooldown row and keeps the default look; only an editable AP
        // gets the on or off tint and background on its SSID and password fields.
        if (model != null) {
            nameView.setText(model.getName());
            remarkView.setText(model.getRemark());
            ssidView.setText(model.getSsid());
            passwordView.setText(model.getPassword(true));
            enableCheckBox.setChecked(model.isEnabled());
            findViewById(R.id.ll_countdown).setVisibility(model.isEditable() ? View.VISIBLE : View.GONE);
            if (model.isEditable()) {
                int color = getResources().getColor(model.isEnabled() ? R.color.ap_status_enable_tint_on : R.color.ap_status_disable_tint_off);
                // Enabled uses a drawable and disabled a color resource; setBackgroundResource
                // accepts either kind.
                int background = model.isEnabled() ? R.drawable.bg_ap_enable : R.color.bg_ap_disable;
                ((TextView) findViewById(R.id.tv_ap_declare)).setText(getString(R.string.ap_cooldown_declare, countdownSeconds));
                ssidView.setBackgroundResource(background);
                passwordView.setBackgroundResource(background);
                ssidView.setTextColor(color);
                passwordView.setTextColor(color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (titleLeft == v) {
            finish();
        } else if (remarkView == v) {
            openEditPage(requestRemark);
        } else if (enableCheckBox == v) {
            // The CheckBox has already toggled when onClick runs, so isChecked is the requested
            // state. While cooling down it is flipped back and nothing is sent.
            boolean enable = enableCheckBox.isChecked();
            if (!checkCooldown(true)) {
                enableCheckBox.setChecked(!enable);
            } else {
                updateSwitch(enable);
            }
            return;
        }
        // SSID, password and delete are refused while the cooldown runs.
        if (!checkCooldown(true)) {
            return;
        }
        if (ssidView == v) {
            // SSID and password can only be edited while the AP is switched on.
            if (model.isEnabled()) openEditPage(requestSsid);
            else toast(R.string.hint_ap_is_disable);
        } else if (passwordView == v) {
            if (model.isEnabled()) openEditPage(requestPassword);
            else toast(R.string.hint_ap_is_disable);
        } else if (deleteView == v) {
            showConfirmDelete();
        }
    }

    private void showConfirmDelete() {
        // No dialog appears for a model without a name, since the delete and its reply are matched
        // by name.
        if (model != null && !TextUtils.isEmpty(model.getName())) {
            showConfirmDialog(R.string.hint,
                    getString(R.string.delete_ap_confirm, model.getName()),
                    R.string.delete,
                    R.string.cancel, new OnConfirmListener() {
                        @Override
                        public void onConfirmClick(Dialog d) {
                            requestDelete();
                        }
                    });
        }
    }

    /**
     * 请求删除AP
     */
    final void requestDelete() {
        // The progress dialog gets this activity as its dismiss listener, so dismissing it cancels
        // the delete through onDismiss.
        showProgressDialog(R.string.deleting, true);
        ApManageRequest.getInstance(this).deleteAp(MyApplication.getUserId_2(), model.getName(), this);
    }

    @Override
    public void progressSetDissListener(Dialog dialog) {
        super.progressSetDissListener(dialog);
        if (dialog != null) {
            // Every loading dialog shown here cancels the pending ApManageRequest when dismissed.
            dialog.setOnDismissListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels whatever ApManageRequest is pending, delete or remark, whenever the loading
        // dialog goes away, including when a reply dismisses it.
        ApManageRequest.getInstance(this).cancel();
        dismissProgressDialog();
    }

    @Override
    public void onHttpResult(int requestCode, ResultParams resultParams) {
        super.onHttpResult(requestCode, resultParams);
        dismissXProgressDialog();
        try {
            // Only the delete branch reads code.
            int code = (Integer) resultParams.getReturnParamAtIndex(0);
            // code = 1 表示请求执行成功
            String aid = (String) resultParams.getParamAtIndex(0);
            if (model.getAid().equals(aid)) {
                if (RequestCodes.AP_INFO == requestCode) {
                    String name = (String) resultParams.getParamAtIndex(1);
                    if (model.getName().equals(name)) {
                        refreshLayout.finishRefresh(resultParams.isSuccess());
                        if (resultParams.isSuccess()) {
                            ApModel item = (ApModel) resultParams.getReturnParamAtIndex(1);
                            if (item != null) {
                                if (item.getName().equals(model.getName())) {
                                    // The whole model is replaced, so later edit copies start from
                                    // the refreshed values.
                                    model = item;
                                    bindModel(model);
                                }
                            }
                        }
                    }
                } else if (RequestCodes.AP_SWITCH == requestCode) {
                    // Param 1 is the modified copy built in updateSwitch, updateValue or
                    // updateTitle, carrying the value that was asked for.
                    ApModel item = (ApModel) resultParams.getParamAtIndex(1);
                    if (model.getId().equals(item.getId())) {
                        if (!resultParams.isSuccess()) {
                            // On failure the cooldown is cleared so the user can retry at once.
                            // bindModel then redraws the unchanged model, which also sets the
                            // CheckBox back.
                            resetCountdown(item);
                        } else {
                            model.setEnabled(item.isEnabled());
                        }
                        bindModel(model);
                    }
                } else if (RequestCodes.AP_SSID == requestCode) {
                    ApModel item = (ApModel) resultParams.getParamAtIndex(1);
                    if (model.getId().equals(item.getId())) {
                        if (!resultParams.isSuccess()) {
                            // Same pattern as the switch: failure clears the cooldown, success
                            // copies the new SSID into the model.
                            resetCountdown(item);
                        } else {
                            model.setSsid(item.getSsid());
                        }
                        bindModel(model);
                    }
                } else if (RequestCodes.AP_PASSWORD == requestCode) {
                    ApModel item = (ApModel) resultParams.getParamAtIndex(1);
                    if (model.getId().equals(item.getId())) {
                        if (!resultParams.isSuccess()) {
                            // Same pattern for the password: only a successful reply writes it
                            // into the model.
                            resetCountdown(item);
                        } else {
                            model.setPassword(item.getPassword(false), false);
                        }
                        bindModel(model);
                    }
                } else if (requestCode == RequestCodes.AP_DELETE) {
                    String name = (String) resultParams.getParamAtIndex(1);
                    if (model.getName().equals(name)) {
                        dismissProgressDialog();
                        deleteView.setClickable(true);
                        // Only status 1 closes the page; any other status leaves it open with the
                        // dialog gone.
                        if (code == 1) {
                            toast(R.string.delete_success);
                            finish();
                        }
                    }
                } else if (requestCode == RequestCodes.AP_REMARK) {
                    String name = (String) resultParams.getParamAtIndex(1);
                    if (model.getName().equals(name)) {
                        if (resultParams.isSuccess()) {
                            // Param 3 is the new remark, the fourth argument updateName passes to
                            // updateRemark. On failure the view is reset to the model's remark.
                            model.setRemark((String) resultParams.getParamAtIndex(3));
                        } else {
                            remarkView.setText(model.getRemark());
                        }
                        bindModel(model);
                    }
                }
            }
        } catch (Exception e) {
            // Any cast or null error while reading a reply is logged and that reply is dropped.
            e.printStackTrace();
        }
    }

    private void openEditPage(int requestCode) {
        String declare = "";
        String title = "";
        String hint = "";
        String value = "";
        int inputType = InputType.TYPE_CLASS_TEXT;
        // Defaults are no minimum and at most 20 characters; each case overrides them from integer
        // resources. An unknown request code opens the editor with empty title, value and hint.
        int minLen = 0;
        int maxLen = 20;
        switch (requestCode) {
            case requestRemark:
                title = getString(R.string.title_remark);
                value = model.getRemark();
                hint = getString(R.string.hint_input_ap_remark);
                maxLen = getResources().getInteger(R.integer.len_ap_remark);
                break;
            case requestSsid:
                title = getString(R.string.title_ssid);
                value = model.getSsid();
                hint = getString(R.string.hint_input_ap_ssid);
                maxLen = getResources().getInteger(R.integer.len_ap_ssid);
                minLen = getResources().getInteger(R.integer.len_min_ap_ssid);
                break;
            case requestPassword:
                title = getString(R.string.title_password);
                value = model.getPassword(true);
                hint = getString(R.string.hint_input_ap_password);
                maxLen = getResources().getInteger(R.integer.len_ap_password);
                minLen = getResources().getInteger(R.integer.len_min_ap_password);
                // Only the password editor gets a declare line and this input type, which
                // ApSetTextActivity uses to pick its password layout.
                inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                declare = getString(R.string.hint_password_not_visible);
                break;
        }
        ApSetTextActivity.launch(this, declare, title, value, hint, maxLen, minLen, inputType, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Cancelled edits, with no RESULT_OK or no data, change nothing.
        if (result == RESULT_OK && data != null) {
            String text = data.getStringExtra("data_result");
            if (text != null) {
                // The text is trimmed before comparing, so an edit that only adds spaces sends no
                // request.
                text = text.trim();
            } else {
                return;
            }
            switch (requestCode) {
                case requestRemark:
                    remarkView.setText(text);
                    // The remark view shows the new text at once, but a request is sent only when
                    // the text differs from the model.
                    if (!text.equals(model.getRemark())) updateName(text);
                    break;
                case requestSsid:
                    ssidView.setText(text);
                    if (!text.equals(model.getSsid())) updateValue(text);
                    break;
                case requestPassword:
                    // For the password, both the view and the request change only when the value
                    // actually differs.
                    if (!text.equals(model.getPassword(true))) {
                        passwordView.setText(text);
                        updateTitle(text);
                    }
                    break;
            }
        }
    }

    private void updateName(String name) {
        // The AP name is passed twice before the new remark, so onHttpResult finds the name at
        // param 1 and the remark at param 3.
        ApManageRequest.getInstance(this).updateRemark(model.getAid(), model.getName(), model.getName(), name, this);
        showXProgressDialog();
    }

    private void updateValue(String value) {
        // Works on a copy so the model keeps the confirmed SSID until the AP_SSID reply arrives.
        ApModel item = model.copy();
        item.setSsid(value);
        // A fresh 30-second cooldown and the edit-complete toast start only when setSsid returns
        // true.
        boolean success = ApSettingRequest.getInstance(this).setSsid(item, this);
        if (success) {
            startCountdown(countdownSeconds, R.string.ap_is_cooling_down, true);
        }
    }

    private void updateSwitch(boolean checked) {
        ApModel item = model.copy();
        item.setEnabled(checked);
        boolean success = ApSettingRequest.getInstance(this).setSwitch(item, this);
        if (success) {
            startCountdown(countdownSeconds, R.string.ap_is_cooling_down, true);
        }
    }

    /**
     * 请求修改AP密码
     */
    private void updateTitle(String password) {
        // Same copy-then-send pattern as updateValue; the cooldown starts only when setPassword
        // returns true.
        ApModel item = model.copy();
        item.setPassword(password, true);
        boolean success = ApSettingRequest.getInstance(this).setPassword(item, this);
        if (success) {
            startCountdown(countdownSeconds, R.string.ap_is_cooling_down, true);
        }
    }

    private boolean checkCooldown(boolean showMessage) {
        boolean result = false;
        // The start time is stored per AP name. A value of 0, never set or cleared by
        // resetCountdown, makes offset far larger than 30 s, so the action is allowed.
        long pre = AppSettings.getLong(this, model.getName(), 0L);
        long now = System.currentTimeMillis();
        long offset = now - pre;
        // Example: a start saved 12,500 ms ago gives offset/1000 = 12, so the countdown restarts
        // at 30 - 12 = 18 seconds and false is returned.
        if (offset > countdownSeconds * 1000) {
            result = true;
        } else {
            startCountdown(countdownSeconds - (int) (offset / 1000), R.string.ap_is_cooling_down, false);
            if (showMessage) {
                // The toast repeats the countdown text that startCountdown has just set.
                toast(countdownView.getText().toString());
            }
        }
        return result;
    }

    private void startCountdown(int seconds, int stringRes, boolean addSuccessHint) {
        // Drops any pending tick first, so only one countdown chain runs at a time.
        handler.removeMessages(countdownSeconds);
        if (addSuccessHint) toast(R.string.edit_cpmplete);
        // A start at the full 30 seconds records now as the cooldown start. Resumed counts from
        // checkCooldown are smaller and keep the saved time.
        if (seconds >= countdownSeconds) {
            AppSettings.putLong(this, model.getName(), System.currentTimeMillis());
        }
        // Each tick shows the current number and posts the next one with seconds - 1 a second
        // later. At -1 the row is hidden, so a 30-second start shows 30 down to 0.
        if (seconds >= 0) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(getString(stringRes, seconds));

            Message msg = new Message();
            msg.what = countdownSeconds;
            msg.arg1 = seconds - 1;
            msg.arg2 = stringRes;
            handler.sendMessageDelayed(msg, 1000);
        } else {
            countdownView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The null check makes ticks delivered after onDestroy do nothing.
            if (msg.what == countdownSeconds && handler != null) {
                startCountdown(msg.arg1, msg.arg2, false);
            }
        }
    };

    private void resetCountdown(ApModel item) {
        // Writing 0 clears the cooldown for that AP name, so the next checkCooldown passes
        // immediately.
        AppSettings.putLong(this, item.getName(), 0L);
        countdownView.setVisibility(View.GONE);
        handler.removeMessages(countdownSeconds);
    }

    public static void launch(Activity activity, ApModel item) {
        Intent intent = new Intent(activity, ApConfigActivity.class);
        // onCreate reads this extra back as the model.
        intent.putExtra("data", item);
        startActivity(activity, intent);
    }
}
