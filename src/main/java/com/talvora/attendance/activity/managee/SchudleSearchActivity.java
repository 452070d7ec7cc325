/*
 * Shows the employees assigned to one work rule, which is passed in through the Intent.
 * showLoading starts the request, and onHttpResult turns the reply into a list, a no-data state or
 * a failed state. Only in the failed state do the loading views become tappable, and tapping them
 * calls showLoading again to retry. The employees are turned into SortModel entries, ordered by
 * name and appended to the adapter.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.CompareChineseText;
import com.talvora.android.util.SortModel;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.BaseSortAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetEmployeesOfWorkHttp;
import com.talvora.attendance.model.EmployeeInfo;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SchudleSearchActivity extends BaseActivity implements View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {

    /**
     * Intent extra key that launchActivity and onCreate share for the work rule.
     */
    private static final String DATA_SMODEL = "schudleModle";

    private BaseSortAdapter adapter;

    private WorkStyleInfoModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lv);
        // The rule's id and organ id are read from this model in getData, so it must be supplied
        // through launchActivity.
        model = (WorkStyleInfoModel) getIntent().getSerializableExtra(DATA_SMODEL);
        initView();
        initLoadingView();
        showLoading();
    }

    private void initView() {
        setTitleText(R.string.title_employeList);
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        initLoadingView();
        ListView lv = (ListView) findViewById(R.id.lv);
        adapter = new BaseSortAdapter(this);

        // A fixed 30dp caption placed above the rows as the list header.
        TextView descText = new TextView(this);
        descText.setHeight(SystemUtils.dipToPixel(this, 30));
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setTextSize(15);
        descText.setTextColor(getResources().getColor(R.color.text_gray_h2));
        descText.setText(R.string.work_employes);
        lv.addHeaderView(descText);
        lv.setDividerHeight(0);
        lv.setAdapter(adapter);
    }

    /**
     * Shows the failure text and makes both loading views clickable, so a tap reaches onClick and
     * retries.
     */
    private void loadFail() {
        setLoadingState(false);
        setLoadingText(R.string.load_fail);
        loadingState.setClickable(true);
        loadingText.setClickable(true);
        loadingState.setOnClickListener(this);
        loadingText.setOnClickListener(this);
    }

    private void loadNoData() {
        setLoadingState(R.drawable.error);
        setLoadingText(R.string.work_noemployes);
    }

    /**
     * Every call (at start and on retry) disables retry clicks and sends a new request.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        loadingState.setClickable(false);
        loadingText.setClickable(false);
        getData();
    }

    private void getData() {
        GetEmployeesOfWorkHttp getEmps = new GetEmployeesOfWorkHttp(this);
        getEmps.doGet(model.getId(), model.getOrganId(), this);

    }

    @Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		if (httpCode == HTTPCode.HTTP_GET_EMPLOYEES_WORKSTYLE) {
			MyLog.a("params = "+params.isSuccess());
			// A successful reply holds an Integer status at index 0, and for status 1 the employee
			// list at index 1; any other status is shown as "no employees".
			if (params.isSuccess()) {
				dissmissLoading();
				int status = (Integer) params.getReturnParamAtIndex(0);
				if (status == 1) {
					ArrayList<EmployeeInfo> listEmployes = (ArrayList<EmployeeInfo>) params.getReturnParamAtIndex(1);
					updateList(listEmployes);
				} else {
					loadNoData();
				}
			} else {
				loadFail();
			}
		}
	}

    /**
     * Each employee becomes a SortModel keyed by its nickname's sort letter and carrying its user
     * id. The list is sorted with CompareChineseText.compare on the names and then appended to
     * what the adapter already holds.
     */
    private void updateList(ArrayList<EmployeeInfo> datas) {
        ArrayList<SortModel> data = new ArrayList<SortModel>();
        for (EmployeeInfo m : datas) {
            String sortKey = CompareChineseText.getSortLetter(m.getNickname());
            SortModel sm = new SortModel(m.getNickname(), m.getMobile(), sortKey);
            sm.setId(m.getUserId());
            data.add(sm);
        }
        Collections.sort(data, new Comparator<SortModel>() {

            @Override
            public int compare(SortModel lhs, SortModel rhs) {
                return com.talvora.android.util.CompareChineseText.compare(lhs.name, rhs.name);
            }
        });

        adapter.addAll(data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops result delivery for the employee request once this screen is gone.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_GET_EMPLOYEES_WORKSTYLE, SchudleSearchActivity.this);
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        // These ids become clickable only after loadFail, so this retry path runs only after a
        // failed load.
        case R.id.loadingState:
        case R.id.loadingText:
            showLoading();
            break;
        }
    }

    public static void launchActivity(Activity act, WorkStyleInfoModel model) {
        Intent intent = new Intent();
        intent.putExtra(DATA_SMODEL, model);
        intent.setClass(act, SchudleSearchActivity.class);
        startActivity(act, intent);
    }
}
