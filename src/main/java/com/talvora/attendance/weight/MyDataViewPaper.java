/*
 * A ViewPager whose canScroll answers false for every child view, offset and touch point, so when
 * a horizontal drag starts the pager takes it for paging instead of leaving it to scrollable
 * children.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyDataViewPaper extends ViewPager {
    private  boolean debugEnabled =  true;
    private String tag = "viewpager";
    protected boolean scrollAble = true;
    public MyDataViewPaper(Context context) {
        super(context);

    }

    public MyDataViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        return false;
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }
}
