/*
 * Runs the inherited QR capture screen with a back button and hands a decoded result to a listener
 * kept in a static field. launchActivity with a listener stores it and starts the screen.
 * handleDecode passes a non-empty result to the listener and closes the screen, and finish clears
 * the field, so a listener lasts only as long as one scan screen. The request-code launcher sets
 * no listener.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.itguy.zxingportrait.CaptureActivity;

import com.google.zxing.Result;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

public class QRScanPageActivity extends CaptureActivity {
	public interface ScanResultLister {
		public void scanResult(Result result);
	}

	protected ImageView titleLeft;// activity的左边标题视图
	/**
	 * Static, so it is shared by every instance of this screen and lasts until it is replaced or
	 * finish clears it.
	 */
	private static ScanResultLister scanLis;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		showTitleLeftView();
		titleLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.v("QRScanPageActivity", "event - " + event.getAction());
		// A touch down calls the inherited focus().
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			focus();
		}
		return isTorchOn;
	}
	
	protected Boolean showTitleLeftView() {
		if (titleLeft == null) {
			titleLeft = (ImageView) findViewById(R.id.title_back);
		}
		if (titleLeft != null) {
			titleLeft.setVisibility(View.VISIBLE);
		}
		return titleLeft != null ? true : false;
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		super.handleDecode(rawResult, barcode, scaleFactor);
		// 扫到的内容
		if(TextUtils.isEmpty(rawResult.getText().toString())){
			MyApplication.getApplication().toast("扫描失败");
		}else{
			if (scanLis != null) {// 当前界面退出
				scanLis.scanResult(rawResult);
				finish();
			}
		}
	}
	
	/***
	 * 启动扫描二维码界面
	 * @param act 调用的父界面
	 * @param requestCode 父界面的返回码，主要用于回调数据
	 */
	public static void launchActivity(Activity act,int requestCode){
		Intent intent = new Intent(act,QRScanPageActivity.class);
		act.startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	public static void launchActivity(Activity act, ScanResultLister scanlis) {
		setScanResultListener(scanlis);
		act.startActivity(new Intent(act,QRScanPageActivity.class));
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	public static void setScanResultListener(ScanResultLister lis) {
		scanLis = lis;
	}

	@Override
	public void finish() {
		if (scanLis != null) {// 当前界面退出
			scanLis = null;
		}
		super.finish();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

}
