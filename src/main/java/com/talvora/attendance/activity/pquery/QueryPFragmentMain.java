/*
 * Hosts a day page and a month page in one container and switches between them with a radio group.
 * The radio listener adds each fragment lazily under its own tag and, when the field is empty,
 * recovers an existing one by tag. It then hides the other page and shows the chosen one in a
 * single transaction. initTabs must run after initRadioGroup, because checking the day button
 * fires the listener at once and so builds the first page. The title's back view closes the
 * activity, and launch starts it from another activity.
 */
package com.talvora.attendance.activity.pquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;

public class QueryPFragmentMain extends BaseActivity implements View.OnClickListener , RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup radioGroup;   //日月切换button
	private String tag = "QueryFragmentMain"; 
	private final String dayTag = "day_Tag";  
	private final String monthTag = "month_Tag";
	private FragmentManager fragmentManager;  
	private MonthFragment  monthFragment;  
	private DayFragment dayFragment;  
	/**
	 * Last handled button id; -1 makes the first check always run a transaction.
	 */
	private int checkedId = -1;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_maintab);
		initRadioGroup();
		initTabs();
		// On a fresh start, both fragments exist once initTabs has shown the day page; they are
		// made here only if it did not. After recreation the tab handler recovers them by tag.
		if(savedInstanceState==null){
			if(dayFragment == null)
			dayFragment = new DayFragment();
			if(monthFragment == null)
			monthFragment = new MonthFragment();
		}
		
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
	}

	private void initRadioGroup() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
	}
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
	    //Fragment不做任何保存  
	    super.onSaveInstanceState(outState);  
	}  
	
	@SuppressWarnings("static-access")
	public void initTabs() {  
	    if (fragmentManager == null) {  
	        fragmentManager = this.getSupportFragmentManager();  
	    }  
	     
	    if (radioGroup != null) {  
	        radioGroup.setOnCheckedChangeListener(this);  
	        // Checking the day button calls onCheckedChanged right away, so the day page is added
	        // and shown before onCreate returns.
	        radioGroup.check(R.id.day);
	    }  
	}  
	  
	//RadioGroup按钮组的监听  
	@Override  
	public void onCheckedChanged(RadioGroup group, int checkedId) {  
	    // Repeated events for the same button are ignored, so no duplicate add or show is
	    // committed.
	    if (this.checkedId != checkedId) {  
	        FragmentTransaction transaction = fragmentManager.beginTransaction();  
	        switch (checkedId) {
				case R.id.month:
					if(monthFragment == null){
						// After recreation the manager may already hold the page under its tag;
						// reusing it avoids adding a second copy to the container.
						if (fragmentManager.findFragmentByTag(monthTag) == null) {  
	                        monthFragment = new MonthFragment();  
	                    } else {  
	                        monthFragment = (MonthFragment) fragmentManager.findFragmentByTag(monthTag);  
	                    }  
					}
					// A page is added only once; after that, switching only hides and shows, so
					// each page keeps its views and loaded data.
					if(!monthFragment.isAdded()){  
					    transaction.add(R.id.content, monthFragment, monthTag);
					}  
					if(dayFragment==null){
						if(fragmentManager.findFragmentByTag(dayTag)==null){
							dayFragment = new DayFragment();
						}else{
							dayFragment = (DayFragment)fragmentManager.findFragmentByTag(dayTag);
						}
					}
					// The other page may only have been looked up or created here, not added, so
					// it is hidden only when it is actually visible.
					if(dayFragment.isVisible()){
						transaction.hide(dayFragment);
					}
					transaction.show(monthFragment);
					transaction.commit(); 
					break;
				case R.id.day:
					if(dayFragment == null){
						if (fragmentManager.findFragmentByTag(dayTag) == null) {  
	                        dayFragment = new DayFragment();  
	                    } else {  
	                        dayFragment = (DayFragment) fragmentManager.findFragmentByTag(dayTag);  
	                    }  
					}
					if(!dayFragment.isAdded()){
						transaction.add(R.id.content, dayFragment, dayTag); 
					}
					if(monthFragment==null){
						if(fragmentManager.findFragmentByTag(monthTag)==null){
							monthFragment = new MonthFragment();
						}else{
							monthFragment = (MonthFragment)fragmentManager.findFragmentByTag(monthTag);
						}
						
					}
					if(monthFragment.isVisible()){
						transaction.hide(monthFragment);
					}
					transaction.show(dayFragment);
					transaction.commit(); 
					break;
	
				default:
					break;
			} 
	        
	        // Stored after the transaction so that a later check of the same id is skipped.
	        this.checkedId = checkedId;  
	    }  
	}  
	public static void launch(Activity context){
		startActivity(context, new Intent(context, QueryPFragmentMain.class));
	}
	

	@Override
	public void onClick(View v) {
		if(v==titleLeft){
			finish();
		}
	}
}
