/*
 * An ImageView that draws itself into an offscreen bitmap, erases everything outside an ellipse
 * inscribed in its bounds, and copies that bitmap onto the real canvas, so the image shows as a
 * circle or oval. onSizeChanged allocates the mask bitmap at the view's size. Until the bitmap
 * exists, or if allocating it ran out of memory, draw falls back to normal unclipped drawing. Each
 * corner helper builds a path from a corner along two edges and back along a quarter arc, and
 * fills it with a DST_OUT paint that removes the pixels it covers.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角或者圆形heaeView
 */

public class CircleImageView extends ImageView {
    private Paint cornerPaint;
    //用来绘制裁剪圆角
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint maskPaint;
    /**
     * Semi-axes of the ellipse. They are computed once, on the first masked draw, and kept from
     * then on.
     */
    private int halfWidth = 0;
    private int halfHeight = 0;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        //画圆角的画笔
        maskCanvas = new Canvas();
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps destination pixels only where the source is transparent, so the opaque
        // white fill erases them and the white itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        //画图的画笔
        maskPaint = new Paint();
        maskPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap == null) {
            super.draw(canvas);
            return;
        } else {
            if (halfHeight == 0) {
                // Example: a 200×120 view gives halfWidth 100 and halfHeight 60.
                halfHeight = getHeight() >> 1;//直径除以2;右移动一位，相当于除2
                halfWidth = getWidth() >> 1;
            }

            // The bitmap is rebound on every draw because onSizeChanged may have replaced it since
            // the last one.
            maskCanvas.setBitmap(maskBitmap);
            // Colour 0 with the CLEAR blend removes old pixels, so the mask is cleared between
            // frames.
            maskCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            // The normal ImageView drawing lands in the mask bitmap first; the corners must be
            // erased after it, or the image would paint over them.
            super.draw(maskCanvas);
            drawTopLeftCorner(maskCanvas);
            drawTopRightCorner(maskCanvas);
            drawBottomLeftCorner(maskCanvas);
            drawBottomRightCorner(maskCanvas);

            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap rejects a width or height of zero.
        if (w > 0 && h > 0) { // 减少不必要的内存开销
            try {
                maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path pathTopLeft = new Path();
        pathTopLeft.moveTo(0, halfHeight);
        pathTopLeft.lineTo(0, 0);
        pathTopLeft.lineTo(halfWidth, 0);
        // The arc spans the whole ellipse's bounds and sweeps from the top (-90°) back to the left
        // side (-180°), closing the top-left region outside the curve.
        pathTopLeft.arcTo(new RectF(0, 0, halfWidth * 2, halfHeight * 2), -90, -90);
        pathTopLeft.close();
        canvas.drawPath(pathTopLeft, cornerPaint);
    }


    private void drawBottomLeftCorner(Canvas canvas) {
        Path pathBottomLeft = new Path();
        pathBottomLeft.moveTo(0, getHeight() - halfHeight);
        pathBottomLeft.lineTo(0, getHeight());
        pathBottomLeft.lineTo(halfWidth, getHeight());
        // Starts at the bottom of the ellipse (90°) and sweeps to its left side (180°).
        pathBottomLeft.arcTo(new RectF(0, getHeight() - halfHeight * 2, 0 + halfWidth * 2, getHeight()), 90, 90);
        pathBottomLeft.close();
        canvas.drawPath(pathBottomLeft, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path pathBottomRight = new Path();
        pathBottomRight.moveTo(getWidth() - halfWidth, getHeight());
        pathBottomRight.lineTo(getWidth(), getHeight());
        pathBottomRight.lineTo(getWidth(), getHeight() - halfHeight);
        pathBottomRight.arcTo(new RectF(getWidth() - halfWidth * 2, getHeight() - halfHeight * 2, getWidth(), getHeight()), 0, 90);
        pathBottomRight.close();
        canvas.drawPath(pathBottomRight, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path pathTopRight = new Path();
        pathTopRight.moveTo(getWidth(), halfHeight);
        pathTopRight.lineTo(getWidth(), 0);
        pathTopRight.lineTo(getWidth() - halfWidth, 0);
        pathTopRight.arcTo(new RectF(getWidth() - halfWidth * 2, 0, getWidth(), 0 + halfHeight * 2), -90, 90);
        pathTopRight.close();
        canvas.drawPath(pathTopRight, cornerPaint);
    }

}
