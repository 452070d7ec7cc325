/*
 * Drives three pull-to-refresh widgets with synthetic touch drags and relayouts at width 480.
 * PullToRefreshListView must refresh only on a long pull and not restart while running.
 * ScrollBottomLoadListView must load when a layout shows the footer, once per endLoad, stop past
 * the last page and resume after a refresh. PullToRefreshScrollView must refresh on a pull, ignore
 * onStartRun while refreshing, reset its scroll on completion and reach OnRefreshListener2 when
 * auto-run is set.
 */
package com.talvora.attendance.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 counts refresh starts and slot 1 each test's other callback. JUnit makes a new
     * instance per test, so the counts start at 0 in each test.
     */
    private final int[] calls = new int[2];

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /**
     * Moves in 20-pixel steps from fromY while not past toY, then lifts at toY. A drag from 10 to
     * 30 sends moves at 10 and 30, and one from 10 to 600 sends 30 moves, the last at 590.
     */
    private static void drag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromY);
        for (float y = fromY; y <= toY; y += 20) {
            touch(view, MotionEvent.ACTION_MOVE, y);
        }
        touch(view, MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void listPulledDownRefreshesOnceUntilEnded() {
        PullToRefreshListView list = new PullToRefreshListView(context);
        list.setOnPullDownListener(new OnPullDownListener() {
            @Override
            public void onPullDown(PulldownableListView listView) {
                calls[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] { "a" }));
        layout(list, 800);
        assertEquals("the header is hidden at rest", 0, list.getChildAt(0).getHeight());

        drag(list, 10, 30);
        assertEquals("a short pull does not refresh", 0, calls[0]);
        drag(list, 10, 600);
        assertEquals(1, calls[0]);
        assertTrue(list.isRunning());
        // Laid out again so the header height reflects the running refresh.
        layout(list, 800);
        assertTrue("the header shows while refreshing", list.getChildAt(0).getHeight() > 0);
        list.startRefresh();
        assertEquals("a running refresh is not started again", 1, calls[0]);
        list.endRefresh();
        assertFalse(list.isRunning());
        list.startRefresh();
        assertEquals(2, calls[0]);
    }

    @Test
    public void bottomListLoadsNextPageWhenFooterShows() {
        ScrollBottomLoadListView list = new ScrollBottomLoadListView(context);
        list.setOnPullDownListener(new PulldownableListView.OnPullDownListener() {
            @Override
            public void onStartRun(PulldownableListView view) {
                calls[0]++;
            }
        });
        list.setOnScrollBottomListener(new ScrollBottomLoadListView.OnScrollBottomListener() {
            @Override
            public void onBottomLoad(ScrollBottomLoadListView listView) {
                calls[1]++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        list.hideBottomView();
        layout(list, 800);
        assertEquals("no load while the footer is hidden", 0, calls[1]);

        list.showBottomView();
        // Alternating between 801 and 800 gives each pass a new size, so the view is measured and
        // laid out again instead of skipped.
        layout(list, 801);
        assertEquals(1, calls[1]);
        layout(list, 800);
        assertEquals("no second load before endLoad", 1, calls[1]);
        // endLoad allows another load, but hasMoreLoad(false) marks the last page, so the next
        // layout still loads nothing.
        list.endLoad();
        list.hasMoreLoad(false);
        layout(list, 801);
        assertEquals("no load past the last page", 1, calls[1]);

        // startRun reaches onStartRun through the pull-down listener. endRun then turns paging
        // back on, as the load on the next layout shows.
        list.startRun();
        assertEquals(1, calls[0]);
        list.endRun();
        layout(list, 800);
        assertEquals("a refresh starts paging again", 2, calls[1]);
    }

    @Test
    public void scrollViewRefreshesOnPullAndAutoRun() {
        PullToRefreshScrollView view = new PullToRefreshScrollView(context);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                calls[0]++;
            }
        });
        view.addView(new View(context));
        layout(view, 800);
        drag(view, 10, 600);
        assertEquals(1, calls[0]);
        assertTrue(view.isRefreshing());
        // A refresh is already running, so onStartRun adds no call.
        view.onStartRun();
        assertEquals(1, calls[0]);
        view.onRefreshComplete(true);
        assertFalse(view.isRefreshing());
        // Completion scrolls the header back out of view.
        assertEquals(0, view.getScrollY());

        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                calls[1]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // Once the single-method listener is cleared, setIsAutoRun(true) starts a refresh that
        // reaches onPullDownToRefresh once.
        view.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ScrollView>) null);
        view.setIsAutoRun(true);
        assertEquals(1, calls[1]);
    }
}
