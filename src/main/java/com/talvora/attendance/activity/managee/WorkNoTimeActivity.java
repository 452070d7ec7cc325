/*
 * Shows one schedule passed in the intent and lets the user submit it or open it in
 * SchudleSearchActivity or ApplyScheduleToEmp. The model's submitted flag decides the title and
 * whether a submit button appears. A successful SUBMIT_SCHEDULE reply sets the flag and switches
 * the screen to the submitted state. Registration for that action in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvora.attendance.ActionCodes;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.net.SubmitScheduleRequest;

public class WorkNoTimeActivity extends BaseActivity implements View.OnClickListener {

    private WorkStyleInfoModel scheduleModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schudlelistitem);
        // The key must match the one start writes. initViews reads the model straight away, so the
        // extra must be present.
        scheduleModel = (WorkStyleInfoModel) getIntent().getSerializableExtra("schudleModle");
        initViews();

        // This screen only handles SUBMIT_SCHEDULE results; onDestroy unregisters the same code.
        EventBus.register(ActionCodes.SUBMIT_SCHEDULE, this);
    }

    private void initViews() {
        showTitleLeftView();

        // An unsubmitted schedule gets its plain name as the title and a submit button on the
        // right. A submitted one gets the submitted title format below and no button.
        if (!scheduleModel.isSubmitted()) {
            setTitleText(scheduleModel.getName());
            showTitleRightView();
            titleRight.setText(R.string.text_work_submit);
            titleRight.setOnClickListener(this);
        } else if (titleRight != null) {
            titleRight.setVisibility(View.GONE);
        }

        titleLeft.setOnClickListener(this);

        if (scheduleModel.isSubmitted()) {
            setTitleText(getString(R.string.text_submit_title, scheduleModel.getName()));
        }

        findViewById(R.id.llayout_search).setOnClickListener(this);
        findViewById(R.id.llayout_applyemp).setOnClickListener(this);
    }

    @Override
    public void onHttpResult(int action, ResultParams params) {
        super.onHttpResult(action, params);
        try {
            if (action == ActionCodes.SUBMIT_SCHEDULE) {
                // The progress dialog that requestSubmit opens is closed whatever the result. On
                // failure the screen stays unchanged, so the user can submit again.
                dismissXProgressDialog();
                boolean success = params.isSuccess();
                if (success) {
                    setTitleText(getString(R.string.text_submit_title, scheduleModel.getName()));
                    titleRight.setVisibility(View.GONE);

                    // Updating the model keeps its flag in step with the hidden button for screens
                    // later opened with scheduleModel.
                    scheduleModel.setSubmitted(true);
                    setTitleText(getString(R.string.text_submit_title, scheduleModel.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are told apart by id. The title's back and right buttons use title_back and
        // title_rightbtn.
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightbtn:
                requestSubmit();
                break;
            case R.id.llayout_search:
                openSearch();
                break;
            case R.id.llayout_applyemp:
                openApplyEmp();
                break;
        }
    }

    private void requestSubmit() {
        showXProgressDialog();
        SubmitScheduleRequest request = new SubmitScheduleRequest(this);
        // Sends the schedule's id and data; the result comes back through onHttpResult.
        request.send(scheduleModel.getId(), scheduleModel.getData(), this);
    }

    private void openApplyEmp() {
        ApplyScheduleToEmp.launchActivity(this, scheduleModel);
    }

    private void openSearch() {
        SchudleSearchActivity.launchActivity(this, scheduleModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(ActionCodes.SUBMIT_SCHEDULE, this);
    }

    public static void start(Activity from, WorkStyleInfoModel style) {
        Intent intent = new Intent(from, WorkNoTimeActivity.class);
        intent.putExtra("schudleModle", style);
        startActivity(from, intent);
    }
}
