// Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (not served by any
// registry): one fix, or an error code when none could be had (0 means a valid fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** The code of a failed fix: no location could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
