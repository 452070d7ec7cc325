/*
 * Lists the organisation's employees as a contact book with a letter side bar, cached through
 * EmployeeDao. On start it either refreshes at once when no update time is cached, or shows the
 * cached time and uses a short-lived thread that posts to the Handler, which then asks the server
 * for employees. Pull-down calls requestEmployees, which is incremental from the cached update
 * time unless a forced refresh was toggled by tapping the title repeatedly. onHttpResult sorts the
 * reply, shows it, stores it with the new update time and updates the list header. Tapping a
 * contact opens EmployeeInfoActivity.
 */
package com.talvora.attendance.activity.work;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.android.util.SideBar;
import com.talvora.attendance.AppSettings;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.managee.EmployeeInfoActivity;
import com.talvora.attendance.adapter.ContactAdapter;
import com.talvora.attendance.db.EmployeeDao;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.EmployeeListRequest;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.util.ContactUtil;
import com.talvora.attendance.weight.OnPullDownListener;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 通讯录页面，同事录
 *
 */
public class ContactManageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnPullDownListener {
    ContactAdapter adapter;
    PullToRefreshListView listView;
    private TextView emptyText;
    private View emptyView;
    private ImageView emptyImage;

    /**
     * Started once from loadCachedUpdateTime. It only posts a message to handler, so the request
     * itself is issued on the main thread.
     */
    private Thread loadThread;

    private final int modeNormal = 1;
    /**
     * Message code posted by the load thread; handleMessage does not check it.
     */
    private final int modeLoad = modeNormal + 1;

    EmployeeDao employeeDao;

    /**
     * When true, the next pull-down asks for the full list without the cached update time;
     * onPullDown resets it.
     */
    private boolean forceRefresh = false;

    private String tag = "ContactManageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_manager_activity);
        this.setTitleText(R.string.title_contactmanager);
        showTitleLeftView();

        listView = (PullToRefreshListView) findViewById(R.id.contactPullableListView);
        listView.setOnPullDownListener(this);

        emptyText = (TextView) findViewById(R.id.message_customer);
        emptyImage = (ImageView) findViewById(R.id.image_empty);
        emptyView = findViewById(R.id.rl_empty);

        findViewById(R.id.tv_empty_reload).setOnClickListener(this);
        findViewById(R.id.btn_empty_retry).setOnClickListener(this);
        try {
            employeeDao = EmployeeDao.getInstance();
        } catch (SQLException e) {
            handleException(e);
        }

        listView.setDivider(null);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.autoRefresh();
        titleLeft.setOnClickListener(this);

        loadCachedUpdateTime();

