/*
 * Shows one schedule passed in through an intent extra, with its work weekdays and its first time
 * span, and offers edit, delete, employee search, apply-to-employees and set-as-default. The
 * delete and set-default requests pass this activity as listener, and their results are handled in
 * onHttpResult. A registration made in onCreate also delivers HTTP_UPDATE_WORKSTYLE results, which
 * replace the shown model and redraw the screen. initData sets the title and the right button from
 * the model's default flag, so it runs again whenever the model changes.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.DeleteWorkStyleHttp;
import com.talvora.attendance.http.UpdateWorkSetDefaultHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.SystemUtils;

/**
 * 单个排班信息
 */
public class MScheduleOfMine extends BaseActivity implements View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
    /**
     * Extra key under which launchActivity stores the schedule and onCreate reads it back; the
     * schedule travels as a Serializable.
     */
    private static final String DATA_SMODEL = "schudleModle";
    /**
     * 适用时间
     */
    private TextView timeText;
    /**
     * 适用星期
     */
    private TextView dateText;
    /**
     * 展示的排班信息
     */
    private WorkStyleInfoModel model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management_schedule_of_mine);

        // The model must be present in the intent, because initData and both update methods
        // dereference it right away.
        model = (WorkStyleInfoModel) this.getIntent().getSerializableExtra(DATA_SMODEL);

        initView();
        initData();
        // Registered by code, so update results reach this screen even when the request started
        // elsewhere. Delete and set-default results arrive because those requests pass this
        // activity as listener.
        BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_UPDATE_WORKSTYLE, this);
    }

    private void initView() {
        timeText = (TextView) findViewById(R.id.schedule_time);
        dateText = (TextView) findViewById(R.id.schedule_date);

        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
    }

    private void initData() {
        showTitleLeftView();
        // A non-default schedule shows its plain name as title and a set-default button. A default
        // schedule gets the formatted default title below, and its right button is hidden if it
        // exists.
        if (!model.isDefault()) {
            setTitleText(model.getName());
            showTitleRightView();
            titleRight.setText(R.string.work_setDefault);
            titleRight.setOnClickListener(this);
        } else if (titleRight!=null) {
            titleRight.setVisibility(View.GONE);
        }
        titleLeft.setOnClickListener(this);

        if (model.isDefault()) {
            setTitleText(getString(R.string.title_workDefault, model.getName()));
        }

        updateDayView();
        updateTimeView();
    }

    /**
     * 时间展示
     */
    private void updateTimeView() {
        // Only the first entry of the time list is shown, so the list must not be empty. Its
        // elements are cast to WorkStyleTime.
        timeText.setText(SystemUtils.compositeWorkTime(((WorkStyleTime) model.getTimeList().get(0)).getBeginTime(), ((WorkStyleTime) model.getTimeList().get(0)).getEndTime()));
    }

    /**
     * 星期展示
     */
    private void updateDayView() {
        // The stored work date is converted to an index form and then to readable weekday text by
        // the model itself.
        dateText.setText(model.indexToString(model.dateToworkIndex(model.getWorkDate())));
    }

    /**
     * 搜索排班适用的员工
     */
    private void search() {
        // 进入搜索员工列表
        SchudleSearchActivity.launchActivity(this, model);
    }

    /**
     * 删除该排班
     */
    private void delete() {
        // Confirmation dialog with the schedule name in the message; only the positive button
        // sends the delete.
        showAlertDialog(getString(R.string.delete), getString(R.string.work_deleteWorkDesc, model.getName())
                , getString(R.string.confirm), getString(R.string.cancle), new DialogAction() {
            @Override
            public void positiveAction() {
                deleteHttp();
            }

            @Override
            public void negativeAction() {

            }
        });
    }

    /**
     * 删除该排班的http
     */
    private void deleteHttp() {
        showProgressDialog(R.string.delete, true);
        // The schedule is deleted by its organization id and its own id, and the result is handled
        // in the HTTP_DELETE_WORKSTYLE branch.
        DeleteWorkStyleHttp.getInstance(this).doGet(model.getOrganId(), model
                        .getId(),
                this);
    }

    /**
     * 删除成功
     */
    private void deleteSuc() {
        toast(R.string.delete_suc);
        // The screen closes after a successful delete because the schedule it shows no longer
        // exists.
        finish();
    }

    /**
     * 排班应用到员工
     */
    private void apply() {

        ApplyScheduleToEmp.launchActivity(this, model);
    }

    /**
     * 编辑该排班
     */
    private void edit() {
        ScheuleAddActivity.launchActivity(this, model,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.delete:
                delete();
                break;
            case R.id.search:
                search();
                break;
            case R.id.apply:
                apply();
                break;
            case R.id.edit:
                edit();
                break;

            case R.id.title_rightbtn:
                // Set-default uses the X progress dialog, which each handled branch of
                // onHttpResult except delete dismisses.
                showXProgressDialog();
                new UpdateWorkSetDefaultHttp(this).doGet(model.getOrganId(), model
                                .getId(),
                        this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params);
        if (httpCode == HTTPCode.HTTP_DELETE_WORKSTYLE) {
            dismissProgressDialog();
            if (params.isSuccess()) {
                deleteSuc();
            }
        } else if (httpCode == HTTPCode.HTTP_UPDATE_WORKSTYLE) {
            dismissXProgressDialog();
            if (params.isSuccess()) {
                // The model returned by the update replaces the current one, and initData runs
                // again to refresh the title, the button and both text views.
                model = (WorkStyleInfoModel) params.getParamAtIndex(0);
                initData();
            }
        } else if (httpCode == HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT) {
            dismissXProgressDialog();
            if (params.isSuccess()) {
                // The default flag is set locally instead of reloading the schedule. The title
                // changes and the set-default button is hidden, as initData would do for a default
                // schedule.
                model.setDefault(true);
                setTitleText(getString(R.string.title_workDefault, model.getName()));
                titleRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_DELETE_WORKSTYLE, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_UPDATE_WORKSTYLE, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT, this);
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {

    }

    public interface EditComplete {
        void editComplete();
    }

    public static void launchActivity(Activity act, WorkStyleInfoModel m) {
        Intent intent = new Intent(act, MScheduleOfMine.class);
        intent.putExtra(DATA_SMODEL, m);
        startActivity(act, intent);
    }

    @Override
    public void progressSetDissListener(Dialog loadingDialog) {
        super.progressSetDissListener(loadingDialog);
        if (loadingDialog != null) {
            // Every dismissal of the loading dialog cancels the pending schedule delete request
            // through the shared DeleteWorkStyleHttp instance.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeleteWorkStyleHttp.getInstance(MScheduleOfMine.this).cancleRequest();

                }
            });
        }
    }
}
