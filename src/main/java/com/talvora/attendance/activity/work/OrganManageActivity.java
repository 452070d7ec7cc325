/*
 * Shows the user's organisation name and current sign style, and lets the name be edited, the
 * style be changed and, for admins, the organisation be deleted after a confirm dialog. onCreate
 * renders the cached name and requests organ info. The ORGAN_INFO result stores the list of
 * IdModel styles in signStyles and selects the returned id. Picking a different style in
 * ChooseSignStyleActivity sends a transfer request, and its TRANSFER_ORGAN result moves the
 * selection. A successful rename under HTTP_COMMON_MODIFY writes the new name into MyApplication's
 * user info and redraws it, and a successful DELETE_ORGAN result for the current user closes the
 * screen.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.RoleMethod;
import com.talvora.attendance.net.EventBus;
import com.talvora.attendance.net.OrganDeleteRequest;
import com.talvora.attendance.net.OrganInfoRequest;
import com.talvora.attendance.net.ProgressListener;
import com.talvora.attendance.model.IdModel;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;

/**
 * 组织机构设置
 */

public class OrganManageActivity extends BaseActivity implements View.OnClickListener, ProgressListener {
    /**
     * Constant passed to ChooseSignStyleActivity.launch as its mode.
     */
    private final int mode = 1;

