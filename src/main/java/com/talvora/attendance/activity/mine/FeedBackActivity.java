/*
 * Lets the user write feedback text, keep an unsent draft, and submit it. The draft is stored in
 * AttendanceSharePreference under DATA: onCreate restores it, and saveFeedBackString updates it
 * after each reply. Tapping the commit button or using the keyboard action calls commit, which
 * checks the length and starts FeedBackHttp. onHttpResult then resets isPosting and closes the
 * screen on success. The isPosting flag blocks a second submission until the reply arrives.
 */
package com.talvora.attendance.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.FeedBackHttp;
import com.talvora.attendance.model.ResultParams;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

    private EditText contentEdit;
    /**
     * Preference key under which the unsent draft is kept.
     */
    private final String DATA = "GEEDBACKSATE";
    /**
     * Minimum trimmed length, used both to allow a submission and to decide whether a draft is
     * worth saving or restoring.
     */
    private final int MIN_TEXT = 5;
    
    /**
     * Set in commit before the request starts and cleared in onHttpResult, so repeated taps while
     * a request is pending do nothing.
     */
    private boolean isPosting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        setTitleText(R.string.title_feedBack);
        findViewById(R.id.feedback_commit).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.feedback_edit);
        
        //回车提交
        contentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every editor action submits, whatever actionId is. Returning true consumes the event.
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                commit();
                return true;
            }
        });
        
        // A stored draft is shown only if it has at least MIN_TEXT characters after trimming. The
        // cursor is put at its end.
        String saveString = AttendanceSharePreference.getStringValue(this, DATA,"").trim();
        if(saveString.length()>=MIN_TEXT){
            contentEdit.setText(saveString);
            contentEdit.setSelection(saveString.length());
        }
    }

    
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Submits the trimmed text. For example, "  ok  " trims to length 2, which is below 5, so only
     * the tip toast is shown and no request is made.
     */
    private void commit(){
        if(!isPosting){
            String content = contentEdit.getText().toString().trim();
            if(content.length()<MIN_TEXT){
                toast(R.string.feedback_tip);
            }else{
                hideInoutMethosManager(contentEdit);
                isPosting = true;
                showXProgressDialog(R.string.mine_posting);
                FeedBackHttp feedBack = new FeedBackHttp();
                feedBack.feedBack(content,this);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.feedback_commit:
            commit();
            break;
        case R.id.title_back:
            finish();
            break;
        }
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) { 
        super.onHttpResult(httpCode, params);
        // Replies for other request codes are left to the base class.
        if(httpCode == HTTPCode.HTTP_PROPOSAL_FEEDBACK){  
            dismissXProgressDialog();  
            // Cleared before the outcome is checked, so a failed submission can be retried.
            isPosting = false;
            if(params.isSuccess()){  
                toast(R.string.feedback_suc);
                saveFeedBackString(false);
                finish(); 
            }else{
                saveFeedBackString(true);
            }
        }
    } 
    
    /**
     * Passing false erases the draft by storing "". Passing true stores the current trimmed text
     * only if it has at least MIN_TEXT characters; a shorter text leaves the earlier draft
     * unchanged.
     */
    private void saveFeedBackString(boolean save){  
        if(!save){
            AttendanceSharePreference.setStringValue(this, DATA, "");
        }else{
            String data = contentEdit.getText().toString().trim();
            
            if(!TextUtils.isEmpty(data) && data.length()>=MIN_TEXT){
                AttendanceSharePreference.setStringValue(this, DATA, data);
            }
        }
    }

    /**
     * Ignores both httpCode and timeMills, and just switches the progress dialog to the
     * longer-wait message.
     */
    @Override
    public void timeLong(int httpCode,long timeMills) {
        showXProgressDialog(R.string.mine_posting_hard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();  
        // Removes this activity from BaseAsyncHttpClient's end listeners when it is destroyed.
        BaseAsyncHttpClient.unregisterHttpEndListener(this);
    }
}
