/*
 * Draws a progress bar: a rounded background across the whole view and a rounded foreground from
 * the left edge to currentPos. setProcessPercent converts a percent into a target pixel width and
 * calls startDrawProcess, which resets currentPos to a tenth of it and posts drawRunnable, a
 * ProcessDrawRunnable holding this view; onDraw paints at whatever currentPos holds when it runs.
 * onSizeChanged replays the stored percent when the width changes.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

public class PercentSimpleTextView extends View {
	private final String logTag = "PercentSimpleTextView";
	private boolean debug = false;
	private int viewWidth;
	private int viewHeight;
	private Paint foreLinePaint;
	private Paint backLinePaint;
	/**
	 * Percent on a 0 to 100 scale as divided in setProcessPercent; it is not clamped, so 150 gives
	 * a target half again wider than the view.
	 */
	private float percent;
	float forLineWidth;
	float currentPos;
	final int step = 15;
	final long interval = 20;
	/**
	 * One shared instance, so removeCallbacks in startDrawProcess can cancel a queued run before
	 * posting again.
	 */
	private Runnable drawRunnable = new ProcessDrawRunnable(this);
	
	public PercentSimpleTextView(Context context) {
		super(context);
		initPaints();
	}
	
	public PercentSimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public PercentSimpleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		foreLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		foreLinePaint.setColor(getResources().getColor(R.color.process_fore_line));
		foreLinePaint.setStyle(Paint.Style.FILL);

		backLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backLinePaint.setColor(getResources().getColor(2131558411));
		backLinePaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		viewHeight = getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec);
		if(debug)MyLog.w(logTag, "onMeasure: mWidth=" 
						+ viewWidth + ",mHeight=" + viewHeight 
						+ "; widthMeasureSpec=" + widthMeasureSpec 
						+ ",heightMeasureSpec=" + heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		// Example: percent 50 set while the width was 0 gives a zero target; when the width
		// becomes 300 this recomputes it to 150 and restarts.
		if(w != oldw) setProcessPercent(percent);
		if(debug)MyLog.w(logTag, "onSizeChanged: w=" + w + ",h=" + h + "; oldw=" + oldw + ",oldh=" + oldh);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * 设置进度条底色
	 */
	public void setBacLineColor(int color) {
		if(backLinePaint == null) backLinePaint = new Paint();
		// Takes a color resource id, not an ARGB value; Resources throws NotFoundException for an
		// unknown id.
		backLinePaint.setColor(getResources().getColor(color));
	}

	/**
	 * 设置进度条前景色
	 */
	public void setForeLineColor(int color) {
		if(foreLinePaint == null) foreLinePaint = new Paint();
		try {
			// Also a resource id; here an unknown id is caught and printed and the previous color
			// stays.
			foreLinePaint.setColor(ContextCompat.getColor(this.getContext(),color));
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}
	}	
	
	public void setLineHeight(int height) {
		if(foreLinePaint == null) foreLinePaint = new Paint();
		if(backLinePaint == null) backLinePaint = new Paint();
	}
	
	/**
	 * 设置进度条百分率
	 */
	public void setProcessPercent(float percent) {
		this.percent = percent;
		// Example: width 400 and percent 25 give 100 pixels; both fields change before the guards,
		// so they update even when no redraw starts.
		forLineWidth = viewWidth * percent / 100f;
		// A negative width or negative target returns without restarting; zero passes and restarts
		// with a zero target.
		if (viewWidth < 0) return;
		if (forLineWidth < 0) return;
		startDrawProcess();
	}

	/**
	 * 开始更新进度条
	 */
	public void startDrawProcess() {
		removeCallbacks(drawRunnable);
		// Example: a 100-pixel target starts the bar at 10 pixels, not at zero.
		currentPos = forLineWidth / 10f;
		if(debug)MyLog.w(logTag, getTag()+",startDrawProcess mWidth = " + viewWidth + " ; forLineWidth " + percent + "%=" + forLineWidth + ",curPos=" + currentPos );
		post(drawRunnable);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(debug)MyLog.d(logTag, getTag() + " - Ondraw: currentPos =" + currentPos + ",left = 0");
        float mRadius=5;
		//画进度条底色
		RectF backRectF = new RectF();
		backRectF.left = 0;
		backRectF.top = 0;
		backRectF.right = viewWidth;
		backRectF.bottom = viewHeight;
		canvas.drawRoundRect(backRectF, mRadius, mRadius, backLinePaint);

		//画进度条前景色
		RectF foreRectF = new RectF();
		foreRectF.left = 0;
		foreRectF.top = 0;
		// currentPos is 0 until startDrawProcess runs, so only the background shows.
		foreRectF.right = currentPos;
		foreRectF.bottom = viewHeight;
		canvas.drawRoundRect(foreRectF, mRadius, mRadius, foreLinePaint);
	}
}
