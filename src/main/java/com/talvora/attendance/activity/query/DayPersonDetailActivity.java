/*
 * Shows one employee's attendance for one day: the planned work periods, up to two groups of
 * sign-in and sign-out times with state labels and edit notes, a separate in/out time pair, and
 * lists of field and inner sign records. onCreate reads the employee model, binds the views and
 * sends the requests; their replies all arrive through onHttpResult, which checks the user id and
 * passes data to initWorkTime, updateSignTimeView, updateSignTime and the two list adapters.
 * timeList is the shared state: it is set from the sign-state reply, passed to
 * EditAttendanceResultActivity from the title button, patched in place by modifyTimeList after an
 * edit result, and then redrawn. The title button needs that list loaded first, and onDestroy
 * removes the edit-result listener registered there along with the others.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.adapter.FeildHistoryAdapter;
import com.talvora.attendance.adapter.InnerSignHistoryAdapter;
import com.talvora.attendance.adapter.SetBaseAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetFeildOfDayHttp;
import com.talvora.attendance.http.GetInnerSignOfDayHttp;
import com.talvora.attendance.http.GetSignStateDateHttp;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.model.InnerSignModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignTimeModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 某员工某天考勤详情
 */
public class DayPersonDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Notes listing edits to the first and second sign groups; renderBossEditRecord fills them and
     * hides a note when its group has none.
     */
    private TextView modifyDescText, modifyDescText2;

    /**
     * Container of the second sign-in/sign-out group; hidden when only one work period is set, and
     * shown once any entry with time type 1 arrives.
     */
    private View sign2View;

    /**
     * These hold color resource ids, not colors; each use resolves them through
     * getResources().getColor before building a span or setting a text color.
     */
    private final int color_normal = R.color.text_black_h3;

    private final int color_warn = R.color.personal_sign_warn_text;

    /**
     * Intent extra key shared by launchActivity, which writes the model, and onCreate, which reads
     * it back.
     */
    private static final String DATA_DATA = "employeeData";

    private AttendanceEmployModel model;

    /**
     * Time and state views for both sign groups plus the separate in/out pair; all are written
     * both by the setters below and by the network callbacks.
     */
    private TextView nameText, timeWorkText, timeWork2Text, feildDescText, innerDescText, timeSignInText,
            timeSignOutText, signInStateText, signOutStateText, timeSignIn2Text, timeSignOut2Text, signInState2Text,
            signOutState2Text, timeInText, timeOutText;

    private ListView lv;

    private FeildHistoryAdapter fAdapter;

    /**
     * Day string taken from the model; the header shows its first ten characters, and every
     * request sends the whole value.
     */
    private String date;

    private ListView innerLv;

    private InnerSignHistoryAdapter iAdapter;

    /**
     * Raw in/out values from the sign-state reply, kept unformatted so they can be passed on to
     * the edit screen.
     */
    private String timeIn, timeOut;

    /**
     * Sign groups for the day; null until a sign-state reply arrives, which the title button
     * checks before it opens the editor.
     */
    private ArrayList<SignTimeModel> timeList;

    /**
     * Work periods last received, passed unchanged to the edit screen.
     */
    private ArrayList<WorkStyleTime> workTimeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daypersondetail);
        // Set by launchActivity; if the activity starts without it, model stays null and the
        // header is left unchanged.
        model = (AttendanceEmployModel) getIntent().getSerializableExtra(DATA_DATA);
        // Views must be bound before any setter below and before the requests, because the
        // callbacks write into them.
        initView();
        if (model != null) {
            date = model.getDate();
            // Takes the first ten characters as the date part and turns dashes into dots, so a
            // yyyy-MM-dd prefix shows as yyyy.MM.dd; a date shorter than ten characters throws
            // here.
            nameText.setText(model.getUserNickname() + "\t(" + date.substring(0, 10).replace("-", ".") + ")");
        }

        // The requests run independently and onHttpResult routes each reply by its HTTP code, so
        // the order in which they arrive does not matter.
        getSignStateDate();
        getFeildHistroy();
        getInnerHistroy();
    }

    /**
     * Binds every view once; the back, modify and call buttons all share onClick, which switches
     * on the view id.
     */
    private void initView() {
        nameText = (TextView) findViewById(R.id.name);
        timeWorkText = (TextView) findViewById(R.id.time_work);
        timeWork2Text = (TextView) findViewById(R.id.time_work2);
        feildDescText = (TextView) findViewById(R.id.feildTitle);
        innerDescText = (TextView) findViewById(R.id.innerSignDesc);

        timeSignInText = (TextView) findViewById(R.id.time_signin);
        timeSignOutText = (TextView) findViewById(R.id.time_signout);
        signInStateText = (TextView) findViewById(R.id.signinState);
        signOutStateText = (TextView) findViewById(R.id.signoutState);
        sign2View = findViewById(R.id.sign2View);
        timeSignIn2Text = (TextView) findViewById(R.id.time_signin2);
        timeSignOut2Text = (TextView) findViewById(R.id.time_signout2);
        signInState2Text = (TextView) findViewById(R.id.signinState2);
        signOutState2Text = (TextView) findViewById(R.id.signoutState2);

        modifyDescText = (TextView) findViewById(R.id.modifyDesc);
        modifyDescText2 = (TextView) findViewById(R.id.modifyDesc2);

        timeInText = (TextView) findViewById(R.id.inTime);
        timeOutText = (TextView) findViewById(R.id.outTime);
        lv = (ListView) findViewById(R.id.lv);
        innerLv = (ListView) findViewById(R.id.innerSignLv);

        showTitleLeftView();
        showTitleRightView();
        setTitleText(R.string.title_daypersondetail);
        titleRight.setText(R.string.modify);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);

        // Adapters are attached before any request is sent, so replies can fill them directly.
        initListView();

        // Null shows the generic work-time label until the sign-state reply supplies the real
        // periods.
        initWorkTime(null);
    }

    /** 初始化listview */
    private void initListView() {
        fAdapter = new FeildHistoryAdapter(this);
        lv.setAdapter(fAdapter);
        lv.setOnItemClickListener(this);

        iAdapter = new InnerSignHistoryAdapter(this);
        innerLv.setAdapter(iAdapter);
    }

    /** 初始化工作时间 */
    private void initWorkTime(ArrayList<WorkStyleTime> workTime) {
        // Stored even when null, so the edit screen receives exactly what was last shown.
        this.workTimeList = workTime;
        if (workTime == null)
            timeWorkText.setText(getString(R.string.work_time));
        else if (workTime != null && workTime.size() > 0) {

            // One period uses the single-period label and hides the second group; with two or
            // more, only the first two are shown and the rest are ignored.
            if (workTime.size() == 1) {
                timeWorkText.setText(getString(R.string.data_workTime, getWorkTimeString(workTime.get(0))));
                sign2View.setVisibility(View.GONE);
                timeWork2Text.setText(getString(R.string.data_workTime2, ""));
            } else {
                timeWorkText.setText(getString(R.string.data_workTime1, getWorkTimeString(workTime.get(0))));
                sign2View.setVisibility(View.VISIBLE);
                timeWork2Text.setText(getString(R.string.data_workTime2, getWorkTimeString(workTime.get(1))));
            }
        } else {
            // Reached only for an empty list; the label then carries fixed text saying no work
            // time was set or received.
            timeWorkText.setText(getString(R.string.data_workTime, "未设置/获取到工作时间"));
        }
    }

    /**
     * Joins the begin and end times, each passed through SystemUtils.timeToHourMin, with a hyphen;
     * a null period gives an empty string.
     */
    private String getWorkTimeString(WorkStyleTime timeStyle) {
        if (timeStyle == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            if (sb.length() > 1)
                sb.append("\t,\t");
            sb.append(SystemUtils.timeToHourMin(timeStyle.getBeginTime()));
            sb.append("-");
            sb.append(SystemUtils.timeToHourMin(timeStyle.getEndTime()));
            return sb.toString();
        }

    }

    /** 把签到时间，改为未签到 */
    private void resetSignTime() {
        timeSignInText.setText(R.string.personal_unsigned_);
        timeSignOutText.setText(R.string.personal_unsigned_);
        timeSignIn2Text.setText(R.string.personal_unsigned_);
        timeSignOut2Text.setText(R.string.personal_unsigned_);
    }

    /** 更新签到时间View */
    private void updateSignTimeView(ArrayList<SignTimeModel> timeList) {
        // All four time views are cleared first, so a group missing from the new list shows as
        // unsigned instead of keeping text from an earlier draw.
        resetSignTime();
        this.timeList = timeList;
        // With no data only the first group is drawn, as unsigned; its state views keep whatever
        // they held.
        if (timeList == null || timeList.size() == 0) {
            updateSignView(null, timeSignInText, timeSignOutText, signInStateText,
                    signOutStateText);
        } else {
            // Entries are routed by time type: 1 draws and reveals the second group, and any other
            // value draws the first; if two entries share a group, the later one wins.
            for (SignTimeModel m : timeList) {
                if (m.getTimeType() == 1) {
                    sign2View.setVisibility(View.VISIBLE);
                    updateSignView(m, timeSignIn2Text, timeSignOut2Text, signInState2Text,
                            signOutState2Text);
                    renderBossEditRecord(m, modifyDescText2);
                } else {
                    renderBossEditRecord(m, modifyDescText);
                    updateSignView(m, timeSignInText, timeSignOutText, signInStateText,
                            signOutStateText);
                }
            }

        }
    }

    /** 更新一组签到、签退的View */
    private void updateSignView(SignTimeModel timeModel, TextView inTimeView, TextView outTimeView,
            TextView inStateView, TextView outStateView)
    {
        // A null model marks both times unsigned and leaves the state views alone.
        if (timeModel != null) {
            String inTime = timeModel.getSignIn();
            String outTime = timeModel.getSignOut();

            // 5: 休息日
            if (timeModel.getSignInType() == 5) {
                // On a rest-day sign-in, the work-time label of the matching group (time type 0 or
                // 1) is replaced by the plain workTime string.
                if (timeModel.getTimeType() == 0)
                    timeWorkText.setText(getString(R.string.workTime));
                else if (timeModel.getTimeType() == 1)
                    timeWork2Text.setText(getString(R.string.workTime));
            }

            if (!TextUtils.isEmpty(inTime)) {
                // Keeps the hour and minute from a value ending in hh:mm:ss; for example, a value
                // ending "08:30:00" keeps characters length-8 to length-3, giving "08:30". Shorter
                // values are shown unchanged.
                if (inTime.length() >= 8)
                    inTime = inTime.substring(inTime.length() - 8, inTime.length() - 3);
                inTimeView.setText(inTime);

                // On rest days a recorded sign-in gets the rest-day label; otherwise the state
                // view is made visible and renderStateText sets its text.
                if (timeModel.getSignInType() == 5 && !TextUtils.isEmpty(timeModel.getSignIn())) {
                    inStateView.setText(R.string.day_rest);
                } else
                    inStateView.setVisibility(View.VISIBLE);
            } else {
                // Without a sign-in time, the label is chosen in this order: rest day, then
                // sign-out type 0, otherwise a missing-sign-in notice.
                if (timeModel.getSignInType() == 5) {
                    inTimeView.setText(R.string.personal_unsigne_resetDay);
                } else if (timeModel.getSignOutType() == 0) {
                    inTimeView.setText(R.string.personal_unsigned_);
                    inStateView.setText("");
                } else {
                    inTimeView.setText(R.string.personal_unsigne_in);
                }
            }

            if (!TextUtils.isEmpty(outTime)) {
                if (outTime.length() >= 8)
                    outTime = outTime.substring(outTime.length() - 8, outTime.length() - 3);
                outTimeView.setText(outTime);
                if (timeModel.getSignOutType() == 5 && !TextUtils.isEmpty(timeModel.getSignOut())) {
                    outStateView.setText(R.string.day_rest);
                } else
                    outStateView.setVisibility(View.VISIBLE);
            } else {
                // Same fallback order as for sign-in, here keyed only on the sign-out type.
                if (timeModel.getSignOutType() == 5) {
                    outTimeView.setText(R.string.personal_unsigne_resetDay);
                } else if (timeModel.getSignOutType() == 0) {
                    outTimeView.setText(R.string.personal_unsigned_);
                    outStateView.setText("");
                } else {
                    outTimeView.setText(R.string.personal_unsigne_out);
                }
            }

            // Runs last, so a known state code overwrites the state text set above.
            renderStateText(timeModel, inStateView, outStateView);
        } else {
            inTimeView.setText(R.string.personal_unsigned_);
            outTimeView.setText(R.string.personal_unsigned_);
        }
    }

    /** 处理签到、签退状态 */
    private void renderStateText(SignTimeModel timeModel, TextView inStateView, TextView outStateView) {
        // Each switch maps one code to a label and a color; codes not listed leave the state view
        // as updateSignView left it.
        int signinState = timeModel.getSignInType();
        int signoutState = timeModel.getSignOutType();

        switch (signinState) {
        case -1:
            // Warn-colored codes (-1, -2, -3) take the same span path as the normal ones; only the
            // color differs.
            handleStateText(getResources().getColor(color_warn), "迟到", inStateView);
            break;

        case 1:
            handleStateText(getResources().getColor(color_normal), "正常", inStateView);
            break;

        case 3:
            handleStateText(getResources().getColor(color_normal), "事假", inStateView);
            break;
        case 4:
            handleStateText(getResources().getColor(color_normal), "病假", inStateView);
            break;
        case 5:
            // For rest days the state view is hidden but keeps its space, and only when no time
            // was recorded.
            if (TextUtils.isEmpty(timeModel.getSignIn()))
                inStateView.setVisibility(View.INVISIBLE);
            break;
        case -3:
            handleStateText(getResources().getColor(color_warn), "旷工", inStateView);
            break;
        case -4:
            // Code -4 sets a resource string and a color on the whole view, without the partial
            // span that handleStateText applies.
            inStateView.setText(R.string.employee_not_join);
            inStateView.setTextColor(getResources().getColor(color_normal));
            break;

        default:
            break;
        }

        switch (signoutState) {
        case -2:
            handleStateText(getResources().getColor(color_warn), "早退", outStateView);
            break;
        case 1:
            handleStateText(getResources().getColor(color_normal), "正常", outStateView);
            break;
        case 2:
            // Only the sign-out side has code 2, and it uses its own color resource.
            handleStateText(getResources().getColor(R.color.personal_sign_workovertime), "加班", outStateView);
            break;
        case 3:
            handleStateText(getResources().getColor(color_normal), "事假", outStateView);
            break;
        case 4:
            handleStateText(getResources().getColor(color_normal), "病假", outStateView);
            break;
        case 5:
            if (TextUtils.isEmpty(timeModel.getSignOut()))
                outStateView.setVisibility(View.INVISIBLE);
            break;
        case -3:
            handleStateText(getResources().getColor(color_warn), "旷工", outStateView);
            break;
        case -4:
            outStateView.setText(R.string.employee_not_join);
            outStateView.setTextColor(getResources().getColor(color_normal));
            break;
        default:
            break;
        }
    }

    /** 为老板修改签到时间 展示修改记录 */
    private void renderBossEditRecord(SignTimeModel timeModel, TextView modifyTextView) {
        // A null model hides the note; otherwise notes for sign-in and sign-out are built and
        // joined by a newline.
        if (timeModel != null) {
            String in_desc = timeModel.getSignInDesrc();
            String out_desc = timeModel.getSignOutDesrc();
            StringBuilder modifyDesc = new StringBuilder();

            if (!TextUtils.isEmpty(in_desc)) {
                // The note has the form "old,new:name", as built in onHttpResult. For example,
                // "-1,1:NAME" splits into infos ["-1,1", "NAME"] and states ["-1", "1"], which
                // selects the named template with both states converted by parseState.
                String[] infos = in_desc.split(":");
                String[] inStates = infos[0].split(",");

                // Anything other than exactly two comma-separated states adds nothing. With no
                // colon the nameless template is used, and a name that contains a colon keeps only
                // the part before it.
                if (inStates != null && inStates.length == 2) {

                    if (infos != null && infos.length > 1) {
                        modifyDesc.append(getString(R.string.kq_signIn_change, infos[1], parseState(inStates[0]),
                                parseState(inStates[1])));
                    } else if (infos != null && infos.length == 1) {
                        modifyDesc.append(getString(R.string.kq_signIn_change_noName,
                                parseState(inStates[0]), parseState(inStates[1])));
                    }
                }

            }

            if (!TextUtils.isEmpty(out_desc)) {
                String[] infos = out_desc.split(":");
                // The newline is added only when a sign-in note was built, so a lone sign-out note
                // starts on the first line.
                if (modifyDesc.length() > 2)
                    modifyDesc.append("\n");
                String[] outStates = infos[0].split(",");
                if (outStates != null && outStates.length == 2) {
                    if (infos != null && infos.length > 1) {
                        modifyDesc.append(getString(R.string.kq_signOut_change, infos[1],
                                parseState(outStates[0]), parseState(outStates[1])));
                    } else if (infos != null && infos.length == 1) {
                        modifyDesc.append(getString(R.string.kq_signOut_change_noName,
                                parseState(outStates[0]), parseState(outStates[1])));
                    }
                }

            }

            // An empty builder means neither note parsed, so the view is removed from the layout.
            if (modifyDesc.length() < 1)
                modifyTextView.setVisibility(View.GONE);
            else {
                modifyTextView.setVisibility(View.VISIBLE);
                modifyTextView.setText(modifyDesc);
            }

        } else
            modifyTextView.setVisibility(View.GONE);
    }

    /** 根据状态值转 为 意义 */
    private String parseState(String s) {
        // Converts a numeric state string to its label from StringUtils.KAOQIN_STATES; empty,
        // non-numeric, unmapped or literal "null" values all give an empty string.
        if (TextUtils.isEmpty(s))
            return "";
        try {
            // Integer.valueOf throws NumberFormatException on non-numeric text, which the catch
            // turns into an empty result; a missing key gives null, which the isEmpty check
            // catches.
            String res = StringUtils.KAOQIN_STATES.get(Integer.valueOf(s));
            if (TextUtils.isEmpty(res) || res.equalsIgnoreCase("null"))
                res = "";
            return res;
        } catch (Exception e) {
            return "";
        }

    }

    /** 打电话 */
    private void call() {
        // Asks for confirmation first; only the positive action places the call.
        if (model != null) {
            showAlertDialog("提示", "        确定打给  " + model.getUserNickname()
                    + "？", "确定", "取消", new DialogAction() {

                @Override
                public void positiveAction() {
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission on Android;
                    // without it, startActivity throws a SecurityException.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getUserMobile()));
                    startActivity(intent);
                }

                @Override
                public void negativeAction() {

                }

            });
        }
    }

    /**
     * Shows the state through the atten_state_what template and colors only the characters at
     * offsets 2 and 3. Every label passed in is two characters long, so the label is colored only
     * if the template puts its argument right after two leading characters; formatted text shorter
     * than four characters makes setSpan throw.
     */
    private void handleStateText(int color, String stateValue, TextView tv) {
        tv.setVisibility(View.VISIBLE);
        String s = getString(R.string.atten_state_what, stateValue);
        SpannableStringBuilder textbBuilder = new SpannableStringBuilder(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        textbBuilder.setSpan(colorSpan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(textbBuilder);
    }

    /** 获取某一天的签到状态 */
    private void getSignStateDate() {
        // Only this request checks for a null model; loading text stays in four views until the
        // reply replaces it.
        if (model != null) {
            timeInText.setText(R.string.loading);
            timeOutText.setText(R.string.loading);
            timeSignInText.setText(R.string.loading);
            timeSignOutText.setText(R.string.loading);
            // Sends the organization id, day and user id; onHttpResult later reads the user id
            // back from request parameter index 1.
            new GetSignStateDateHttp(this).doGet(model.getOrganId(), date, model.getUserId(), this);
        }
    }

    /** 获取外勤记录 */
    private void getFeildHistroy() {
        feildDescText.setText(R.string.loading_feild);
        // The list is emptied before the request, so a reload never shows old records while
        // loading.
        fAdapter.clear();
        new GetFeildOfDayHttp(this).doGet(model.getUserId(), model.getUserNickname(), model.getOrganId(),
                date, this);
    }

    /** 获取内勤记录 */
    private void getInnerHistroy() {
        innerDescText.setText(R.string.loading_inner);
        iAdapter.clear();

        try {
            // Uses the organization id from MyApplication rather than from the model; a failure
            // while sending shows the load-failure text in the header.
            new GetInnerSignOfDayHttp(this).doGet(model.getUserId(), MyApplication.getOrganId(), date, true, this);
        } catch (Exception e) {
            e.printStackTrace();
            innerDescText.setText(R.string.load_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update listener is registered in onClick; removing all four here stops replies from
        // reaching this activity after it is destroyed.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GET_SIGNSTATE, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_OUTSIDE_GETFEILD_DAY, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GET_INNERSIGNS, this);
    }

    /**
     * Stores the raw values for the editor, then formats each one, or shows noRecord when it is
     * empty.
     */
    private void updateSignTime(String timeIn, String timeOut) {
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        if (!TextUtils.isEmpty(timeIn))
            parseTime(timeIn, timeInText);
        else
            timeInText.setText(R.string.noRecord);
        if (!TextUtils.isEmpty(timeOut))
            parseTime(timeOut, timeOutText);
        else
            timeOutText.setText(R.string.noRecord);

    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        // Any exception in a branch, such as a bad cast or a failed number parse, ends in a toast
        // of its message.
        super.onHttpResult(httpCode, params);
        try {
            // Except for the edit result, each branch compares the request's user id with the
            // model, so a reply for another employee is not drawn as this one's data.
            if (httpCode == HTTPCode.HTTP_ORGAN_GET_SIGNSTATE) {
                String userId = (String) params.getParamAtIndex(1);
                // A failure or a different user marks all four time views as failed; the work time
                // and the lists are untouched.
                if (params.isSuccess() && userId.equals(model.getUserId())) {
                    // Return index 1 holds the work periods, 2 the sign groups, and 3 and 4 the
                    // raw in and out times.
                    initWorkTime((ArrayList<WorkStyleTime>)params.getReturnParamAtIndex(1));
                    updateSignTimeView((ArrayList<SignTimeModel>) params.getReturnParamAtIndex(2));
                    updateSignTime((String) params.getReturnParamAtIndex(3), (String) params.getReturnParamAtIndex(4));
                } else {
                    timeInText.setText(R.string.query_fail);
                    timeOutText.setText(R.string.query_fail);
                    timeSignInText.setText(R.string.query_fail);
                    timeSignOutText.setText(R.string.query_fail);
                }
            } else if (httpCode == HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE) {
                if (params.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> mapValues = (HashMap<String, String>) params.getParamAtIndex(0);
                    String newIn = mapValues.get("newInType");
                    String newOut = mapValues.get("newOutType");

                    String oldIn = mapValues.get("oldInType");
                    String oldOut = mapValues.get("oldOutType");

                    int recordType = Integer.valueOf(mapValues.get("recordType"));
                    String userName = (String) params.getReturnParamAtIndex(1);

                    // A change is recorded only when the new code is present, is not the text
                    // "null" and differs from the old one. For example, old "-1", new "1" and an
                    // empty user name give "-1,1:" followed by the name from
                    // MyApplication.getUserInfo().
                    if (!TextUtils.isEmpty(newIn) && !newIn.equals("null") && !newIn.equals(oldIn)) {
                        StringBuilder in_desc = new StringBuilder();
                        in_desc.append(oldIn).append(",").append(newIn);
                        in_desc.append(":").append(TextUtils.isEmpty(userName) ? MyApplication.getUserInfo()
                                .getUserName() : userName);
                        modifyTimeList(recordType, true, Integer.valueOf(newIn), in_desc.toString());
                    }

                    if (!TextUtils.isEmpty(newOut) && !newOut.equals("null") && !newOut.equals(oldOut)) {
                        StringBuilder out_desc = new StringBuilder();
                        out_desc.append(oldOut).append(",").append(newOut);
                        out_desc.append(":").append(TextUtils.isEmpty(userName) ? MyApplication.getUserInfo()
                                .getUserName() : userName);
                        modifyTimeList(recordType, false, Integer.valueOf(newOut), out_desc.toString());
                    }

                    // The edits were applied to timeList in place, so redrawing it shows the new
                    // states and notes without another request.
                    updateSignTimeView(timeList);
                }
            } else if (httpCode == HTTPCode.HTTP_OUTSIDE_GETFEILD_DAY) {
                String userId = (String) params.getParamAtIndex(0);
                // For field records the user check wraps both success and failure, so a failed
                // reply for another user changes nothing.
                if (userId.equals(model.getUserId())) {
                    if (params.isSuccess()) {
                        ArrayList<FeildModel> data = (ArrayList<FeildModel>) params.getReturnParamAtIndex(1);
                        if (data != null && data.size() > 0) {
                            feildDescText.setVisibility(View.VISIBLE);
                            fAdapter.replaceAll(data);
                            // The list height is recalculated through SetBaseAdapter after the
                            // data changes.
                            SetBaseAdapter.setListViewHeightBasedOnChildren(lv);
                            feildDescText.setText(R.string.data_feildRecord);
                        } else {
                            // Empty data sets the header text and then hides it, so only the
                            // hidden state is visible.
                            feildDescText.setText(R.string.feild_null);
                            feildDescText.setVisibility(View.GONE);
                            fAdapter.clear();
                        }
                    } else {
                        fAdapter.clear();
                        feildDescText.setText(R.string.load_fail);
                        feildDescText.setVisibility(View.GONE);
                    }
                }
            } else if (httpCode == HTTPCode.HTTP_ORGAN_GET_INNERSIGNS) {
                String userId = (String) params.getParamAtIndex(0);
                // Unlike the field branch, a reply for another user falls into the failure branch
                // here and clears the list.
                if (params.isSuccess() && userId.equals(model.getUserId())) {
                    ArrayList<InnerSignModel> data = (ArrayList<InnerSignModel>) params.getReturnParamAtIndex(1);
                    if (data != null && data.size() > 0) {
                        innerDescText.setVisibility(View.VISIBLE);
                        iAdapter.replaceAll(data);

                        if (innerLv != null)
                            SetBaseAdapter.setListViewHeightBasedOnChildren(innerLv);

                        innerDescText.setText(R.string.data_innerRecord);
                    } else {
                        innerDescText.setText(R.string.inner_null);
                        innerDescText.setVisibility(View.GONE);
                        iAdapter.clear();
                    }
                } else {
                    innerDescText.setText(R.string.load_fail);
                    iAdapter.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast(e.getMessage());
        }

    }

    /**
     * @Description 修改了签到/签退的记录保存
     * @param type
     *            0 第一组签到时间， 1 第二组
     * @param isSignIn
     *            是否是签到
     * @param newType
     *            新类型
     * @param modifyDescStirng
     *            修改描述
     */
    private void modifyTimeList(int type, boolean isSignIn, int newType, String modifyDescStirng) {
        // Applies one edit result to the matching group; nothing happens before the list is
        // loaded.
        if (timeList == null || timeList.size() == 0)
            return;
        // Every entry whose time type equals the group number is updated, so all duplicates in one
        // group receive the change.
        for (SignTimeModel m : timeList) {
            if (m.getTimeType() == type) {
                if (isSignIn) {
                    m.setSignInType(newType);
                    m.setSignInDesrc(modifyDescStirng);
                } else {
                    m.setSignOutType(newType);
                    m.setSignOutDesrc(modifyDescStirng);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.call:
            call();
            break;
        case R.id.title_back:
            finish();
            break;
        case R.id.title_rightbtn:
            // The editor needs the loaded groups; until the sign-state reply sets timeList, a
            // loading toast is shown instead.
            if (timeList == null) {
                toast(R.string.loading_);
            } else {

                // Registered before launching so the edit result reaches onHttpResult; onDestroy
                // removes it.
                BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE, this);
                EditAttendanceResultActivity.launchActivity(this, model,workTimeList, timeList, timeIn, timeOut);
            }

            break;
        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the field list has this listener, so rows come from fAdapter; a null item opens
        // nothing.
        FeildModel m = (FeildModel) parent.getAdapter().getItem(position);
        if (m != null) {
            FieldworkResultGaoDe.launchActivity(this, m);
        }

    }

    /** 启动这个页面 */
    public static void launchActivity(Activity act, AttendanceEmployModel m) {
        // Pairs with onCreate: the model is stored under DATA_DATA and read back with
        // getSerializableExtra.
        Intent intent = new Intent(act, DayPersonDetailActivity.class);
        intent.putExtra(DATA_DATA, m);
        startActivity(act, intent);
    }

    /**
     * Numeric input is read as epoch milliseconds and shown as 24-hour "kk:mm"; non-numeric text
     * throws in Long.valueOf and is passed to SystemUtils.parseDateTime instead.
     */
    private void parseTime(String time, TextView tv) {
        try {
            long timeMill = Long.valueOf(time);
            tv.setText(DateFormat.format("kk:mm", timeMill).toString());
        } catch (Exception e) {
            tv.setText(SystemUtils.parseDateTime(time));
        }
    }

}
