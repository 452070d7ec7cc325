// Stand-in for com.amap.api.maps2d.model.BitmapDescriptorFactory (AMap 2D map SDK).
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
