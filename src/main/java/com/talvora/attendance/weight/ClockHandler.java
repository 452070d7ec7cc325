/*
 * Drives the once-a-second ticking of a ClockMSView on the main thread: each handled message
 * redraws the view and posts a copy of itself one second later.
 */
package com.talvora.attendance.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * ClockMSView 的走时：收到消息就重画，一秒后再发一次
 */
class ClockHandler extends Handler {
    private final WeakReference<ClockMSView> clockView;

    ClockHandler(ClockMSView view) {
        super(Looper.getMainLooper());
        clockView = new WeakReference<ClockMSView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        ClockMSView view = clockView.get();
        // Stops this loop once the view has been collected or has switched to another handler.
        if (view == null || view.handler != this) {
            return;
        }
        view.refresh();
        sendMessageDelayed(Message.obtain(this, msg.what, msg.obj), 1000);
    }
}
