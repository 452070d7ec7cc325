// Stand-in for com.amap.api.maps2d.LocationSource (AMap 2D map SDK): what gives the map the
// device's location once the map's location layer is on.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
