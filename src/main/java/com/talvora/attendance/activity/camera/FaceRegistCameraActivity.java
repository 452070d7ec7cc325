/*
 * Runs a three-photo face registration for the logged-in user. It opens a device camera into a
 * preview and takes a picture on each capture press, then crops the picture and passes it through
 * a chain of asynchronous FaceService calls whose results all come back through onHttpResult. The
 * first face is added to the person directly, while each later face is first verified as the same
 * person, then added, and the person is then queried. faceIds and faceCount carry progress between
 * these callbacks, and once three faces are stored the first face id is sent to the server. When
 * the cached user has no person name, a person is created before any face can be added.
 */
package com.talvora.attendance.activity.camera;

import android.app.Activity;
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
import com.talvora.attendance.PermissionUtil;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.face.FaceDetectResult;
import com.talvora.attendance.face.FaceError;
import com.talvora.attendance.face.FaceService;
import com.talvora.attendance.http.PersonCreator;
import com.talvora.attendance.http.PersonIdUpdater;
import com.talvora.attendance.http.RequestDispatcher;
import com.talvora.attendance.image.BitmapCache;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.weight.VectoralLineView;
import com.talvora.attendance.weight.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

/***************************************************************
 *
 * 说明  ： 人脸识别摄像头实现类，实现照片拍摄功能
 *
 ***************************************************************/
