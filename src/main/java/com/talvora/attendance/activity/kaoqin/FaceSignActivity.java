/*
 * Face check-in screen. Tapping the image opens the camera; the new picture is scaled to the view
 * width and half the screen height, shown, and sent to FaceService for detection. A detected face
 * id is then verified against the stored user account. On a match, submit hands the id to the
 * static callback set by start and finishes. Both request results arrive through onHttpResult
 * keyed by request code, and onDestroy unregisters both codes from FaceService.
 */
package com.talvora.attendance.activity.kaoqin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BasePicActivity;
import com.talvora.attendance.image.BitmapCache;
import com.talvora.attendance.face.FaceDetectResult;
import com.talvora.attendance.face.FaceError;
import com.talvora.attendance.face.FaceService;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;

public class FaceSignActivity extends BasePicActivity implements
		View.OnClickListener {

	private final String tag = "FaceSignActivity";

	// 图片唯一标志
	private String faceId;

	/**
	 * Recycled before a replacement is loaded and after each detection result, so any reuse must
	 * check isRecycled.
	 */
	private Bitmap faceBitmap;
	private ImageView faceImageView;
	private Button submitButton;
	private TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_sign);
		findViews();
		setupViews();
	}

	private void setupViews() {
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		setTitleText(R.string.title_face_sign);
	}

	private void findViews() {
		faceImageView = (ImageView) findViewById(R.id.image_view);
		submitButton = (Button) findViewById(R.id.btn_submit);
		statusText = (TextView) findViewById(R.id.text_status);
		faceImageView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The callback is static, so it is cleared here to drop the reference when the screen goes
		// away; a screen recreated (as on rotation) keeps it.
		if (isFinishing()) {
			callback = null;
		}
		// Both request codes are unregistered on every destroy, including recreation, so late
		// results are not delivered to a dead screen.
		FaceService.unregister(RequestCodes.DETECT_FACE, this);
		FaceService.unregister(RequestCodes.VERIFY_FACE, this);
	}

	@Override
	protected void onPictureReady(String picturePath, String brief) {
		super.onPictureReady(picturePath, brief);
		// The previous picture's pixels are released before a new bitmap is loaded.
		if (faceBitmap != null) {
			faceBitmap.recycle();
		}
		faceId = null; // 清除上一张
		int w = faceImageView.getWidth();
		int screenH = MyApplication.getScreenHeight();
		int h = screenH / 2;
		faceBitmap = BitmapCache.getInstance().loadBitmap(picturePath, w, h);
		faceImageView.setImageBitmap(faceBitmap);
		showXProgressDialog("正在识别图片");
		FaceService.getInstance().detectFace(faceBitmap, true, this);
	}

	private void verifyFace(String perName, String faceId) {
		if (TextUtils.isEmpty(perName) || TextUtils.isEmpty(faceId)) {
			toast("perName:" + perName + " ; faceId: " + faceId);
			return;
		}
		showXProgressDialog("正在验证是否是本人");
		FaceService.getInstance().verifyFace(perName, faceId, this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleLeft) {
			finish();
		} else if (v == submitButton) {
			submit();
		} else if (v == faceImageView) {
			openCamera(false, false);
		}
	}

	/**
	 * There are three paths. With no face id and no usable bitmap, the camera opens. With a bitmap
	 * but no id, detection runs again. With an id, the callback is invoked once, cleared and the
	 * screen finishes; if no callback is set, nothing happens.
	 */
	final void submit() {
		if (faceId == null) {
			if (faceBitmap == null || faceBitmap.isRecycled()) {
				openCamera(false, false); // 没有图片先拍一张图片再执行
			} else {
				showXProgressDialog("正在识别图片");
				FaceService.getInstance().detectFace(faceBitmap, true, this);
			}
		} else {
			if (callback != null) {
				callback.onFaceSigned(faceId);
				callback = null; // 去掉对callback的引用
				finish();
			}
		}
	}

	@Override
	public void onHttpResult(int requestCode, ResultParams params) {
		super.onHttpResult(requestCode, params);
		try {
			if (requestCode == RequestCodes.DETECT_FACE) {
				handleFaceDetect(params);
			} else if (requestCode == RequestCodes.VERIFY_FACE) {
				handleFaceVerify(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleFaceDetect(ResultParams result) {
		setLoadingState(true);
		if (result.isSuccess()) {
			// A successful result with no second value means no face was found. The bitmap is
			// dropped on both branches, so a later submit without an id reopens the camera.
			if (result.getReturnParamAtIndex(1) == null) {
				toast("未识别到人脸，请重新拍照");
				if (faceBitmap != null && !faceBitmap.isRecycled()) {
					faceImageView.setImageBitmap(null);
					faceBitmap.recycle();
				}
				faceBitmap = null;
			} else {
				String faceId = ((FaceDetectResult) result.getReturnParamAtIndex(1))
						.getFaceId();
				// 检测是否为本人
				String perId = AttendanceSharePreference.getUserAccount();
				// verifyFace only toasts the values when the account or the face id is empty.
				verifyFace(perId, faceId);
				if (faceBitmap != null && !faceBitmap.isRecycled()) {
					faceImageView.setImageBitmap(null);
					faceBitmap.recycle();
				}
				faceBitmap = null;
			}
		} else {
			// A FaceError failure is only logged; other failures get a toast.
			if (result.getReturnParamAtIndex(0) instanceof FaceError) {
				MyLog.v(tag, ((FaceError) result.getReturnParamAtIndex(0)).toString());
			} else {
				toast("图片---失败");
			}
		}
	}

	private void handleFaceVerify(ResultParams params) {
		setLoadingState(true);

		if (params.isSuccess()) {
			// The verify result carries the match flag at index 0 and the score string at index 1.
			boolean result = (Boolean) params.getReturnParamAtIndex(0);
			String score = (String) params.getReturnParamAtIndex(1);
			if (result) {
				String title = "识别成功";
				String msg = "识别结果为本人，可信度 " + score;
				showAlertDialog(title, msg, getString(R.string.sure),
						null, null);
				// The face id is read from the verify request's second parameter; the return skips
				// the failure toast below.
				faceId = (String) params.getParamAtIndex(1);
				submit();
				return;
			} else {
				String title = "人脸匹配失败";
				String msg = "不是本人，可信度 " + score;
				showAlertDialog(title, msg, "重新打卡",
						getString(R.string.cancel),
						new RetryListener(this));
				toast("人脸打卡失败，可信度 " + score);
			}
		}
		// Reached for a non-matching face and for a failed verify request.
		toast("人脸打卡失败，不是本人");
	}

	/**
	 * Static, so it survives recreation of the screen; start sets it before launching.
	 */
	private static FaceSignCallback callback;

	/**
	 * Replaces any earlier callback before the screen is launched.
	 */
	public static void start(Activity activity, FaceSignCallback faceSignCallback) {
		callback = faceSignCallback;
		startActivity(activity, new Intent(activity, FaceSignActivity.class));
	}

}
