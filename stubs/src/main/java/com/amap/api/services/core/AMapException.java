// Stand-in for com.amap.api.services.core.AMapException (AMap search SDK): a search that gave
// no answer, with its code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The search service can't be reached (Android has no geocoder). */
    public static final int CODE_SERVICE_UNAVAILABLE = 1802;
    /** No address is known for the point. */
    public static final int CODE_NO_RESULT = 1901;

    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
