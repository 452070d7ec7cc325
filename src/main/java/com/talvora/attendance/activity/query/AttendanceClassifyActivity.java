/*
 * Lists, page by page, the people in one attendance state, taken from the AttendanceStateDayModel
 * passed in the Intent. A pull-down (onStartRun) loads page 1, while scrolling to the bottom or
 * tapping the footer loads the next page; each request asks for 20 rows. The model keeps the
 * current page number and the has-more flag between requests. Results are applied only when the
 * echoed state code and organ code (from the DataListFragment singleton) and the logged-in user
 * still match. Tapping a row opens that person's day detail.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.adapter.AttendanceClassifyAdapter;
import com.talvora.attendance.activity.BaseBottomLoadListViewActivity;
import com.talvora.attendance.http.AttendanceClassifyRequest;
import com.talvora.attendance.http.EventBus;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.AttendanceStateDayModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.PulldownableListView;
import com.talvora.attendance.weight.ScrollBottomLoadListView;

import java.util.ArrayList;

/**
 * 某天某组人员考勤情况
 */
public class AttendanceClassifyActivity extends BaseBottomLoadListViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AttendanceClassifyAdapter adapter;
    /**
     * Comes from the Intent; it keeps the page number and has-more flag between requests, and when
     * it is null each load only shows a toast.
     */
    private AttendanceStateDayModel stateDayModel;
    /**
     * The same list as the base class's lv, assigned in initListView.
     */
    private ScrollBottomLoadListView listView;
    /**
     * Turns on MyLog verbose tracing of paging and results.
     */
    private boolean debug = false;
    private String logTag = "AttendanceClassifyActivity";


    @Override
    protected void setTitleState() {
        stateDayModel = (AttendanceStateDayModel) getIntent().getSerializableExtra("data");
        super.showTitleLeftView();
        titleLeft.setOnClickListener(this);

        if (stateDayModel == null) {
            setTitleText("数据读取失败 ,请重新进入");
        } else {
            // The title is the state name followed by its head count, for example a count of 5
            // gives "(5人)"; updateCount later changes it to the server's count.
            setTitleText(stateDayModel.getStateName() + "(" + stateDayModel.getStateCount() + "人)  ");
        }
    }

    @Override
    protected void initListView() {
        listView = lv;
        adapter = new AttendanceClassifyAdapter();
        listView.setAdapter(adapter);
        listView.setOnPullDownListener(this);
        listView.setOnScrollBottomListener(this);
        // Bottom auto-load starts enabled; onLoadSuccess turns it off once a short page arrives.
        listView.setIsAutoLoad(true);
        listView.hasMoreLoad(true);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // The adapter item is an AttendanceDateModel; this local variable has the same name as the
        // field and hides it. Its user id, nickname and date, plus the current organ code, are
        // copied into the model passed to the detail screen.
        AttendanceDateModel stateDayModel = (AttendanceDateModel) parent.getAdapter().getItem(i);
        if (stateDayModel != null) {
            AttendanceEmployModel employModel = new AttendanceEmployModel();
            employModel.setUserId(stateDayModel.getUserId());
            employModel.setUserNickname(stateDayModel.getUserNickName());
            employModel.setDate(stateDayModel.getDate());
            employModel.setOrganId(DataListFragment.getInstance().getOrganCode());
            DayPersonDetailActivity.launchActivity(this, employModel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            finish();
        }
    }

    private void loadFirstPage() {
        if (stateDayModel != null) {
            // Resets the page to 1 and the has-more flag before the request, so a refresh after
            // the last page can page again.
            stateDayModel.setHasMore(true);
            stateDayModel.setPageNum(1);
            listView.hasMoreLoad(true);
            listView.showBottomView();
            new AttendanceClassifyRequest(this).request(MyApplication.getUserId_2(), DataListFragment.getInstance().getOrganCode(), stateDayModel.getStateCode(), 1, 20, this);
        } else {
            toast("缓存失效，请重新进入");
        }
    }

    private void loadNextPage() {
        if (stateDayModel != null) {
            showBottomText(getString(R.string.wait_for_loading));
            listView.setFooterDividersEnabled(false);
            // Asks for the page after the stored one. The stored page only moves forward in
            // onLoadSuccess, so a failed page is asked for again: after page 2 has loaded, a
            // failed request for page 3 leaves the count at 2 and the retry asks for 3 again.
            new AttendanceClassifyRequest(this).request(MyApplication.getUserId_2(), DataListFragment.getInstance().getOrganCode(), stateDayModel.getStateCode(), stateDayModel.getPageNum() + 1, 20, this);
        } else {
            toast("缓存失效，请重新进入");
        }
    }

    @Override
    public void onStartRun(PulldownableListView listView) {
        loadFirstPage();
    }

    @Override
    public void onBottomLoad(ScrollBottomLoadListView scrollBottomLoadListView) {
        loadNextPage();
    }

    private void showBottomText(String msg) {
        if (adapter == null || listView == null) {
            return;
        }
        listView.showBottomView();
    }

    /**
     * Footer taps take the same path as the bottom auto-load.
     */
    public void footerClick(View footerView) {
        loadNextPage();
    }

    @Override
    public void onHttpResult(int tag, ResultParams params) {
        try {
            if (tag == RequestCodes.ATTENDANCE_CLASSIFY) {
                // The echoed values are read by index: 0 is the state code, 1 the organ code, 2
                // the login id and 3 the page number. A wrong type throws and ends up in the catch
                // below.
                int stateDayCode = (Integer) params.getParamAtIndex(0);
                String organCode = (String) params.getParamAtIndex(1);
                String loginUserId = (String) params.getParamAtIndex(2);
                if (!loginUserId.equals(MyApplication.getUserId_2())) {
                    return;
                }
                int pageNum = (Integer) params.getParamAtIndex(3);
                if (debug) {
                    MyLog.v(logTag, " onHttpResult pageNum = " + pageNum);
                }
                // Page 1 is a refresh that replaces the rows; any later page appends to them.
                boolean init = (pageNum == 1);
                // A reply for another state or organ is ignored entirely, and the list's run or
                // load state is left as it was.
                if (loginUserId.equals(MyApplication.getUserId_2()) && stateDayModel != null && stateDayCode == stateDayModel.getStateCode() && organCode.equals(DataListFragment.getInstance().getOrganCode())) {
                    if (params.isSuccess()) {
                        onLoadSuccess(init, pageNum, params);
                    } else {
                        onLoadFail(init);
                    }
                    listView.showBottomView();

                }
            }
        } catch (Exception e) {
            // Any failure while handling, including a bad cast, is shown as a toast and then
            // passed to handleException.
            e.printStackTrace();
            toast(e.getMessage());
            handleException(e);
        }
    }

    protected void onLoadFail(boolean init) {
        if (debug) {
            MyLog.v(logTag, "onHttpResult   fail ");
        }
        // A failure on the first page, or with no rows on screen, ends the pull-down run;
        // otherwise it ends the bottom load. Both cases mark the list as load-failed.
        if (init || adapter == null || adapter.getCount() <= 0) {
            listView.endRun();
            listView.setLoadFail();
        } else {
            listView.endLoad();
            listView.setLoadFail();
        }
    }

    protected void onLoadSuccess(boolean init, int pageNum, ResultParams params) {
        // Stores the page number from the reply, so the next loadNextPage asks for the page after
        // it.
        stateDayModel.setPageNum(pageNum);
        ArrayList<AttendanceDateModel> dataList = (ArrayList<AttendanceDateModel>) params.getReturnParamAtIndex(2);
        // Return value 3 holds the counts for every state; updateCount picks the current state's
        // count for the title.
        updateCount((ArrayList<AttendanceStateDayModel>) params.getReturnParamAtIndex(3));
        // A null page or one with fewer than 10 rows ends paging: with 20 requested and 9
        // returned, bottom loading is turned off.
        if (dataList == null || dataList.size() < 10) {
            // 没有更多数据了
            listView.hasMoreLoad(false);
            stateDayModel.setHasMore(false);
        }
        if (init) {
            if (debug) {
                MyLog.v(logTag, "onHttpResult endRun");
            }
            listView.endRun();
            // The adapter is cleared only on a refresh, just before addAll, so page 1 replaces the
            // old rows.
            adapter.clear();
        } else {
            if (debug) {
                MyLog.v(logTag, "onHttpResult endLoad");
            }
            listView.endLoad();
            listView.showBottomView();
        }
        if (debug) {
            MyLog.v(logTag, "onHttpResult (" + stateDayModel.getStateCode() + ")  success  dataList " + (dataList == null ? "null" : dataList.size()));
        }
        if (dataList != null) {
            adapter.addAll(dataList);
        }

    }

    /**
     * Goes through every state in the reply; if more than one has the current code, the last one
     * sets the title.
     */
    private void updateCount(ArrayList<AttendanceStateDayModel> dataList) {
        if (stateDayModel == null) {
            return;
        }
        if (dataList != null) {
            int current = stateDayModel.getStateCode();
            for (AttendanceStateDayModel model : dataList) {
                if (current == model.getStateCode()) {
                    setTitleText(stateDayModel.getStateName() + "(" + model.getStateCount() + "人)");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(RequestCodes.ATTENDANCE_CLASSIFY, this);
    }

    /**
     * Stores the model under "data", the key setTitleState reads.
     */
    public static void start(Activity activity, AttendanceStateDayModel dayModel) {
        Intent intent = new Intent(activity, AttendanceClassifyActivity.class);
        intent.putExtra("data", dayModel);
        startActivity(activity, intent);
    }

}
