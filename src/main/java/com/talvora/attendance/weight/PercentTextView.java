/*
 * Draws a label, a percent figure and a rounded progress bar beneath them. onMeasure sets
 * viewWidth to the measured width less 80 pixels and seeds targetWidth and lineHeight while they
 * are 0; setProcessPercent turns an integer percent into targetWidth and calls startDrawProcess,
 * which sets progressWidth to a tenth of it and posts drawRunnable, a TextDrawRunnable holding
 * this view. onDraw reads percent, progressWidth and lineHeight each time it runs.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

public class PercentTextView extends View {
	private Paint textPaint;
	private Paint foreLinePaint;
	private Paint backLinePaint;
	private int percent;
	private int viewWidth;
	private int viewHeight;
	private int lineHeight;
	int targetWidth;
	int progressWidth;
	final int gap = 20;
	final long interval = 30;
	/**
	 * Label drawn at the left; null skips it while the percent still draws.
	 */
	private String text = "文字信息,大家请看";
	private Runnable drawRunnable = new TextDrawRunnable(this);
	
	public PercentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public PercentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	private void initPaints() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(R.color.process_text_color));
		textPaint.setTextSize(getResources().getDimension(R.dimen.process_text_size));
		
		foreLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		foreLinePaint.setColor(getResources().getColor(R.color.process_fore_line));
		foreLinePaint.setStyle(Paint.Style.FILL);

		backLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backLinePaint.setColor(getResources().getColor(R.color.process_back_line));
		backLinePaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		viewHeight = getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec);
		viewWidth = viewWidth - 80;
		// Still 0 before any setProcessPercent, or after one with percent 0 or made while
		// viewWidth was 0, so it becomes the full width here.
		if(targetWidth==0) targetWidth = viewWidth;
		// Bar height defaults to a fifth of the view, e.g. 20 for a 100-pixel view; it is set only
		// while 0.
		if(lineHeight==0) lineHeight = viewHeight/5;
		
		MyLog.a("onMeasure: mWidth=" + viewWidth + ",mHeight=" + viewHeight
				+ "; widthMeasureSpec=" + widthMeasureSpec
				+ ",heightMeasureSpec=" + heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		MyLog.a("onSizeChanged: w=" + w + ",h=" + h + "; oldw=" + oldw + ",oldh=" + oldh);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void setTextSize(int size) {
		if(textPaint == null) textPaint = new Paint();
		// Size in pixels, as Paint takes it.
		textPaint.setTextSize(size);
	}
	
	public void setTextString(String str) {
		this.text = str;
	}

	public void setTextColor(int color) {
		if(textPaint == null) textPaint = new Paint();
		// Unlike the bar color setters, this takes an ARGB value, not a resource id.
		textPaint.setColor(color);
	}
	
	public void setBacLineColor(int color) {
		if(backLinePaint == null) backLinePaint = new Paint();
		backLinePaint.setColor(getResources().getColor(color));
	}

	public void setForeLineColor(int color) {
		if(foreLinePaint == null) foreLinePaint = new Paint();
		foreLinePaint.setColor(getResources().getColor(color));
	}	
	
	public void setLineHeight(int lineHeight) {
		if(foreLinePaint == null) foreLinePaint = new Paint();
		if(backLinePaint == null) backLinePaint = new Paint();
	}
	
	public void setProcessPercent(int percent) {
		this.percent = percent;
		// Integer math, e.g. viewWidth 320 and 50 percent give 160.
		targetWidth = (viewWidth*percent)/100;
		startDrawProcess();
	}

	public void startDrawProcess() {
		removeCallbacks(drawRunnable);
		// Integer tenth: 160 gives 16, and targets under 10 give 0.
		progressWidth = targetWidth/10;
		post(drawRunnable);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//文字和百分率数字
		int textY = (viewHeight - lineHeight)/2;
		if(text != null) canvas.drawText(text, viewHeight/2, textY, textPaint);
		canvas.drawText(percent + "%",viewWidth, textY, textPaint);
		
		//画进度条
		int bottom = lineHeight == 0 ? 40 : lineHeight;
		int top = viewHeight - bottom;
		int round = 10;
		
		//画底色
		RectF backRectF = new RectF();
        backRectF.left = 50;
        backRectF.top = top;
        backRectF.right =  viewWidth;
        backRectF.bottom = viewHeight;
        canvas.drawRoundRect(backRectF, round, round, backLinePaint);
        
        //画前景色
        RectF foreRectF = new RectF();
        // The bar starts at x 50, so progressWidth is scaled onto the span from 50 to viewWidth.
        foreRectF.left = 50;
        foreRectF.top = top;
        // Example: viewWidth 320 and progressWidth 16 put the right edge at 50 + 270 × 16 / 320 =
        // 63.5; the zero check avoids dividing by zero before measure.
        foreRectF.right = viewWidth == 0 ? 50 : 50 + (viewWidth - 50) * progressWidth / (float) viewWidth;
        foreRectF.bottom = viewHeight;
        canvas.drawRoundRect(foreRectF, round, round, foreLinePaint);
	}
}
