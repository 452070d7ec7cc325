/*
 * Base for list screens that refresh when the list is pulled down. A subclass registers, through
 * setHttpCode, which request code ends a refresh. When that code's answer reaches onHttpResult,
 * the list's running state ends, and if a no-result text was set, the answer is checked for an
 * empty list to show or hide an overlay. Unless mIsCreateRefresh is cleared beforehand, a refresh
 * starts by itself right after creation.
 */
package com.talvora.attendance.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.List;

/***
 * PullDownloadRefreshActivity
 * <br>下拉刷新列表activity
 *
 */
public abstract class PullDownloadRefreshActivity extends BaseActivity implements PulldownableListView.OnPullDownListener, BaseAsyncHttpClient.HttpEndListener{
	
	protected PulldownableListView mListView;
	protected boolean mIsCreateRefresh = true;
	private int httpCode;
	private View mViewNoResult;
	protected TextView mTextViewNoResult;
	
	private int mNoResultTextId;
	/**
	 * Turned on only by setNoResultTextId; until then, refresh answers are never checked for
	 * emptiness.
	 */
	private boolean mIsShowNoResultView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout holding R.id.lv must already be set when this runs.
		mListView = (PulldownableListView) findViewById(R.id.lv);
		mListView.setOnPullDownListener(this);
		mListView.setVerticalFadingEdgeEnabled(false);

		if(mIsCreateRefresh){
			// Posted, so startRun happens after onCreate returns, from the list's message queue.
			mListView.post(new Runnable() {
				
				@Override
				public void run() {
					mListView.startRun();
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView.endRun();
	}
	
	protected void setHttpCode(int httpCode){
		this.httpCode = httpCode;
	}
	
	protected void setNoResultTextId(int textId){
		mNoResultTextId = textId;
		mIsShowNoResultView = true;
	}
	
	@Override
	public void onStartRun(PulldownableListView view) {
	}
	
	protected void onOneRefreshEventEnd(ResultParams result){
		mListView.endRun();
		if(mIsShowNoResultView){
		  onCheckNoResult(result);
		}
	}
	
	/**
	 * Only a successful answer that carries a List decides: empty shows the overlay and non-empty
	 * hides it. A failure, or an answer without a list, leaves the overlay as it is.
	 */
	protected void onCheckNoResult(ResultParams result){
		if(result.isSuccess()){
		  List<?> list = result.findReturnParam(List.class);
		  
		  if(list != null){
			  if(list.size() == 0){
				  onShowNoResultView();		  
			  }
			  else{
				  hideNoResultView();
			  }
		  }
		}
	}
	
	protected void onShowNoResultView(){
		if(mViewNoResult == null){
			// Inflated once and laid over the content, anchored to the bottom, with its height set
			// to the screen height less SystemUtils.dipToPixel(this, 50). The text id is read only
			// here, so later calls just show the same view again.
			mViewNoResult = LayoutInflater.from(this).inflate(R.layout.view_no_search_result, null);
			mTextViewNoResult = (TextView) mViewNoResult.findViewById(R.id.tv);
			FrameLayout.LayoutParams  lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						  MyApplication.getScreenHeight() - SystemUtils.dipToPixel(this, 50));

			lp.gravity = Gravity.BOTTOM;
			
			mTextViewNoResult.setText(mNoResultTextId);
			addContentView(mViewNoResult,lp);
		}
		else{
			mViewNoResult.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideNoResultView(){
		  if(mViewNoResult != null){
			  mViewNoResult.setVisibility(View.GONE);
		  }
	}
	
	protected boolean isNoResultViewVisible(){
		return mViewNoResult != null && mViewNoResult.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Unlike onOneRefreshEventEnd, this stops the list without the empty check.
	 */
	protected void onRefreshEventEnd(ResultParams result){
		mListView.endRun();
	}
	
	@Override
	public void timeLong(int httpCode, long timeMills) {
	}

	@Override
	public void onHttpResult(int httpCode, final ResultParams params) {
		super.onHttpResult(httpCode, params);
		if(this.httpCode == httpCode){
			onOneRefreshEventEnd(params);
		}
	}
	
}
