// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK): a fix as Android's
// LocationManager knows it, or an error code with its text when there is none. The address
// fields are "" (nothing here reverse-geocodes; the callers do, through GeocodeSearch).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No provider knows a location yet. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;
    /** Only a mock location is known and mock locations are not allowed. */
    public static final int ERROR_CODE_FAILURE_MOCK = 15;

    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 2;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    /**
     * Always "" here, while the real AMapLocation fills the address fields when the client's
     * option asks for an address.
     */
    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String toStr() {
        return "errorCode=" + errorCode + "#errorInfo=" + errorInfo + "#provider=" + getProvider()
                + "#latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#accuracy=" + getAccuracy()
                + "#time=" + getTime();
    }
}
