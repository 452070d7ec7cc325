// Stand-in for com.amap.api.maps2d.model.LatLng (AMap 2D map SDK, not served by any reachable
// registry): a point in degrees.
package com.amap.api.maps2d.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
