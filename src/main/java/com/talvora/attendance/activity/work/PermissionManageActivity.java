/*
 * Runs the screen for managing an organisation's administrators: it lists them, adds several
 * chosen employees as admins, deletes one after confirmation, and hands the super-admin role to
 * one chosen employee. A tap opens ChooseEmployeeActivity or a confirm dialog, and the result
 * fires an HTTP request with this activity as listener. The response returns to onHttpResult,
 * keyed by HTTPCode, which dismisses the progress dialog and updates the adapter and the
 * empty-state text. The admin list is fetched only for a "super_admin" user, and onDestroy
 * unregisters the four listeners and clears the SuperAdminChangeHttp singleton.
 */
package com.talvora.attendance.activity.work;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.android.util.SortModel;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.ActionSucActivity;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.ChooseEmployeeActivity;
import com.talvora.attendance.adapter.AdminAdapter;
import com.talvora.attendance.http.AdminAddHttp;
import com.talvora.attendance.http.AdminDeleteHttp;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAllAdminHttp;
import com.talvora.attendance.http.SuperAdminChangeHttp;
import com.talvora.attendance.model.AdminModel;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理
 */
public class PermissionManageActivity extends BaseActivity implements View.OnClickListener,
        ChooseEmployeeActivity.ChooseResultListener {

    private final String TAG = this.getClass().getSimpleName();

    private TextView welcomeText;

    private TextView changeSuText;

    private TextView emptyText;

    /**
     * Shared by the list view, the delete button callback and the HTTP results; row positions sent
     * with delete requests are indices into this adapter.
     */
    private AdminAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);

        setContentView(R.layout.activity_manage_permission);
        // initView must run first because it assigns welcomeText and changeSuText, which
        // updateAdminInfo reads.
        initView();
        updateAdminInfo();
    }

    private void initView() {

        welcomeText = (TextView)findViewById(R.id.per_name);
        changeSuText = (TextView)findViewById(R.id.per_change);
        emptyText = (TextView)findViewById(R.id.empty);
        changeSuText.setOnClickListener(this);

        showTitleLeftView();
        showTitleRightView();
        titleRight.setText(R.string.eManage_add);
        setTitleText(R.string.title_permissionManage);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        // The adapter is created before getAdmins sends its request, so the GETADMIN response
        // always has an adapter to fill.
        initListView();
        getAdmins();
    }

    private void getAdmins() {

        // Any other role sends no request, so the list stays empty and emptyText keeps its layout
        // state.
        if (MyApplication.getUserInfo().getUserRole().equals("super_admin")) {
            showXProgressDialog();
            new GetAllAdminHttp(this).doGet(MyApplication.getOrganId(), this);
        }
    }

    /**
     * 初始化adapter
     */
    private void initListView() {

        adapter = new AdminAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag must hold the row index as an Integer, or this cast
                // fails.
                int position = (Integer)v.getTag();
                deleteAction(position);
            }
        });

        ListView lv = (ListView)findViewById(R.id.per_lv);
        lv.setAdapter(adapter);
    }

    private void deleteAction(final int position) {

        showAlertDialog(
            getString(R.string.per_deleteAdimin),
            getString(R.string.per_deleteAdimin_desc, adapter.getItem(position).getName()),
            getString(R.string.confirm),
            getString(R.string.cancle),
            new DialogAction() {
                @Override
                public void positiveAction() {
                    // The request is sent only on confirm; cancel does nothing.
                    deleteHttp(position);
                }

                @Override
                public void negativeAction() {}
            });
    }

    private void deleteHttp(int position) {

        showXProgressDialog();
        // The position travels with the request so that onHttpResult can read it back as parameter
        // 1 and find the same row.
        new AdminDeleteHttp(this).doGet(MyApplication.getOrganId(), adapter.getItem(position), position, this);
    }

    private void changeSuAction(final SortModel model) {

        showAlertDialog(getString(R.string.title_per_changeSuadimin),
            getString(R.string.per_changeSu_desc),
            getString(R.string.confirm),
            getString(R.string.cancle),
            new DialogAction() {

                @Override
                public void positiveAction() {
                    changeSuHttp(model);
                }

                @Override
                public void negativeAction() {}

            });
    }

    private void changeSuHttp(SortModel model) {

        // progressSetDissListener attaches a dismiss listener to the loading dialog it receives,
        // and that listener cancels this singleton's request.
        showProgressDialog(R.string.per_changeSuAdmin, true);
        // The number is sent as picked, unlike addAdmin, which strips it to digits.
        SuperAdminChangeHttp.getInstance(this).doGet(MyApplication.getOrganId(), model.number, model.name, this);
    }

    private void changeSuSuccess(String mobile, String name) {

        ActionSucActivity.launcherActivity(this,
            getString(R.string.work_chanSu_suc, name),
            getString(R.string.jumpNow),
            getString(R.string.title_changeSU_suc),
            R.string.action_time_changeSu,
            null);

        // If another employee became super admin, the current user is downgraded locally to
        // "admin"; if the user picked themselves, the role is unchanged.
        if (!mobile.equals(MyApplication.getUserInfo().getUserMobile())) {

            MyApplication.getUserInfo().setUserRole("admin");
        }

        finish();
    }

    private void addAdmin(List<SortModel> data) {

        ArrayList<AdminModel> list = new ArrayList<AdminModel>();

        for (SortModel m: data) {

            AdminModel am = new AdminModel();
            am.setName(m.name);
            // Keeps only digits, e.g. "+1 (555) 010-2000" becomes "15550102000"; the
            // partial-failure handling compares failed mobiles against this stripped form.
            am.setMobile(m.number.replaceAll("[^0-9]", ""));
            list.add(am);
        }

        showXProgressDialog(R.string.title_per_addAdmin);
        new AdminAddHttp(this).doGet(MyApplication.getOrganId(), list, this);
    }

    /**
     * 更新基本信息
     */
    private void updateAdminInfo() {

        changeSuText.setVisibility(View.VISIBLE);
        welcomeText.setText(getString(R.string.per_welcome, MyApplication.getUserInfo().getUserNickName()));
    }

    /**
     * 选择用户
     * @param isMutiChoose
     */
    private void chooseEmployeeAction(Boolean isMutiChoose) {

        // true comes from the title's right button and adds admins; false comes from per_change
        // and changes the super admin. The flag is handed back unchanged in ChooseResult.
        if (isMutiChoose) {

            ChooseEmployeeActivity.launchActivity(this,
                getString(R.string.per_addAdimin_desc),
                getString(R.string.title_per_addAdmin),
                isMutiChoose,
                this);
        }
        else {

            ChooseEmployeeActivity.launchActivity(this,
                getString(R.string.per_changeSu_choose_desc),
                getString(R.string.title_per_changeSuadimin),
                isMutiChoose,
                this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.per_change:
                chooseEmployeeAction(false);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightbtn:
                chooseEmployeeAction(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void ChooseResult(List<SortModel> resultData, boolean isMutiChoose) {

        // A null or empty selection is ignored, so no dialog or request follows.
        if (resultData == null || resultData.size() == 0) {

            return;
        }

        if (isMutiChoose) {

            addAdmin(resultData);
        }
        else {

            // Single choice uses only the first selected employee.
            changeSuAction(resultData.get(0));
        }
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {

        super.onHttpResult(httpCode, params);

        if (httpCode == HTTPCode.HTTP_ORGAN_ADDADMIN) {

            dismissXProgressDialog();

            if (params.isSuccess()) {

                // Status 1 means all admins were added and -1 means some failed; any other status
                // only dismisses the dialog.
                int status = (Integer)params.getReturnParamAtIndex(0);
                // Parameter 0 is the list built in addAdmin and sent with the request, so on full
                // success the same entries are appended.
                ArrayList<AdminModel> resultList = (ArrayList<AdminModel>)params.getParamAtIndex(0);

                if (status == 1) {

                    toast(R.string.per_addAdimin_suc);
                    adapter.addAll(resultList);

                    if (adapter.getCount() > 0) {

                        emptyText.setVisibility(View.GONE);
                    }
                }
                else if (status == -1) {//部分手机号添加失败

                    // Return parameter 1 is a comma-separated list of the mobiles that failed. For
                    // example, if A 111, B 222 and C 333 are sent and "222" comes back, sucData
                    // holds A and C, and sb holds "B : 222\n".
                    String faileMobiles = (String)params.getReturnParamAtIndex(1);
                    String[] mobiles = faileMobiles.split(",");
                    ArrayList<AdminModel> data = (ArrayList<AdminModel>)params.getParamAtIndex(0);
                    ArrayList<AdminModel> sucData = new ArrayList<AdminModel>();
                    StringBuilder sb = new StringBuilder();

                    for (AdminModel m: data) {

                        boolean isFail = false;

                        for (String fm: mobiles) {

                            if (fm.equals(m.getMobile())) {

                                sb.append(m.getName() + " : " + m.getMobile() + "\n");
                                isFail = true;
                                // Stops at the first match, so each admin is listed at most once.
                                break;
                            }
                        }

                        if (!isFail) {

                            sucData.add(m);
                        }
                    }

                    // Only the entries that succeeded are added. The alert then lists each failed
                    // entry on its own "name : mobile" line.
                    adapter.addAll(sucData);

                    //dialog
                    showAlertDialog(R.string.per_addAdimin_fail,
                        getString(R.string.per_addAdimin_fail_desc, sb.toString()),
                        R.string.confirm,
                        0,
                        null);
                }
            }
        }
        else if (httpCode == HTTPCode.HTTP_ORGAN_DELADMIN) {

            dismissXProgressDialog();

            if (params.isSuccess()) {

                int status = (Integer)params.getReturnParamAtIndex(0);
                // Parameter 1 is the row position passed in deleteHttp.
                int pos = (Integer)params.getParamAtIndex(1);

                if (status == 1) {

                    toast(getString(R.string.per_deleteAdimin_suc, adapter.getItem(pos).getName()));
                    // When the last row is removed, the empty-state text is shown again.
                    adapter.removeItem(pos);

                    if (adapter.getCount() == 0) {

                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
                else if (status == -1) {

                    // On failure the row stays in the list; only a toast names the admin.
                    toast(getString(R.string.per_deleteAdimin_fail, adapter.getItem(pos).getName()));
                }
            }
        }
        else if (httpCode == HTTPCode.HTTP_ORGAN_CHANGE_SUPERADMIN) {

            // Uses the non-X dismiss to match showProgressDialog in changeSuHttp.
            dismissProgressDialog();

            if (params.isSuccess()) {

                // Parameters 0 and 1 are the number and name passed in changeSuHttp. The number is
                // compared with the current user's mobile.
                changeSuSuccess((String)params.getParamAtIndex(0), (String)params.getParamAtIndex(1));
            }
        }
        else if (httpCode == HTTPCode.HTTP_ORGAN_GETADMIN) {

            dismissXProgressDialog();

            if (params.isSuccess()) {

                // Return parameter 1 holds the admins. A null or empty list shows emptyText and
                // leaves the adapter's current rows as they are.
                ArrayList<AdminModel> list = (ArrayList<AdminModel>)params.getReturnParamAtIndex(1);

                if (list != null && list.size() > 0) {

                    emptyText.setVisibility(View.GONE);
                    adapter.replaceAll(list);
                }
                else {

                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Each request code handled in onHttpResult is unregistered so this activity stops
        // receiving its results after destruction.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_ADDADMIN, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_DELADMIN, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_CHANGE_SUPERADMIN, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GETADMIN, this);
        // Clears the singleton that changeSuHttp and the dismiss listener obtained through
        // getInstance(this).
        SuperAdminChangeHttp.clearHttp();
    }

    @Override
    public void progressSetDissListener(Dialog loadingDialog) {

        super.progressSetDissListener(loadingDialog);

        // The base call runs first; a null dialog gets no listener.
        if (loadingDialog != null) {

            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Any dismissal calls cancelRequest on the super-admin singleton, including
                    // the dismissProgressDialog call in onHttpResult after a response.
                    SuperAdminChangeHttp.getInstance(PermissionManageActivity.this).cancleRequest();
                }
            });
        }
    }
}