        initSideBar();
        initTouchListener();
    }

    /**
     * 初始化监听器Listener
     */
    private void initTouchListener() {
        if (titleText != null) {
            titleText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Counts on ACTION_DOWN and returns false, so the title still receives the
                    // rest of the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onTitleClick();
                    }
                    return false;
                }
            });
        }
    }

    long lastRefreshTime = 0;
    int titleClickCount = 1;
    /**
     * Taps needed to toggle forced refresh.
     */
    private final int titleClickLimit = 4;

    /**
     * 标题栏点击
     */
    final void onTitleClick() {
        // The count starts at 1, so the first toggle takes 3 taps (to 2, 3, 4). After it resets to
        // 0, each later toggle takes 4.
        titleClickCount = ++titleClickCount;
        Log.v(tag, "countTitleCLick = " + titleClickCount);
        if (titleClickCount >= titleClickLimit) {
            titleClickCount = 0;
            forceRefresh = !forceRefresh;
            if (forceRefresh) {
                toast("下一次下拉刷新,将会强制刷新员工数据");
            } else {
                toast("取消强制刷新");
            }
        }
    }

    /**
     * 初始化侧边栏
     */
    private void initSideBar() {
        SideBar sidebar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.catalog_dialog);
        sidebar.setTextView(dialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first contact of the touched letter, using the adapter's section
                // lookup on the first character.
                listView.setSelection(adapter.getPositionForSection(s.charAt(0)));
            }
        });
    }

    private void restartLoadThread() {
        // An older thread still running is interrupted. The new one is only created here and is
        // started by the caller.
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the field once because onDestroy sets it to null. The interrupt flag keeps
                // a replaced thread from posting.
                Handler target = handler;
                if (!Thread.currentThread().isInterrupted() && target != null) {
                    // sendEmptyMessage carries no obj, so handleMessage receives a null list.
                    target.sendEmptyMessage(modeLoad);
                }
            }
        });
    }

    private void loadCachedUpdateTime() {
        String updateTime = AppSettings.getContactUpdateTime(MyApplication.getOrganId());
        // No cached time for this organisation means a normal refresh starts instead of the cached
        // path.
        if (TextUtils.isEmpty(updateTime)) {
            listView.autoRefresh();
        } else {
            setUpdateTimeText(updateTime);
            toast(R.string.loading_visitors);
            if (loadThread == null) {
                restartLoadThread();
            }
            loadThread.start();
        }
    }

    /**
     * 设置刷新时间
     * @param updateTime
     */
    private void setUpdateTimeText(String updateTime) {
        try {
            // A numeric update time is shown as a time; anything that does not parse is shown as
            // raw text.
            listView.setUpdateTime(Long.valueOf(updateTime));
        } catch (Exception e) {
            e.printStackTrace();
            listView.setUpdateTime(updateTime);
        }
    }

    /**
     * 请求员工数据
     * @param isRefresh 为true时不带上次更新时间，全量请求
     */
    private void requestEmployees(boolean isRefresh) {
        // The cached time is read per organisation id, so each organisation resumes from its own
        // last update.
        new EmployeeListRequest(this).request(
                MyApplication.getUserId_2(),
                isRefresh ? "" : AppSettings.getContactUpdateTime(MyApplication.getOrganId()),
                this);
    }

    /**
     * 显示员工列表
     */
    private void showEmployees(ArrayList<EmployeeModel> list) {
        if (list != null && list.size() > 0) {
            adapter.setData(list);
            emptyView.setVisibility(View.GONE);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_empty_reload:
            case R.id.btn_empty_retry:
                requestEmployees(true);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    protected void showEmptyView() {
        // The empty view appears only when the list's adapter holds at most one entry, so rows
        // already shown stay visible.
        if (listView.getAdapter().getCount() <= 1) {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.pic_fail_common);
            emptyText.setText(R.string.msg_data_empty);
        }
    }

    @Override
    public void onHttpResult(int requestCode, ResultParams resultParams) {
        super.onHttpResult(requestCode, resultParams);
        try {
            if (requestCode == RequestCodes.EMPLOYEE_LIST) {
                dismissXProgressDialog();
                listView.refreshComplete();
                if (resultParams.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<EmployeeModel> list = (ArrayList<EmployeeModel>) resultParams.getReturnParamAtIndex(1);
                    // Index 0 is the status and index 1 the list. Only status 1 shows and caches
                    // the list.
                    int result = (Integer) resultParams.getReturnParamAtIndex(0);
                    if (result == 1) {
                        // 查询成功
                        if (list != null && list.size() > 1) {
                            Collections.sort(list, new Comparator<EmployeeModel>() {
                                @Override
                                public int compare(EmployeeModel lhs, EmployeeModel rhs) {
                                    if (lhs == null && rhs == null) {
                                        return 0;
                                    } else if (lhs == null) {
                                        return -1;
                                    } else if (rhs == null) {
                                        return 1;
                                    } else if (lhs.getId().equals(MyApplication.getUserId_2())) {
                                        return -1;
                                    } else if (rhs.getId().equals(MyApplication.getUserId_2())) {
                                        return 1;
                                    } else {
                                        if (lhs.getSortLetters() == null) {
                                            if (rhs.getSortLetters() == null) {
                                                if (lhs.getName() == null) {
                                                    if (rhs.getName() == null) {
                                                        return -1;
                                                    } else {
                                                        return 1;
                                                    }
                                                } else {
                                                    if (rhs.getName() == null) {
                                                        return -1;
                                                    } else {
                                                        return lhs.getName().compareTo(rhs.getName());
                                                    }
                                                }
                                            } else {
                                                return -1;
                                            }
                                        } else {
                                            if (rhs.getSortLetters() == null) {
                                                return 1;
                                            } else {
                                                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        showEmployees(list);
                    }
                    // Index 2 is the server's update time. The list header shows it for any
                    // successful reply, even when the status is not 1.
                    String updateTime = (String) resultParams.getReturnParamAtIndex(2);
                    // 缓存员工，并按企业记下更新时间（下次带上它请求）
                    if (result == 1 && employeeDao != null) {
                        employeeDao.replaceEmployees(list, MyApplication.getOrganId(), updateTime);
                    }
                    try {
                        listView.setUpdateTime(Long.valueOf(updateTime));
                    } catch (Exception e) {
                        listView.setUpdateTime(updateTime);
                    }
                } else {
                    // 查询失败
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler stops the load thread from posting after destroy.
        handler = null;
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        EventBus.unregisterAll(RequestCodes.EMPLOYEE_LIST);
        ContactUtil.clearInstance();
        if (employeeDao != null) {
            employeeDao.release(null, false);
        }
        employeeDao = null;
        adapter = null;
        listView = null;
    }

    public void onPageChange(int pageState, long code) {
    }

    /**
     * 选择员工，进入员工信息页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmployeeModel model = (EmployeeModel) parent.getAdapter().getItem(position);
        if (model != null) {
            EmployeeInfoActivity.launchActivity(this, model);
        }
    }

    @Override
    public void onPullDown(PulldownableListView pulldownableListView) {
        // A forced refresh applies to one pull only.
        requestEmployees(forceRefresh);
        forceRefresh = false;
    }

    /**
     * Returns true, meaning a full request, for a null or empty list. Otherwise the first entry
     * that decides wins. An entry lacking sort letters and pinyin but having phone and name gives
     * true; one having both sort letters and pinyin gives false. Entries that match neither are
     * skipped, and if none decide the result is false.
     */
    private boolean hasUnfilledEmployee(ArrayList<EmployeeModel> list) {
        int size = list == null ? 0 : list.size();
        if (size == 0) {
            return true;
        }
        for (EmployeeModel model : list) {
            if (model != null && TextUtils.isEmpty(model.getSortLetters()) && TextUtils.isEmpty(model.getPinyin())
                    && !TextUtils.isEmpty(model.getPhone()) && !TextUtils.isEmpty(model.getName())) {
                return true;
            }
            if (model != null && !TextUtils.isEmpty(model.getSortLetters()) && !TextUtils.isEmpty(model.getPinyin())) {
                return false;
            }
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                @SuppressWarnings("unchecked")
                ArrayList<EmployeeModel> list = (ArrayList<EmployeeModel>) msg.obj;
                // With the null list from the load thread this resolves to a full request.
                requestEmployees(hasUnfilledEmployee(list));
            } catch (Exception e) {
                e.printStackTrace();
                handleException(e);
            }
        }
    };
}
