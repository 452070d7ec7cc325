/*
 * Hosts a two-tab screen in which a radio group switches the R.id.content area between an
 * OrganDataFragment for the day view and a QueryMonthFragment for the month view. initRadioGroup
 * checks the day button during onCreate, which at once runs onCheckedChanged and adds the day
 * fragment. Each switch resolves both fragments and adds the chosen one on first use under its
 * tag. It then hides the other if visible and shows the chosen one in a single transaction, so
 * both fragments keep their state instead of being rebuilt. The tags let a recreated activity find
 * fragments the manager restored.
 */
package com.talvora.attendance.activity.equery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.query.OrganDataFragment;

public class QueryEFragmentMain extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	RadioGroup radioGroup;
	OrganDataFragment dayFragment;
	QueryMonthFragment monthFragment;
	FragmentManager fragmentManager;
	String tag="QueryFragmentMain";

	final String dayTag = "day_Tag";
	final String monthTag = "month_Tag";
	/**
	 * Last handled button id; -1 matches no button, so the first check always runs a transaction,
	 * and checking the same button again does nothing.
	 */
	int checkedId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_maintab);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		initRadioGroup();
		if (savedInstanceState == null) {
			if (dayFragment == null) {
				dayFragment = new OrganDataFragment();
			}
			if (monthFragment == null) {
				monthFragment = new QueryMonthFragment();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void initRadioGroup() {
		// The manager must be set before check() below, because check() calls onCheckedChanged,
		// which uses it.
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(this);
			radioGroup.check(R.id.day);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (this.checkedId != checkedId) {
			FragmentTransaction fTrans = fragmentManager.beginTransaction();
			switch (checkedId) {
			case R.id.month:
				// The field is used first, then the fragment under monthTag, then a new instance;
				// the tag lookup recovers a fragment the manager restored after recreation.
				if (monthFragment == null) {
					if (fragmentManager.findFragmentByTag(monthTag) == null) {
						monthFragment = new QueryMonthFragment();
					} else {
						monthFragment = (QueryMonthFragment) fragmentManager
								.findFragmentByTag(monthTag);
					}
				}

				if (!monthFragment.isAdded()) {
					fTrans.add(R.id.content, monthFragment, monthTag);
				}

				if (dayFragment == null) {
					if (fragmentManager.findFragmentByTag(dayTag) == null) {
						dayFragment = new OrganDataFragment();
					} else {
						dayFragment = (OrganDataFragment) fragmentManager
								.findFragmentByTag(dayTag);
					}
				}
				// Hidden rather than removed, so switching back to day keeps its view and data.
				if (dayFragment.isVisible()) {
					fTrans.hide(dayFragment);
				}

				fTrans.show(monthFragment);
				fTrans.commit();
				break;
			case R.id.day:
				if (dayFragment == null) {
					if (fragmentManager.findFragmentByTag(dayTag) == null) {
						dayFragment = new OrganDataFragment();
					} else {
						dayFragment = (OrganDataFragment) fragmentManager
								.findFragmentByTag(dayTag);
					}
				}

				if (!dayFragment.isAdded()) {
					fTrans.add(R.id.content, dayFragment, dayTag);
				}

				if (monthFragment == null) {
					if (fragmentManager.findFragmentByTag(monthTag) == null) {
						monthFragment = new QueryMonthFragment();
					} else {
						monthFragment = (QueryMonthFragment) fragmentManager
								.findFragmentByTag(monthTag);
					}
				}
				if (monthFragment.isVisible()) {
					fTrans.hide(monthFragment);
				}
				fTrans.show(dayFragment);
				fTrans.commit();
				break;
			default:
				break;
			}

			this.checkedId = checkedId;
		}
	}
	
	public static void start(Activity context) {
		startActivity(context, new Intent(context,
				QueryEFragmentMain.class));
	}

	@Override
	public void onClick(View v) {
		// The title's left view is the only view registered with this listener, and tapping it
		// closes the activity.
		if (v == titleLeft) {
			finish();
		}
	}
}
