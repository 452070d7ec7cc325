/*
 * A ScrollView whose decision to intercept a touch, and so start scrolling, can be replaced by a
 * listener. On each intercept check it records the down point and asks the base class for its own
 * answer. It then passes the listener the touch point in content coordinates, the distance moved
 * since down, and that answer. The listener's return value is the final decision.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以由外部决定某处的拖动是否滚动的ScrollView（如里面有地图时，在地图上拖动不滚动）
 */
public class CustomScrollView extends ScrollView {

    public interface ScrollListener {
        /**
         * @param curX         触点x（内容坐标）
         * @param curY         触点y（内容坐标，含已滚动的距离）
         * @param xDis         从按下起x方向移动的距离
         * @param yDis         从按下起y方向移动的距离
         * @param defaultValue ScrollView自己的判断
         * @return 是否由ScrollView拦截并滚动
         */
        boolean scrollAbled(float curX, float curY, float xDis, float yDis, boolean defaultValue);
    }

    private ScrollListener scrollListener;
    private float downX;
    private float downY;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The point is saved only on down, so every later move measures its distance from
            // where the gesture began.
            downX = ev.getX();
            downY = ev.getY();
        }
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (scrollListener != null) {
            // Adding the scroll offsets turns view coordinates into content coordinates; for
            // example, a touch at y=100 with scrollY 300 is reported as 400.
            return scrollListener.scrollAbled(ev.getX() + getScrollX(), ev.getY() + getScrollY(),
                    ev.getX() - downX, ev.getY() - downY, intercept);
        }
        return intercept;
    }
}
