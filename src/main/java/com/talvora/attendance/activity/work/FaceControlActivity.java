/*
 * Shows whether the current user has a face registered and offers a first upload or a re-upload.
 * The two intent extras drive the first render: if either is negative, the screen asks the server
 * for face status and waits for a USER_INFO result; otherwise it renders straight away. Every
 * server answer comes back through onHttpResult and is dispatched by request code. USER_INFO is
 * registered on the EventBus in onCreate, while FACE_REGISTER and FACE_UPLOAD are registered only
 * when registration starts. A button click either opens registration or, when a person name
 * exists, confirms through a FaceDeleteListener, and a successful FACE_DELETE result then opens
 * registration.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.camera.FaceRegistCameraActivity;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.net.FaceAuthRequest;
import com.talvora.attendance.net.FaceStatusRequest;
import com.talvora.attendance.model.ResultParams;

/**
 * 人脸控制页
 */

public class FaceControlActivity extends BaseActivity implements View.OnClickListener {
    private TextView statusView;
    private TextView hintView;
    /**
     * Besides being clicked, updateState checks this field for null to tell whether the views have
     * been bound yet.
     */
    TextView faceButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_control);
        // Runs after setContentView because it looks up the status, button and hint views, and it
        // may also send the status request.
        initFromIntent();
        initViews();
        // Registers USER_INFO so the status result asked for in initFromIntent reaches
        // onHttpResult.
        EventBus.register(RequestCodes.USER_INFO, this);
    }

    private void initViews() {
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        setTitleText(R.string.text_face_control);
    }

    /**
     * 获取上级跳转传入值,当前登录用户人脸状态从个人信息页跳转过来
     */
    private void initFromIntent() {
        // Absent extras default to 0, while PersonSetActivity passes -1 when its own status load
        // has not finished yet.
        int uploaded =  getIntent().getIntExtra("authUploadFace", 0);
        int authed =  getIntent().getIntExtra("faceAdded", 0);
        statusView = (TextView) findViewById(R.id.status);
        faceButton = (TextView) findViewById(R.id.btn_face);
        hintView = findViewById(R.id.hint);
        faceButton.setOnClickListener(this);

        // Example: extras (-1, 0) show the progress dialog and send a status request, while (0, 1)
        // render immediately.
        if(uploaded<0||authed<0){//页面初始化默认是-1
            showXProgressDialog(R.string.loading_process);
            FaceStatusRequest faceStatusRequest = new FaceStatusRequest(this);
            faceStatusRequest.send(MyApplication.getUserId_2(), this);
        }else{

            updateState(authed,uploaded);
        }

    }

    /**
     * Only the value 1 counts as true, so 0, -1 or any other number counts as not uploaded or not
     * authed.
     */
    private void updateState(int authed,int uploaded){

        boolean isUploaded = uploaded == 1;
        boolean isAuthed = authed == 1;
        // If the views are not bound yet, this binds them by rerunning initFromIntent, which also
        // rereads the extras and may send another status request.
        if(faceButton==null){
            initFromIntent();
        }
            //未上传人脸
            if (!isAuthed) {
                // When the face is not authed, the uploaded flag is ignored and the button always
                // offers an upload.
                statusView.setText(R.string.text_no_face);

                faceButton.setText(R.string.btn_upload);
                faceButton.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
            } else {
                //已上传人脸
                statusView.setText(R.string.text_has_face);
                faceButton.setText(R.string.btn_re_upload);
                // Example: authed=1 with uploaded=0 hides the re-upload button, and authed=1 with
                // uploaded=1 shows it.
                faceButton.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
                hintView.setVisibility(View.VISIBLE);
            }
    }
    @Override
    public void onHttpResult(int requestId, ResultParams result) {
        super.onHttpResult(requestId, result);
        try {
            // After registration the registered state shows at once with uploaded=0, which hides
            // the button, and the status query that follows lets the USER_INFO branch replace it
            // with server values.
            if (requestId == RequestCodes.FACE_REGISTER) {
                //人脸登记成功
                updateState(1, 0);
                FaceStatusRequest faceStatusRequest = new FaceStatusRequest(FaceControlActivity.this);
                faceStatusRequest.send(MyApplication.getUserId_2(), FaceControlActivity.this);
            } else if (RequestCodes.USER_INFO == requestId) {
                //个人信息
                dismissXProgressDialog();
                if (result.isSuccess()) {
                    int uploaded = 0;
                    int authed = 0;
                    // Return index 5 holds the uploaded flag and index 6 the authed flag, and a
                    // missing value stays 0, which updateState treats as unset.
                    if (result.getReturnParamAtIndex(5) != null) {
                        uploaded = (int) result.getReturnParamAtIndex(5);
                    }

                    if (result.getReturnParamAtIndex(6) != null) {
                        authed = (int) result.getReturnParamAtIndex(6);
                    }
                    updateState(authed,uploaded);
                }
            }else if (RequestCodes.FACE_UPLOAD == requestId) {
                onFaceRequestResult(result);
            } else if (RequestCodes.FACE_DELETE == requestId) {
                 dismissXProgressDialog();
                 // The button is made clickable again whatever the delete outcome.
                 faceButton.setClickable(true);
                if (result.isSuccess()) {
                    toast(R.string.tip_delete_success);
                    startFaceRegist();
                } else {
                    toast(R.string.tip_delete_fail);
                }
            }
        } catch (Exception e) {
            // Any exception, for example from a return-param cast, is printed and swallowed so the
            // screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Sends FaceAuthRequest only when the result succeeded and its first return param is true; on
     * failure or false nothing happens.
     */
    private void onFaceRequestResult(ResultParams result) {
        boolean hasToken = false;
        if (result.isSuccess())
            hasToken = (boolean) result.getReturnParamAtIndex(0);

        if (hasToken) {
            FaceAuthRequest faceAuthRequest = new FaceAuthRequest(this);
            faceAuthRequest.send(MyApplication.getUserId_2(), this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }else  if (v == faceButton) {
            if (MyApplication.getUserInfo().getPersonInfo() == null) {
                toast(R.string.tip_cant_get_person_info);
                return;
            }
            String personId = MyApplication.getUserInfo().getPersonName();//获取人脸ID,可能为null
            // A non-empty person name means a face already exists, so the confirm-and-delete path
            // runs; a null or empty name means a first upload.
            boolean isDelete = !TextUtils.isEmpty(personId); //true代表删除重新上传,false代表第一次上传
            if (isDelete) {
                showConfirmDialog(R.string.btn_re_upload, R.string.dialog_delete_face_message, R.string.dialog_button_ok,
                        R.string.dialog_button_cancel,
                        new FaceDeleteListener(this, personId));
            } else {
                startFaceRegist();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(RequestCodes.FACE_DELETE, this);
        EventBus.unregister(RequestCodes.FACE_UPLOAD, this);
        EventBus.unregister(RequestCodes.FACE_REGISTER, this);
        EventBus.unregister(RequestCodes.USER_INFO, this);


    }

    private void startFaceRegist() {
        // FACE_REGISTER and FACE_UPLOAD are registered only when registration starts; onDestroy unregisters every
        // code either way.
        EventBus.register(RequestCodes.FACE_REGISTER, this);
        EventBus.register(RequestCodes.FACE_UPLOAD, this);
        // Both codes are registered before the camera screen opens so that results arriving while
        // it is shown are delivered here.
        FaceRegistCameraActivity.start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1101 starts registration without inspecting grantResults.
        if (requestCode == 1101) {
            startFaceRegist();
        }
    }

    /**
     * Parameter order is uploaded then authed, stored as "authUploadFace" and "faceAdded" and read
     * back in initFromIntent.
     */
    public static void launch(Activity activity, int uploaded,int authed) {
        Intent intent = new Intent(activity, FaceControlActivity.class);
        intent.putExtra("authUploadFace",uploaded);
        intent.putExtra("faceAdded",authed);
        startActivity(activity, intent);
    }
}
