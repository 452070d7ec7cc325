/*
 * Builds the fragment list for the data tab: an optional detail list fragment followed by a
 * statistics fragment. createFragments searches the given list for an instance of each type so it
 * can be reused. fillFragments then clears that list in place and re-adds the fragments, creating
 * only those that were not found. When the caller passes a list, the returned list is that same
 * object, so its contents change.
 */
package com.talvora.attendance.activity.main;

import android.support.v4.app.Fragment;

import com.talvora.attendance.BaseMethod;
import com.talvora.attendance.activity.query.DataListFragment;
import com.talvora.attendance.activity.query.DataStatFragment;

import java.util.ArrayList;
import java.util.List;

public class TabDataManageMethod extends BaseMethod {
	
	/** 获取单例对象*/
	public static TabDataManageMethod getInstance(){
		return TabDataManageMethodHolder.INSTANCE;	
	}
	
	public TabDataManageMethod(){
		
	}

	private static class TabDataManageMethodHolder {
		static final TabDataManageMethod INSTANCE = new TabDataManageMethod();
	}
	
	/**
	 * 创建fragment列表
	 */
	public List<Fragment> createFragments(boolean showDataList,List<Fragment> mFragments) {
	    
		if (mFragments == null) {
			mFragments = new ArrayList<Fragment>();
		}

        DataStatFragment findStatFragment = null;
        DataListFragment findListFragment = null;
        // The existing instances are looked up here, before fillFragments clears the list, so they
        // can be added back.
        if (mFragments.size() > 0) {
        findListFragment = findListFragment(mFragments);
        findStatFragment = findStatFragment(mFragments);
        }
        
		
		mFragments = fillFragments(showDataList,mFragments,findListFragment,findStatFragment);
		
		return mFragments;
	}
	
	/**
	 * 填充fragment列表 
	 * @param hasDataList 是否有数据明细
	 * @param fragments 要填充的fragment列表
	 */
	public List<Fragment>fillFragments(boolean hasDataList,List<Fragment> fragments,DataListFragment findListFragment,DataStatFragment findStatFragment) {
	        // The order is fixed: with hasDataList the list fragment is at index 0 and the
	        // statistics fragment at index 1; otherwise the statistics fragment alone is at index
	        // 0.
	        if(fragments == null){
	            fragments = new ArrayList<Fragment>();
	        }
	        fragments.clear();
	        
	        if (hasDataList) {
	            
	            if (findListFragment == null) {
	                findListFragment = DataListFragment.newInstance();
	            }	            
	            fragments.add(findListFragment);
            }
	       
	        if (findStatFragment == null) {
	          findStatFragment = new DataStatFragment();    
            }
	        
	        fragments.add(findStatFragment);
	        
	        return fragments;
	    }
	
	   /**
	    * Returns the first DataStatFragment in the list, or null when the list is null, empty or
	    * has none; findListFragment works the same way for DataListFragment.
	    */
	   public DataStatFragment findStatFragment(List<Fragment> fragments) {

	        if ((fragments == null ) 
	                ||fragments.size() == 0 ) {
	            return null;
	        }
	        
	        for (Fragment f : fragments) {
	            if (f instanceof DataStatFragment ) {
	                return  (DataStatFragment)f ;
	            }
	        }  
	        return null;
	    }
	    
	    public DataListFragment findListFragment(List<Fragment> fragments) {

            if ((fragments == null ) 
                    ||fragments.size() == 0 ) {
                return null;
            }
            
            for (Fragment f : fragments) {
                if (f instanceof DataListFragment ) {
                    return  (DataListFragment)f ;
                }
            }  
            return null;
        }
}
