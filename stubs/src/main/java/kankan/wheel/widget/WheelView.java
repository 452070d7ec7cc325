// Stand-in for kankan.wheel.widget.WheelView (the kankan android-wheel library, not served by
// any reachable registry): a small working wheel. It shows visibleItems rows of its adapter's
// items around the current item (in the middle row), wrapping round when cyclic. Dragging moves
// the current item a row at a time and a tap on a row reports that item; listeners hear of
// changes, scrolls and taps. No fling or animation.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Extends LinearLayout and holds one child view per visible row, whereas the library's WheelView
 * extends View and lays its items out in an inner layout of its own.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;

    private boolean drawShadows = true;
    private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
    private Drawable centerDrawable;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    // touch state
    private float downY, lastY;
    private boolean isScrollingPerformed;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * The wheel reads the adapter again only when a setter here or setCurrentItem rebuilds the
     * rows; the library's wheel also registers a data set observer on the adapter and redraws when
     * the adapter reports a change.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rebuildItems();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        rebuildItems();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /** Colours of the shadows over the top and bottom rows: from the edge, the middle, the inner end. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[] { start, middle, end };
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawn over the middle row, the current item. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index out of range wraps round on a cyclic wheel and is ignored on another. animated
     * moves as a scroll would, so scrolling listeners hear of it.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        // The change is made at once: scrolling listeners hear started, the change and finished
        // before this returns, whereas the library's wheel scrolls to the item in an animation
        // after the call.
        if (animated) {
            notifyScrollingStarted();
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        if (animated) {
            notifyScrollingFinished();
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The item shown in row (0 at the top), or -1 for an empty row. */
    private int itemAtRow(int row) {
        int count = itemsCount();
        int index = currentItem - visibleItems / 2 + row;
        if (count == 0) {
            return -1;
        }
        if (isCyclic) {
            return ((index % count) + count) % count;
        }
        return (index < 0 || index >= count) ? -1 : index;
    }

    private void rebuildItems() {
        removeAllViews();
        if (itemsCount() == 0) {
            return;
        }
        for (int row = 0; row < visibleItems; row++) {
            int index = itemAtRow(row);
            // An empty row keeps an item's height.
            View item = viewAdapter.getItem(index < 0 ? 0 : index, null, this);
            item.setVisibility(index < 0 ? View.INVISIBLE : View.VISIBLE);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View center = getChildAt(Math.min(visibleItems / 2, getChildCount() - 1));
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
            centerDrawable.draw(canvas);
        }
        if (drawShadows) {
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            top.setBounds(0, 0, getWidth(), center.getTop());
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            bottom.setBounds(0, center.getBottom(), getWidth(), getHeight());
            bottom.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        float rowHeight = getHeight() / (float) Math.max(1, visibleItems);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            isScrollingPerformed = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isScrollingPerformed
                    && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                isScrollingPerformed = true;
                notifyScrollingStarted();
            }
            // Dragging down brings the earlier items into the middle.
            while (rowHeight > 0 && event.getY() - lastY >= rowHeight) {
                lastY += rowHeight;
                setCurrentItem(currentItem - 1);
            }
            while (rowHeight > 0 && lastY - event.getY() >= rowHeight) {
                lastY -= rowHeight;
                setCurrentItem(currentItem + 1);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isScrollingPerformed) {
                isScrollingPerformed = false;
                notifyScrollingFinished();
            } else if (event.getAction() == MotionEvent.ACTION_UP && rowHeight > 0) {
                int index = itemAtRow((int) (event.getY() / rowHeight));
                if (index >= 0) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(this, index);
                    }
                }
            }
            break;
        }
        return true;
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