public class FaceRegistCameraActivity extends BaseActivity implements View.OnClickListener,
        ValueChangeListener {

    private HorizontalStepView stepView;
    private Button captureButton;
    private Camera camera;

    private ImageView previewImage;
    private ImageView hintImage;
    private View bottomView;
    /**
     * Face ids in capture order, filled left to right by saveFaceId; the first empty slot marks
     * the next free position.
     */
    private String[] faceIds;

    private VectoralLineView lineView;
    private CameraPreview cameraPreview;

    private String groupId;
    private String personName;
    /**
     * Starts at 1; openCamera falls back to 0 when the device reports only one camera.
     */
    private int cameraId = 1;
    /**
     * Number of faces stored so far (0 to 3); onRegisterSuccess raises it to 4 once the server
     * submission succeeds.
     */
    private int faceCount = 0;

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {

        }
    };

    /**
     * Receives the JPEG data after takePicture and starts the crop and detection chain.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            processPhoto(data);
            Log.d("CameraActivity", "picture data length : " + data.length);
        }
    };

    Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_camera_regist);
        initData();
        initViews();
    }

    /**
     * Runs again on every onResume, which reloads the person name saved by bindPerson and also
     * replaces faceIds with a new empty array.
     */
    private void initData() {
        faceIds = new String[3];
        groupId = MyApplication.getUserInfo().getUserId();
        personName = MyApplication.getUserInfo().getPersonName();
    }

    private void initViews() {
        showTitleLeftView();
        setTitleText("人脸识别登记");
        showTitleRightView();
        titleRight.setOnClickListener(this);
        titleRight.setText("切换");

        titleLeft.setOnClickListener(this);

        bottomView = findViewById(R.id.bottom_rel);

        previewImage = (ImageView) findViewById(R.id.iv_previews);

        stepView = (HorizontalStepView) findViewById(R.id.sv);

        captureButton = (Button) findViewById(R.id.img_capture);

        hintImage = (ImageView) findViewById(R.id.iv_hints);
        Bitmap bitmap = BitmapCache.getInstance().loadBitmap(R.drawable.camera_times, MyApplication.getApplication(),
                0);
        hintImage.setImageBitmap(bitmap);

        captureButton.setOnClickListener(this);

        lineView = (VectoralLineView) findViewById(R.id.lineView);
        // The preview wraps the layout's SurfaceView and is added to camera_frame at full size, so
        // taps on it also reach onClick.
        cameraPreview = new CameraPreview(this, (SurfaceView) findViewById(R.id.surface_view));
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) findViewById(R.id.camera_frame)).addView(cameraPreview);
        cameraPreview.setKeepScreenOn(true);
        cameraPreview.setOnClickListener(this);
        initSteps(0);
    }

    /**
     * count is the highlighted step index: 0 on start, then faceCount after each saved face, so
     * the three labels track the three photos.
     */
    private void initSteps(int count) {
        List<String> stepsBeanList = new ArrayList<String>();
        stepsBeanList.add("登记信息");
        stepsBeanList.add("再次确认");
        stepsBeanList.add("最终确认");
        stepView.setIndicatorColors(ContextCompat.getColor(this, R.color.theme_color)
                , ContextCompat.getColor(this, R.color.theme_color)
                , ContextCompat.getColor(this, R.color.green_commit)
                , ContextCompat.getColor(this, R.color.registe_color));
        stepView.setCurrentStep(count).setSteps(stepsBeanList).setTextSize(16);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Capture stays disabled from createPerson until bindPerson re-enables it, so no photo can
        // be taken before a person exists.
        if (TextUtils.isEmpty(MyApplication.getUserInfo().getPersonName())) {
            createPerson();
        }
        // If the camera cannot be opened the screen closes after 500 ms, leaving time for
        // openCamera's failure toast to appear.
        if (!openCamera()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the camera whatever the grant results are; openCamera catches the failure if
        // access is still denied.
        openCamera();
    }

    private boolean openCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 0) {
            try {
                // Asking for id 1 on a single-camera device would fail in Camera.open, so the only
                // camera, id 0, is used instead.
                if (cameraId > 0 && numberOfCameras == 1) {
                    cameraId = 0;
                }
                camera = Camera.open(cameraId);
                cameraPreview.setCamera(camera, cameraId);

                // Despite its name, mid holds the maximum zoom; the slider spans min to max and
                // starts halfway, e.g. a max of 30 starts both the slider and the camera at 15.
                int mid = cameraPreview.getMaxZoom();
                lineView.setRange(cameraPreview.getMinZoom(), mid);
                lineView.setCurrentPos(mid / 2);
                cameraPreview.setZoom(mid / 2);
                lineView.setValueChangeLis(this);
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so another app can open it while this screen
        // is in the background; onResume reopens it.
        releaseCamera();
        super.onPause();
    }

    /**
     * Stops the preview before releasing, detaches the camera from the preview view, and nulls the
     * field so a second call does nothing.
     */
    private void releaseCamera() {
        // stop and release camera
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            cameraPreview.setCamera(null, cameraId);
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending face requests and removes this activity from the listener lists, so late
        // results are not delivered to a destroyed screen.
        FaceService.cancelAll("FaceCameraRefist-destroy");
        RequestDispatcher.removeListener(RequestCodes.UPDATE_PERSON_ID, this);
        RequestDispatcher.removeListener(RequestCodes.FACE_STATE, this);
        RequestDispatcher.removeListener(RequestCodes.SUBMIT_FACE, this);
        FaceService.unregister(RequestCodes.FACE_TRAIN, this);
        FaceService.unregister(RequestCodes.FACE_GROUP, this);
    }

    /**
     * Called after each step of the chain ends; restarts the preview, which stops after
     * takePicture, re-enables the switch button and sets capture clickability to b.
     */
    private void resumePreview(boolean b) {
        if (titleRight != null) {
            titleRight.setClickable(true);
        }
        captureButton.setClickable(b);
        camera.startPreview();
        cameraPreview.setCamera(camera, cameraId);
    }

    /**
     * Opens the screen only when CAMERA permission is already granted; otherwise the call does
     * nothing.
     */
    public static void start(Activity from) {
        if (PermissionUtil.checkPermission(from, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Intent it = new Intent(from, FaceRegistCameraActivity.class);
            startActivity(from, it);
        }
    }

    public Bitmap decodeBitmap(byte[] data) {
        // Returns null for empty data, and BitmapFactory also returns null for bytes it cannot
        // decode.
        return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }

    /*
     * 1、裁剪图片 2、启动图片识别
     */
    private void processPhoto(byte[] data) {
        Bitmap bmp = decodeBitmap(data);
        // The crop height excludes the bottom bar, e.g. a 1920-pixel-high photo with a 300-pixel
        // bar is cut to 1620.
        int bottomHeight = bottomView == null ? 0 : bottomView.getHeight();
        if (bmp != null) {
            bmp = FaceService.getInstance().cropBitmap(bmp, bmp.getHeight() - bottomHeight, true);
        }
        if (bmp != null) {
            FaceService.getInstance().detectFace(bmp, false, this);
            showXProgressDialog("正在识别照片");
            // Capture and camera switching stay disabled until the detection result arrives and
            // calls resumePreview or moves on in the chain.
            captureButton.setClickable(false);
            titleRight.setClickable(false);
        } else {
            toast("拍照失败，请重新拍摄");
            resumePreview(true);
        }
    }

    /**
     * 增加人脸到人物
     *
     * @param key 日志及失败提示中使用的调用标识
     */
    private void addFaceToPerson(String key, String faceId) {
        if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(faceId)) {
            toast(key + " personName = " + personName + ",faceId = " + faceId);
            resumePreview(true);
        } else {
            // The progress text uses faceCount + 1, the number this face will get, e.g. "2" while
            // the second face is added.
            showXProgressDialog(this.getString(R.string.adding_face_x, faceCount + 1));
            Log.v("CamTestActivity", key + "," + "addFaceToPerson");
            // The face id goes in a one-element array; onAddFaceResult reads that array back as
            // request parameter 1.
            FaceService.getInstance().addFaces(personName, new String[]{faceId}, this);
        }
    }

    /**
     * 查询人物信息
     *
     * @param person 人物标识
     */
    private void queryPerson(String person) {
        // faceCount has already been updated by saveFaceId here, so the text shows the new total.
        showXProgressDialog(this.getString(R.string.grounp_person_x_query, faceCount));
        FaceService.getInstance().queryPerson(person, this);
    }

    /**
     * 更新服务器数据
     */
    private void updateServerData() {
        toast("恭喜操作完成！正在更新服务器数据");
        // Only the first stored face id is submitted, together with the second user id.
        new PersonCreator(this).request(MyApplication.getUserId_2(), faceIds[0], this);
    }

    @Override
    public void onHttpResult(int requestCode, ResultParams resultParams) {
        super.onHttpResult(requestCode, resultParams);
        // Exceptions such as a failed cast on a result parameter are only printed, so the dialog
        // and button state stay as they were.
        try {
            if (RequestCodes.DETECT_FACE == requestCode) {
                onDetectResult(resultParams);
            } else if (RequestCodes.CREATE_PERSON == requestCode) {
                onCreatePersonResult(resultParams);
            } else if (RequestCodes.ADD_FACE == requestCode) {
                onAddFaceResult(resultParams);
            } else if (RequestCodes.QUERY_PERSON == requestCode) {
                onVerifyResult(resultParams);
            } else if (RequestCodes.UPDATE_PERSON_ID == requestCode) {
                if (!resultParams.isSuccess()) {
                }
            } else if (RequestCodes.FACE_TRAIN == requestCode) {

            } else if (RequestCodes.VERIFY_FACE == requestCode) {
                onPersonVerified(resultParams);
            } else if (RequestCodes.SUBMIT_FACE == requestCode) {
                onRegisterSuccess(resultParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Whatever the outcome, the preview reopens, so the user can take the next photo; while the three
     * faces are being submitted the capture button stays off.
     */
    private void onVerifyResult(ResultParams resultParams) {
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            if (faceCount == 3) {
                updateServerData();
            } else {
                resumePreview(true);
            }
        }
        resumePreview(!resultParams.isSuccess() || faceCount != 3);
    }

    private void onPersonVerified(ResultParams resultParams) {
        dismissXProgressDialog(true);
        // The preview is resumed before the result is checked, so after a mismatch or a failure
        // the user can take a new photo.
        resumePreview(true);
        if (resultParams.isSuccess()) {
            // Return parameter 0 says whether the face belongs to the person; the face added
            // afterwards is the one sent to verifyFace, taken from request parameter 1.
            boolean isVerify = (Boolean) resultParams.getReturnParamAtIndex(0);
            String faceId = (String) resultParams.getReturnParamAtIndex(1);
            if (isVerify) {
                String key = "httpEndPersonVerify";
                addFaceToPerson(key, (String) resultParams.getParamAtIndex(1));
            } else {
                showAlertDialog("人脸添加失败", "与上张图片不是同一人 ,请重新拍摄", "重新拍摄", this.getString
                        (R.string.cancel), null);
            }
        } else {
            toast("验证失败");
        }
    }

    /**
     * 保存人脸标识，返回true 表示为新的人脸
     */
    public boolean saveFaceId(String id) {
        boolean isVerity = false;
        if (!TextUtils.isEmpty(id)) {
            int i = 0;
            for (String faceId : faceIds) {
                if (TextUtils.isEmpty(faceId)) {
                    break;
                }
                if (faceId.equals(id)) {
                    resumePreview(true);
                    return isVerity;
                }
                i += 1;
            }
            faceIds[i] = id;
            faceCount = i + 1;
            initSteps(faceCount);
            isVerity = true;
        } else {
            resumePreview(true);
        }
        return isVerity;
    }

    /**
     * 创建人物
     */
    private void createPerson() {
        showXProgressDialog("创建人物中... ...");
        captureButton.setClickable(false);
        // The person is created under the user id in the application's face group;
        // onCreatePersonResult handles the reply.
        FaceService.getInstance().createPerson(MyApplication.getUserInfo().getUserId(), MyApplication.getApplication()
                .getFaceGroup(), null, this);
    }

    private void verifyPerson(String faceId) {
        // Verification needs both a person and a face id; if either is missing only a toast is
        // shown.
        if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(faceId)) {
            toast("perName:" + personName + " ; faceId: " + faceId);
        } else {
            showXProgressDialog("正在验证人物可靠性");
            FaceService.getInstance().verifyFace(personName, faceId, this);
        }
    }

    private void onDetectResult(ResultParams resultParams) {
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            // Return parameter 1 holds the FaceDetectResult; null means no face was found in the
            // photo.
            if (resultParams.getReturnParamAtIndex(1) == null) {
                toast("人脸识别失败，请重新拍照");
                resumePreview(true);
            } else {
                FaceDetectResult faceDetect = (FaceDetectResult) resultParams.getReturnParamAtIndex(1);
                // Only the first face is added without verification; each later one must first
                // match the person already registered.
                if (faceCount > 0) {
                    verifyPerson(faceDetect.getFaceId());
                } else {
                    String key = "httpEndDetectPic:" + faceCount;
                    addFaceToPerson(key, faceDetect.getFaceId());
                }
            }
        } else {
            resumePreview(true);
            // On failure, return parameter 0 may carry a FaceError whose message is shown.
            if (resultParams != null && resultParams.getReturnParamAtIndex(0) instanceof FaceError) {
                toast("图片识别失败：" + ((FaceError) resultParams.getReturnParamAtIndex(0)).getMessage());
            } else {
                toast("图片识别失败");
            }
        }
    }

    /**
     * On success, result 1 holds the new person name. Error code 1503 is handled as "person
     * already exists", and the name from request parameter 0 is reused.
     */
    private void onCreatePersonResult(ResultParams resultParams) {
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            personName = (String) resultParams.getReturnParamAtIndex(1);
            bindPerson();
        } else {
            // On any other failure capture stays disabled, because only bindPerson re-enables it.
            if (resultParams.getReturnParamAtIndex(0) != null && resultParams.getReturnParamAtIndex(0) instanceof FaceError) {
                int code = ((FaceError) resultParams.getReturnParamAtIndex(0)).getCode();
                Log.v("CamTestActivity", "errorCode= " + code);
                // 人物已存在时沿用请求中的人物名
                if (code == 1503) {
                    personName = (String) resultParams.getParamAtIndex(0);
                    bindPerson();
                } else {
                    toast("创建人物失败，无法进行人脸登记");
                }
            }
        }
    }

    private void bindPerson() {
        // Sends the person name to the server and saves it in the cached user info, so later
        // onResume calls skip createPerson.
        new PersonIdUpdater(this).request(MyApplication.getUserId_2(), personName, this);
        UserInfo userInfo = MyApplication.getUserInfo();
        userInfo.setPersonName(personName);
        MyApplication.getApplication().setUserInfo(userInfo);
        captureButton.setClickable(true);
    }

    private void onAddFaceResult(ResultParams resultParams) {
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            // Return parameter 0 is the add outcome and parameter 1 the number of faces added; a
            // count other than 1 is only reported, and the flow continues.
            boolean success = (Boolean) resultParams.getReturnParamAtIndex(0);
            if (success) {
                int count = (Integer) resultParams.getReturnParamAtIndex(1);
                if (count != 1) {
                    toast("添加人脸异常：成功人脸数 " + count);
                }
                // The stored id comes from the request's face-id array, not from the response.
                String[] result = (String[]) resultParams.getParamAtIndex(1);
                saveFaceId(result[0]);
                // The person is queried even when saveFaceId finds a duplicate; onVerifyResult
                // then decides whether to submit.
                queryPerson(personName);
            } else {
                toast("添加人脸失败");
                resumePreview(true);
            }
        } else {
            toast("添加人脸失败");
            resumePreview(true);
        }
    }

    private void onRegisterSuccess(ResultParams resultParams) {
        // The button is relabeled and re-enabled whatever the result; on failure faceCount stays
        // 3, so the next press submits again.
        captureButton.setClickable(true);
        captureButton.setText(R.string.button_commit);
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            // Raising faceCount to 4 lets onCaptureClicked take its finish branch once the button
            // shows the commit label.
            faceCount++;
            showAlertDialog(
                    "登记人脸成功",
                    "恭喜您成功完成人脸登记，接下来就可以人脸打卡了！",
                    getString(R.string.finish),
                    null, new OnPositiveListener() {
                        @Override
                        public void onPositiveListener(int which) {
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            finish();
        } else if (v == captureButton) {
            onCaptureClicked();
        } else if (v == titleRight) {
            // The current camera is released before the other is opened; the id flips between 0
            // and 1, and openCamera may still force 0 on a single-camera device.
            releaseCamera();
            if (cameraId == 0) {
                cameraId = 1;
            } else {
                cameraId = 0;
            }
            openCamera();
            cameraPreview.reset();
        }
    }

    private void onCaptureClicked() {
        // Three branches: after a successful submission (count 4 with the commit label) the screen
        // closes; with three faces it submits again; otherwise it takes a photo.
        if (faceCount > 3 && captureButton.getText().equals(this.getString(R.string.button_commit))) {
            super.finish();
        } else {
            if (faceCount == 3) {
                updateServerData();
            } else {
                try {
                    // takePicture throws when the camera is not previewing; the exception is only
                    // printed and the button state is left unchanged.
                    camera.takePicture(shutterCallback, rawPictureCallback, pictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onValueChanged(int value) {
        if (cameraPreview != null) {
            cameraPreview.setZoom(value);
        }
    }
}
