/*
 * Shows one employee's details, read from a Serializable extra, and offers calling, re-authorising
 * the device binding, editing and deleting. The authorise and delete requests go through singleton
 * HTTP helpers and return to onHttpResult. Dismissing the loading dialog cancels whichever of
 * those requests is still pending. An employee-update listener registered in onCreate refreshes
 * the screen when an update for the same mobile arrives.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.RoleMethod;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.BindMacAgainAuthorHttp;
import com.talvora.attendance.http.DeleteEmployeeHttp;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.StringUtils;

public class EmployeeInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by launchActivity and onCreate.
     */
    private static final String MANAGEMENT_EMPLOYEE_INFO = "employeeInfo";

    /**
     * Read from the intent in onCreate, and replaced when an update for the same mobile number
     * arrives.
     */
    private EmployeeModel model;

    private TextView nameText;

    private TextView roleText;

    private TextView employeeIdText;

    private TextView isAttendanceText;

    private TextView joinStateText;

    private TextView joinTimeText;

    private TextView workNameText;

    private TextView mobileText;

    private TextView departNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeeinfo);
        model = (EmployeeModel) getIntent().getSerializableExtra(MANAGEMENT_EMPLOYEE_INFO);
        init();
        // Registered here so that a successful employee update refreshes this screen through
        // onHttpResult.
        BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
    }

    public void init() {
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        setTitleText(R.string.title_employInfo);
        nameText = (TextView) findViewById(R.id.userName);
        mobileText = (TextView) findViewById(R.id.userMobile);
        workNameText = (TextView) findViewById(R.id.userWorkName);
        departNameText = (TextView) findViewById(R.id.userDepartName);
        roleText = (TextView) findViewById(R.id.userRole);
        isAttendanceText = (TextView) findViewById(R.id.userAttenState);
        joinStateText = (TextView) findViewById(R.id.userJoinState);
        joinTimeText = (TextView) findViewById(R.id.userJoinTime);
        employeeIdText = (TextView) findViewById(R.id.employeeId);
        findViewById(R.id.item_authorize).setOnClickListener(this);
        findViewById(R.id.item_delete).setOnClickListener(this);
        findViewById(R.id.item_edit).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
        updateData();
    }

    /**
     * Nothing is shown when the intent carried no model. The join time shows the creation time
     * only for employees who have joined; others show a placeholder string.
     */
    private void updateData() {
        if (model != null) {
            nameText.setText(model.getUserName());
            mobileText.setText(model.getMobile());
            workNameText.setText(model.getWorkModel().getName());
            departNameText.setText(model.getDepartmentName());
            employeeIdText.setText(model.getEmployeeId());
            roleText.setText(RoleMethod.getRoleName(model.getUserRole(), this));
            isAttendanceText.setText(model.isNeedAttendance() ? R.string.need : R.string.noNeed);
            joinStateText.setText(model.isJoin() ? R.string.join_yes : R.string.join_No);
            joinTimeText
                    .setText(model.isJoin() ? model.getTimeCreate() : getString(R.string.joinTime_no));
        }
    }

    /**
     * After confirmation, ACTION_CALL dials the stored mobile directly rather than opening the
     * dialer, which Android allows only with the CALL_PHONE permission.
     */
    public void call() {
        showAlertDialog(R.string.declare,
                getString(R.string.warning_call, model.getUserName()), R.string.confirm,
                R.string.cancle, new DialogAction() {

                    @Override
                    public void positiveAction() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + model.getMobile()));
                        startActivity(intent);
                    }

                    @Override
                    public void negativeAction() {

                    }
                });

    }

    public void authorize() {
        // An employee with no user id cannot be authorised; a toast is shown and no request is
        // made.
        if (TextUtils.isEmpty(model.getUserId())) {
            toast(R.string.employee_not_acceptJoin);
        } else {
            showAlertDialog(R.string.author, getString(R.string.manage_authorize, model.getUserName()),
                    R.string.confirm, R.string.cancle, new DialogAction() {

                        @Override
                        public void positiveAction() {
                            requestAuthorize();
                        }

                        @Override
                        public void negativeAction() {

                        }
                    });
        }
    }

    /**
     * The progress dialog comes first so that its dismiss listener can cancel the request. The
     * result returns under HTTP_ORAGN_BINDAGAIN_AUTHOR.
     */
    private void requestAuthorize() {
        showProgressDialog(R.string.management_authorize,true);
        BindMacAgainAuthorHttp.getInstance(this).doGet(MyApplication.getOrganId(),
                model.getMobile(), this);
    }

    public void edit() {
        Intent intent = new Intent();
        intent.setClass(this, EmployeeEditInfo.class);
        // This key differs from MANAGEMENT_EMPLOYEE_INFO and belongs to EmployeeEditInfo. Changes
        // saved there come back as an HTTP_ORGAN_UPDATE_EMPLOYEE result handled in onHttpResult.
        intent.putExtra("management_employee_info", model);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }

    private void delete() {
        showAlertDialog(getString(R.string.declare), getString(R.string.warning_deleteEmplyee_who,
                model.getUserName()), getString(R.string.confirm), getString(R.string.cancle),
                new DialogAction() {

                    @Override
                    public void positiveAction() {
                        delteEmployee();
                    }

                    @Override
                    public void negativeAction() {

                    }
                });
    }

    /**
     * The employee is identified by organisation id and mobile number. On success, onHttpResult
     * shows a toast and closes this screen.
     */
    private void delteEmployee() {
        showProgressDialog(R.string.delete, true);
        DeleteEmployeeHttp.getInstance(this).doGet(MyApplication.getOrganId(), model.getMobile(),
                this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                call();
                break;
            case R.id.item_authorize:
                authorize();
                break;
            case R.id.item_edit:
                edit();
                break;
            case R.id.item_delete:
                delete();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAsyncHttpClient
                .unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORAGN_BINDAGAIN_AUTHOR, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
        // The singleton helpers are released along with the listeners, so they hold nothing of
        // this activity afterwards.
        DeleteEmployeeHttp.clearHttp();
        BindMacAgainAuthorHttp.clearHttp();
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params);
        // Every result closes both kinds of progress dialog, whatever the request was.
        dismissXProgressDialog();
        dismissProgressDialog();
        if (httpCode == HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES) {
            if (params.isSuccess()) {
                toast(getString(R.string.delete_employee_suc, model.getUserName()));
                finish();
            }
        } else if (httpCode == HTTPCode.HTTP_ORAGN_BINDAGAIN_AUTHOR) {
            if (params.isSuccess()) {
                toast(R.string.bindMac_author_suc);
            }

        } else if (httpCode == HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE) {
            if (params.isSuccess()) {
                EmployeeModel m = (EmployeeModel) params.getParamAtIndex(0);
                // An update is adopted only if it is for the same mobile number, so updates about
                // other employees leave this one shown. updateData runs either way.
                if (m != null && m.getMobile().equals(model.getMobile())) {
                    model = m;
                }
                updateData();
            }
        }
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {

    }

    public static void launchActivity(Activity act, EmployeeModel model) {
        Intent intent = new Intent(act, EmployeeInfoActivity.class);
        intent.putExtra(MANAGEMENT_EMPLOYEE_INFO, model);
        startActivity(act, intent);
    }

    @Override
    public void progressSetDissListener(Dialog loadingDialog) {
        super.progressSetDissListener(loadingDialog);
        // Dismissing the loading dialog, whether by the user or by onHttpResult, calls cancel on
        // both the delete and the authorise helpers.
        if (loadingDialog != null)
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeleteEmployeeHttp.getInstance(EmployeeInfoActivity.this).cancleRequest();
                    BindMacAgainAuthorHttp.getInstance(EmployeeInfoActivity.this).cancleRequest();

                }
            });
    }
}
