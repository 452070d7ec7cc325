/*
 * A scrolling tab bar bound to a ViewPager. setViewPager installs a page-change listener and calls
 * updateTabs, which creates or retitles one inflated tab per adapter page inside a horizontal
 * LinearLayout. Every tab shares one LayoutParams object, whose width is set from the screen width
 * and the page count. On each draw, the indicator rectangle is computed from selectedPosition and
 * selectionOffset, moving between the current and next tab while the pager scrolls. An indicator
 * drawable is painted there, and the titles of the selected tab and its neighbours are redrawn
 * clipped to that rectangle using three reusable TextDrawables.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

public class CategoryTabStripView extends HorizontalScrollView {
    ViewPager viewPager;

    LinearLayout tabContainer;

    private LayoutInflater inflater;

    /**
     * Index of the tab the indicator starts from; draw redraws the titles of this tab and its two
     * neighbours.
     */
    int selectedPosition = 0;

    int tabCount;

    private LinearLayout.LayoutParams tabLayoutParams;

    /**
     * Weight of the next tab in computeIndicatorRect. At 0 the indicator sits exactly on
     * selectedPosition, and values above 0 move it toward the next tab.
     */
    float selectionOffset = 0;

    private Drawable indicatorDrawable;

    private Rect indicatorRect;

    /**
     * Three reusable text drawables, indexed by offset from the selected tab: 0 for the previous
     * tab, 1 for the selected tab and 2 for the next.
     */
    private TextDrawable[] indicators;
    protected boolean debugEnabled = true;
    private String tag = "CategoryTabStripView";
    private PageChangeListener pageChangeListener = new PageChangeListener(this);

    public CategoryTabStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);

        indicators = new TextDrawable[3];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new TextDrawable(getContext());
        }

        indicatorRect = new Rect();

        setFillViewport(true);
        setWillNotDraw(false);
        initTabContainer(context);

        // scrollMargin is declared with an initializer further down, but field initializers run
        // before this constructor body, so it already holds 10 here and is converted from dp to
        // pixels.
        scrollMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollMargin,
                getResources().getDisplayMetrics());

        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // A screen width under 100 is treated as not yet known, so the application re-reads the
        // screen size before the width is used.
        int screenW = MyApplication.getScreenWidth();
        if (screenW < 100) {
            MyApplication.getApplication().initScreenSize();
            screenW = MyApplication.getScreenWidth();
        }
        if (tabLayoutParams.width > screenW / 4) {
            tabLayoutParams.width = screenW / 5;
        }
        indicatorDrawable = getResources().getDrawable(R.drawable.tabs_selector_indicator);

    }


    /**
     * The pager must already have an adapter, because updateTabs reads its count and titles;
     * without one this throws IllegalStateException. Setting the listener replaces any page-change
     * listener the pager had before.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.setOnPageChangeListener(pageChangeListener);

        updateTabs("setViewPager");
    }

    /**
     * Sets the width shared by all tabs. With 2 to 5 pages the screen is split evenly, e.g. 1080
     * px and 4 pages gives 270 px each. With 6 or more pages, screens under 720 px fit 5 tabs and
     * screens under 900 px fit 6. Wider screens fit 7 when there are 7 or more pages, otherwise 6
     * (screenW / count with count 6). Counts below 2 leave the width unchanged.
     */
    private void updateTabWidths(int count) {
        if (count >= 2) {

            if (debugEnabled) {
                MyLog.w(tag, "initTabLayoutParams- " + count);
            }
            int screenW = MyApplication.getScreenWidth();
            if (screenW < 100) {
                MyApplication.getApplication().initScreenSize();
                screenW = MyApplication.getScreenWidth();
            }

            if (count < 6) {
                tabLayoutParams.width = screenW / count;
            } else if (screenW < 720) {
                tabLayoutParams.width = screenW / 5;
            } else if (screenW < 900) {
                tabLayoutParams.width = screenW / 6;
            } else if (count >= 7) {
                tabLayoutParams.width = screenW / 7;
            } else {
                tabLayoutParams.width = screenW / count;
            }
        }
    }


    /**
     * Rebuilds every tab only when the child count differs from the adapter count; with an equal
     * count it rewrites the titles and keeps the existing views and click listeners. All tabs
     * share the single tabLayoutParams instance, so the width change from updateTabWidths also
     * reaches existing tabs when they are next laid out. Each page title goes through toString, so
     * a null title throws.
     */
    public void updateTabs(String source) {
        if (debugEnabled) {
            MyLog.w(tag, source + " - notifyDataSetChanged");
        }

        int delTabCount = tabContainer.getChildCount();
        tabCount = viewPager.getAdapter().getCount();
        updateTabWidths(tabCount);
        if (delTabCount != tabCount) {
            tabContainer.removeAllViews();
            for (int i = 0; i < tabCount; i++) {
                addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        } else {
            for (int j = 0; j < tabCount; j++) {
                String title = viewPager.getAdapter().getPageTitle(j).toString();

                View view = tabContainer.getChildAt(j);
                TextView textView = (TextView) view.findViewById(R.id.tab_textView);
                textView.setText(title);
            }
        }
    }

    /**
     * The tab is inflated without attaching it, so the shared tabLayoutParams passed to addView
     * decides its size. The click listener captures a fixed position, which stays correct because
     * updateTabs rebuilds all tabs whenever the count changes.
     */
    private void addTab(int position, String title) {

        ViewGroup s = (ViewGroup) inflater.inflate(R.layout.tab, this, false);
        TextView textView = (TextView) s.findViewById(R.id.tab_textView);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setFocusable(true);
        textView.setTextColor(getResources().getColor(R.color.weight_defaultTextColor));

        s.setOnClickListener(new TabClickListener(this, position));

        tabContainer.addView(s, position, tabLayoutParams);
    }

    /**
     * Switches the pager to position, then smooth-scrolls by the tab's left edge minus the scroll
     * offset and half the screen width. Example: a tab at x 900 with scrollX 0 on a 1080 px screen
     * gives 900 - 0 - 540 = 360 px to the right. A tab not yet laid out (x and width both 0)
     * instead scrolls two thirds of half the screen, which is 360 px on that screen.
     */
    void selectTab(View view, int position) {
        // Exceptions from the pager are printed and ignored, so the strip still scrolls.
        try {
            viewPager.setCurrentItem(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        float left = view.getX();
        float screenWidthOfHalf = MyApplication.getScreenWidth() / 2;
        int dis;
        if (left == 0 && view.getWidth() == 0) {
            left = screenWidthOfHalf / 3 * 2;
            dis = (int) Math.abs(left);
        } else {
            dis = (int) (left - getScrollX() - screenWidthOfHalf);
        }
        if (debugEnabled) {
            MyLog.a("dis = " + dis + ", left - screenW/2  =" + left + " - " + screenWidthOfHalf);
        }
        smoothScrollBy(dis, 0);
    }

    /**
     * Calculate the currently selected indicator bounds.
     */
    private void computeIndicatorRect(Rect rect) {
        // Leaves rect unchanged when there is no tab at selectedPosition, e.g. before any tab has
        // been added.
        ViewGroup child = (ViewGroup) tabContainer.getChildAt(selectedPosition);
        if (child == null) {
            return;
        }

        View textView = child.findViewById(2131624481);

        // The horizontal edges are those of the tab's inner view, taken in the container's
        // coordinates.
        float indL = child.getLeft() + textView.getLeft();
        float indR = indL + textView.getWidth();

        if (selectionOffset > 0f && selectedPosition < (tabCount - 1)) {
            // Draw the selection partway between the tabs
            ViewGroup nextChild = (ViewGroup) tabContainer.getChildAt(selectedPosition + 1);

            View nextTextView = nextChild.findViewById(2131624481);

            float nextIndL = nextChild.getLeft() + nextTextView.getLeft();
            float nextIndR = nextIndL + nextTextView.getWidth();

            // Linear blend of the two tabs' edges. Example: offset 0.25 with lefts 0 and 200 gives
            // 0.25 * 200 + 0.75 * 0 = 50.
            indL = (selectionOffset * nextIndL) + ((1f - selectionOffset) * indL);
            indR = (selectionOffset * nextIndR) + ((1f - selectionOffset) * indR);
        }

        // Top and bottom follow the inner view's vertical extent, offset by the strip's top
        // padding.
        rect.set((int) indL + getPaddingLeft(),
                getPaddingTop() + child.getTop() + textView.getTop(),
                (int) indR + getPaddingLeft(),
                child.getTop() + getPaddingTop() + textView.getTop() + textView.getHeight());

    }


    /**
     * Any existing container is emptied and the strip's children are removed first, because
     * HorizontalScrollView throws when given a second child.
     */
    private void initTabContainer(Context context) {
        if (tabContainer != null) {
            tabContainer.removeAllViews();
            removeAllViews();
        }
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }

    // Scrolling 滚动

    private int scrollMargin = 10; // Distance to leave around selected tabs when scrolling
    /**
     * Last position requested by ensureTabVisible; a request for the same position again does
     * nothing.
     */
    private int scrollTarget = 0; // Where the view is scrolling towards

    /**
     * Max scroll amount.
     */
    final int getScrollRange() {
        // Amount by which the content is wider than the viewport, adjusted for padding and never
        // negative; returns 0 when there is no child. Example: content 1500 px, width 1080 px and
        // no padding gives 420.
        return (getChildCount() > 0) ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }

    /**
     * Jumps without animation so the indicator lies at least scrollMargin inside the visible area.
     * Example: scrollX 0, width 1080, margin 30 and indicator right edge 1200 give a target of
     * 1200 - 1080 + 30 = 150. An indicator already inside leaves targetScroll equal to
     * scrollTarget, so nothing scrolls.
     */
    void ensureTabVisible(int previousPosition, int positionOffset) {
        if (tabCount == 0) {
            return;
        }

        computeIndicatorRect(indicatorRect);
        int targetScroll = scrollTarget;
        if (indicatorRect.left < getScrollX() + scrollMargin) {
            // Tab is to the left of our bounds, scroll so it is at the left and a margin away
            targetScroll = indicatorRect.left - scrollMargin;
        } else if (indicatorRect.right > getScrollX() + getWidth() - scrollMargin) {
            // Tab is to the right of our bounds, scroll so it is at the right and a margin away
            targetScroll = indicatorRect.right - getWidth() + scrollMargin;
        }
        if (targetScroll != scrollTarget) {
            scrollTarget = targetScroll;
            scrollTo(targetScroll, 0);
        }
    }


    /**
     * Paints the indicator over the tabs, then redraws nearby titles in a single color clipped to
     * the indicator. As a result, the part of a title under the indicator takes that color while
     * the rest keeps its tab's own color.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        computeIndicatorRect(indicatorRect);

        // Draw the indicators.
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }
        updateTabTextColors();
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Only the selected tab and its neighbours are handled, and i - selectedPosition + 1
            // maps them to indicators indexes 0 to 2.
            if (i >= selectedPosition - 1 && i <= selectedPosition + 1) {
                ViewGroup itemView = (ViewGroup) tabContainer.getChildAt(i);
                final TextView textView = (TextView) itemView.findViewById(R.id.tab_textView);

                if (textView == null) {
                    // The text view for the tab could not be found
                    continue;
                }


                final int textX, textY;
                final TextDrawable textDrawable;
                textDrawable = indicators[i - selectedPosition + 1];
                // Clip the canvas that will be used to draw the text over the indicator.
                final int sc = canvas.save();

                computeIndicatorRect(indicatorRect);
                canvas.clipRect(indicatorRect);

                textDrawable.setText(textView.getText());
                textDrawable.setTextSize(0, textView.getTextSize());
                textDrawable.setTextColor(getResources().getColor(2131558458));

                // Centers the drawable inside the tab's text view, in the same coordinates as the
                // indicator, so the clipped copy lines up over the original title.
                textX = itemView.getLeft() + textView.getLeft() + (textView.getWidth() - textDrawable.getIntrinsicWidth()) / 2 + getPaddingLeft();
                textY = itemView.getTop() + textView.getTop() + (textView.getHeight() - textDrawable.getIntrinsicHeight()) / 2 + getPaddingTop();
                textDrawable.setBounds(textX, textY, textX + textDrawable.getIntrinsicWidth(), textY + textDrawable.getIntrinsicHeight());
                textDrawable.draw(canvas);
                // Reset the initial state of the canvas.
                canvas.restoreToCount(sc);

            }

        }

    }

    /**
     * Colors the selected tab one way and every other tab another. tabCount must not exceed the
     * container's child count, or getChildAt returns null.
     */
    private void updateTabTextColors() {
        for (int i = 0; i < tabCount; i++) {
            ViewGroup itemView = (ViewGroup) tabContainer.getChildAt(i);
            final TextView textView = (TextView) itemView.findViewById(R.id.tab_textView);
            if (i == selectedPosition) {
                textView.setTextColor(getResources().getColor(R.color.weight_tab_selected_textcolor));
            } else {
                textView.setTextColor(getResources().getColor(R.color.weight_tab_unselected_textcolor));
            }
        }
    }

}
