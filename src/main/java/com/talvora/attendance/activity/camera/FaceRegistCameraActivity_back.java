/*
 * Registers the user's face from three photos, each checked for a face and, after the first,
 * compared with the previous one before its id is stored in faceIds. Every face request answers
 * through onResult, which dispatches by request code to handlers that fill slots, advance
 * faceCount, update the step view and restart the preview. Once three ids are held, registerFace
 * creates a person when no person name is stored, or verifies the stored one. The person result
 * binds the account and person name, faces are added and a face removed, and a REMOVE_FACES result
 * shows the success dialog. The camera is opened in onResume and released in onPause, and every
 * handler needs it open.
 */
package com.talvora.attendance.activity.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvatia.stepview.HorizontalStepView;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.image.BitmapCache;
import com.talvora.attendance.face.FaceDetectResult;
import com.talvora.attendance.face.FaceError;
import com.talvora.attendance.face.FaceService;
import com.talvora.attendance.http.EventBus;
import com.talvora.attendance.http.FaceAuthRequest;
import com.talvora.attendance.http.PersonCreator;
import com.talvora.attendance.http.PersonIdUpdater;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * faceIds holds up to maxFaceCount ids, filled from slot 0 with no gaps, and faceCount equals the
 * filled slots until onRegistSuccess pushes it past maxFaceCount.
 */
public class FaceRegistCameraActivity_back extends BaseActivity implements View.OnClickListener {
    // 预览控件
    private CameraPreview previewView;
    // 相机对象
    private Camera camera;
    // 相机id
    private int cameraId = 1;
    // 步骤标题
    private HorizontalStepView stepView;

    private Button captureButton;
    // 3张人脸FaceId
    private String[] faceIds;
    // 已拍摄的人脸数量
    private int faceCount = 0;
    //需要拍摄的人脸数量
    private final int maxFaceCount = 3;

