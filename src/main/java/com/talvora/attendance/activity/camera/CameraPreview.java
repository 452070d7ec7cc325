/*
 * Adopts a SurfaceView from the caller and listens to its holder. Preview starts only once a
 * camera is set and the surface exists. startPreview checks both, so whichever of setCamera and
 * surfaceCreated comes last starts it. Losing the surface stops the preview, and this class never
 * releases the camera itself.
 */
package com.talvora.attendance.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvora.attendance.util.MyLog;

import java.io.IOException;

/**
 * 摄像头预览：把布局里的 SurfaceView 收为子视图，相机交给它后在其上预览；背景在没有预览时露出
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";
	private final SurfaceView surfaceView;
	private Camera camera;
	private int cameraId;
	/**
	 * True between surfaceCreated and surfaceDestroyed.
	 */
	private boolean surfaceReady;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		this.surfaceView = surfaceView;
		// A view may have only one parent, so it is detached before addView.
		if (surfaceView.getParent() instanceof ViewGroup) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(this);
	}

	/** 换相机（null 表示已释放，不再使用） */
	public void setCamera(Camera camera, int cameraId) {
		this.camera = camera;
		this.cameraId = cameraId;
		if (camera != null) {
			// Orientation is set before preview starts; a null camera is only stored.
			camera.setDisplayOrientation(displayOrientation());
			startPreview();
		}
	}

	/** 重新开始预览，例如切换相机之后 */
	public void reset() {
		if (camera != null) {
			camera.stopPreview();
			startPreview();
		}
		requestLayout();
	}

	public int getMaxZoom() {
		if (camera == null) {
			return 0;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Also 0 when the camera cannot zoom, so callers see a range of 0..0.
		return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
	}

	public int getMinZoom() {
		return 0;
	}

	public void setZoom(int zoom) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			// Clamped to 0..max, e.g. with max 30, 45 becomes 30 and -3 becomes 0.
			parameters.setZoom(Math.max(getMinZoom(), Math.min(zoom, parameters.getMaxZoom())));
			camera.setParameters(parameters);
		}
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			// The failure is only logged, and preview stays off until the next start attempt.
			MyLog.e(TAG, "startPreview: " + e);
		}
	}

	/** 按屏幕方向与相机朝向算预览的旋转角度（前置摄像头镜像） */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = getContext() instanceof Activity
				? ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
		// Surface rotation constants run 0..3, so ROTATION_90 gives 90 degrees.
		int degrees = rotation * 90;
		// Front example: sensor 270 with 0 degrees gives 270, then 90 after mirroring. Back
		// example: sensor 90 with 90 degrees gives 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
