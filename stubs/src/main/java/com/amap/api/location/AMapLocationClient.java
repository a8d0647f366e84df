// Stand-in for com.amap.api.location.AMapLocationClient of the AMap location SDK (not served by
// any registry): startLocation hands the listener the device's last known location (from the
// platform's LocationManager), or a fix with ERROR_CODE_FAILURE_LOCATION when there is none or
// the permission is missing.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        Location best = getLastKnownLocation();
        AMapLocation fix;
        if (best != null) {
            fix = new AMapLocation(best);
        } else {
            fix = new AMapLocation("none");
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        if (started && listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    /** The device's newest last known location of any enabled provider, or null. */
    public AMapLocation getLastKnownLocation() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException ignored) {
            best = null;
        }
        return best == null ? null : new AMapLocation(best);
    }

    /** Releases the client: no more fixes reach the listener. */
    public void onDestroy() {
        started = false;
        listener = null;
    }

    public void stopLocation() {
        started = false;
    }
}
