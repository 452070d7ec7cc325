/*
 * A version check screen built on WebActivity. It shows the current app version, points pageUrl at
 * a bundled HTML page, and asks the server for a newer version through CheckAppVersionHttp. The
 * HTTP_UPDATE reply sets the status text and button, stores the download URL, and opens an
 * optional or forced update dialog depending on a flag. The update button then repeats the check
 * while no URL is stored, or else hands the URL to UpdateManager for download. The download
 * callbacks at the end only log, and only when DEBUG is set.
 */
package com.talvora.attendance.activity.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.AppSettings;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.WebActivity;
import com.talvora.attendance.http.CheckAppVersionHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.UpdateManager;

public class UpdateActivity extends WebActivity {

    private String activityTag = "UpdateActivity";

    private TextView versionText;
    private TextView statusText;
    private Button updateButton;
    private String downloadUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_update);
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.title_activity_update);
        showTitleLeftView();
        titleLeft.setOnClickListener(this);

        // pageUrl comes from WebActivity; here it points at a bundled asset page.
        pageUrl = "file:///android_asset/html/versiondetail.html";
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setBackgroundResource(R.drawable.shape_update);

        // The button stays unclickable until a version reply arrives, so taps cannot start a
        // second check while one is pending.
        updateButton.setClickable(false);

        versionText = (TextView) findViewById(R.id.text_version);
        statusText = (TextView) findViewById(R.id.text_status);
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);

        checkVersion(true);
    }

    /**
     * 版本检测的方法
     *
     * @param isShowLoading 是否显示loading
     */
    private void checkVersion(boolean isShowLoading) {
        updateButton.setClickable(false);
        updateButton.setVisibility(View.GONE);
        statusText.setText("正在检查版本");
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If no package info is returned, the request falls back to version code
            // Integer.MAX_VALUE and version name "1".
            int code = Integer.MAX_VALUE;
            String versionName = "1";
            if (pi != null) {
                code = pi.versionCode;
                versionName = pi.versionName;
            }
            versionText.setText(getString(R.string.text_version_current, versionName));
            // With false, only the local version text is refreshed and no request is sent.
            if (isShowLoading) {
                showXProgressDialog(R.string.text_update_loading);
                CheckAppVersionHttp uVersion = new CheckAppVersionHttp(this);
                uVersion.doGet(code, versionName, this);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPageLoad(String page, String title, boolean success) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == updateButton) {
            // No stored URL means no newer version has been found yet, so a tap repeats the check;
            // otherwise it starts the download.
            if (TextUtils.isEmpty(downloadUrl)) {
                checkVersion(true);
            } else {
                startDownload(downloadUrl, false);
            }
        }
    }

    @Override
    public void onHttpResult(int action, ResultParams params) {
        super.onHttpResult(action, params);
        try {
            if (action == HTTPCode.HTTP_UPDATE) {
                dismissXProgressDialog();
                // The button becomes clickable again on any reply, success or failure.
                updateButton.setClickable(true);
                if (params.isSuccess()) {
                    // The first return value is a status, where -1 means no newer version.
                    // Otherwise the third value is the mandatory flag and the fourth the download
                    // URL.
                    int status = (Integer) params.getReturnParamAtIndex(0);
                    if (status == -1) {
                        showNoUpdate();
                        updateStatus(true, false);
                    } else {
                        updateStatus(true, true);
                        int mandatory = (Integer) params.getReturnParamAtIndex(2);
                        downloadUrl = (String) params.getReturnParamAtIndex(3);
                        // A flag of 0 shows a dismissable dialog, and 1 shows a dialog that closes
                        // the screen on refusal. Any other value only shows the failure toast,
                        // though the URL is still kept for the button.
                        if (mandatory == 0) {
                            showOptionalUpdateDialog(downloadUrl);
                        } else if (mandatory == 1) {
                            showForceUpdateDialog(downloadUrl);
                        } else {
                            toast(R.string.text_update_fail);
                        }
                    }
                } else {
                    toast(R.string.text_update_fail);
                    updateStatus(false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    }

    /**
     * 更新当前界面状态的方法
     *
     * @param success   更新是否成功
     * @param hasUpdate 当更新成功时判断是否有新版本更新
     */
    private void updateStatus(Boolean success, boolean hasUpdate) {
        if (success) {
            if (hasUpdate) {
                updateButton.setVisibility(View.VISIBLE);
                // Records in AppSettings that a newer version exists.
                AppSettings.putBoolean(this, "hasNewUpdate", true);
                statusText.setText(R.string.text_update_update);
                updateButton.setText(R.string.text_update_install);
                updateButton.setBackgroundResource(R.drawable.shape_delete);
            } else {
                statusText.setText(R.string.text_update_nothing);
                updateButton.setText(R.string.text_update_aleardy);
                updateButton.setVisibility(View.GONE);
            }
        } else {
            // A failed check sets the failure text on both the status line and the button.
            statusText.setText(R.string.text_update_fail);
            updateButton.setText(R.string.text_update_fail);
        }
    }

    /**
     * 开始执行下载新的apk
     *
     * @param downloadUrl
     * @param autoInstall
     */
    private void startDownload(String downloadUrl, boolean autoInstall) {

        // The autoInstall argument is not passed on; UpdateManager always installs what it downloads.
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.setUrl(downloadUrl);
        updateManager.showDownloadDialog();
    }

    /**
     * 弹出强制更新对话框
     *
     * @param url 下载链接
     */
    private void showForceUpdateDialog(final String url) {
        showAlertDialog(R.string.text_update_title, R.string.text_update_config, R.string.text_common_update,
                R.string.dialog_negative, new DialogAction() {
                    @Override
                    public void positiveAction() {
                        startDownload(url, false);
                    }

                    @Override
                    public void negativeAction() {
                        finish();
                    }
                });
        // Back presses and outside taps cannot dismiss the forced dialog, so the user must either
        // update or leave the screen.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 弹出可选升级对话框
     *
     * @param url 下载链接
     */
    private void showOptionalUpdateDialog(final String url) {
        showAlertDialog(R.string.text_update_title, R.string.text_update_option_content, R.string.text_common_update,
                R.string.text_common_cancel, new DialogAction() {
                    @Override
                    public void positiveAction() {
                        startDownload(url, false);
                    }

                    // Cancelling the optional dialog leaves the screen open, with the install
                    // button that updateStatus already made visible.
                    @Override
                    public void negativeAction() {
                    }
                });
    }

    /**
     * 显示当前版本为最新版本的提示
     */
    private void showNoUpdate() {
        toast(R.string.text_update_newest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the HTTP_UPDATE listeners when the screen closes.
        EventBus.unregister(HTTPCode.HTTP_UPDATE, this);
    }

    public void onDownloadPaused(String url, long totalLength, long currentLength) {
        // A non-positive total length is logged as an error, since no progress can be computed
        // from it.
        if (totalLength <= 0) {
            if (DEBUG) {
                MyLog.e(activityTag, "pause  error,length = " + totalLength);
            }
        } else {
            if (DEBUG) {
                MyLog.e(activityTag, "pause: " + currentLength + "/" + totalLength + "% " + url);
            }
        }
    }

    public void onDownloading(String url, long totalLength, long currentLength) {
        // With a positive total length, nothing is logged here.
        if (totalLength <= 0) {
            if (DEBUG) {
                MyLog.e(activityTag, "downLoading  error,length = " + totalLength);
            }
        }
    }

    public void onDownloadSuccess(String url, long totalLength, long currentLength) {
        if (totalLength <= 0) {
            if (DEBUG) {
                MyLog.e(activityTag, "downSuc  error,length = " + totalLength);
            }
        } else {
            if (DEBUG) {
                MyLog.e(activityTag, "downSuc: " + currentLength / totalLength * 100 + "% " + url);
            }
        }
    }

    public void onDownloadFailed(String url, long totalLength, long currentLength) {
        if (totalLength <= 0) {
            if (DEBUG) {
                MyLog.e(activityTag, "downFail  error,length = " + totalLength);
            }
        } else {
            if (DEBUG) {
                MyLog.e(activityTag, "downFail: " + currentLength / totalLength * 100 + "% " + url);
            }
        }
    }
}
