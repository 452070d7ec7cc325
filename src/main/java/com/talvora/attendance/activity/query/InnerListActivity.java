/*
 * Shows one user's in-office sign-in records for a day in a pull-to-refresh list with a colored
 * header title. Rows from the Intent are shown first and turn off auto refresh; a pull-down sends
 * an InnerSignRequest for the target user and date. onHttpResult accepts only replies whose echoed
 * login id, date and target user match this page, then replaces the rows or shows an empty or
 * error message.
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
import com.talvora.attendance.adapter.InnerSignHistoryAdapter;
import com.talvora.attendance.activity.BasePullListViewActivity;
import com.talvora.attendance.http.EventBus;
import com.talvora.attendance.http.InnerSignRequest;
import com.talvora.attendance.model.InnerSignModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 内勤
 */
public class InnerListActivity extends BasePullListViewActivity implements View.OnClickListener {

    /**
     * Day shown, as yyyy-MM-dd; it may be empty until loadData fills it in.
     */
    private String date;
    /**
     * Target user; compared with echoed parameter 0.
     */
    private String userId;
    private InnerSignHistoryAdapter innerSignAdapter;

    @Override
    protected void setupViews() {
        super.showTitleLeftView();
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void setupListeners() {
        // If the date extra is empty it stays empty here; loadData sets it to today before the
        // request.
        date = getIntent().getStringExtra("date");
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(date)) {
            DateFormat.format("yyyy-MM-dd", System.currentTimeMillis());
        }
        // Preloaded rows; at least one row turns off the automatic refresh.
        ArrayList<InnerSignModel> dataList = (ArrayList<InnerSignModel>) getIntent().getSerializableExtra("data");
        showHeaderText(dataList);
        if (dataList != null && dataList.size() > 0) {
            super.setAutoRefresh(false);
        }

        innerSignAdapter = new InnerSignHistoryAdapter(this);
        listView.setAdapter(innerSignAdapter);
        listView.setDivider(null);
        innerSignAdapter.replaceAll(dataList);
    }

    /**
     * Colors the header from index 4 to its full length; the list argument is not used.
     */
    private void showHeaderText(ArrayList<InnerSignModel> dataList) {
        String header = getString(R.string.already_neiqin);
        int length = header.length();
        titleText.setText(getColoredText(header, R.color.C4, 4, length));
    }

    @Override
    public void onPullDown(PulldownableListView listView) {
        loadData();
    }

    private void loadData() {
        if (TextUtils.isEmpty(date)) {
            date = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
        }
        try {
            // Argument order is target user, logged-in user, date and a false flag; results echo
            // them as parameters 0, 1 and 2. If building or sending the request throws, the
            // refresh is ended and the no-data message shown, so the spinner is not left running.
            new InnerSignRequest(this).request(userId, MyApplication.getUserId_2(), date, false, this);
        } catch (Exception e) {
            e.printStackTrace();
            listView.endRefresh();
            showErrorMessage(R.string.no_data_list);
        }
    }

    @Override
    public void onHttpResult(int tag, ResultParams params) {
        if (RequestCodes.INNER_SIGN_LIST == tag) {

            // The checks run in order: login id, then date, then target user. Any mismatch returns
            // before endRefresh.
            String loginId = (String) params.getParamAtIndex(1);
            if (!loginId.equals(MyApplication.getUserId_2())) {
                return ;
            }
            String pageDate = (String) params.getParamAtIndex(2);
            if (!pageDate.equals(date)) {
                return;
            }
            String userId = (String) params.getParamAtIndex(0);
            if (this.userId.equals(userId)) {
                listView.endRefresh();
                if (params.isSuccess()) {
                    ArrayList<InnerSignModel> dataList = (ArrayList<InnerSignModel>) params.getReturnParamAtIndex(1);
                    showHeaderText(dataList);
                    // An empty reply keeps the earlier rows, resets the title and shows the
                    // no-data message.
                    if (dataList != null && dataList.size() > 0) {
                        innerSignAdapter.replaceAll(dataList);
                    }else{
                        setTitleText(getString(R.string.already_neiqin));
                        showErrorMessage(R.string.leave_no_data);
                    }

                } else {
                    showErrorMessage(R.string.waiqin_load_error);

                }
            }
        }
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
        EventBus.unregister(RequestCodes.INNER_SIGN_LIST, this);
    }

    /**
     * Stores the extras under the keys "data", "date" and "userId" that setupListeners reads.
     */
    public static void start(Activity activity, ArrayList<InnerSignModel> itemList, String date, String userId) {
        Intent intent = new Intent(activity, InnerListActivity.class);
        intent.putExtra("data", itemList);
        intent.putExtra("date", date);
        intent.putExtra("userId", userId);
        startActivity(activity, intent);
    }
}
