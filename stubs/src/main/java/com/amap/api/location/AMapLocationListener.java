// Stand-in for com.amap.api.location.AMapLocationListener (AMap location SDK, not served by any
// reachable registry): hears each fix, or failure, of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
