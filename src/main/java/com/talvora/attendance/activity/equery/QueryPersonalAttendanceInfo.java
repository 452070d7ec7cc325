/*
 * Shows one employee's sign-in and sign-out for a single day and lets the user open fieldwork
 * details, call the employee or edit the result. onCreate reads the AttendanceEmployModel extra,
 * wraps its date model in an AttendanceRecord and renders it through updateViews, which then calls
 * updateStatusLabels and updateShiftChange. Edit results arrive in onHttpResult, which writes the
 * new type codes and "old,new" change strings into the same record and repeats only the label and
 * change rendering. The listener added in onCreate is removed in onDestroy.
 */
package com.talvora.attendance.activity.equery;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.model.AttendanceRecord;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

public class QueryPersonalAttendanceInfo extends BaseActivity implements View.OnClickListener,
ResponseListener {

    /**
     * Record for the shown day, built once from attendState. Every view reads from it, and
     * onHttpResult changes its types in place.
     */
    private AttendanceRecord attendInfo;
    private TextView dateView;
    private TextView inTimeView;
    private TextView outTimeView;
    private TextView inDescView;
    private TextView outDescView;
    private TextView inAreaView;
    private TextView outAreaView;
    /**
     * Taken from the intent. Its nickname titles the screen and is used for the call prompt and
     * fieldwork details, and the whole object is passed to the editor.
     */
    AttendanceEmployModel attendState;
    /**
     * Fieldwork marker appended to a time or a not-signed text. updateViews loads it from
     * resources first.
     */
    private String fieldworkSuffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_personal_dayinfo);
        dateView = (TextView) findViewById(R.id.date);
        inTimeView = (TextView) findViewById(R.id.inTime);
        outTimeView = (TextView) findViewById(R.id.outTime);
        inDescView = (TextView) findViewById(R.id.signin_detail_desc);
        outDescView = (TextView) findViewById(R.id.signout_detail_desc);
        inAreaView = (TextView) findViewById(R.id.signin_area);
        outAreaView = (TextView) findViewById(R.id.signout_area);
        attendState = (AttendanceEmployModel) getIntent()
                .getSerializableExtra("personal_attend_state");
        // attendState is used here without a null check, so the extra has to be present.
        attendInfo = new AttendanceRecord(attendState.getAttendanceDateModel());

        updateViews();
        showTitleLeftView();
        showTitleRightView();
        titleRight.setText(R.string.modifyKaoqin);

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        inTimeView.setOnClickListener(this);
        outTimeView.setOnClickListener(this);
        // The right title button opens the editor (see onClick) and is drawn with the phone icon
        // background.
        titleRight.setBackgroundResource(R.drawable.phone_icon);

        // Registers for edit results so a change made in the editor screen updates this screen
        // through onResult; the editor (KaoqinModifyTask) answers on MODIFY_KAOQIN_RESULT.
        RequestDispatcher.addListener(RequestCodes.MODIFY_KAOQIN_RESULT, this);
    }

    public void openEditor() {
        QueryKaoqinResultEdit.start(this, attendState);
    }

    /**
     * inOrOut true means sign-in. The map screen opens only when that side's fieldwork flag is 1;
     * otherwise the tap does nothing. The model carries the nickname plus that side's time and
     * info.
     */
    public void openFieldwork(boolean inOrOut) {
        if (attendState != null
                && (!inOrOut ? attendInfo.getOutFieldwork() == 1
                : attendInfo.getInFieldwork() == 1)) {
            FeildModel info = new FeildModel(attendState.getUserNickname(),
                    inOrOut ? attendInfo.getInTime() : attendInfo.getOutTime(),
                    inOrOut ? attendInfo.getInInfo() : attendInfo.getOutInfo());
            FieldworkResultGaoDe.launchActivity(this, info);
        }
    }

    /**
     * The two sides follow the same rules. A time gets trimmed and may get the fieldwork marker. A
     * missing time shows a rest-day or not-signed text. Type 5 hides the description line, and
     * other types first show the generic normal text, which updateStatusLabels may replace.
     */
    public void updateViews() {
        findViewById(R.id.call).setOnClickListener(this);
        fieldworkSuffix = getResources().getString(
                R.string.sign_fieldwork_nobracket);

        if (attendState != null) {
            setTitleText(attendState.getUserNickname());// 标题栏名字
            dateView.setText(attendState.getDate());
            String inTime = attendInfo.getInTime();
            String outTime = attendInfo.getOutTime();
            int iTime = attendInfo.getInFieldwork();
            int oTime = attendInfo.getOutFieldwork();
            if (!TextUtils.isEmpty(inTime)) {
                // Keeps the hour and minute from a time with trailing seconds: "2015-01-28
                // 09:00:00" has length 19, so substring(11, 16) gives "09:00". A shorter string
                // such as "09:00" is shown unchanged.
                if (inTime.length() >= 8)
                    inTime = inTime.substring(inTime.length() - 8,
                            inTime.length() - 3);
                String dispaly = inTime;
                if (iTime == 1)
                    dispaly += fieldworkSuffix;
                inTimeView.setText(dispaly);
                if (5 == attendInfo.getInType())
                    inDescView.setVisibility(View.GONE);
                else {
                    inDescView.setVisibility(View.VISIBLE);
                    inDescView.setText(R.string.atten_state_normal);
                }
            } else { // no data
                // With no time, type 5 shows the rest-day text. Otherwise the not-signed text is
                // shown, with the fieldwork marker when the flag is 1.
                if (5 == attendInfo.getInType()) {
                    inTimeView.setText(R.string.personal_unsigne_resetDay);
                } else {
                    if (iTime == 1) {
                        inTimeView.setText(getResources().getString(
                                R.string.personal_unsigne_in)
                                + fieldworkSuffix);
                    } else
                        inTimeView.setText(R.string.personal_unsigne_in);
                }
            }

            // Sign-out mirrors the sign-in branch above, using the out time, out type and out
            // fieldwork flag.
            if (!TextUtils.isEmpty(outTime)) {
                if (outTime.length() >= 8)
                    outTime = outTime.substring(outTime.length() - 8,
                            outTime.length() - 3);
                String toPrint = outTime;
                if (oTime == 1)
                    toPrint += fieldworkSuffix;
                outTimeView.setText(toPrint);

                if (5 == attendInfo.getOutType())
                    outDescView.setVisibility(View.GONE);
                else {
                    outDescView.setVisibility(View.VISIBLE);
                    outDescView.setText(R.string.atten_state_normal);
                }

            } else {// no data
                if (5 == attendInfo.getOutType()) {
                    outTimeView.setText(R.string.personal_unsigne_resetDay);
                } else {
                    if (oTime == 1) {
                        outTimeView.setText(getResources().getString(
                                R.string.personal_unsigne_out)
                                + fieldworkSuffix);
                    } else
                        outTimeView.setText(R.string.personal_unsigne_out);
                }
            }

            // Runs after the defaults above so that a known type code replaces the generic normal
            // text.
            updateStatusLabels();

            // Only a fieldwork side is underlined and clickable, which matches the check in
            // openFieldwork.
            if (iTime == 1) {
                inTimeView.setClickable(true);
                inTimeView.getPaint().setFlags(
                        Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                inTimeView.setClickable(false);
                inTimeView.getPaint().setUnderlineText(false);
            }
            if (oTime == 1) {
                outTimeView.setClickable(true);
                outTimeView.getPaint().setFlags(
                        Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                outTimeView.setClickable(false);
                outTimeView.getPaint().setUnderlineText(false);
            }

            updateShiftChange();

        }
    }

    /**
     * Maps each side's type code to a label and colour. Codes without a case leave the text set by
     * updateViews. Sign-in code 5 hides both description lines. Only sign-in has -1, and only
     * sign-out has -2 and 2.
     */
    private void updateStatusLabels() {
        switch (attendInfo.getInType()) {
            case -3:
                inDescView.setText("");
                setStatusLabel(0,
                        getResources().getColor(
                                R.color.personal_sign_warn_text), "旷工");
                break;
            case -1:
                setStatusLabel(0, getResources().getColor(
                        R.color.personal_sign_warn_text), "迟到");
                break;
            case 1:
                setStatusLabel(0, getResources().getColor(
                        R.color.personal_sign_text_black), "正常");
                break;
            case 3:
                setStatusLabel(0, getResources().getColor(
                        R.color.personal_sign_text_black), "事假");
                break;
            case 4:
                setStatusLabel(0, getResources().getColor(
                        R.color.personal_sign_text_black), "病假");
                break;
            case 5:
                inDescView.setVisibility(View.GONE);
                outDescView.setVisibility(View.GONE);
                break;
        }
        switch (attendInfo.getOutType()) {
            case -3:
                outDescView.setText("");
                setStatusLabel(1,
                        getResources().getColor(
                                R.color.personal_sign_warn_text), "旷工");
                break;
            case -2:
                setStatusLabel(1, getResources().getColor(
                        R.color.personal_sign_warn_text), "早退");
                break;
            case 1:
                setStatusLabel(1, getResources().getColor(
                        R.color.personal_sign_text_black), "正常");
                break;
            case 2:
                setStatusLabel(1, getResources().getColor(
                        R.color.personal_sign_workovertime), "加班");
                break;
            case 3:
                setStatusLabel(1, getResources().getColor(
                        R.color.personal_sign_text_black), "事假");
                break;
            case 4:
                setStatusLabel(1, getResources().getColor(
                        R.color.personal_sign_text_black), "病假");
                break;
        }
    }

    /**
     * Each change string holds "old,new" type codes, e.g. "-1,1" fills the format with the
     * StringUtils.KAOQIN_STATES entries for -1 and 1. An empty string hides the line. A string
     * that does not split into exactly two parts leaves the line as it was. Both parts must be
     * integer text for Integer.valueOf.
     */
    private void updateShiftChange() {
        if (attendInfo != null) {
            String inShift = attendInfo.getInTypeChange();
            String outShift = attendInfo.getOutTypeChange();
            String[] shifts = null;
            if (TextUtils.isEmpty(inShift)) {
                inAreaView.setVisibility(View.GONE);
            } else {
                shifts = inShift.split(",");
                if (shifts != null && shifts.length == 2) {
                    inAreaView.setVisibility(View.VISIBLE);
                    inAreaView.setText(getString(R.string.kq_signIn_change_noName,
                            StringUtils.KAOQIN_STATES.get(Integer.valueOf(shifts[0])),
                            StringUtils.KAOQIN_STATES.get(Integer.valueOf(shifts[1]))));
                }
            }
            if (TextUtils.isEmpty(outShift)) {
                outAreaView.setVisibility(View.GONE);
            } else {
                shifts = outShift.split(",");
                if (shifts != null && shifts.length == 2) {
                    outAreaView.setVisibility(View.VISIBLE);
                    outAreaView.setText(getString(R.string.kq_signOut_change_noName,
                            StringUtils.KAOQIN_STATES.get(Integer.valueOf(shifts[0])),
                            StringUtils.KAOQIN_STATES.get(Integer.valueOf(shifts[1]))));
                }
            }

        }

    }

    /**
     * Asks for confirmation, naming the employee. CallConfirmListener handles the confirm button.
     * Nothing is shown without attendState.
     */
    public void showCallDialog() {
        if (attendState != null) {
            showAlertDialog("提示", "        确定打给  "
                    + attendState.getUserNickname() + "？",
                    "确定", "取消", new CallConfirmListener(this));
        }
    }

    /**
     * pos 0 writes the sign-in line and any other value writes the sign-out line. The prefix is
     * two characters, so the span from 2 to 4 colours exactly a two-character label. A longer
     * label would be coloured only in its first two characters.
     */
    private void setStatusLabel(int pos, int color, String label) {
        if (pos == 0) {
            inDescView.setText("属于" + label);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    inDescView.getText());
            style.setSpan(new ForegroundColorSpan(color), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inDescView.setText(style);
        } else {
            outDescView.setText("属于" + label);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    outDescView.getText());
            style.setSpan(new ForegroundColorSpan(color), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            outDescView.setText(style);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.call:
                showCallDialog();
                break;
            case R.id.inTime:
                openFieldwork(true);
                break;
            case R.id.outTime:
                openFieldwork(false);
                break;
            case R.id.title_back:
                finish();
                break;
            // The right title button opens the editor, whose outcome comes back through
            // onHttpResult.
            case R.id.title_rightbtn:
                openEditor();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so edit results are no longer delivered to this
        // finished screen.
        RequestDispatcher.removeListener(RequestCodes.MODIFY_KAOQIN_RESULT, this);
    }

    /**
     * Required by ResponseListener. Progress updates are not used here.
     */
    @Override
    public void timeLong(int what, long progress) {
    }

    /**
     * Only a successful MODIFY_KAOQIN_RESULT is handled, and the sent map is parameter 0. For
     * example, oldInType "-1" and newInType "1" set the in type to 1 and the change text to
     * "-1,1", which updateShiftChange then shows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onHttpResult(int requestCode, ResultParams result) {
        // 处理请求事件的响应结果
        if(requestCode==RequestCodes.MODIFY_KAOQIN_RESULT){
            if(result.isSuccess()){
                // The sent map holds the old and new type codes as strings. The literal "null" is
                // treated like a missing value, so that side keeps its type and its change text.
                HashMap<String,Object> map=(HashMap<String,Object>)result.getParamAtIndex(0);
                String newInType=(String)map.get("newInType");
                String newOutType=(String)map.get("newOutType");
                String oldInType=(String)map.get("oldInType");
                String oldOutType=(String)map.get("oldOutType");
                if (!TextUtils.isEmpty(newInType) && !newInType.equals("null")) {
                    attendInfo.setInType(Integer.valueOf(newInType));
                    StringBuilder sb = new StringBuilder();
                    sb.append(oldInType).append(",").append(newInType);
                    attendInfo.setInTypeChange(sb.toString());
                }
                if (!TextUtils.isEmpty(newOutType) && !newOutType.equals("null")) {
                    attendInfo.setOutType(Integer.valueOf(newOutType));
                    StringBuilder sb = new StringBuilder();
                    sb.append(oldOutType).append(",").append(newOutType);
                    attendInfo.setOutTypeChange(sb.toString());
                }
                
                // Only the labels and change lines are redrawn. Times and fieldwork marks keep
                // what updateViews drew.
                updateStatusLabels();
                updateShiftChange();
                
            }
        }
    }
}
