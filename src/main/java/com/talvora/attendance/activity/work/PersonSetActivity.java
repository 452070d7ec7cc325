/*
 * Settings screen that shows the current user's profile, a face-check switch and an entry to face
 * management. onCreate sends a LOAD_SETTING request, and onResume sends a face-status request
 * answered under USER_INFO while also drawing the user info cached in MyApplication. The USER_INFO
 * result fills authUploadFace and faceAdded, which the face button forwards to
 * FaceControlActivity. While these are still -1, that screen queries the status itself. The
 * checkbox tag, set from the loaded settings, decides whether a click saves at once or is reverted
 * behind a dialog, and the SAVE_SETTING result confirms or restores the check.
 */
package com.talvora.attendance.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.RoleMethod;
import com.talvora.attendance.activity.mine.MyInfoActivity;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.net.FaceStatusRequest;
import com.talvora.attendance.net.ProgressListener;
import com.talvora.attendance.net.SettingRequest;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;

/**
 * 设置界面
 */

public class PersonSetActivity extends BaseActivity implements View.OnClickListener, ProgressListener {
    /**
     * showUserInfo fills genderView from the numeric gender.
     */
    private TextView nameView, phoneView, roleView, deptView, genderView;//性别
    private TextView teamView, companyView, posView;
    private TextView faceStatusView;//人脸状态
    private CheckBox faceCheck;
    private TextView faceSetButton;// 人脸设置
    /**人脸接口返回识别结果变量*/
    private int authUploadFace = -1;
    /**
     * Both stay -1 until a USER_INFO result carries them, and -1 makes FaceControlActivity fetch
     * the status itself.
     */
    private int faceAdded = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_set);
        showTitleLeftView();
        setTitleText(R.string.text_setting);
        titleLeft.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone);
        roleView = (TextView) findViewById(R.id.role);
        deptView = (TextView) findViewById(R.id.dept);
        genderView = (TextView) findViewById(R.id.gender);
        teamView = (TextView) findViewById(R.id.team);
        companyView = (TextView) findViewById(R.id.company);
        posView = (TextView) findViewById(R.id.pos);
        faceStatusView = (TextView) findViewById(R.id.face_status);
        faceSetButton = (TextView) findViewById(R.id.btn_setting);
        faceCheck = (CheckBox) findViewById(R.id.faceCheck);
        faceCheck.setOnClickListener(this);
        faceSetButton.setOnClickListener(this);
        // Face mode 1 shows the face settings button; any other mode hides it.
        if(MyApplication.getUserInfo().getFaceMode()==1){
            //设置人脸识别模式,未设置不显示人脸按钮
            faceSetButton.setVisibility(View.VISIBLE);
        }else{
            faceSetButton.setVisibility(View.GONE);
        }
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This only ever shows the button; hiding happens only in onCreate.
        if(MyApplication.getUserInfo().getFaceMode()==1){
            //设置人脸识别模式,未设置不显示人脸按钮
            faceSetButton.setVisibility(View.VISIBLE);
        }
        // Reloads face status on every resume so the values forwarded to FaceControlActivity
        // reflect changes made there.
        loadUserInfo();

        UserInfo userInfo = MyApplication.getUserInfo();
        // Cached values render at once, and a later USER_INFO result overwrites name, role,
        // department and gender.
        showUserInfo(userInfo.getUserName(), userInfo.getUserMobile(), RoleMethod.getRole(), userInfo.getPartName(),userInfo.getUserSex());
        showContact(userInfo.getWorkSysModel().getName(), userInfo.getPartName(), AppSettings.getCompany());

    }

    private void showUserInfo(String name, String phone, String role, String dept, int gender) {
        nameView.setText(name);
        // An empty phone keeps the previous text, so the USER_INFO result, which passes "", never
        // clears it.
        if (!TextUtils.isEmpty(phone))
            phoneView.setText(phone);
        roleView.setText(RoleMethod.getRoleName(role, this));

        // A non-empty cached part name wins over the dept argument, which is used only when the
        // cache is empty.
        if(TextUtils.isEmpty(MyApplication.getUserInfo().getPartName())){
            deptView.setText(dept);
        }else{
            deptView.setText(MyApplication.getUserInfo().getPartName());
        }

        // A negative gender shows nothing, 1 shows man, and any other value shows woman.
        String ges = gender >= 0 ? getString(gender == 1 ? R.string.text_man : R.string.text_woman) : "";
        genderView.setText(ges);
        // The text_info view opens MyInfoActivity on click.
        findViewById(R.id.text_info).setOnClickListener(this);
        findViewById(R.id.text_info).setVisibility(View.VISIBLE);
    }

    /**
     * The on flag sets the check and status text, while enabled is kept in the tag for onClick.
     * Example: enabled=true hides the hint with GONE, and false uses INVISIBLE, which keeps its
     * space.
     */
    private void showFaceState(boolean on, boolean enabled) {
        findViewById(R.id.faceLayout).setVisibility(View.VISIBLE);
        faceCheck.setChecked(on);
        faceCheck.setTag(Boolean.valueOf(enabled));
        faceStatusView.setText(getString(on ? R.string.text_checked : R.string.text_uncheck));
        findViewById(R.id.faceHint).setVisibility(enabled ? View.GONE : View.INVISIBLE);
    }

    /**
     * Leaves the tag alone, so whether clicks save directly does not change.
     */
    private void updateFaceCheck(boolean on) {
        faceCheck.setChecked(on);
        faceStatusView.setText(getString(on ? R.string.text_checked : R.string.text_uncheck));
    }

    private void showContact(String team, String pos, String company) {
        teamView.setText(team);
        companyView.setText(company);
        posView.setText(pos);
    }

    /**
     * 从服务器查询人脸信息
     */
    private void loadUserInfo() {
        showXProgressDialog();
        FaceStatusRequest faceStatusRequest = new FaceStatusRequest(this);
        faceStatusRequest.send(MyApplication.getUserId_2(),this);
    }

    private void loadSettings() {
        showXProgressDialog();
        SettingRequest request = new SettingRequest(this);
        request.load(MyApplication.getUserId_2(),this);
    }

    private void saveFaceSetting(boolean ischecked) {
        showXProgressDialog();
        SettingRequest settingRequest = new SettingRequest(this);
        settingRequest.save(MyApplication.getUserId_2(),ischecked, this);
    }

    private void confirmSwitch() {
        // Passes no negative button and a null listener, so the dialog only informs.
        showConfirmDialog(R.string.dialog_search_message, R.string.dialog_search_message_modify, R.string.dialog_button_ok, 0,  null);
    }

    private void openMyInfo() {
        Intent intent = new Intent(PersonSetActivity.this, MyInfoActivity.class);
        startActivity(this, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.faceCheck:
                // A true tag saves the new checked state. Otherwise the CheckBox has already
                // toggled on click, so it is reverted before the dialog: unchecked, click,
                // checked, back to unchecked.
                boolean isdirect = (boolean) faceCheck.getTag();
                //直接保存修改
                if (isdirect)
                    saveFaceSetting(faceCheck.isChecked());
                else {
                    faceCheck.setChecked(!faceCheck.isChecked());
                    confirmSwitch();
                }
                break;

            case R.id.btn_setting:
                // Forwards -1 values if the USER_INFO result has not arrived yet.
                FaceControlActivity.launch(this,authUploadFace,faceAdded);
                break;
            case R.id.text_info:
                openMyInfo();
                break;
        }
    }

    @Override
    public void onHttpResult(int requestId, ResultParams result) {
        super.onHttpResult(requestId, result);

        try {
            // The dialog is dismissed for every result before branching, because each request here
            // shows it.
            dismissXProgressDialog();
            if (RequestCodes.USER_INFO == requestId) {
                //个人信息
                if (result.isSuccess()) {
                    String name, role, dept;
                    int gender;
                    // Return indexes 1 to 6 hold name, role, gender, department, the upload flag
                    // and the face flag, and a null flag keeps the previous value.
                    name = (String) result.getReturnParamAtIndex(1);
                    role = (String) result.getReturnParamAtIndex(2);
                    gender = (int) result.getReturnParamAtIndex(3);
                    dept = (String) result.getReturnParamAtIndex(4);
                    if (result.getReturnParamAtIndex(5) != null) {
                        authUploadFace = (int) result.getReturnParamAtIndex(5);
                    }

                    if (result.getReturnParamAtIndex(6)!= null) {
                        faceAdded = (int) result.getReturnParamAtIndex(6);
                    }
                    // Passing "" as the phone keeps the phone shown from the cache.
                    showUserInfo(name, "", role, dept, gender);
                }
            } else if (RequestCodes.LOAD_SETTING == requestId) {
                //设置开关
                if (result.isSuccess() && result.getReturnParamAtIndex(1) != null) {
                    String userId;
                    boolean ischecked, timeGap;
                    userId = (String) result.getParamAtIndex(0);
                    ischecked = (boolean) result.getReturnParamAtIndex(1);
                    // timeGap becomes the enabled flag in showFaceState, which controls whether a
                    // click saves directly.
                    timeGap = (boolean) result.getReturnParamAtIndex(2);

                    if (!TextUtils.isEmpty(userId) && userId.equals(MyApplication.getUserId_2()))
                        showFaceState(ischecked, timeGap);

                }

            } else if (RequestCodes.SAVE_SETTING == requestId) {
                //保存开关设置
                String userId;
                // Param index 1 is the requested checked value, and it is read before the success
                // check.
                boolean isEnable = (boolean) result.getParamAtIndex(1);
                if (result.isSuccess() && result.getParamAtIndex(1) != null) {
                    userId = (String) result.getParamAtIndex(0);
                    if (!TextUtils.isEmpty(userId) && userId.equals(MyApplication.getUserId_2()))
                        updateFaceCheck(isEnable);
                    // The success toast shows whether or not the user id matched.
                    toast(R.string.tip_operation_success);
                } else {
                    // On failure the check is set to the opposite of the request: a failed request
                    // for true leaves the box unchecked.
                    updateFaceCheck(!isEnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Besides printing, the exception goes on to BaseActivity's handleException.
            handleException(e);
        }
    }

    @Override
    public void onProgress(int requestId, long pro) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(RequestCodes.USER_INFO, this);
        EventBus.unregister(RequestCodes.LOAD_SETTING, this);
        EventBus.unregister(RequestCodes.SAVE_SETTING, this);
    }
}
