/*
 * Shows one user's field-work records for a day in a pull-to-refresh list with a colored header
 * title. Rows passed in the Intent are shown at once and turn off auto refresh; a pull-down sends
 * a FeildRequest for the target user and date. onHttpResult checks the echoed date, logged-in user
 * and target user in turn, and ignores replies for any other page. Row taps go to
 * FeildItemClickListener.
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
import com.talvora.attendance.adapter.FeildHistoryAdapter;
import com.talvora.attendance.activity.BasePullListViewActivity;
import com.talvora.attendance.http.EventBus;
import com.talvora.attendance.http.FeildRequest;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 外勤
 */
public class FeildListActivity extends BasePullListViewActivity implements View.OnClickListener {

    /**
     * Day shown, as yyyy-MM-dd; it may stay empty until loadData fills it in.
     */
    private String date;
    /**
     * Target user; compared with echoed parameter 0 of each result.
     */
    private String userId;
    private FeildHistoryAdapter feildAdapter;

    @Override
    protected void setupViews() {
        super.showTitleLeftView();
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void setupListeners() {
        // The date may still be empty after this block; loadData sets it to today before the first
        // request.
        date = getIntent().getStringExtra("date");
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(date)) {
            DateFormat.format("yyyy-MM-dd", System.currentTimeMillis());
        }
        // Preloaded rows; at least one row turns off the automatic refresh.
        ArrayList<FeildModel> dataList = (ArrayList<FeildModel>) getIntent().getSerializableExtra("data");
        showHeaderText(dataList);
        if (dataList != null && dataList.size() > 0) {
            super.setAutoRefresh(false);
        }
        feildAdapter = new FeildHistoryAdapter(this);
        listView.setDivider(null);
        listView.setAdapter(feildAdapter);
        feildAdapter.replaceAll(dataList);
        listView.setOnItemClickListener(new FeildItemClickListener(this));
    }

    /**
     * Colors the header text from index 4 to its full length; the list argument does not change
     * what is shown.
     */
    private void showHeaderText(ArrayList<FeildModel> dataList) {
        String header = getString(R.string.already_waiqin);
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
        // Argument order is target user, an empty string, logged-in user, date; onHttpResult reads
        // them back as echoed parameters 0, 2 and 3.
        new FeildRequest(this).request(userId, "", MyApplication.getUserId_2(), date, this);
    }

    @Override
    public void onHttpResult(int tag, ResultParams params) {
        try {
            if (RequestCodes.FEILD_LIST == tag) {
                // A mismatch in date, login or user returns before endRefresh, so only the reply
                // that matches this page ends the spinner.
                String pageDate = (String) params.getParamAtIndex(3);
                if (!pageDate.equals(date)) {
                    return;
                }
                String loginId = (String) params.getParamAtIndex(2);
                if (!loginId.equals(MyApplication.getUserId_2())) {
                    return;
                }
                String userId = (String) params.getParamAtIndex(0);
                if (this.userId.equals(userId)) {
                    listView.endRefresh();
                    if (params.isSuccess()) {
                        ArrayList<FeildModel> dataList = (ArrayList<FeildModel>) params.getReturnParamAtIndex(1);
                        showHeaderText(dataList);
                        // An empty reply leaves the previous rows in the adapter, resets the title
                        // to plain text and shows the empty message.
                        if (dataList != null && dataList.size() > 0) {
                            feildAdapter.replaceAll(dataList);
                        } else {
                            setTitleText(getString(R.string.already_waiqin));
                            showErrorMessage(R.string.waiqin_detail_empty);
                        }
                    } else {
                        showErrorMessage(R.string.waiqin_load_error);
                    }
                }
            }
        } catch (Exception e) {
            // Cast errors and null echoed values end up here and are passed to handleException.
            e.printStackTrace();
            handleException(e);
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
        EventBus.unregister(RequestCodes.FEILD_LIST, this);
        super.onDestroy();
    }

    /**
     * Stores the extras under the keys "data", "date" and "userId" that setupListeners reads.
     */
    public static void start(Activity activity, ArrayList<FeildModel> itemList, String date, String userId) {
        Intent intent = new Intent(activity, FeildListActivity.class);
        intent.putExtra("data", itemList);
        intent.putExtra("date", date);
        intent.putExtra("userId", userId);
        startActivity(activity, intent);
    }
}
