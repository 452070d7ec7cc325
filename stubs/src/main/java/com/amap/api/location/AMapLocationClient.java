// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK; the device's
// positioning): reports to its listener, on the main thread, the newest location that Android's
// LocationManager knows (so a run sets it through the LocationManager, e.g. Robolectric's
// shadow), or an AMapLocation with an error code when it knows none. Once, or every interval ms
// until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation() || option.getInterval() <= 0) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reads only each provider's last known location and starts no new fix, unlike the AMap SDK,
     * which runs its own GPS, Wi-Fi and cell positioning to get a fresh one.
     */
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        boolean mockOnly = false;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                if (!option.isMockEnable() && location.isFromMockProvider()) {
                    mockOnly = true;
                    continue;
                }
                if (newest == null || location.getTime() > newest.getTime()) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        if (newest != null) {
            return new AMapLocation(newest);
        }
        if (mockOnly) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_MOCK, "模拟位置不可用");
        }
        return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败，未获得位置");
    }
}
