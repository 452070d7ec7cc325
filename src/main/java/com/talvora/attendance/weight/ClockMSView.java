/*
 * An analog clock that shows the time from AppSettings.getServerTime rather than the device clock.
 * Each onDraw reloads the calendar from that value, draws a caption below the center, rotates
 * bitmap hour and minute hands, and draws the second hand as a line. Updates go through a
 * ClockHandler using messages with what 35; the view itself posts only an immediate first message,
 * on attach or in startRun, and only while updatedBySelf is true. clearData runs on detach and
 * drops the calendar, paint and handler; reattaching creates a new handler.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.R;
import com.talvora.attendance.image.BitmapCache;
import com.talvora.attendance.util.MyLog;

import java.util.Calendar;

/**
 * 显示当前服务器时间的时钟
 */

public class ClockMSView extends View {

    /**
     * Both hand bitmaps are loaded from BitmapCache on the first draw and kept afterwards.
     */
    protected Bitmap hourBitmap;
    protected Bitmap minuteBitmap;
    private Calendar calendar;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;


    public ClockMSView(Context context) {
        super(context);
    }

    public ClockMSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ClockMSView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        updateCalendar();
        initHandler("initAttrs");
        int mDialPlateColor = getResources().getColor(R.color.cendarPrimary);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mDialPlateColor);
    }

    private void sendInitialMessage(String str) {
        if (updatedBySelf) {
            sendMessage(str, 0);
        }
    }

    /**
     * The message carries the source string in obj; the delay is in milliseconds.
     */
    private void sendMessage(String source, int delay) {
        if (updatedBySelf) {
            if (debugEnabled) {
                MyLog.d(logTag, "sendMessage - " + source);
            }
            Message message = new Message();
            message.what = 35; // clock update message
            message.obj = source;
            handler.sendMessageDelayed(message, delay);
        }
    }


    Handler handler;
    boolean debugEnabled = false;

    /**
     * Pending update messages on the old handler are removed before it is replaced, so a queued
     * update does not fire alongside the new one.
     */
    private void initHandler(String source) {
        if (handler != null) {
            if (debugEnabled) {
                MyLog.d(logTag, "initHandler " + source + " - remove NeedMessage");
            }
            handler.removeMessages(35);
        }
        handler = new ClockHandler(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the offered size for both EXACTLY and AT_MOST specs, so
        // wrap_content fills the space it is given.
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    final private String logTag = "clockView";

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        initHandler("onAttachedToWindow");

        sendInitialMessage("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (debugEnabled) {
            MyLog.d(logTag, "onDetachedFromWindow , clearData");
        }
        clearData();
    }

    /**
     * 绘制时针
     *
     * @param canvas       画布
     * @param clockW       图层宽度
     * @param clockHMStart 时针长度
     * @param hour         时针
     * @param minute       分针
     */
    protected void drawHourHand(Canvas canvas, int clockW, int clockHMStart, int hour, int minute) {

        // 30° per hour plus 0.5° per minute, in integer math, so both 3:30 and 3:31 give 90 + 15 =
        // 105°.
        float degress = hour * 30 + (minute * 30 / 60);
        canvas.save();//保存画布，执行后续的操作。save()和restore()方法不一起使用的话会导致后续图像全部异常。
        // Rotation turns around the canvas origin, so the origin is moved to the center first;
        // centeredRect then places the hand around that point.
        canvas.translate(viewWidth / 2, viewHeight / 2);//把画布的原点移到中心点
        canvas.rotate(degress);
        canvas.drawBitmap(hourBitmap, fullRect(hourBitmap.getWidth(), hourBitmap.getHeight()), centeredRect(clockW, clockHMStart), paint);//画时针
        canvas.restore();
        if (debugEnabled) {
            Log.v(logTag, "drawHour time = " + hour + ":" + minute + " ,degress= " + degress);
        }
    }

    /**
     * 绘制分针
     *
     * @param canvas       画布
     * @param clockW       图层宽度
     * @param clockHMStart 分针长度
     * @param minute       分针
     */
    protected void drawMinuteHand(Canvas canvas, int clockW, int clockHMStart, int minute) {
        // 6° per minute, e.g. 15 minutes gives 90°.
        float degrees = minute * 6;
        canvas.save();//保存画布，执行后续的操作。save（）和restore（）方法不一起使用的话会导致后续图像全部异常。
        canvas.translate(viewWidth / 2, viewHeight / 2);//把画布的原点移到中心点
        canvas.rotate(degrees);
        canvas.drawBitmap(minuteBitmap, fullRect(minuteBitmap.getWidth(), minuteBitmap.getHeight()), centeredRect(clockW, clockHMStart), paint);//画分针
        canvas.restore();
        if (debugEnabled) {
            Log.v(logTag, "drawMinute min = " + minute + " ,degress= " + degrees);
        }
    }

    /**
     * 绘制秒针
     *
     * @param canvas 画布
     * @param second 秒
     * @param radius 秒针长度
     */
    protected void drawSecondHand(Canvas canvas, int second, int radius) {
        canvas.save();
        // Rotates around the view center; 15 seconds gives 90°.
        canvas.rotate((second / 60.0f) * 360.0f, viewWidth / 2, viewHeight / 2);
        // The line runs from radius above the center to 20 px below it, leaving a short tail past
        // the center.
        canvas.drawLine(viewWidth / 2, viewHeight / 2 - radius, viewWidth / 2, viewHeight / 2 + 20, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateCalendar();

        int radius;
        // radius is half the shorter side.
        if (viewWidth > viewHeight) {
            radius = viewHeight / 2;
        } else {
            radius = viewWidth / 2;
        }
        int mMinute = calendar.get(Calendar.MINUTE);
        // Calendar.HOUR runs from 0 to 11, which matches a 12-hour dial.
        int mHour = calendar.get(Calendar.HOUR);
        int mSecond = calendar.get(Calendar.SECOND);

        int secondRadius = (int) (radius * 0.8);
        int minuteRadius = (int) (radius * 0.8);
        int hourRadius = (int) (radius * 0.5);

        // The caption is drawn first so the hands cover it.
        drawShowText(canvas, radius);

        if (debugEnabled) {
            Log.w(logTag, "onDraw clockRadius = " + radius);
        }

        if (hourBitmap == null) {
            hourBitmap = BitmapCache.getInstance().loadBitmap(R.mipmap.img_sign_hour, getContext(), 0);
        }
        //画时针
        drawHourHand(canvas, hourBitmap.getWidth(), hourRadius, mHour, mMinute);

        if (minuteBitmap == null) {
            minuteBitmap = BitmapCache.getInstance().loadBitmap(R.mipmap.img_sign_minute, getContext(), 0);
        }
        //画分针
        drawMinuteHand(canvas, minuteBitmap.getWidth(), minuteRadius, mMinute);

        //画秒针
        drawSecondHand(canvas, mSecond, secondRadius);
    }

    private String showText;

    public void setShowText(String stra) {
        showText = stra;
    }

    protected void drawShowText(Canvas canvas, int radius) {
        if (showText == null) {
            showText = getContext().getString(R.string.strSeverTimeTxt);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.cendarPrimary));
        }
        paint.setTextSize(radius / 3);
        canvas.save();//保存画布，执行后续的操作。save（）和restore（）方法不一起使用的话会导致后续图像全部异常。

        // The measured text width centers the caption horizontally, and the baseline sits two
        // thirds of the radius below the center. Example: radius 150 gives text size 50 and a
        // baseline 100 px below the center.
        int strTextRadius = (int) paint.measureText(showText, 0, showText.length());
        int textY = viewHeight / 2 + (radius / 3 * 2);
        canvas.drawText(showText, viewWidth / 2 - strTextRadius / 2, textY, paint);
        canvas.restore();
    }

    private Rect centeredRect(int w, int h) {
        // Destination rectangle around the rotated origin: w wide, with four fifths of h above the
        // center and one fifth below, so at 0° the hand points to 12 with a short tail. Example: w
        // 20 and h 100 give (-10, -80, 10, 20).
        return new Rect(-(w / 2), -(h / 5 * 4), (w / 2), h / 5);
    }

    private Rect fullRect(int width, int height) {
        return new Rect(0, 0, width, width);
    }

    protected void updateCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        long servertime = AppSettings.getServerTime();
        calendar.setTimeInMillis(servertime);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any exception while restoring state is printed and ignored.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view can still draw afterwards, because updateCalendar and drawShowText recreate the
     * calendar and paint. No update message stays pending until startRun is called or the view is
     * attached again.
     */
    public void clearData() {
        calendar = null;
        paint = null;
        if (handler != null) {
            handler.removeMessages(35);
            handler = null;
        }
    }

    /**
     * Drops pending updates but keeps the handler.
     */
    public void cancelMessages() {
        if (handler != null) {
            handler.removeMessages(35);
        }
    }

    private boolean updatedBySelf = true;

    /**
     * When false, neither attaching nor startRun posts an update, so the clock redraws only when
     * something else invalidates it, such as refresh().
     */
    public void setUpdatedBySelf(boolean updatedBySelf) {
        this.updatedBySelf = updatedBySelf;
    }

    /**
     * Replaces the handler, which drops its pending messages, then posts an immediate update.
     */
    public void startRun(String source) {
        initHandler("startRun");
        sendInitialMessage("startRun - " + source);
    }

    public void refresh() {
        invalidate();
    }

}
