/*
 * Hosts a menu of four buttons that open the EnterpriseJoin, CreateEnterprise, LookEnterpriseAsk
 * and ApplyJoinEnterp screens, plus two count badges. Each badge keeps its count as an Integer tag
 * next to its text, and a negative count means the badge is hidden and has no tag. Counts come
 * from the cached user info on every resume and from an ORGAN_COUNT reply. A successful
 * HANDLE_JOIN_APPLY reply takes one off the join badge.
 */
package com.talvora.attendance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvora.attendance.ActionCodes;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.enterprise.ApplyJoinEnterpActvity;
import com.talvora.attendance.activity.enterprise.CreateEnterpriseActivity;
import com.talvora.attendance.activity.enterprise.EnterpriseJoinActivity;
import com.talvora.attendance.activity.enterprise.LookEnterpriseAskActivity;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.CircleTextView;

public class MineOrganActivity extends BaseActivity implements View.OnClickListener {

    private CircleTextView joinBadge;
    private CircleTextView askBadge;
    private final String logTag = "MineOrganActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enterprise);

        initViews();

        // Only ORGAN_COUNT is registered here, and onDestroy unregisters it.
        EventBus.register(ActionCodes.ORGAN_COUNT, this);
    }

    private void initViews() {
        setTitleText(R.string.text_membership_enterprise);
        showTitleLeftView();

        joinBadge = (CircleTextView) findViewById(R.id.text_joinapply_badge);
        askBadge = (CircleTextView) findViewById(R.id.text_myreq_badge);

        findViewById(R.id.btn_enter_join).setOnClickListener(this);
        findViewById(R.id.btn_enter_creat).setOnClickListener(this);
        findViewById(R.id.btn_enter_myreq).setOnClickListener(this);
        findViewById(R.id.btn_enter_checkjoin).setOnClickListener(this);

        titleLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_enter_join:
                EnterpriseJoinActivity.launchActivity(this);
                break;
            case R.id.btn_enter_creat:
                CreateEnterpriseActivity.launchActivity(this);
                break;
            case R.id.btn_enter_myreq:
                LookEnterpriseAskActivity.launchActivity(this);
                break;
            case R.id.btn_enter_checkjoin:
                ApplyJoinEnterpActvity.lauchActivity(this);
                break;
            default:
                break;
        }
    }

    protected void decrementBadge() {
        // The tag holds the count last shown. A null tag means the badge is hidden, and nothing
        // changes.
        if (joinBadge != null && joinBadge.getTag() != null) {
            int count = (Integer) joinBadge.getTag();
            // The count stops at 0: 3 becomes 2, while 0 stays 0 and the badge remains visible
            // showing 0.
            if (count > 0) {
                count--;
            }
            setJoinBadge(count);
        }
    }

    protected void setJoinBadge(int count) {
        // Looks the view up again when the field is null.
        if (joinBadge == null) {
            joinBadge = (CircleTextView) findViewById(R.id.text_joinapply_badge);
        }

        // Zero and above show the number and store it as the tag. Below zero hides the badge and
        // clears the tag, so decrementBadge ignores it.
        if (count >= 0) {
            joinBadge.setVisibility(View.VISIBLE);
            joinBadge.setTag(count);
            joinBadge.setText(String.valueOf(count));
        } else {
            joinBadge.setTag(null);
            joinBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setJoinBadge, but the view is not looked up again, so initViews must have run
     * first.
     */
    protected void setAskBadge(int count) {
        if (count >= 0) {
            askBadge.setVisibility(View.VISIBLE);
            askBadge.setTag(count);
            askBadge.setText(String.valueOf(count));
        } else {
            askBadge.setTag(null);
            askBadge.setVisibility(View.GONE);
        }
    }

    public static void start(Activity whichActivity) {
        Intent intent = new Intent(whichActivity, MineOrganActivity.class);
        startActivity(whichActivity, intent);
    }

    @Override
    public void onHttpResult(int action, ResultParams params) {
        super.onHttpResult(action, params);
        try {
            if (ActionCodes.ORGAN_COUNT == action) {
                // The first return value is the join count and the second the request count. A
                // missing value becomes -1 and hides that badge, and a non-Integer value throws
                // and is only printed.
                int joinMessageCount = toInt(params.getReturnParamAtIndex(0), -1);
                setJoinBadge(joinMessageCount);
                int reqCount = toInt(params.getReturnParamAtIndex(1), -1);
                setAskBadge(reqCount);
            } else if (action == ActionCodes.HANDLE_JOIN_APPLY) {
                boolean success = params.isSuccess();
                if (success) {
                    decrementBadge();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int toInt(Object object, int defaultValue) {
        // The cast assumes an Integer; any other type throws ClassCastException to the caller.
        return object != null ? (Integer) object : defaultValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are refreshed each time the screen comes back to the front, so they follow the
        // cached user info.
        refreshBadges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(ActionCodes.ORGAN_COUNT, this);
    }

    private void refreshBadges() {
        UserInfo mUserInfo = MyApplication.getApplication().getUserInfo();
        MyLog.v(logTag, mUserInfo == null ? " info =null" : mUserInfo.toString());
        if (mUserInfo != null) {
            // A zero count is mapped to -1, so the badge is hidden rather than showing 0.
            setAskBadge(mUserInfo.getAskCount() == 0 ? -1 : mUserInfo.getAskCount());
            setJoinBadge(mUserInfo.getJoinApplyCount() == 0 ? -1 : mUserInfo.getJoinApplyCount());
        }
    }
}
