/*
 * Shows one month's attendance list for an organisation and lets the user email that month's
 * report. The launching intent supplies the month, an id list and a sort type. initViews and
 * initList read these, then loadData sends one of two month queries depending on whether the sort
 * type is 0, and onResult fills or clears the adapter. Pull-down and the empty or loading views
 * call loadData again. The title's right button opens an email dialog whose suggestions come from
 * comma-joined addresses kept in shared preferences; sendEmail saves the address, posts the export
 * and waits for the EXPORT_EMAIL result in onResult.
 */
package com.talvora.attendance.activity.equery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.adapter.AttendanceAdapter;
import com.talvora.attendance.activity.BaseListViewActivity;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.net.AttendanceRequest;
import com.talvora.attendance.net.EmailSender;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.AttendanceData;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;
import com.talvora.attendance.weight.PullDownListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 月度查询 -> 月查询列表显示
 */
public class QueryMonthQueryDetail extends BaseListViewActivity implements View.OnClickListener,
        PullDownListener {
    /**
     * Id list from the "ids" extra. loadData rereads it on every call and turns null into an empty
     * string; the export sends it unchanged as idList.
     */
    private String ids;
    /**
     * Month from the intent. When it is empty, loadData and sendEmail fall back to the title text,
     * which initViews set from this same value.
     */
    String month;

    private AttendanceAdapter attendanceAdapter;
    @SuppressWarnings("rawtypes")
    private ArrayAdapter emailAdapter;
    private AlertDialog emailDialog;
    
    /**
     * Sort mode from the "sortType" extra, default 0. It chooses the request in loadData,
     * configures the adapter, is passed to the employee screen and is sent as text with the
     * export.
     */
    private Integer sortType;

    /**
     * Address of the latest export, kept so the success message in onResult can name it.
     */
    private String lastEmail;

    String sampleJson = "{\"data\":[{\"name\":\"张三\",\"phone\":\"13800000000\",\"mac\":\"0a1b2c3d4e5f\",\"his_late\":3,\"his_leave\":1,\"his_absence\":3,\"data\":[{\"start\":\"2015-01-28 09:00\",\"end\":\"2015-01-28 17:55\"},{\"start\":\"2015-01-29 10:00\",\"end\":\"2015-01-29 18:00\"}]}]}";

    /**
     * Shared-preference key under which the sent addresses are stored as one comma-joined string.
     */
    private final String emailsKey = "exportEmails";

    @Override
    protected void initViews() {
        // The title shows the month string as passed, and both title buttons route to onClick.
        month = getIntent().getStringExtra("month");
        setTitleText(month);
        initTitleLeft();
        initTitleRight();
        titleRightButton.setText(R.string.data_exportEmail);

        titleBack.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);

    }

    @Override
    protected void initList() {
        // Read before the adapter is built because the adapter takes the sort mode when it is
        // constructed.
        sortType = getIntent().getIntExtra("sortType", 0);
        attendanceAdapter = new AttendanceAdapter(this, sortType.intValue());

        // The list is looked up by id only when the base class has not already bound it.
        if (listView == null)
            listView = (PullToRefreshListView) findViewById(R.id.lv);
        listView.setAdapter(attendanceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Only AttendanceData rows open the employee screen; any other item the adapter
                // returns is ignored.
                if (item instanceof AttendanceData) {
                    // 员工月考勤记录查询
                    AttendanceData data = (AttendanceData) item;
                    QueryMonthQueryEmployee.start(QueryMonthQueryDetail.this, month, data, sortType.intValue());
                }
            }
        });
        listView.setOnPullDownListener(this);
    }

    /**
     * Entry point for a tap on the empty view: a toast, then the empty view is hidden before the
     * new request goes out.
     */
    public void retryLoad() {
        showToast(R.string.toast_monthFragment_tryGetAgain);
        hideEmptyView();
        loadData();
    }

    /**
     * The first call builds the dialog, and createEmailDialog shows it itself. Later calls reuse
     * the cached dialog and show it only when it is not on screen, so the typed text and the
     * adapter survive between openings.
     */
    public void showEmailDialog() {
        if (emailDialog == null) {
            emailDialog = createEmailDialog();
        } else if (!emailDialog.isShowing()) {
            emailDialog.show();
        }
    }

    protected void loadData() {
        ids = getIntent().getStringExtra("ids");
        // Falls back to the title text so a request is still built when the extra gave an empty
        // month.
        if (month.isEmpty()) {
            month = titleText.getText().toString();
        }
        if (ids == null) {
            ids = "";
        }
        // Sort type 0 uses the default-sort query and any other value uses the other one. Both
        // report back to this activity.
        if (sortType.intValue() == 0) {
            new AttendanceRequest(this).queryMonthDefaultSort(MyApplication.getOrganId(), month, ids, this);
        } else {
            new AttendanceRequest(this).queryMonthOtherSort(MyApplication.getOrganId(), month, ids, this);
        }

    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void setEmailAdapter(ArrayList emails) {
        if (emails == null) {
            emails = new ArrayList();
        }
        emailAdapter = new ArrayAdapter(this, R.layout.style_email_autocomplete, R.id.email,
                emails);
    }

    final void sendEmail(String email) {
        // Order matters. The address is stored and added to the live adapter so it is offered next
        // time, and lastEmail is set before the request so the success text can name it. The
        // progress dialog stays up until onResult handles EXPORT_EMAIL. Every call appends the
        // address, so one sent twice appears twice.
        saveEmail(email);
        emailAdapter.add(email);
        lastEmail = email;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("organizationId", MyApplication.getOrganId());
        if (TextUtils.isEmpty(month)) {
            month = titleText.getText().toString();
        }
        map.put("month", month);
        map.put("roleName", MyApplication.getUserInfo().getRoleName());
        map.put("idList", ids);
        // The sort mode goes out as text, e.g. 0 becomes "0".
        map.put("sortType", String.valueOf(sortType));
        map.put("toEmailAddress", email);

        new EmailSender(this).send(map, this);

        emailDialog.dismiss();
        showProgressDialog(R.string.networking_bg_op_email);
    }

    @SuppressWarnings("unchecked")
    private void applyRecords(ArrayList<AttendanceData> result) {
        hideEmptyView();
        attendanceAdapter.setItems(result);// 请求成功，填充页面

    }

    /**
     * The dialog is shown before setContentView and the window changes. Clearing the two focus
     * flags lets the text field in the custom view take focus and raise the soft keyboard.
     */
    private AlertDialog createEmailDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = li.inflate(R.layout.alert_sendmail, null);
        final AutoCompleteTextView mailAddr = (AutoCompleteTextView) dialogView
                .findViewById(R.id.mailAddr);

        @SuppressWarnings("rawtypes")
        ArrayList emails = getEmailList();
        setEmailAdapter(emails);
        mailAddr.setAdapter(emailAdapter);
        TextView yesButton = (TextView) dialogView.findViewById(R.id.yes);
        TextView noButton = (TextView) dialogView.findViewById(R.id.no);

        dialog.show();
        // Back presses and outside taps do not close it. Only the cancel button or a valid send
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        /** 设置可自由控制按钮 */
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(dialogView);
        // The width is the smaller of 300dp and 85% of the screen width. On a 1080-pixel-wide
        // screen at density 3, 300dp is 900 px and 85% is 918 px, so 900 px is used.
        int val = SystemUtils.dipToPixel(this, 300);
        int dialogVal = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        val = dialogVal <= val ? dialogVal : val;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = val;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Tapping the field opens the suggestion list even before anything is typed.
        mailAddr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mailAddr.showDropDown();

            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {// 发送邮件

                    @Override
                    public void onClick(View v) {
                        String email = mailAddr.getText().toString();
                        // The address must be non-empty and pass SystemUtils.isEmail; otherwise the
                        // dialog stays open with a hint.
                        if (!TextUtils.isEmpty(email) && SystemUtils.isEmail(email)) {
                            sendEmail(email);
                        } else {
                            showMessage(R.string.sendmail_emailhint_illegal);
                        }
                    }

                });

        noButton.setOnClickListener(new View.OnClickListener() {// 取消邮件

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });

        mailAddr.setAdapter(emailAdapter);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // The loading views reload directly, while the empty view goes through retryLoad,
            // which also shows a toast.
            case R.id.loadingText:
            case R.id.loadingState:
                loadData();
                break;
            case R.id.title_rightbtn:
                showEmailDialog();
                break;

            case R.id.listEmpty:
                retryLoad();
                break;

            default:
                break;
        }
    }

    /**
     * For the month query, index 0 holds an int code and, on success, index 2 holds the record
     * list. Codes -2, -3 and -4 each clear the list and show their own message. Any other failure
     * keeps the current rows and shows the load-error view.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int requestCode, ResultParams result) {
        // 处理请求事件的响应结果
        if (requestCode == RequestCodes.QUERY_MONTH) {// 月查询
            // Runs first so the pull-down indicator stops whatever the outcome.
            listView.onRefreshComplete();
            int resultInt = (Integer) result.getReturnParamAtIndex(0);
            if (result.isSuccess()) {
                ArrayList<AttendanceData> mList = (ArrayList<AttendanceData>) result.getReturnParamAtIndex(2);
                applyRecords(mList);
            } else {
                if (resultInt == -2) {
                    attendanceAdapter.setItems((Collection) null);
                    showMessage(R.string.query_noorgan);
                } else if (resultInt == -3) {
                    attendanceAdapter.setItems((Collection) null);
                    showMessage(R.string.query_noemployee);
                } else if (resultInt == -4) {
                    attendanceAdapter.setItems((Collection) null);
                    showMessage(R.string.query_norecord);
                } else {
                    showLoadError();
                }
            }
        } else if (requestCode == RequestCodes.EXPORT_EMAIL) {// 发送邮件
            // Closes the progress dialog that sendEmail opened.
            dismissProgressDialog();
            if (result.isSuccess()) {
                showMessage(getString(R.string.export_suc, lastEmail));
            } else {
                // A failed export shows both an alert and a toast.
                showAlertDialog(R.string.data_exportEmail, R.string.export_fail, R.string.confirm, 0, null);
                showToast(R.string.export_fail);
            }
        }
    }

    /**
     * Packs the three extras that initViews, initList and loadData read back by the same keys.
     */
    public static void start(Activity activity, String curMonth, String ids, int sortType) {
        Intent intent = new Intent(activity, QueryMonthQueryDetail.class);
        intent.putExtra("ids", ids);
        intent.putExtra("month", curMonth);
        intent.putExtra("sortType", sortType);
        BaseListViewActivity.startActivity(activity, intent);
    }

    @Override
    public void onPullDown(PulldownableListView listView) {
        loadData();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private ArrayList getEmailList() {
        ArrayList result = null;
        String saved = getSavedEmails();
        if (TextUtils.isEmpty(saved))
            return result;
        result = new ArrayList();
        if (!saved.contains(",")) {
            result.add(saved);
            return result;
        }
        String[] split = saved.split(",");
        for (String s : split) {
            result.add(s);
        }
        return result;

    }

    private String getSavedEmails() {
        return AttendanceSharePreference.getStringValue(this, emailsKey, null);
    }

    private void saveEmail(String email) {
        if (!SystemUtils.isEmail(email))
            return;
        String emails = getSavedEmails();
        if (!TextUtils.isEmpty(emails)) {
            email = new StringBuilder(String.valueOf(emails)).append(",").append(email).toString();
        }
        AttendanceSharePreference.setStringValue(this, emailsKey, email);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from both request codes handled in onResult, so the dispatcher
        // stops delivering results to it.
        RequestDispatcher.removeListener(RequestCodes.QUERY_MONTH, this);
        RequestDispatcher.removeListener(RequestCodes.EXPORT_EMAIL, this);
    }
}
