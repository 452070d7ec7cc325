/*
 * Edits, adds or deletes one access point's MAC address for the current organization. onCreate
 * chooses edit mode when the launching intent carries an ApModel under the apData key, and add
 * mode otherwise. In add mode the delete link is hidden, and isAdd later steers confirm toward an
 * add request or an edit request. The MAC can be typed or filled in from a QR scan; it is
 * upper-cased and checked by StringUtils.isApNum before any request is sent. Replies arrive on
 * onHttpResult under HTTP_AP, and a status of 1 for add, delete or change shows a toast and closes
 * the screen.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.Result;
import com.talvora.android.util.DialogAction;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.QRScanPageActivity;
import com.talvora.attendance.http.ApOPerationHttp;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.weight.MyEditTextView;

public class ApModifyActivity extends BaseActivity implements View.OnClickListener,
        QRScanPageActivity.ScanResultLister, BaseAsyncHttpClient.HttpEndListener {
    
    /**
     * Intent extra key shared by LaunchActivity and onCreate; both must use it for edit mode to be
     * detected.
     */
    private final static String DATA = "apData";
    private TextView deleteText;
    private Button scanBtn;
    private Button completeBtn;
    private MyEditTextView macEdit;
    private ApModel model;
    /**
     * True when the screen creates a new AP, false when it edits the model passed in; set once in
     * onCreate and read by deleteApAction and httpAction.
     */
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apmodify);
        initView();
        try {
            // With no extra the cast yields null, so model.getApMac() below throws
            // NullPointerException and the catch switches to add mode.
            model = (ApModel) getIntent().getSerializableExtra(DATA);
            setTitleText(R.string.title_apmodify);
            // Only reached in edit mode; in add mode the catch overwrites the title set just
            // above.
            macEdit.setText(model.getApMac());
            // Puts the cursor after the prefilled MAC.
            macEdit.setSelection(macEdit.getTextString().length());
            isAdd = false;
        } catch (NullPointerException e) {
            model = new ApModel();
            isAdd = true;
            deleteText.setVisibility(View.GONE);
            setTitleText(R.string.title_apAdd);
        }
    }

    private void initView() {
        deleteText = (TextView) findViewById(R.id.ap_delete);
        scanBtn = (Button) findViewById(R.id.ap_scan);
        completeBtn = (Button) findViewById(R.id.ap_confirm);
        macEdit = (MyEditTextView) findViewById(R.id.ap_edit);
        showTitleLeftView();

        deleteText.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
    }

    /**
     * Does nothing in add mode; otherwise it either asks for confirmation before deleteHttp or,
     * when isLastAp reports true, shows only a notice.
     */
    private void deleteApAction() {
        if (!isAdd) {
            if (!isLastAp()) {
                showAlertDialog(
                        R.string.ap_delete,
                        getString(R.string.ap_delete_desc, model.getApMac()),
                        R.string.confirm, R.string.cancle,
                        new DialogAction() {
                            
                            @Override
                            public void positiveAction() {
                                deleteHttp();
                            }
                            
                            @Override
                            public void negativeAction() {
                                // nothing
                            }
                        });
            } else {
                // 最后一台AP不能删除
                showAlertDialog(R.string.ap_delete_forbid, R.string.ap_delete_forbid_desc, R.string.confirm, 0, null);
            }
        }
    }

    private boolean isLastAp() {
        return false;
    }

    private void deleteHttp() {
        showProgressDialog(R.string.deleting, true);
        // Deletes by the MAC the screen was opened with, not by the text currently in the field.
        ApOPerationHttp.getInstance(this).apDelete(MyApplication.getOrganId(), model.getApMac(), this);
    }

    private void confirm() {
        // Upper-cased before validation, so a lowercase entry is checked and sent in upper case.
        String macString = macEdit.getTextString().toUpperCase();
        if (StringUtils.isApNum(macString)) {
            httpAction(macString);
        } else {
            toast(R.string.enterp_create_apError);
            macEdit.warnText();
        }
    }

    private void httpAction(String macString) {
        showProgressDialog(R.string.oprationing, true);
        if (isAdd) {
            ApOPerationHttp.getInstance(this).apAdd(MyApplication.getOrganId(), macString, this);
        } else {
            // The compare ignores case, so changing only the letter case counts as no change: no
            // request is sent, and the progress dialog shown above is closed again.
            if (model.getApMac().equalsIgnoreCase(macString)) {
                dismissProgressDialog();
                toast(R.string.apmodify_noChange);
            } else {
                // The edit request sends the old MAC, which identifies the AP, together with the
                // new one.
                ApOPerationHttp.getInstance(this).apEdit(MyApplication.getOrganId(), model.getApMac(), macString, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ap_scan:
            QRScanPageActivity.launchActivity(this, this);
            break;
        case R.id.ap_confirm:
            confirm();
            break;
        case R.id.ap_delete:
            deleteApAction();
            break;
        case R.id.title_back:
            finish();
            break;

        default:
            break;
        }
    }
    
    /**
     * A null model puts no extra, so the screen opens in add mode.
     */
    public static void LaunchActivity(Activity act , ApModel model) {
        Intent intent = new Intent(act, ApModifyActivity.class);
        if (model != null) {
            intent.putExtra(DATA, model);
        }
        startActivity(act, intent);
    }

    @Override
    public void scanResult(Result result) {
        // The whole decoded QR text becomes the MAC; it is only validated when confirm runs.
        macEdit.setText(result.toString());
        macEdit.setSelection(macEdit.getTextString().length());
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params);
        // All three AP operations reply under HTTP_AP; params.getHttpCode() tells add, delete and
        // change apart.
        if (httpCode == HTTPCode.HTTP_AP) {
            dismissProgressDialog();
            // Status 1 means success; any other status leaves the screen open, with the progress
            // dialog already dismissed.
            int status = (Integer) params.getReturnParamAtIndex(0);
            int action = params.getHttpCode();
            if (action == HTTPCode.HTTP_ADD_AP) {
                if (status == 1) {
                    toast(R.string.work_addAp_suc);
                    finish();
                }
            } else if (action == HTTPCode.HTTP_DELETE_AP) {
                if (status == 1) {
                    toast(R.string.work_delAp_suc);
                    finish();
                }
            } else if (action == HTTPCode.HTTP_CHANGE_AP) {
                if (status == 1) {
                    toast(R.string.work_editAp_suc);
                    finish();
                }
            }
        }
    }
    
    @Override
    public void progressSetDissListener(Dialog loadingDialog) {
        super.progressSetDissListener(loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the loading dialog, including when the user closes it, cancels the
                    // AP request that is still pending.
                    ApOPerationHttp.getInstance(ApModifyActivity.this).cancleRequest();
                }
            });
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Removes this screen from the HTTP_AP listeners before its views are released.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_AP, this);
        
        if(macEdit != null){
            macEdit.clearData();
            macEdit = null;
        }
        ApOPerationHttp.clearHttp();
    }
    
}
