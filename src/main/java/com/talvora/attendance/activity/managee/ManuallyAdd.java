/*
 * Adds one employee by hand. It checks the entered name and mobile number, then asks the server
 * about the number with CheckMobilesHttp. When the check succeeds it builds a one-element JSON
 * array for the new employee and opens ChooseScheForNewUser with it to choose a schedule. The
 * add-employee listener is registered only at that point, and this screen finishes when a
 * successful HTTP_ORGAN_ADDEMPLOY result arrives.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.CheckMobilesHttp;
import com.talvora.attendance.model.ContactEntity;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManuallyAdd extends BaseActivity implements View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
    private String tag = "ManuallyAdd";
    private EditText name;
    private EditText phone;
    private Button btnAdd;
    /**
     * Holds the JSON array string of the new employee that is passed to the schedule-choosing
     * screen.
     */
    private String contact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management_mannualadd);
        init();
    }

    public void init() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        btnAdd = (Button) findViewById(R.id.btn_add);
        showTitleLeftView();
        setTitleText(R.string.management_mannualadd);
        btnAdd.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    public void add() {
        String phoneNum = phone.getText().toString().trim();
        // Checks run in this order: empty name (not trimmed), trimmed length against the
        // phone_length resource, then StringUtils.isPhoneNumber. The first failing check shows its
        // toast and stops.
        if (name.getText().toString().equals("")) {
            toast(R.string.input_hint_employName);
        } else if (phoneNum.length() != getResources().getInteger(R.integer.phone_length)) {
            toast(R.string.input_hint_mobileNUM);
        } else if (!StringUtils.isPhoneNumber(phoneNum)) {
            toast(R.string.toast_login_errorInput_phone);
        } else {
            showXProgressDialog();
            // The server request carries the organization id and the trimmed number; its result
            // arrives in onHttpResult.
            new CheckMobilesHttp(this).doGet(MyApplication.getOrganId(), phoneNum, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:

                finish();
                break;
            case R.id.btn_add:
                add();
                break;
            default:
                break;
        }
    }

    private void checkSuccess() {
        // 为新人分配排班
        ContactEntity item = new ContactEntity();
        // The entity is built from the raw field texts, so the stored mobile is the untrimmed
        // text.
        item.setNickname(name.getText().toString());
        item.setMobile(phone.getText().toString());

        HashMap<String, String> map = new HashMap<String, String>();

        JSONArray array = new JSONArray();
        // The JSON keys sent onward are userName, userMobile, isNeedAttendance and userRole. The
        // last two come from a fresh ContactEntity and are not set from the form.
        map.put("userName", item.getNickname());
        map.put("userMobile", StringUtils.transToMobile(item.getMobile()));
        map.put("isNeedAttendance", String.valueOf(item.getIsNeedAttendance()));
        map.put("userRole", item.getUserRole());
        JSONObject jo = new JSONObject(map);
        array.put(jo);

        contact = array.toString();
        // Registered just before the next screen opens, so the add result from there can close
        // this screen.
        BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
        ChooseScheForNewUser.launchActivity(this, contact);
    }

    public static void LaunchActivity(Activity act) {
        startActivity(act, new Intent(act, ManuallyAdd.class));
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params);
        // The progress dialog is dismissed for every result code, before any branch runs.
        dismissXProgressDialog();
        if (httpCode == HTTPCode.HTTP_ORGAN_CHECK_MOBILE_INCOMPANY) {
            // The status is read whatever the success flag. A status of -1 shows the already-added
            // dialog, which has only a confirm button and no action.
            Object status = params.getReturnParamAtIndex(0);
            if (params.isSuccess()) {
                checkSuccess();
            }
            if (status != null && (Integer) status == -1) {
                showAlertDialog(R.string.title_employAdd, R.string.management_allAdded, R.string.confirm, 0, null);
            }
        } else if (httpCode == HTTPCode.HTTP_ORGAN_ADDEMPLOY) {
            if (params.isSuccess()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_CHECK_MOBILE_INCOMPANY, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {

    }
}
