/*
 * Shows the signed-in user's account, nickname and sex, and lets the user edit the name and sex on
 * separate screens. The values shown come from MyApplication.getUserInfo(), read through
 * updateUserInfo. Results returned in onActivityResult are shown at once and sent with
 * UpdateUserInfoHttp. onHttpResult then shows the name and sex the server returned, or redraws
 * from the stored info if the update failed. curSex holds the sex currently displayed and is
 * compared before a sex change is sent.
 */
package com.talvora.attendance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.work.ModifyNameActivity;
import com.talvora.attendance.activity.work.ModifySexActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.UpdateUserInfoHttp;
import com.talvora.attendance.model.ResultParams;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView accountText;
    private TextView nameText;
    
    private TextView sexText;
    
    /**
     * Request codes that onActivityResult uses to tell which edit screen returned.
     */
    private final int REQUES_NAME = 0;
    private final int REQUES_SEX = 1;

    /**
     * Set by updateSex. modifySex compares against it to skip requests that would change nothing.
     */
    private int curSex = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        initView();
        updateUserInfo();
    }
    
    private void initView(){
        setTitleText(R.string.title_personinfo);
        showTitleLeftView();
        accountText = (TextView) findViewById(R.id.myinfo_account);
        nameText = (TextView) findViewById(R.id.myinfo_name);
        sexText = (TextView) findViewById(R.id.myinfo_sex);
        titleLeft.setOnClickListener(this);
        
        findViewById(R.id.myinfo_nameItem).setOnClickListener(this);
        findViewById(R.id.myinfo_sexItem).setOnClickListener(this);
        findViewById(R.id.myinfo_phoneModify).setOnClickListener(this);
    }
    
    /**
     * Fills all three views from the stored user info, overwriting any value that was shown before
     * the server confirmed it.
     */
    private void updateUserInfo(){
        accountText.setText(MyApplication.getUserInfo().getUserMobile());
        nameText.setText(MyApplication.getUserInfo().getUserNickName());
        updateSex(MyApplication.getUserInfo().getUserSex());
    }
    
    /**
     * A value of 1 shows the man label and 0 shows the woman label. Any other value leaves the
     * field empty.
     */
    private void updateSex(int sex){
        curSex = sex;
        String sexTextString = "";
        if(sex == 1){
            sexTextString = getString(R.string.man);
        }else if(sex == 0){
            sexTextString = getString(R.string.woman);
        }
        sexText.setText(sexTextString);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing Intent redraws from the stored info. A missing "sex"
        // extra counts as 0.
        if(resultCode == Activity.RESULT_OK && data!=null ){
            if(requestCode == REQUES_NAME){
                String name = data.getStringExtra("name");
                modifyName(name);
            }else if(requestCode == REQUES_SEX){
                 int sexRes = data.getIntExtra("sex",0);
                 modifySex(sexRes);
            } 
        }else{
            updateUserInfo();
        }
    }
    
    /**
     * Does nothing for an empty name or one equal to the name shown. Otherwise the name is shown
     * first and then sent together with the current sex.
     */
    private void modifyName(String name){
        if(!TextUtils.isEmpty(name)){
            if(!name.equals(nameText.getText().toString())){
                nameText.setText(name);
                modifyHttp(name, curSex);
            }
        } 
    }
    
    /**
     * Sends the name as currently shown along with the new sex, then updates the display.
     */
    private void modifySex(int sex){
        if(sex!=curSex){
            modifyHttp(nameText.getText().toString(), sex);
            updateSex(sex);
        }
    }
    
    /**
     * Opens a progress dialog that onHttpResult closes. Both name and sex are always sent, even
     * when only one of them changed.
     */
    private void modifyHttp(String name,int sex){
        showXProgressDialog();
        UpdateUserInfoHttp updateUserInfoHttp = new UpdateUserInfoHttp(this);
        updateUserInfoHttp.doGet(name,sex,this);
    }
    
    /**
     * Android calls onResume after onActivityResult, so coming back from an edit screen redraws
     * the views from the stored user info.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUserInfo();
    }
    
    @Override
    public void onClick(View v) {
        // Every click is ignored unless MyApplication.isClickAble() returns true.
        if(MyApplication.isClickAble()){
            switch(v.getId()){
            case R.id.title_back: 
                finish();
                break;
            case R.id.myinfo_nameItem:
                ModifyNameActivity.launchActivity(this, nameText.getText().toString(), REQUES_NAME);
                break;
            case R.id.myinfo_sexItem:
                // The sex editor starts from the stored sex, not from curSex.
                ModifySexActivity.launchActivity(this, MyApplication.getUserInfo().getUserSex(), REQUES_SEX);
                break;
            case R.id.myinfo_phoneModify:
                startActivity(this, new Intent(this, PhoneModifyActivity.class));
                break;
            }
        }
    }
     
    @Override
        public void onHttpResult(int httpCode, ResultParams params) {
            super.onHttpResult(httpCode, params);
            if(httpCode == HTTPCode.HTTP_USER_UPDATE_USERINFO){
                dismissXProgressDialog();
                if(params.isSuccess()){
                    // The reply carries the name at index 0 and the sex at index 1. The sex value
                    // is cast to Integer and unboxed.
                    String name = (String) params.getParamAtIndex(0);
                    int sex = (Integer) params.getParamAtIndex(1);
                    updateSex(sex);
                    nameText.setText(name);
                }else{
                    // A failed update puts back the stored values in place of the ones shown
                    // before the request.
                    updateUserInfo();
                }
            }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only for the user-info update code.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_UPDATE_USERINFO, this);
    }
}
