// Stand-in for com.amap.api.maps2d.model.BitmapDescriptor (AMap 2D map SDK): an icon, by
// drawable resource id.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
