/*
 * Shows the detail of one work-time entry passed in the intent: its work name titles the screen,
 * its time id is sent in a detail request, and the reply fills an optional elastic-rule row and a
 * list of time entries. onCreate stores the time id on titleText's tag, and requestDetail reads it
 * back from there, so the tag must be set before each request. onHttpResult handles the
 * TIME_DETAIL reply: on success it shows the scroll content, and on failure it shows a message
 * whose tap calls requestDetail again. A local path, buildDetails, can instead build the list from
 * the entry's own begin and end times, using minute arithmetic that wraps past midnight.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvora.attendance.ActionCodes;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.TimeDetailAdapter;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TimeDetailModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.model.WorkTimeDetailModel;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.net.TimeDetailRequest;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ScrollView contentScroll;
    private TextView ruleValueText;
    private TextView ruleNameText;
    private ListView detailList;
    private TimeDetailAdapter detailAdapter;
    /**
     * While false, setupAdapter only attaches an empty adapter, and showDetail fills the list
     * later from the server reply. When true, buildDetails builds the rows locally.
     */
    private boolean showDetails = false;
    private TextView ruleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clockdetail);
        initViews();
        try {
            // The cast expects the extra that start puts under the "data" key. A missing extra
            // gives null: showTitle and setupAdapter skip it, but the getTimeId call throws and
            // lands in the catch below.
            WorkStyleTime workDetail = (WorkStyleTime) getIntent().getSerializableExtra("data");
            showTitle(workDetail);

            setupAdapter(workDetail);
            // The id used for the request rides on titleText's tag; if the time id is empty the
            // tag stays unset and requestDetail shows a message.
            if (!TextUtils.isEmpty(workDetail.getTimeId())) {
                titleText.setTag(workDetail.getTimeId());
            }
            requestDetail();
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }


    }

    /****
     * 请求考勤详情
     */
    private void requestDetail() {
        showLoading();
        // Reads back the id that onCreate stored as the tag. If the tag was never set, the value
        // is null and the empty branch runs.
        String timeId = (String) titleText.getTag();
        if (TextUtils.isEmpty(timeId)) {
            setLoadingState(false);
            setLoadingText("timeId 为空");
        } else {
            // The reply comes back through onHttpResult, which handles it under TIME_DETAIL.
            new TimeDetailRequest().send(WorkDetailActivity.this, timeId, this);
        }
    }

    private void initViews() {
        showTitleLeftView();
        initLoadingView();
        setTitleText(R.string.title_activity_clockdetail);
        contentScroll = (ScrollView) findViewById(R.id.scroll_content);
        detailList = (ListView) findViewById(R.id.list_time_detail);

        titleText = (TextView) findViewById(R.id.text_clock_time);
        ruleValueText = (TextView) findViewById(R.id.text_rule_value);
        ruleNameText = (TextView) findViewById(R.id.text_rule_name);
        ruleTitle = (TextView) findViewById(R.id.text_rule_title);
        // The content stays hidden until a successful detail reply makes it visible.
        contentScroll.setVisibility(View.GONE);


        titleLeft.setOnClickListener(this);
        ruleNameText.setOnClickListener(this);
    }


    /****
     * 显示title的内容
     *
     * @param data
     */
    public void showTitle(WorkStyleTime data) {
        if (data != null) {
            // The entry's work name fills the format argument of the title string.
            titleText.setText(getString(R.string.text_timedetail_title, data.getWorkName()));
        }
    }

    /****
     * 设置adapter
     *
     * @param time
     */
    private void setupAdapter(WorkStyleTime time) {

        if (time == null || detailList == null) {
            return;
        }

        // A fresh adapter is attached even when showDetails is false, so updateList later only has
        // to replace its contents.
        detailAdapter = new TimeDetailAdapter();
        detailList.setAdapter(detailAdapter);

        if (showDetails) {
            List<TimeDetailModel> details = buildDetails(time);
            updateList(details);
        }
    }

    /****
     * 更新详情
     *
     * @param datas
     */
    private void updateList(List<TimeDetailModel> datas) {
        if (detailAdapter == null) {
            detailAdapter = new TimeDetailAdapter();
            detailList.setAdapter(detailAdapter);
        }
        detailAdapter.replaceAll(datas);
        // After new rows, the ListView height is recomputed from its children, since the list sits
        // inside contentScroll.
        TimeDetailAdapter.setListViewHeightBasedOnChildren(detailList);
    }

    /**
     * 获取详细数据
     *
     * @param time
     * @return
     */
    private ArrayList<TimeDetailModel> buildDetails(WorkStyleTime
                                                            time) {
        // The begin and end times go through SystemUtils.timeToHourMin and then parseMinutes to
        // become minutes since midnight.
        String startStr = SystemUtils.timeToHourMin(time.getBeginTime());
        String endStr = SystemUtils.timeToHourMin(time.getEndTime());

        int startMin = parseMinutes(startStr);
        int endMin = parseMinutes(endStr);
        // An end earlier than the start means the span runs past midnight, so a day is added. For
        // example, start 22:00 (1320) and end 06:00 (360) give endMin 1800, which formatMinutes
        // prints back as 06:00.
        if (endMin < startMin) {
            endMin = 24 * 60 + endMin;
        }

        ArrayList<TimeDetailModel> datas = new ArrayList<TimeDetailModel>();
        addItem(datas, formatMinutes(startMin), formatMinutes(endMin), getString(R.string.test_work_worktime));
        // The range row widens the span by getTimeSignInTime minutes before the start and
        // getTimeSignOutTime minutes after the end. With start 540 and a value of 60, the range
        // begins at 480, shown as 08:00.
        addItemFromMinutes(datas, startMin - time.getTimeSignInTime(), endMin + time.getTimeSignOutTime(), getString(R.string.text_work_rangetime));
        // Each remaining row is a single time, offset from the start or end by one rule value in
        // minutes. formatMinutes folds any result below 0 or past 24:00 back into the day.
        addItem(datas, formatMinutes(startMin + time.getTimeFreeLate()), null, getString(R.string.text_work_starttiem));
        addItem(datas, formatMinutes(startMin + time.getTimeSignLate()), null, getString(R.string.text_work_lastcome));
        addItem(datas, formatMinutes(endMin - time.getTimeSignEarly()), null, getString(R.string.text_work_earliesttime));
        addItem(datas, formatMinutes(endMin - time.getTimeFreeLeaveEarly()), null, getString(R.string.text_work_endtime));
        addItem(datas, formatMinutes(endMin + time.getTimeOverTime()), null, getString(R.string.text_work_lastendtime));
        return datas;
    }

    /****
     * 格式化时间数字
     *
     * @param minutes
     * @return
     */
    private String formatMinutes(int minutes) {
        // Only one one-day correction is made in each direction, so inputs from -1440 to 2879 map
        // into 00:00 to 23:59. For example, -30 becomes 1410 (23:30), and 1500 becomes 60 (01:00).
        if (minutes < 0) {
            minutes = 24 * 60 + minutes;
        }
        if (minutes >= 24 * 60) {
            minutes = minutes - 24 * 60;
        }
        int hour = minutes / 60;
        int minute = minutes % 60;
        StringBuilder sb = new StringBuilder();
        // Hours and minutes are zero-padded to two digits, so 65 gives 01:05.
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour).append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    /****
     * 添加item
     *
     * @param datas
     * @param startTime
     * @param endTime
     * @param titleStr
     */
    private void addItem(ArrayList<TimeDetailModel> datas, String
            startTime, String endTime, String titleStr) {
        // A null start becomes empty text, and the dash and end are added only when the end is
        // non-empty. So ("09:00", "18:00") gives 09:00-18:00, while ("09:00", null) gives 09:00.
        String timeStr = (startTime == null) ? "" : startTime;
        if (!TextUtils.isEmpty(endTime)) {
            timeStr += "-";
            timeStr += endTime;
        }
        TimeDetailModel detailInfo = new TimeDetailModel(timeStr, titleStr);
        datas.add(detailInfo);
    }


    /****
     * 通过分钟数调用 addItem方法
     *
     * @param datas
     * @param startMinute
     * @param endMinute
     * @param title
     */
    private void addItemFromMinutes(ArrayList<TimeDetailModel> datas, int
            startMinute, int endMinute, String title) {
        addItem(datas, formatMinutes(startMinute), formatMinutes(endMinute), title);
    }

    /****
     * 根据时间获取分钟数
     *
     * @param timeStr
     * @return
     */
    private int parseMinutes(String timeStr) {
        int result = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                // Only the first two colon-separated parts count, so "08:30:15" gives 510, and
                // empty text gives 0. A part that is not a number throws, and the sum reached so
                // far is returned, so "08:xx" gives 480.
                String[] elements = timeStr.split(":");
                if (elements != null) {
                    if (elements.length > 0) {
                        int hour = Integer.valueOf(elements[0]);
                        result += hour * 60;
                    }
                    if (elements.length > 1) {
                        int min = Integer.valueOf(elements[1]);
                        result += min;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleException(e);
            }
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        if (v == ruleTitle) {
            // Opens the rule screen with the displayed rule name and the id that showDetail stored
            // on ruleValueText's tag.
            ElasticRuleActivity.start(this, ruleValueText.getText().toString(), (String) ruleValueText.getTag());
        } else if (v == titleLeft) {
            finish();
        } else if (v == loadingState || v == loadingText) {
            requestDetail();
        }
    }

    @Override
    public void onHttpResult(int action, ResultParams params) {
        super.onHttpResult(action, params);
        try {
            if (action == ActionCodes.TIME_DETAIL) {
                if (params.isSuccess()) {
                    dissmissLoading();
                    // On success, the reply's third return value holds the detail model.
                    WorkTimeDetailModel model = (WorkTimeDetailModel) params.getReturnParamAtIndex(2);
                    showDetail(model);
                    contentScroll.setVisibility(View.VISIBLE);
                } else {
                    contentScroll.setVisibility(View.GONE);
                    setLoadingState(false);
                    // On failure, the second return value holds the server message.
                    String message = (String) params.getReturnParamAtIndex(1);
                    // An empty server message falls back to the default retry text.
                    setLoadingText(TextUtils.isEmpty(message) ? getString(R.string.err_default_retry) : message);
                    loadingState.setOnClickListener(this);
                    loadingText.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    }

    /****
     * 根据时间模型展示数据
     *
     * @param model
     */
    private void showDetail(WorkTimeDetailModel model) {

        if (model == null) {
            return;
        }
        int showRule = model.getIsElastic();
        // An elastic flag of 1 shows the rule title and value and makes the title clickable. Any
        // other value hides both.
        if (showRule == 1) {
            ruleTitle.setOnClickListener(this);
            ruleTitle.setVisibility(View.VISIBLE);
            ruleValueText.setVisibility(View.VISIBLE);
            ruleNameText.setText(model.getElasticDesc());
            ruleValueText.setText(model.getElasticName());
            ruleValueText.setTag(model.getElasticId());
        } else {
            ruleTitle.setVisibility(View.GONE);
            ruleValueText.setVisibility(View.GONE);
        }

        // Here the list rows come from the server model rather than from buildDetails.
        updateList(model.getTimeDescList());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the TIME_DETAIL entries held by EventBus when the screen closes.
        EventBus.clear(ActionCodes.TIME_DETAIL);
    }

    public static void start(Activity whichActivity, WorkStyleTime info) {
        Intent intent = new Intent(whichActivity, WorkDetailActivity.class);
        // The "data" key must match the one onCreate reads.
        intent.putExtra("data", info);
        startActivity(whichActivity, intent);
    }
}
