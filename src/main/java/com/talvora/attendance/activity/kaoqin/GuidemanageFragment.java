/*
 * Shows one of three enterprise panels (new user, a pending or refused join request, or a count of
 * incoming invitations) and sends its three buttons to the join, create or invitation screens. The
 * host switches panels by calling showNewUser, showApplyJoin, showOraganInvatation or
 * dissmissInvation, and each show method also ends the loading indicator. A button press first
 * needs the host TabKaoQinActivity's isClickAble to be true. It then checks the stored "bindPhone"
 * flag: without a bound phone the user goes to RegistPhoneMacActivity instead, with the pressed
 * button's id.
 */
package com.talvora.attendance.activity.kaoqin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.activity.enterprise.CreateEnterpriseActivity;
import com.talvora.attendance.activity.enterprise.EnterpriseJoinActivity;
import com.talvora.attendance.activity.enterprise.LookEnterpriseAskActivity;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.activity.main.TabKaoQinActivity;
import com.talvora.attendance.util.MyLog;

public class GuidemanageFragment extends BaseFragment implements View.OnClickListener{

	private final String TAG = "GuidemanageFragment";
	
	private Button joinBtn, createBtn, lookAskBtn;
	/**
	 * Set in onCreateView and used as the context for every launch and preference read.
	 */
	private Activity act;
	
	private TextView enterCountTextView;
	
	private LinearLayout area_newUser,area_applyJoin,area_lookAsk;
	private TextView applyJoinName,applyJoinState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		act = getActivity();
		View view = inflater.inflate(R.layout.activity_addenterprise_manage, container, false);
		initView(view);
		
		return view;
	}
	
	/**
	 * With a null view, such as getView() before the layout exists, nothing is bound and every
	 * view field stays null.
	 */
	private void initView(View view){
		if(view!=null){
			joinBtn = (Button) view.findViewById(R.id.enterprise_join);
			createBtn = (Button) view.findViewById(R.id.enterprise_create);
			lookAskBtn = (Button) view.findViewById(R.id.enterprise_ask);
			
			enterCountTextView = (TextView) view.findViewById(R.id.enter_count);
			
			applyJoinName = (TextView) view.findViewById(R.id.applyJoin_name);
			applyJoinState = (TextView) view.findViewById(R.id.applyJoin_state);
			area_applyJoin = (LinearLayout) view.findViewById(R.id.enterprise_area_applyJoin);
			area_lookAsk = (LinearLayout) view.findViewById(R.id.enterprise_area_lookAsk);
			area_newUser = (LinearLayout) view.findViewById(R.id.enterprise_area_newuser);
			
			joinBtn.setOnClickListener(this);
			createBtn.setOnClickListener(this);
			lookAskBtn.setOnClickListener(this);
		}
	}
	
	public void showNewUser(){		
		//设置显示新用户login界面
		area_newUser.setVisibility(View.VISIBLE);
		area_applyJoin.setVisibility(View.GONE);
		area_lookAsk.setVisibility(View.GONE);
		
		dissmissLoading();
	}
	
	public void showApplyJoin(String name,int state){
		MyLog.e(TAG, "showApplyJoin , name = "+name+"state = "+state);
		// The panel may be updated before onCreateView has bound the views, so binding is retried
		// from the fragment's current view; if that view is still absent the call is logged and
		// dropped.
		if(applyJoinName==null){
			initView(getView());
		}
		
		if(applyJoinName==null)
		{
			MyLog.w(TAG, "applyJoinNameTextView ==null");
			return ;
		}
		
		// Only state 3 (pending) and -2 (refused) show the join request; any other value, e.g. 0,
		// falls back to the new-user panel and returns before the bold styling.
		if(state==3)//ing, 申请中
		{
			applyJoinState.setText(R.string.enterp_applyJoin_tail_ing);
			applyJoinName.setText(name);
		}
		else if(state==-2)//被拒绝了
		{
			applyJoinState.setText(R.string.enterp_applyJoin_tail_refruse);
			applyJoinName.setText(name);
		}
		else
		{
			showNewUser();
			return;
		}
		applyJoinName.getPaint().setFakeBoldText(true);

		//设置显示申请加入
		area_applyJoin.setVisibility(View.VISIBLE);
		// area_lookAsk is left as it is, so the invitation panel can stay visible beside the join
		// request.
		area_newUser.setVisibility(View.GONE);
		
		dissmissLoading();
		
	}
	
	public void showOraganInvatation(int count){
		dissmissLoading();
		//设置显示查看申请加入
		area_lookAsk.setVisibility(View.VISIBLE);
		// Needs initView to have run, since enterCountTextView is used without a null check; count
		// fills the string's format argument.
		enterCountTextView.setText(getString(R.string.enterprise_enterpriseAsk, count));
	}
	public void dissmissInvation(){
		if(area_lookAsk!=null){
			area_lookAsk.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The three goto methods differ only in the screen launched once a phone is bound; the flag
	 * defaults to false when unset.
	 */
	private void gotoEnterpriseJoin(View v){
		boolean binded= AttendanceSharePreference.getBoolValue(act, "bindPhone", false);
		if(binded){
			EnterpriseJoinActivity.launchActivity(act);
		}else{
			RegistPhoneMacActivity.lauchActivity(act,v.getId());
		}
	}

	private void gotoEnterpriseCreate(View v){
		boolean binded= AttendanceSharePreference.getBoolValue(act, "bindPhone", false);
		if(binded){
			CreateEnterpriseActivity.launchActivity(act);
		}else{
			RegistPhoneMacActivity.lauchActivity(act,v.getId());
		}
	}
	
	private void gotoLookAsk(View v){
		boolean binded= AttendanceSharePreference.getBoolValue(act, "bindPhone", false);
		if(binded){
			LookEnterpriseAskActivity.launchActivity(act);
		}else{
			RegistPhoneMacActivity.lauchActivity(act,v.getId());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The host activity must be a TabKaoQinActivity, and taps are ignored while it reports not
		// clickable.
		if(((TabKaoQinActivity)getActivity()).isClickAble()){
			switch (v.getId()) {
			case R.id.enterprise_join:
				gotoEnterpriseJoin(v);
				break;
			case R.id.enterprise_create:
				gotoEnterpriseCreate(v);
				break;
			case R.id.enterprise_ask:
				gotoLookAsk(v);
				break;
			default:
				break;
			}
		}
		
	}
}
