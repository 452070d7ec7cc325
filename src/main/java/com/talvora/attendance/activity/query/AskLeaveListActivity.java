/*
 * Shows one user's leave records for one day in a pull-to-refresh list. The launching screen
 * passes rows, the date and the target user id in the Intent; if it passes any rows, they are
 * shown and auto refresh is turned off. A pull-down sends an AskLeaveRequest with this activity as
 * callback, and the reply comes back through onHttpResult. handleResult then compares the request
 * values echoed in the result with this page's date, the logged-in user and the target user, and
 * drops any reply that does not match, such as one meant for an earlier page.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.adapter.AskLeaveAdapter;
import com.talvora.attendance.activity.BasePullListViewActivity;
import com.talvora.attendance.http.AskLeaveRequest;
import com.talvora.attendance.http.EventBus;
import com.talvora.attendance.model.AskLeaveModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;

/**
 * 请假
 */
public class AskLeaveListActivity extends BasePullListViewActivity implements View.OnClickListener {

    /**
     * The yyyy-MM-dd day this page shows; sent with each request and compared with the date echoed
     * in each result.
     */
    private String date;
    /**
     * Whose leave records are listed; sent as the first request argument and matched against
     * echoed parameter 0.
     */
    private String userId;

    private AskLeaveAdapter askLeaveAdapter;

    @Override
    protected void setupViews() {
        super.showTitleLeftView();
        setTitleText(R.string.waiqin_date_leave);
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void setupListeners() {
        // If the date extra is missing or empty, it falls back to today in yyyy-MM-dd, so requests
        // and result matching always have a date.
        date = getIntent().getStringExtra("date");
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(date)) {
            date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        }
        // Rows handed over by the launching screen; at least one row turns off the automatic first
        // request.
        ArrayList<AskLeaveModel> dataList = (ArrayList<AskLeaveModel>) getIntent().getSerializableExtra("data");
        setTitle(R.string.waiqin_date_leave);
        if (dataList != null && dataList.size() > 0) {
            super.setAutoRefresh(false);
        }
        askLeaveAdapter = new AskLeaveAdapter();
        listView.setAdapter(askLeaveAdapter);
        askLeaveAdapter.replaceAll(dataList);

    }

    @Override
    public void onPullDown(PulldownableListView listView) {
        loadData();
    }

    private void loadData() {
        // Argument order is target user, logged-in user, date; handleResult reads them back as
        // echoed parameters 0, 1 and 2.
        new AskLeaveRequest(this).request(userId, MyApplication.getUserId_2(), date, this);
    }

    @Override
    public void onHttpResult(int tag, ResultParams params) {
        super.onHttpResult(tag, params);
        try {
            if (tag == RequestCodes.ASK_LEAVE_LIST) {
                handleResult(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a matching reply ends the refresh. On success, return value 1 replaces the rows, with
     * the no-data view when it is empty. On failure, return value 1 is shown as the message, and
     * if that throws the load-failed view is shown instead.
     */
    private void handleResult(ResultParams params) {
        if (params == null) {
            return;
        }
        String loginUserId = (String) params.getParamAtIndex(1);
        String userId = (String) params.getParamAtIndex(0);
        String pageDate = (String) params.getParamAtIndex(2);

        // 检测参数是否合法
        if (!isMatchingParams(loginUserId, userId, pageDate)) {
            return;
        }

        listView.endRefresh();
        if (params.isSuccess()) {
            ArrayList<AskLeaveModel> dataList = (ArrayList<AskLeaveModel>) params.getReturnParamAtIndex(1);
            askLeaveAdapter.replaceAll(dataList);
            if (dataList == null || dataList.size() == 0) {
                showNoDataView();
            }
        } else {
            try {
                showMessage((String) params.getReturnParamAtIndex(1));
            } catch (Exception e) {
                e.printStackTrace();
                showLoadFailedView();
            }
        }
    }

    // 请求参数是否与当前页面匹配
    private boolean isMatchingParams(String loginUserId, String userId, String pageDate) {
        // A missing echoed value counts as a mismatch, so the equals calls below never see null.
        if (loginUserId == null || userId == null || pageDate == null) {
            return false;
        }

        // 日期不匹配
        if (!pageDate.equals(this.date)) {
            return false;
        }

        // id不匹配
        if (!loginUserId.equals(MyApplication.getUserId_2())) {
            return false;
        }

        // 用户id不匹配
        if (!userId.equals(this.userId)) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(RequestCodes.ASK_LEAVE_LIST, this);
    }

    /**
     * Stores the extras under the keys "data", "date" and "userId" that setupListeners reads back.
     */
    public static void start(Activity activity, ArrayList<AskLeaveModel> userList, String date, String userId) {
        Intent intent = new Intent(activity, AskLeaveListActivity.class);
        intent.putExtra("data", userList);
        intent.putExtra("date", date);
        intent.putExtra("userId", userId);
        startActivity(activity, intent);
    }
}
