/*
 * Shows one multi-shift work schedule received through the launching Intent and lets the user
 * delete it, make it the default, or open the search, apply-to-employee and edit screens with it.
 * onCreate reads the model, initView binds the views and click listeners, and initData fills the
 * title, the alternating-week row and the shift A/B day lists. The delete and set-default requests
 * report back through onHttpResult under their own HTTP codes. On success, onHttpResult either
 * closes the screen or marks the shared model as default and refreshes the title and delete
 * button. onDestroy detaches this activity from both codes.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;

public class WorkSysComplexActivity extends BaseActivity implements View.OnClickListener,
        BaseAsyncHttpClient.HttpEndListener {

    /**
     * Intent key that launchActivity writes the model under and onCreate reads it back from, so
     * both sides must use this constant.
     */
    private static final String DATA_SMODEL = "schudleModle";

    /**
     * Shared by every handler below; onHttpResult changes its default flag in place after a
     * successful set-default call.
     */
    private WorkStyleInfoModel model;

    private View workWeekView;//周的休息日设置

    private View workAView;//班次A
    private View workBView;//班次b

    private TextView delText;

    private TextView timeStartText;
    private TextView timeWorkAText;//工时显示
    private TextView timeWorkBText;
    private TextView dateWorkA1Text;
    private TextView dateWorkA2Text;
    private TextView dateWorkB1Text;
    private TextView dateWorkB2Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_complex);
        // initData uses the model straight away without a null check, so the screen expects to be
        // started through launchActivity.
        model = (WorkStyleInfoModel) getIntent().getSerializableExtra(DATA_SMODEL);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        workWeekView = findViewById(R.id.work_weekView);
        workAView = findViewById(R.id.work_aView);
        workBView = findViewById(R.id.work_bView);

        delText = (TextView) findViewById(R.id.delete);

        timeStartText = (TextView) findViewById(R.id.work_week_startTime);
        timeWorkAText = (TextView) findViewById(R.id.work_a_time);
        timeWorkBText = (TextView) findViewById(R.id.work_b_time);

        dateWorkA1Text = (TextView) findViewById(R.id.work_a_1);
        dateWorkA2Text = (TextView) findViewById(R.id.work_a_2);
        dateWorkB1Text = (TextView) findViewById(R.id.work_b_1);
        dateWorkB2Text = (TextView) findViewById(R.id.work_b_2);

        delText.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
    }

    private void initData() {
        showTitleLeftView();
        // Only a non-default schedule gets the set-default button in the title bar; a default one
        // hides that button if the base class created it.
        if (!model.isDefault()) {//默认方案不显示这个
            setTitleText(model.getName());
            showTitleRightView();
            titleRight.setText(R.string.work_setDefault);
            titleRight.setOnClickListener(this);
        } else {
            if (titleRight != null) {
                titleRight.setVisibility(View.GONE);
            }
        }
        titleLeft.setOnClickListener(this);

        // A default schedule's title is the name placed into the title_workDefault format,
        // replacing the plain name set above.
        if (model.isDefault()) {//是默认方案的话
            setTitleText(getString(R.string.title_workDefault, model.getName()));
        }

        boolean isOpenWeek = model.isOpenWeek();//一周类型
        MyLog.a("开启大小周：" + isOpenWeek);
        updateWeekInfo(isOpenWeek);

        updateViews(isOpenWeek, model.getTimeList());

        // Runs last so the delete button matches the default flag read from the model.
        isDefault();
    }

    /**
     * 大小周的更新
     */
    private void updateWeekInfo(boolean isOpenWeek) {
        // The second-week start line is only filled when alternating weeks are on; otherwise the
        // whole row is hidden.
        if (isOpenWeek) {
            workWeekView.setVisibility(View.VISIBLE);
            timeStartText.setText(getString(R.string.work_week_start, model.getWeekStartTime()));
        } else {
            workWeekView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置工作时间的
     *
     * @param tv
     * @param time
     */
    private void setWorkTime(TextView tv, String time) {
        SpannableStringBuilder textbBuilder = new SpannableStringBuilder(time);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_gray_h2));
        // Every character from index 2 to the end turns gray, while the first two keep the view's
        // color. For example, in a 10-character string, indexes 2 to 9 are gray. A string shorter
        // than 2 characters would make setSpan throw.
        textbBuilder.setSpan(colorSpan, 2, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(textbBuilder);
    }

    /**
     * 显示布局的情况
     *
     * @param isOpenWeek
     */
    private void updateViews(boolean isOpenWeek, ArrayList<WorkStyleTime> list) {
        // Element 0 of the list is treated as shift A and element 1 as shift B. An empty or null
        // list leaves every shift view as the layout defines it.
        if (list != null && list.size() != 0) {
            int size = list.size();
            WorkStyleTime timeA = list.get(0);//A班的时间

            workAView.setVisibility(View.VISIBLE);

            String timea = SystemUtils.compositeWorkTime(timeA.getBeginTime(), timeA.getEndTime());
            setWorkTime(timeWorkAText, getString(R.string.work_a, timea));

            if (size == 1) {//A班次工作日固定
                // With a single shift, every day in getWorkDate belongs to shift A, so no per-day
                // split is needed.
                updateTextDate(dateWorkA1Text, model.indexToString(model.dateToworkIndex(model.getWorkDate())), 1, isOpenWeek);//展示第1周

                if (isOpenWeek) {//大小周
                    updateTextDate(dateWorkA2Text, model.indexToString(model.dateToworkIndex(model.getWorkDateElse())), 2, isOpenWeek);//展示第2周
                    dateWorkA2Text.setVisibility(View.VISIBLE);
                }

                workBView.setVisibility(View.GONE);

            } else if (size > 1) {//有b班次
                workBView.setVisibility(View.VISIBLE);

                WorkStyleTime timeB = list.get(1);//B班的时间
                String timeb = SystemUtils.compositeWorkTime(timeB.getBeginTime(), timeB.getEndTime());
                setWorkTime(timeWorkBText, getString(R.string.work_b, timeb));

                dateWorkA1Text.setVisibility(View.VISIBLE);
                dateWorkB1Text.setVisibility(View.VISIBLE);

                if (!isOpenWeek) {//不是大小周
                    dateWorkA2Text.setVisibility(View.GONE);
                    dateWorkB2Text.setVisibility(View.GONE);
                } else {//大小周需要显示周2的
                    dateWorkA2Text.setVisibility(View.VISIBLE);
                    dateWorkB2Text.setVisibility(View.VISIBLE);
                }

                StringBuilder dayA1 = new StringBuilder();
                StringBuilder dayA2 = new StringBuilder();
                StringBuilder dayB1 = new StringBuilder();
                StringBuilder dayB2 = new StringBuilder();

                // Each comma entry of the detail string is one or two time types joined by "-". It
                // lines up by position with the entries of getWorkDate, so workDate needs at least
                // as many entries as days. Any non-numeric type makes Integer.valueOf throw.
                String[] days = model.getWorkDateDetail().split(",");
                int daysSize = days.length;
                String[] workDate = model.getWorkDate().split(",");

                // A day goes to A when its type equals shift A's time type, and to B otherwise. A
                // day with two types can land in both lists. For example, detail "1-2,1,2" with
                // A's type 1 and dates "d0,d1,d2" gives A = "d0,d1" and B = "d0,d2".
                for (int i = 0; i < daysSize; i++) {
                    String oneDay = days[i];
                    String[] ab = oneDay.split("-");
                    if (Integer.valueOf(ab[0]) == timeA.getTimeType()) {
                        if (dayA1.length() > 0) {
                            dayA1.append(",");
                        }
                        dayA1.append((workDate[i]));

                    } else {
                        if (dayB1.length() > 0) {
                            dayB1.append(",");
                        }
                        dayB1.append((workDate[i]));
                    }

                    // The second type is checked on its own, so "1-1" would append the same date
                    // to A twice.
                    if (ab.length > 1) {//有第二种类型
                        if (Integer.valueOf(ab[1]) == timeA.getTimeType()) {
                            if (dayA1.length() > 0) {
                                dayA1.append(",");
                            }
                            dayA1.append((workDate[i]));
                        } else {

                            if (dayB1.length() > 0) {
                                dayB1.append(",");
                            }
                            dayB1.append((workDate[i]));
                        }
                    }
                }

                // The second-week split follows the same rules as the first week, using the *Else
                // strings.
                if (isOpenWeek) {//周2的数据
                    String[] workDateElse = null;
                    // Empty strings leave the arrays null, and a null detail array gives zero
                    // iterations. However, a non-empty detail string with an empty date string
                    // would reach workDateElse[i] while it is still null.
                    if (model != null && !TextUtils.isEmpty(model.getWorkDateElse())) {
                        workDateElse = model.getWorkDateElse().split(",");
                    }
                    String[] daysElse = null;
                    if (model != null && !TextUtils.isEmpty(model.getWorkDateDetailElse())) {
                        daysElse = model.getWorkDateDetailElse().split(",");
                    }

                    int daysSizeElse = daysElse == null ? 0 : daysElse.length;
                    for (int i = 0; i < daysSizeElse; i++) {
                        String oneDay = daysElse[i];
                        String[] ab = oneDay.split("-");
                        if (Integer.valueOf(ab[0]) == timeA.getTimeType()) {
                            if (dayA2.length() > 0) {
                                dayA2.append(",");
                            }
                            dayA2.append((workDateElse[i]));

                        } else {
                            if (dayB2.length() > 0) {
                                dayB2.append(",");
                            }
                            dayB2.append((workDateElse[i]));
                        }

                        if (ab.length > 1) {//有第二种类型
                            if (Integer.valueOf(ab[1]) == timeA.getTimeType()) {
                                if (dayA2.length() > 0) {
                                    dayA2.append(",");
                                }
                                dayA2.append((workDateElse[i]));
                            } else {

                                if (dayB2.length() > 0) {
                                    dayB2.append(",");
                                }
                                dayB2.append((workDateElse[i]));
                            }
                        }
                    }
                }
                //周2的时间数据
                if (isOpenWeek) {
                    updateTextDate(dateWorkA2Text, model.indexToString(model.dateToworkIndex(dayA2.toString())), 2, isOpenWeek);//展示第2周
                    updateTextDate(dateWorkB2Text, model.indexToString(model.dateToworkIndex(dayB2.toString())), 2, isOpenWeek);
                }
                // The comma lists built above go through dateToworkIndex and indexToString on the
                // model before display.
                updateTextDate(dateWorkA1Text, model.indexToString(model.dateToworkIndex(dayA1.toString())), 1, isOpenWeek);//展示第1周 1,2,4
                updateTextDate(dateWorkB1Text, model.indexToString(model.dateToworkIndex(dayB1.toString())), 1, isOpenWeek);//3,5

            }
        }
    }

    private void updateTextDate(TextView tv, String dateString, int whickWeek, boolean isOpenWeek) {
        if (isOpenWeek) {
            // With alternating weeks on, the text is prefixed with the week number through the
            // weekDay_which format; otherwise the converted day string is shown as is.
            tv.setText(getString(R.string.weekDay_which, whickWeek, dateString));
        } else {
            tv.setText(dateString);
        }
    }

    private void search() {
        SchudleSearchActivity.launchActivity(this, model);
    }

    private void delete() {
        // The request only goes out from the positive button; cancelling does nothing.
        showAlertDialog(getString(R.string.delete), getString(R.string.work_deleteWorkDesc, model.getName()), getString(R.string.confirm), getString(R.string.cancle), new DialogAction() {
            @Override
            public void positiveAction() {
                deleteHttp();
            }

            @Override
            public void negativeAction() {

            }
        });
    }

    private void deleteHttp() {
        // The progress dialog must be showing before the request starts, because onHttpResult
        // dismisses it when the HTTP_DELETE_WORKSTYLE result arrives.
        showProgressDialog(R.string.delete, true);
        // The shared DeleteWorkStyleHttp instance is used here, and progressSetDissListener
        // cancels through that same instance.
        DeleteWorkStyleHttp.getInstance(this).doGet(model.getOrganId(), model.getId(), this);
    }

    private void deleteSuc() {
        toast(R.string.delete_suc);
        // The screen closes only after a successful delete; a failed result just dismisses the
        // progress dialog.
        finish();
    }


    private void apply() {
        ApplyScheduleToEmp.launchActivity(this, model);
    }

    private void edit() {

        ScheuleAddActivity.launchActivity(this, model, true);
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
            // Each tap builds a new UpdateWorkSetDefaultHttp. Its result returns as
            // HTTP_UPDATE_WORKSTYLE_SETDEFAULT and dismisses the X progress dialog shown here.
            case R.id.title_rightbtn: {//设置默认方案
                showXProgressDialog();
                new UpdateWorkSetDefaultHttp(this).doGet(model.getOrganId(), model.getId(), this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        // The base class handles the result first, then this screen acts on its two codes and
        // ignores every other code.
        super.onHttpResult(httpCode, params);
        if (httpCode == HTTPCode.HTTP_DELETE_WORKSTYLE) {
            dismissProgressDialog();
            // When the request fails, the dialog is still dismissed, but the model and views stay
            // unchanged.
            if (params.isSuccess()) {
                deleteSuc();
            }
        } else if (httpCode == HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT) {
            dismissXProgressDialog();
            if (params.isSuccess()) {
                // The local copy is updated so that the title, the title-bar button and the delete
                // button all switch to the default state without reloading.
                model.setDefault(true);
                setTitleText(getString(R.string.title_workDefault, model.getName()));
                titleRight.setVisibility(View.GONE);
                isDefault();
            }
        }
    }

    private void isDefault() {
        // Delete is offered only for a non-default schedule. Hiding it and turning off clicks
        // keeps the default schedule from being deleted from this screen.
        if (model != null && !model.isDefault() && delText != null) {
            delText.setVisibility(View.VISIBLE);
            delText.setClickable(true);
        } else {
            delText.setVisibility(View.GONE);
            delText.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both request codes this screen issues are unregistered, so this activity stops being
        // their listener once it is destroyed.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_DELETE_WORKSTYLE, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT, this);
    }

    /**
     * Stores the schedule under DATA_SMODEL, which onCreate reads, so the model type must stay
     * Serializable.
     */
    public static void launchActivity(Activity act, WorkStyleInfoModel model) {
        Intent intent = new Intent(act, WorkSysComplexActivity.class);
        intent.putExtra(DATA_SMODEL, model);
        startActivity(act, intent);
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {

    }

    public interface EditComplete {
        public void editComplete();
    }

    @Override
    public void progressSetDissListener(Dialog loadingDialog) {
        super.progressSetDissListener(loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeleteWorkStyleHttp.getInstance(WorkSysComplexActivity.this).cancleRequest();
                }
            });
        }
    }
}
