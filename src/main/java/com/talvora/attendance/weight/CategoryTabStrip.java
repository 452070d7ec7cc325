/*
 * A horizontally scrolling strip that holds a single horizontal LinearLayout as its only child,
 * stretched to fill the viewport. It also prepares shared layout params for tabs that wrap their
 * content and fill the strip's height, and stores an optional state listener.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CategoryTabStrip extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams tabLayoutParams;
    private StateListener stateListener;

    public void setStateListener(StateListener l) {
        this.stateListener = l;
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);

        // Fill-viewport stretches the container to at least the strip's width when the tabs are
        // narrower than it. setWillNotDraw(false) keeps the view's own drawing from being skipped.
        setFillViewport(true);
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        // Template params for each tab: the width wraps the tab's content and the height fills the
        // strip.
        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    }

}
