/*
 * Downloads an install package from a URL the caller sets and passes it to the system installer.
 * After setUrl and setForceUpdate, showDownloadDialog opens a progress dialog that cannot be
 * dismissed by back or outside taps, then starts the request at once. The async handler moves the
 * bar as bytes arrive and closes the dialog on success or failure; on success it also launches the
 * installer. The client field is shared so the dialog's cancel button can stop the request, and in
 * forced mode cancelling also exits the process.
 */
package com.talvora.attendance.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本安装包：进度对话框显示下载进度，下载完成后打开安装；强制更新时取消下载即退出应用
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	private Context mContext;
	private String url;
	private boolean forceUpdate;
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	/**
	 * Null until downloadApk runs, which is why the cancel handler checks it before cancelling.
	 */
	private AsyncHttpClient client;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						// 强制更新不能不更新
						if (forceUpdate) {
							System.exit(-1);
						}
					}
				}).create();
		downloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		// If no path can be derived from url, the dialog is closed and nothing is fetched.
		String path = FilePaths.getAppDoenLoadFile(url);
		if (path == null) {
			downloadDialog.dismiss();
			return;
		}
		File apk = new File(path);
		try {
			// A failure here is only logged, and the request still goes ahead.
			FileHelper.checkOrCreateDirectory(path);
		} catch (Exception e) {
			MyLog.e(TAG, "downloadApk, " + e.getMessage());
		}
		client = new AsyncHttpClient();
		client.get(mContext, url, new FileAsyncHttpResponseHandler(apk) {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (totalSize > 0) {
					// Long math keeps bytesWritten*100 from overflowing int above about 21 MB. For
					// example, 5,000,000 of 20,000,000 bytes gives 25. An unknown or zero total
					// leaves the bar unchanged.
					progressBar.setProgress((int) (bytesWritten * 100L / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloadDialog.dismiss();
				installApk(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				downloadDialog.dismiss();
				MyApplication.getApplication().toastServerDisconnect();
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag is required when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
