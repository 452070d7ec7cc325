/*
 * Base screen for pull-to-refresh lists. onCreate installs the shared layout, binds the list and
 * state views, and wires the title bar and pull listener. It then calls the subclass hooks
 * setTitleState and initListView, and only after them starts the list with lv.startRun(). A state
 * panel with an error image and text reports a failure or an empty result, and dismissFailView
 * hides it again.
 */
package com.talvora.attendance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;

public abstract class BaseListViewActivity extends BaseActivity implements PulldownableListView.OnPullDownListener {
    protected PullToRefreshListView lv;
    private TextView emptyText;
    private ImageView stateImageView;
    private View stateView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_lv_pull);
        lv = (PullToRefreshListView)findViewById(R.id.lv);
        emptyText = (TextView) findViewById(R.id.empty);
        stateImageView = (ImageView) findViewById(R.id.stateImg);
        stateView = findViewById(R.id.state);

        // A fixed default title is set here; setTitleState runs afterwards, so subclasses can
        // replace it.
        setTitleText(R.string.title_manageSchude);
        showTitleLeftView();
        lv.setOnPullDownListener(this);
        setTitleState();
        initListView();
        // Called last, so the subclass hooks have already configured the list before its first
        // run.
        lv.startRun();
    }

    protected abstract void setTitleState();

    protected abstract void initListView();

    /**
     * loadFail, loadNoData and setFailText all show the same error image and differ only in the
     * text.
     */
    protected void loadFail(){
        stateView.setVisibility(View.VISIBLE);
        stateImageView.setImageResource(R.drawable.error);
        emptyText.setText(R.string.load_fail_pull);
    };
    protected void loadNoData(){
        stateView.setVisibility(View.VISIBLE);
        stateImageView.setImageResource(R.drawable.error);
        emptyText.setText(R.string.load_nodata);
    };
    protected void setFailText(int resId){
        stateView.setVisibility(View.VISIBLE);
        stateImageView.setImageResource(R.drawable.error);
        emptyText.setText(resId);
    };
    protected void dismissFailView(){
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void onHttpResult(int httpCode,ResultParams params) {
        super.onHttpResult(httpCode, params);
    }
}