    // 人员ID
    private String personName;
    private String userId;
    private ImageView resultImage;
    private View bottomBar;
    private ImageView thumbnailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        // initData runs first so faceIds and the person name exist before any view or result
        // handler uses them.
        initData();
        initView();
    }

    private void initData() {

        faceIds = new String[maxFaceCount];
        // An empty personName here is what later selects the create-person path in registerFace.
        userId = MyApplication.getUserInfo().getUserId();
        personName = MyApplication.getUserInfo().getPersonName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failed open is retried once after 500 ms; the result of the retry is not checked.
        if (!openCamera()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                }
            }, 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is reopened after any permission result, whatever the request code or grant.
        openCamera();
    }

    private boolean openCamera() {
        int num = Camera.getNumberOfCameras();
        if (num > 0) {
            try {
                // An id of 1 on a device with one camera would fail, so it is remapped to 0; with
                // two or more cameras the stored id is used as is.
                if (cameraId > 0 && num == 1)
                    cameraId = 0;
                camera = Camera.open(cameraId);
                previewView.setCamera(camera, cameraId);
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so other apps can use it; onResume opens it
        // again.
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            previewView.setCamera((Camera) null, cameraId);
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending face requests are cancelled and listeners unregistered so no result reaches the
        // destroyed activity.
        FaceService.cancelAll("FaceCameraRefist-destroy");
        EventBus.unregister(RequestCodes.HTTP_ADD_FACE, this);
        EventBus.unregister(RequestCodes.HTTP_REGIST_FINISH, this);
        EventBus.unregister(RequestCodes.HTTP_UPDATE_PERSON_ID, this);
        FaceService.unregister(RequestCodes.UPLOAD_PROGRESS, this);
        FaceService.unregister(RequestCodes.COMPARE_FACE, this);
    }

    private void initView() {
        initTitleBar();
        setTitleText("人脸识别登记");
        showRightButton();
        rightButton.setOnClickListener(this);
        rightButton.setText("切换");
        backButton.setOnClickListener(this);

        bottomBar = findViewById(R.id.fl_capture);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        stepView = (HorizontalStepView) findViewById(R.id.step);
        captureButton = (Button) findViewById(R.id.capture_button);
        thumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
        thumbnailView.setImageBitmap(BitmapCache.getInstance().loadBitmap(R.mipmap.anim_face, MyApplication.getApplication(), 0));
        captureButton.setOnClickListener(this);
        previewView = new CameraPreview(this, (SurfaceView) findViewById(R.id.surfaceView));
        previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ((FrameLayout) findViewById(R.id.layout)).addView(previewView);
        previewView.setKeepScreenOn(true);
        previewView.setOnClickListener(this);
        // Step 0 is shown until the first face is stored.
        updateSteps(0);
    }

    /**
     * pos is the number of stored faces, 0 to 3, and the three labels are rebuilt on each call.
     */
    private void updateSteps(int pos) {
        List<String> steps = new ArrayList<String>();
        steps.add("登记信息");
        steps.add("再次确认");
        steps.add("最终确认");
        stepView.a(ContextCompat.getColor(this, R.color.selected_color), ContextCompat.getColor(this, R.color.selected_color), ContextCompat.getColor(this, R.color.uncompleted_color), ContextCompat.getColor(this, R.color.step_text_color));
        stepView.a(pos)
                .a(steps)
                .b(16);
    }

    public Bitmap decodeBitmap(byte[] imageBytes) {
        // An empty array gives null without decoding; BitmapFactory also returns null for bytes it
        // cannot decode.
        return imageBytes.length != 0 ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
    }

    private void processPicture(byte[] jpegData) {
        Bitmap bitmap = decodeBitmap(jpegData);
        // The crop height is the picture height minus the capture bar, e.g. a 1920-pixel picture
        // under a 240-pixel bar keeps 1680 rows.
        int bottomHeight = bottomBar == null ? 0 : bottomBar.getHeight();
        Bitmap bitmap1 = FaceService.getInstance().cropBitmap(bitmap, bitmap.getHeight() - bottomHeight, true);
        if (bitmap1 != null) {
            resultImage.setImageBitmap(bitmap1);
            // Detection is asynchronous and answers as DETECT_FACE; capture and switch stay
            // disabled until a handler calls restartPreview.
            FaceService.getInstance().detectFace(bitmap1, false, this);
            showXProgressDialog("正在识别照片");
            captureButton.setClickable(false);
            rightButton.setClickable(false);
        } else {
            toast("拍照失败，请重新拍摄");
            restartPreview(true);
        }
    }

    /**
     * takePicture stops the preview, so every result path must call this; the flag only sets
     * whether capture is clickable, and camera must be open.
     */
    private void restartPreview(boolean onPause) {
        if (rightButton != null)
            rightButton.setClickable(true);
        captureButton.setClickable(onPause);
        camera.startPreview();
        previewView.setCamera(camera, cameraId);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == captureButton) {
            onCaptureClicked();
        } else if (v == rightButton) {
            // Only one Camera can be open, so the current one is released before the id is toggled
            // between 0 and 1 and the other is opened.
            releaseCamera();
            if (cameraId == 0) {
                cameraId = 1;
            } else {
                cameraId = 0;
            }
            openCamera();

            previewView.refresh();
        }
    }

    private void onCaptureClicked() {
        //拍照结束，最终确认
        if (faceCount > maxFaceCount && captureButton.getText().equals(getString(R.string.button_return))) {
            super.finish();
        } else if (faceCount == maxFaceCount) {         //三个人脸都拍照完成，识别数据
            // With three faces stored but registration not yet done, a tap reruns registration
            // instead of taking a fourth picture.
            registerFace();
        } else {
            try {
                // Only the JPEG callback drives processing; an exception, such as taking a picture
                // while the preview is stopped, is printed and ignored.
                camera.takePicture(shutterCallback, pictureCallback, jpegCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //拍照快门回调
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };
    //获取照片原始数据的回调
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // The raw data is not used. The preview is restarted through restartPreview once the
            // JPEG data has been handled.
        }
    };
    //对jpeg图像数据的回调,回调的是大图
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // Camera delivers this on the thread that opened it, the main thread here, so
            // processPicture may touch views.
            processPicture(data);
        }
    };

    // 创建人员并关联三个人脸
    private void createPersonWithFaces() {
        showProgressRes(R.string.progress_text_create_group);
        // All three face ids go with the user id and group id; the answer arrives as CREATE_PERSON
        // in onPersonResult.
        FaceService.getInstance().createPerson(userId, MyApplication.getApplication().getGroupId(), faceIds, this);
    }

    // 验证该人员是否存在
    private void verifyFace(String faceId) {
        showProgressRes(R.string.progress_text_verify_face);
        // registerFace passes the stored person name as the id to verify.
        FaceService.getInstance().verifyPerson(faceId, this);
    }

    // 关联AddFace
    private void addFaceToPerson(String personId) {
        // addFaces is keyed by personName, so an empty name stops here with a toast; personId is
        // only logged.
        if (TextUtils.isEmpty(personName)) {
            toast("personName = " + personName);
            return;
        }
        showProgressRes(R.string.progress_text_create_group);
        Log.v("CamTestActivity", personId + ",addFaceToPerson");
        // The answer arrives as ADD_FACE and is handled by onAddFaceResult.
        FaceService.getInstance().addFaces(personName, faceIds, this);
    }

    private void removeFace(String faceId) {
        showProgressRes(R.string.progress_text_remove_face);
        FaceService.getInstance().removeFaces(faceId, this);
    }

    /**
     * 进行注册操作
     */
    private void registerFace() {
        // No stored person name means no person exists yet, so one is created with the three
        // faces; otherwise the stored person is verified.
        if (TextUtils.isEmpty(personName)) {
            createPersonWithFaces();
        } else {
            verifyFace(personName);
        }
    }

    @Override
    public void onResult(int requestCode, ResultParams resultParams) {
        super.onResult(requestCode, resultParams);
        // Handlers cast result values directly, so a missing or wrongly typed value throws here
        // and is printed instead of crashing the activity.
        try {
            if (RequestCodes.DETECT_FACE == requestCode) {
                onIdentifyResult(resultParams);
            } else if (RequestCodes.CREATE_PERSON == requestCode) {
                onPersonResult(resultParams);
            } else if (RequestCodes.ADD_FACE == requestCode) {
                onAddFaceResult(resultParams);
            } else if (RequestCodes.HTTP_REMOVE_FACE == requestCode) {
                onRemoveFaceResult(resultParams);
            } else if (RequestCodes.HTTP_REGIST_FINISH == requestCode) {
                // 不做处理
            } else if (RequestCodes.REMOVE_FACES == requestCode) {
                onRegistSuccess(resultParams);
            } else if (RequestCodes.HTTP_ADD_FACE == requestCode) {
                // 不做处理
            } else if (RequestCodes.COMPARE_FACE == requestCode) {
                onCompareResult(resultParams);
            } else if (RequestCodes.UPLOAD_PROGRESS == requestCode) {
                if (resultParams == null || resultParams.getReturnParamAtIndex(0) == null) return;
                int l = (Integer) resultParams.getReturnParamAtIndex(0);
                // The progress value is a byte count shown in whole kilobytes, e.g. 153600 shows
                // as 150k.
                showXProgressDialog("正在识别图片" + l / 1024 + "k");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDuplicateFace(int sim) {
        // The similarity is appended only when positive, so 0 shows the message alone.
        toast("图片相差过大，无法添加人脸" + ((sim > 0) ? sim : ""));
    }

    // 人脸对比结果
    private void onCompareResult(ResultParams params) {
        // The preview restarts before the result is read, so every outcome leaves capture enabled.
        restartPreview(true);
        dismissXProgressDialog(true);
        if (params.isSuccess()) {
            String sim = ((String) params.getReturnParamAtIndex(0));      //相似度
            if (sim == null) {
                showDuplicateFace(0);
            } else {
                int intSim = 0;
                try {
                    // The similarity string is parsed and truncated, e.g. "85.7" gives 85; a parse
                    // failure leaves 0, which is rejected.
                    intSim = (int) ((float) Float.valueOf(sim));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The similarity must be strictly above 70, so 70 itself is rejected.
                if (intSim > 70) {
                    toast("相似度：" + intSim);
                    // The stored id is the request's parameter at index 1, not a returned value.
                    addFaceId((String) params.getParamAtIndex(1));       //对比通过后，将人脸添加至人脸列表
                } else {
                    showDuplicateFace(intSim);
                }
            }
        } else {
            showDuplicateFace(0);
        }
    }

    // 添加人脸至人脸列表
    public boolean addFaceId(String faceId) {
        // An empty id is rejected and the user can shoot again.
        if (TextUtils.isEmpty(faceId)) {
            restartPreview(true);
            return false;
        }
        boolean faceHas = false;
        int index = 0;
        // The scan stops at the first empty slot or a duplicate, so index ends at the first free
        // slot; e.g. ["a","b",null] with "c" gives index 2. A free slot is expected.
        for (String s :
                faceIds) {
            if (TextUtils.isEmpty(s)) {
                break;
            }
            if (s.equals(faceId)) {
                faceHas = true;
                break;
            }
            ++index;
        }

        if (faceHas) {
            restartPreview(true);
            return false;
        }

        faceIds[index] = faceId;
        // faceCount is set from the slot index rather than incremented, so it always matches the
        // filled slots; with index 2 it becomes 3.
        faceCount = index + 1;
        updateSteps(faceCount);
        // Filling the third slot starts registration at once; otherwise the preview restarts for
        // the next shot.
        if (faceCount >= maxFaceCount) {
            registerFace();
        } else {
            restartPreview(true);
        }
        return true;
    }

    // 创建人员结果
    private void onPersonResult(ResultParams params) {
        dismissXProgressDialog(true);
        if (params.isSuccess()) {
            // On success the new person name is taken from return value 1 and the person is
            // created with the first face.
            personName = (String) params.getReturnParamAtIndex(1);
            bindPersonId(false);
        } else if (params.getReturnParamAtIndex(0) != null && params.getReturnParamAtIndex(0) instanceof FaceError) {
            FaceError error = (FaceError) params.getReturnParamAtIndex(0);
            int code = error.getCode();
            Log.v("CamTestActivity", "errorCode= " + code);
            // On error code 1503 the name is taken from the request's parameter 0 and faces are
            // added to that person; other errors only close the progress dialog.
            if (code == 1503) {
                personName = (String) params.getParamAtIndex(0);
                bindPersonId(true);
            }
        }
    }

    private void onIdentifyResult(ResultParams params) {
        dismissXProgressDialog(true);
        if (params.isSuccess()) {
            if (params.getReturnParamAtIndex(1) != null) {
                FaceDetectResult result = (FaceDetectResult) params.getReturnParamAtIndex(1);
                // The first face has nothing to compare with and is stored directly; later faces
                // must match the one before them.
                if (faceCount > 0) {
                    compareWithPrevious(result.getFaceId());
                } else {
                    faceIds[faceCount] = result.getFaceId();
                    faceCount++;
                    updateSteps(faceCount);
                    restartPreview(true);
                }
            } else {
                toast("未识别到人脸，请重新拍照");
                restartPreview(true);
            }
        } else {
            restartPreview(true);
            if (params != null && params.getReturnParamAtIndex(0) instanceof FaceError) {
                FaceError error = (FaceError) params.getReturnParamAtIndex(0);
                showToast("图片识别失败：" + error.getMessage());
            } else {
                toast("图片识别失败");
            }
        }
    }

    // 与前一张进行人脸对比
    private boolean compareWithPrevious(String faceId) {
        boolean request = false;
        // The newest stored face is the reference, e.g. with faceCount 2 the new face is compared
        // with faceIds[1]; callers ensure faceCount is above 0.
        String faceIdCompare = faceIds == null ? null : faceIds[faceCount - 1];
        if (!TextUtils.isEmpty(faceIdCompare) && !TextUtils.isEmpty(faceId)) {
            // The answer arrives as COMPARE_FACE and is handled by onCompareResult.
            FaceService.getInstance().compareFaces(faceIdCompare, faceId, this);
            request = true;
            showXProgressDialog("正在对比上一张图片");
        } else {
            restartPreview(true);
        }
        return request;
    }

    /**
     * createBefore true adds the faces to an existing person; false sends the account with the
     * first face id through PersonCreator.
     */
    private void bindPersonId(boolean createBefore) {
        //  创建关联
        if (createBefore) {
            addFaceToPerson("createPersonSuccess");
        } else {
            new PersonCreator(this).send(MyApplication.getUserAccount(), faceIds[0], this);
        }

        // 关联人员ID
        new PersonIdUpdater(this).send(MyApplication.getUserAccount(), personName, this);
        UserInfo userInfo = MyApplication.getUserInfo();
        userInfo.setPersonName(personName);
        MyApplication.getApplication().saveUserInfo(userInfo, "faceRegis_updatePersonId");
    }

    // addFaceId返回结果
    private void onAddFaceResult(ResultParams params) {
        dismissXProgressDialog(true);
        if (params.isSuccess()) {
            // Return value 0 is the success flag and value 1 the count of faces added.
            boolean success = (boolean) params.getReturnParamAtIndex(0);     // 是否添加成功
            if (success) {
                int successFaceNum = (int) params.getReturnParamAtIndex(1);      // 成功的人脸数
                // A count other than three only warns; the flow still continues to removeFace.
                if (successFaceNum != faceIds.length) {
                    toast("添加人脸异常：成功人脸数 " + successFaceNum);
                }

                new PersonCreator(this).send(MyApplication.getUserAccount(), faceIds[0], this);

                removeFace(personName);
            }
        } else {
            toast("添加人脸失败");
        }
    }

    // 去除多余脸
    private void onRemoveFaceResult(ResultParams params) {
        // On a true result the faces are added again and a FaceAuthRequest is sent for the
        // account; a failure is ignored.
        if (params.isSuccess()) {
            if ((boolean) params.getReturnParamAtIndex(0)) {
                addFaceToPerson("httpEndRemoveFace");

                new FaceAuthRequest(this).send(MyApplication.getUserAccount(), this);
            }
        }
    }

    //注册成功
    private void onRegistSuccess(ResultParams params) {
        // Pushing faceCount past maxFaceCount, together with the return label, makes the next
        // capture tap finish the screen.
        faceCount++;
        captureButton.setText(R.string.button_return);
        dismissXProgressDialog(true);
        showMessageDialog("登记人脸成功", "恭喜您成功完成人脸登记，接下来就可以人脸打卡了！", getString(R.string.button_sure), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The caller gets RESULT_OK only once the dialog's button is tapped.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
    }

}
