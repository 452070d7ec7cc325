// Stand-in for com.amap.api.maps2d.MapView (AMap 2D map SDK; the map renderer is not rebuilt):
// a plain View holding its AMap (camera, markers, location source). It draws no map tiles, only
// the markers and the device's location as dots placed around the camera centre.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        return map;
    }

    // The activity's lifecycle, which the real map follows.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    /** Pixels per degree at the map's zoom (256 px tiles, 360 degrees at zoom 0). */
    private float scale() {
        return (float) (256 * Math.pow(2, map.getZoom()) / 360) * getResources().getDisplayMetrics().density;
    }

    private float x(double longitude) {
        return getWidth() / 2f + (float) (longitude - map.getCameraTarget().longitude) * scale();
    }

    private float y(double latitude) {
        return getHeight() / 2f - (float) (latitude - map.getCameraTarget().latitude) * scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFEDEAE2);
        float dot = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        for (MarkerOptions marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            if (p != null) {
                canvas.drawCircle(x(p.longitude), y(p.latitude), dot, paint);
            }
        }
        Location me = map.getMyLocation();
        if (me != null) {
            MyLocationStyle style = map.getMyLocationStyle();
            float cx = x(me.getLongitude());
            float cy = y(me.getLatitude());
            // accuracy in metres, 111 km to a degree
            float radius = me.getAccuracy() / 111000f * scale();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(cx, cy, radius, paint);
            if (style.getMyLocationIcon() != null) {
                Drawable icon = getResources().getDrawable(style.getMyLocationIcon().getResourceId());
                icon.setBounds((int) (cx - dot), (int) (cy - dot), (int) (cx + dot), (int) (cy + dot));
                icon.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, dot / 2, paint);
            }
        }
    }
}