    private TextView nameView,organView;
    /**
     * Stays empty until an ORGAN_INFO or TRANSFER_ORGAN result selects an id, and onActivityResult
     * ignores choices while it is empty.
     */
    private String selectedId = "";
    /**
     * Null until the ORGAN_INFO result arrives; while it is null the style chooser does not open
     * and findSignStyle returns null.
     */
    private ArrayList<IdModel> signStyles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organ_set);
        initViews();
        refreshName();

       // signStyles is still null here, so findSignStyle returns null and showOrgan leaves the
       // label unchanged.
       showOrgan(findSignStyle("3"));
        EventBus.register(HTTPCode.HTTP_COMMON_MODIFY, this);
        // The ORGAN_INFO result from this request fills signStyles and selects the current style.
        loadOrganInfo();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.userName);
        nameView.setFocusable(false);
        findViewById(R.id.nameLayout).setOnClickListener(this);
        organView = findViewById(R.id.organName);
        organView.setFocusable(false);
        findViewById(R.id.organLayout).setOnClickListener(this);
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        setTitleText(R.string.text_organ_setting);
        // Only admins get the right title button, which leads to confirmDelete.
        if (RoleMethod.isCurrentAdmin()) {
            showTitleRightView();
            titleRight.setText(R.string.btn_quit_organ);
            titleRight.setOnClickListener(this);
        }
        bindUserName();
    }

    private void bindUserName(){
        ((TextView) findViewById(R.id.tvUserName)).setText(MyApplication.getUserId_2());
        findViewById(R.id.fullUserName).setOnClickListener(this);

    }
    private void refreshName() {
        nameView.setText(MyApplication.getUserInfo().getOrganName());
    }

    /**
     * Stores the id even when no style matches it, in which case showOrgan leaves the label and
     * tag as they were.
     */
    private void selectId(String id) {
        selectedId = id;
        showOrgan(findSignStyle(id));
    }

    private void showOrgan(IdModel model) {
        if (model != null) {
            organView.setText(model.getName());
            // The tag carries the shown model; a click on organLayout reads it to decide whether a
            // style is set.
            organView.setTag(model);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DELETE_ORGAN, ORGAN_INFO and TRANSFER_ORGAN are registered by the requests themselves;
        // HTTP_COMMON_MODIFY is the rename result that ModifyOrganNameActivity's request answers.
        EventBus.unregister(HTTPCode.HTTP_COMMON_MODIFY, this);
        EventBus.unregister(RequestCodes.DELETE_ORGAN, this);
        EventBus.unregister(RequestCodes.ORGAN_INFO, this);
        EventBus.unregister(RequestCodes.TRANSFER_ORGAN, this);
    }

    private void loadOrganInfo(){
        OrganInfoRequest request = new OrganInfoRequest(this);
        request.load(MyApplication.getUserId_2(),this);
    }

    /**
     * Sends the transfer through OrganInfoRequest.transfer, and the TRANSFER_ORGAN branch
     * dismisses the progress dialog shown here.
     */
    private void reloadOrgan(String organId){
        showXProgressDialog();
        OrganInfoRequest request = new OrganInfoRequest(this);
        request.transfer(MyApplication.getUserId_2(),organId,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nameLayout:
                ModifyOrganNameActivity.launchActivity(this,MyApplication.getUserInfo().getOrganName());
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightbtn:
                confirmDelete();
                break;
            case R.id.organLayout:
                IdModel model = (IdModel) organView.getTag();
                // A null tag means no style has been shown yet, so a hint toast appears instead of
                // the chooser.
                if (model == null) {
                    toast(R.string.tip_signMode_unset);
                    return;
                }
                if (signStyles != null) {
                    ChooseSignStyleActivity.launch(this, mode, selectedId, signStyles);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Example: the chooser returns id "5" while "3" is selected, so a transfer is sent;
        // returning "3" does nothing.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            if (data != null) {
                IdModel model = (IdModel) data.getSerializableExtra("data_result");

                // An empty selectedId means organ info never loaded, so the choice is dropped.
                if (model != null && !TextUtils.isEmpty(selectedId)) {
                    if (!model.getId().equals(selectedId)) {
                        reloadOrgan(model.getId());
                    }
                }
            }
        }
    }




    @Override
    public void onHttpResult(int requestId, ResultParams result) {
        super.onHttpResult(requestId, result);

        try {
            if (HTTPCode.HTTP_COMMON_MODIFY == requestId) {
                // Only the organ-name change updates the name; other changes under HTTP_COMMON_MODIFY
                // are ignored.
                if (result.getHttpCode() == HTTPCode.HTTP_ORGAN_CHANGEORGANNAME) {
                    boolean resultboolean = result.isSuccess();
                    if (resultboolean) {
                        // The new name comes from index 1 of getParamAtIndex, not from the return
                        // params.
                        String newName = (String) result.getParamAtIndex(1);
                        MyApplication.getUserInfo().setOrganName(newName);
                        refreshName();

                    }
                }
            }else if (RequestCodes.DELETE_ORGAN == requestId) {
                //删除
                String userId = (String) result.getParamAtIndex(0);
                dismissXProgressDialog();
                if (result.isSuccess() && userId.equals(MyApplication.getUserId_2())) {
                    //删除成功，关闭页面
                    close();
                }
            } else if (RequestCodes.ORGAN_INFO == requestId) {
                if (result.isSuccess()) {
                    // Return index 1 holds the selected organ id and index 2 the style list; an
                    // empty id leaves organLayout's visibility unchanged.
                    String organ = (String) result.getReturnParamAtIndex(1);
                    if (!TextUtils.isEmpty(organ)) {
                        findViewById(R.id.organLayout).setVisibility(View.VISIBLE);
                        signStyles = (ArrayList<IdModel>) result.getReturnParamAtIndex(2);

                        // signStyles is assigned first so that findSignStyle inside selectId can
                        // find the model.
                        selectId(organ);
                    }
                }
            } else if (RequestCodes.TRANSFER_ORGAN == requestId) {//转移组织机构
                dismissXProgressDialog();
                if (result.isSuccess()) {
                    String userId = (String) result.getParamAtIndex(0);
                    String organ = (String) result.getParamAtIndex(1);
                    // The selection only moves when both ids are non-empty and the user id matches
                    // the current user.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(organ)) {
                        if (userId.equals(MyApplication.getUserId_2())) {
                            selectId(organ);
                            toast(R.string.tip_operation_success);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Besides printing, the exception goes on to BaseActivity's handleException.
            handleException(e);
        }
    }

    @Override
    public void onProgress(int requestId, long pro) {

    }

    /**
     * Shows the delete progress dialog and sends the delete request for the current user, and the
     * DELETE_ORGAN branch dismisses that dialog.
     */
    final void deleteOrgan() {
        showXProgressDialog(R.string.loading_delete);
        OrganDeleteRequest organDeleteRequest = new OrganDeleteRequest(this);
        organDeleteRequest.send(MyApplication.getUserId_2(),this);
    }

    private void confirmDelete() {
        // If the user is not an admin when clicking, the button is hidden instead of showing the
        // dialog.
        if (RoleMethod.isCurrentAdmin())
            showConfirmDialog(R.string.dialog_delete_organ_message_title, R.string.dialog_delete_organ_message_content, R.string.btn_ok, R.string.dialog_button_cancel, new OrganDeleteListener(this));
        else titleRight.setVisibility(View.GONE);
    }

    private void close() {
        finish();
    }


    /**
     * Searches the list in order and returns the first model whose id equals the argument; it
     * returns null for an empty id, a null or empty list, or no match. Example: ids ["1", "3"]
     * with "3" returns the second model.
     */
    public IdModel findSignStyle(String id) {
        if (TextUtils.isEmpty(id)) return null;
        if (signStyles == null || signStyles.size() == 0) return null;
        for (IdModel styleModel : signStyles)
            if (id.equals(styleModel.getId()))
                return styleModel;
        return null;
    }
}
