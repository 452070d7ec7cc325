// Stand-in for com.amap.api.maps2d.CameraUpdate (AMap 2D map SDK): a move of the map's camera,
// to a centre or to a zoom level.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    // NaN: zoom unchanged
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
