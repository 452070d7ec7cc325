/*
 * Runs a face check-in: the camera opens with a zoom slider, a tap takes a picture, which is
 * cropped and checked for a face, and the face is verified against the user's stored person name.
 * A match delivers the face id to a static listener set by start and finishes the screen. Every
 * face request answers through onHttpResult, dispatched by request code. Each resume queries the
 * stored person, and a failed or empty query shows the mismatch dialog. A failed match with
 * confidence "0.0" queries the person again; HTTP error 441 with code 1401 triggers removeFaces,
 * after which the user must shoot again. While camera permission is missing, onResume is rerun
 * every 500 ms.
 */
package com.talvora.attendance.activity.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.PermissionUtil;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.image.BitmapCache;
import com.talvora.attendance.face.FaceDetectResult;
import com.talvora.attendance.face.FaceError;
import com.talvora.attendance.face.FaceService;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.VectoralLineView;
import com.talvora.attendance.weight.ValueChangeListener;

import org.json.JSONArray;

/**
 * 人脸打卡
 */

public class FaceSignCameraActivity extends BaseActivity implements View.OnClickListener, ValueChangeListener {
    private final String TAG = "FaceSignCameraActivity";
    private CameraPreview previewView;
    private VectoralLineView lineView;
    private Camera camera;
    private int cameraId = 1;
    private String faceId;
    /**
     * The listener is static so start can set it before the activity exists; it is cleared after
     * delivery or when the activity finishes.
     */
    private static FaceResultListener faceListener;
    private Button captureButton;
    private ImageView resultImage;
    private ImageView placeholderView;
    private View bottomBar;
    /**
     * One handler holds every retry so onDestroy can cancel them all.
     */
    private final Handler retryHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_sign_camera);
        // initPreview runs first because it creates previewView, which onResume needs.
        initPreview();
        initView();
    }

    private void initView() {
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        setTitleText(R.string.face_sign_description);
    }

    private void initPreview() {
        resultImage = (ImageView) findViewById(R.id.iv_result);
        captureButton = (Button) findViewById(R.id.sign_button);
        captureButton.setOnClickListener(this);
        previewView = new CameraPreview(this, (SurfaceView) findViewById(R.id.surfaceView));
        previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ((FrameLayout) findViewById(R.id.layout)).addView(previewView);
        previewView.setKeepScreenOn(true);
        previewView.setOnClickListener(this);
        lineView = (VectoralLineView) findViewById(R.id.ll_container1);
        bottomBar = findViewById(R.id.fl_capture);

        loadPlaceholder();
    }

    private void loadPlaceholder() {
        // The view is looked up only on the first call and then reused.
        if (placeholderView == null)
            placeholderView = (ImageView) findViewById(R.id.thumbnail_view);
        placeholderView.setImageBitmap(BitmapCache.getInstance().loadBitmap(R.mipmap.anim_face, MyApplication.getApplication(), 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1102 is handled, and the camera opens only if permission is now
        // granted.
        if (requestCode == 1102)
            if (PermissionUtil.checkPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                openCamera();
    }

    /**
     * onResume is called directly, so each retry repeats the permission check and person query and
     * posts another retry while permission is still missing.
     */
    void postRetry(long mils) {
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onResume();
            }
        }, mils);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int permission = PermissionUtil.checkPermission(this, android.Manifest.permission.CAMERA);
        // The person is queried on every resume, retries included; the answer is handled by
        // onCheckUsersResult.
        FaceService.getInstance().queryPerson(MyApplication.getUserInfo().getPersonName(), this);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            previewView.setBackgroundColor(ContextCompat.getColor(this, R.color.face_sign_camera_authority));
            postRetry(500);
        }
    }

    private boolean openCamera() {
        previewView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        // As on the registration screen, an id beyond the available cameras is remapped to 0, so
        // single-camera devices open their only camera.
        if (Camera.getNumberOfCameras() > 0) {
            // An id at or above the camera count becomes 0, e.g. id 1 on a single-camera device.
            if (this.cameraId >= Camera.getNumberOfCameras())
                this.cameraId = 0;
            try {
                camera = Camera.open(this.cameraId);
                camera.startPreview();
                previewView.setCamera(camera, cameraId);
                // The slider takes the preview's zoom range and both start at the middle, e.g. a
                // maximum of 30 gives 15; slider changes reach onValueChanged.
                int maxPos = previewView.getMaxZoom();
                lineView.setRange(previewView.getMinZoom(), maxPos);
                lineView.setCurrentPos(maxPos / 2);
                previewView.setZoom(maxPos / 2);
                lineView.setValueChangeLis(this);
                return true;
            } catch (RuntimeException e) {
                Toast.makeText(this, "no camera", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The camera is released when the screen pauses so other apps can use it; onResume reopens
        // it.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.previewView.setCamera((Camera) null, this.cameraId);
            this.camera.release();
            this.camera = null;
        }
        super.onPause();
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };
    /**
     * Only JPEG data is requested; onClick passes null for the raw callback.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            processPicture(data);
        }
    };

    /**
     * takePicture stops the preview, so every result path calls this to resume it and re-enable
     * capture; camera must be open.
     */
    private void restartPreview() {
        camera.startPreview();
        previewView.setCamera(camera, cameraId);
        captureButton.setClickable(true);
    }

    public Bitmap decodeBitmap(byte[] imageBytes) {
        return imageBytes.length != 0 ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
    }

    private void processPicture(byte[] jpegData) {
        Bitmap bitmap = decodeBitmap(jpegData);
        int bottomHeight = bottomBar == null ? 0 : bottomBar.getHeight();
        // A null decode is guarded here; the crop drops the height of the capture bar, as on the
        // registration screen.
        Bitmap bitmap1 = bitmap == null ? null : FaceService.getInstance().cropBitmap(bitmap, bitmap.getHeight() - bottomHeight, true);
        if (bitmap1 != null) {
            FaceService.getInstance().detectFace(bitmap1, false, this);
            showXProgressDialog("正在识别照片");
            captureButton.setClickable(false);
        } else {
            captureButton.setClickable(true);
            restartPreview();
        }
    }

    @Override
    public void onHttpResult(int requestCode, ResultParams resultParams) {
        super.onHttpResult(requestCode, resultParams);
        try {
            if (requestCode == RequestCodes.DETECT_FACE) {
                onDetectResult(resultParams);
            } else if (requestCode == RequestCodes.VERIFY_FACE) {
                onVerifyResult(resultParams);
            } else if (requestCode == RequestCodes.REMOVE_FACES) {
                // The removal requested by onVerifyResult has finished, so capture is re-enabled
                // and, on success, the user is asked to shoot again.
                restartPreview();
                dismissXProgressDialog(true);
                if (resultParams.isSuccess())
                    toast("请重新拍照");
            } else if (requestCode == RequestCodes.QUERY_PERSON) {
                onCheckUsersResult(resultParams);
            } else if (RequestCodes.UPLOAD_PROGRESS == requestCode) {
                if (resultParams == null || resultParams.getReturnParamAtIndex(0) == null) return;
                int l = (Integer) resultParams.getReturnParamAtIndex(0);
                showXProgressDialog("正在识别图片" + l / 1024 + "k");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDetectResult(ResultParams resultParams) {
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            // A successful call with no return value 1 means no face was found in the picture.
            if (resultParams.getReturnParamAtIndex(1) == null) {
                toast("人脸识别失败，请重新拍照");
                restartPreview();
            } else {
                String faceId = ((FaceDetectResult) resultParams.getReturnParamAtIndex(1)).getFaceId();
                // The detected face is verified against the person name saved during registration.
                verifyIdentity(MyApplication.getUserInfo().getPersonName(), faceId);
            }
        } else {
            restartPreview();
            if (resultParams.getReturnParamAtIndex(0) instanceof FaceError) {
                FaceError error = (FaceError) resultParams.getReturnParamAtIndex(0);
                // A FaceError is only logged; any other failure shows a generic toast.
                MyLog.v(TAG, error.toString());
            } else {
                toast("识别图片失败");
            }
        }
    }

    private void onCheckUsersResult(ResultParams resultParams) {
        restartPreview();
        dismissXProgressDialog(true);
        // Return value 2 is the person's face list; a failed query, a missing list or an empty
        // list all show the mismatch dialog.
        if (!resultParams.isSuccess() || resultParams.getReturnParamAtIndex(2) == null) {
            showMismatchDialog();
        } else {
            if (((JSONArray) resultParams.getReturnParamAtIndex(2)).length() <= 0) {       // 验证人是否存在
                showMismatchDialog();
            }
        }
    }

    /**
     * 验证是否匹配成功
     */
    private void onVerifyResult(ResultParams resultParams) {
        dismissXProgressDialog(true);
        if (resultParams.isSuccess()) {
            // Return value 0 is the match flag and value 1 the confidence as a string.
            boolean bl = (boolean) resultParams.getReturnParamAtIndex(0);
            String confidence = (String) resultParams.getReturnParamAtIndex(1);
            // match failed with confidence "0.0": check the person's data again
            if (bl) {
                toast("人脸识别成功");
                faceId = (String) resultParams.getParamAtIndex(1);
                finishWithFace();
            } else if (!bl && confidence.equals("0.0")) {
                showXProgressDialog("正在检查用户数据");
                FaceService.getInstance().queryPerson(MyApplication.getUserInfo().getPersonName(), this);
            } else {
                restartPreview();
                showMessageDialog("人脸匹配失败", "人脸匹配失败，不是本人", "重新打卡", getString(R.string.text_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the reshoot button resets the slider to the middle.
                        lineView.setCurrentPos(lineView.getMaxPos() / 2);
                    }
                });
                restartPreview();
                toast("人脸打卡失败，不是本人");
            }
        } else {
            if (resultParams.getReturnParamAtIndex(0) instanceof FaceError) {
                FaceError error = (FaceError) resultParams.getReturnParamAtIndex(0);
                error.toString();
                int code = error.getHttpCode();

                // HTTP status 441 with error code 1401 starts a face removal and returns early,
                // leaving capture disabled until the REMOVE_FACES result.
                if (code == 441) {
                    int code2 = error.getCode();
                    if (code2 == 1401) {
                        FaceService.getInstance().removeFaces(MyApplication.getUserInfo().getPersonName(), this);
                        showXProgressDialog("正在验证用户数据");
                        return;
                    }
                }
            }
            restartPreview();
            toast("人脸打卡失败，不是本人");
        }
    }

    private void verifyIdentity(String personId, String faceId) {
        // Both ids must be non-empty; otherwise their values are shown in a toast and nothing is
        // verified.
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(faceId)) {
            toast("perName:" + personId + " ; faceId: " + faceId);
            return;
        }
        showXProgressDialog("正在验证是否是本人");
        FaceService.getInstance().verifyFace(personId, faceId, this);
    }

    @Override
    public void onClick(View view) {
        if (view == titleLeft) {
            this.finish();
        } else if (view == captureButton) {
            try {
                // camera is null until openCamera succeeds, so taps before then are ignored.
                if (camera != null)
                    camera.takePicture(shutterCallback, null, jpegCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is stored before launch because the static field is how the result reaches the
     * caller.
     */
    public static void start(Activity activity, FaceResultListener listener) {
        setFaceListener(listener);
        startActivity(activity, new Intent(activity, FaceSignCameraActivity.class));
    }

    final void finishWithFace() {
        // Nothing is delivered without both a face id and a listener; clearing the listener
        // afterwards makes a second call do nothing.
        if (faceId == null || faceListener == null)
            return;
        faceListener.onFaceResult(faceId);
        faceListener = null;
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending retries are removed so onResume is never run on a destroyed activity.
        retryHandler.removeCallbacksAndMessages(null);
        // The listener is cleared only when the activity is finishing, so a recreated instance can
        // still deliver.
        if (isFinishing())
            faceListener = null;
        FaceService.unregister(RequestCodes.DETECT_FACE, this);
        FaceService.unregister(RequestCodes.VERIFY_FACE, this);
        FaceService.unregister(RequestCodes.QUERY_PERSON, this);
        FaceService.unregister(RequestCodes.REMOVE_FACES, this);
        FaceService.unregister(RequestCodes.UPLOAD_PROGRESS, this);
        FaceService.unregister(RequestCodes.QUERY_PERSON, this);
    }


    public static void setFaceListener(FaceResultListener listener) {
        FaceSignCameraActivity.faceListener = listener;
    }

    @Override
    public void onValueChanged(int value) {
        // Slider values are passed to the preview as zoom levels.
        if (previewView != null)
            previewView.setZoom(value);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    private void showMismatchDialog() {
        showMessageDialogRes(R.string.dialog_title_sign_mismatch, R.string.dialog_content_sign_mismatch_description, R.string.dialog_promt_sign_mismatch, R.string.dialog_btn_sign_mismatch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog restarts the preview and resets the slider to its middle
                // position.
                restartPreview();
                lineView.setCurrentPos(lineView.getMaxPos() / 2);
            }
        });
    }
}
