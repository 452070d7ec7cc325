// Stand-in for com.amap.api.services.geocoder.GeocodeSearch (AMap search SDK; the reverse
// geocoding server can't be had): answers from Android's Geocoder when it has an address for the
// point, else throws AMapException with its code. Blocking, as the callers run it off the main
// thread. Every search asks the one Geocoder of the application (getGeocoder), where a run can
// give the addresses it knows (e.g. through Robolectric's shadow).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    /** Coordinates as GPS gives them. */
    public static final String GPS = "gps";

    private static Context geocoderContext;
    private static Geocoder geocoder;

    private final Context context;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    /** The Geocoder that searches in this application ask. */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoderContext = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    @SuppressWarnings("deprecation")
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (!Geocoder.isPresent()) {
            throw new AMapException("geocoder unavailable", AMapException.CODE_SERVICE_UNAVAILABLE);
        }
        List<Address> addresses;
        try {
            addresses = getGeocoder(context).getFromLocation(query.getPoint().getLatitude(),
                    query.getPoint().getLongitude(), 1);
        } catch (IOException e) {
            throw new AMapException(String.valueOf(e.getMessage()), AMapException.CODE_SERVICE_UNAVAILABLE);
        }
        if (addresses == null || addresses.isEmpty()) {
            throw new AMapException("no address", AMapException.CODE_NO_RESULT);
        }
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        if (text.length() == 0) {
            String[] parts = { address.getCountryName(), address.getAdminArea(), address.getLocality(),
                    address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare() };
            for (String part : parts) {
                if (part != null) {
                    text.append(part);
                }
            }
        }
        if (text.length() == 0) {
            throw new AMapException("no address", AMapException.CODE_NO_RESULT);
        }
        return new RegeocodeAddress(text.toString());
    }
}
