/*
 * Lists users' requests to join the current organization and lets a manager agree to or refuse
 * each one. A pull-down or a tap on the loading state calls startHttp. Its HTTP_ORGAN_GETUSERAPPLY
 * reply fills the adapter and a header with the organization name, or shows the empty or failure
 * state instead. An agree or refuse button on a row sends OperationUserApplyHttp with that row's
 * model. The HTTP_ORGAN_APPLY_INVATION reply then replaces the row on success or resets it to
 * pending on failure.
 */
package com.talvora.attendance.activity.work;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseListViewActivity;
import com.talvora.attendance.adapter.ApplyManageAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetUserApplyJoinHttp;
import com.talvora.attendance.http.OperationUserApplyHttp;
import com.talvora.attendance.model.ApplyJoinModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.List;

public class ApplyJoinManageActivity extends BaseListViewActivity implements View.OnClickListener,
        BaseAsyncHttpClient.HttpEndListener {

    private final String TAG = getClass().getSimpleName();
    private ApplyManageAdapter adapter;
    private TextView tv;

    @Override
    protected void setTitleState() {
        showTitleLeftView();
        setTitleText(R.string.title_applyJoinManage);
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void initListView() {
        // The adapter reports each button tap with the row position and whether it was the agree
        // button.
        adapter = new ApplyManageAdapter(this,new ApplyManageAdapter.ClickLis() {
            
            @Override
            public void clickButton(int position, boolean bAgree) {
                ItemClick(position, bAgree);
            }
        });
        // Reuses a list the base class may already have bound, and looks it up only while lv is
        // still null.
        if(lv == null) lv = (PullToRefreshListView) findViewById(R.id.lv);
        // Plain header row above the items; it stays empty until the first non-empty reply sets
        // the organization name.
        tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.text_black_h3));
        tv.setTextSize(16);
        tv.setMinHeight(SystemUtils.dipToPixel(this, 40));
        tv.setBackgroundColor(getResources().getColor(R.color.touming));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        lv.addHeaderView(tv);
        lv.setAdapter(adapter);
    }

    private void noApplyDAta() {
        loadNoData();
        setFailText(R.string.apply_noEmpApply);
    }

    private void startHttp() {
        new GetUserApplyJoinHttp(this).doGet(MyApplication.getOrganId(), this);
    }
    
    /**
     * Agree maps to state code 4 and refuse to -2; for example, refusing row 2 sends
     * adapter.getItem(2) with -2.
     */
    private void ItemClick(int position , boolean bAgree) {
        showXProgressDialog();
        new OperationUserApplyHttp().doGet(adapter.getItem(position), bAgree?4:-2, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both codes must be unregistered: one delivers the list, the other delivers the answer to
        // a single request.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GETUSERAPPLY, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_APPLY_INVATION, this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            finish();
        } else if (v == loadingState || v == loadingText) {
            startHttp();
        }
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        super.onHttpResult(httpCode, params);
        if (httpCode == HTTPCode.HTTP_ORGAN_GETUSERAPPLY) {
            // Stops the pull-to-refresh animation whatever the outcome.
            lv.endRun();
            if (params.isSuccess()) {
                // Index 1 of the reply holds the list; a null or empty list shows the
                // no-applications text instead.
                List<ApplyJoinModel> data = (List<ApplyJoinModel>) params.getReturnParamAtIndex(1);
                if (data != null && data.size() > 0) {
                    tv.setText(getString(R.string.apply_comName, MyApplication
                            .getUserInfo().getOrganName()));
                    adapter.replaceAll(data);
                    dismissFailView();
                } else {
                    noApplyDAta();
                }
            } else {
                loadFail();
            }
        } else if (httpCode == HTTPCode.HTTP_ORGAN_APPLY_INVATION) {
            dismissXProgressDialog();
            if (params.isSuccess()) {
                // Parameter 0 is the model that was sent, which the adapter puts back in its row.
                ApplyJoinModel m = (ApplyJoinModel) params.getParamAtIndex(0);
                adapter.replaceItem(m);
            } else {
                // OperationUserApplyHttp set the new state before sending; a refused answer
                // leaves the row pending, to be answered again or refreshed.
                ((ApplyJoinModel) params.getParamAtIndex(0)).setState(ApplyJoinModel.STATE_ORGAN_ING);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onStartRun(PulldownableListView view) {
        startHttp();
    }

}
