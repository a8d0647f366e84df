/*
 * Keeps the shared BasicInfoEntity's latitude and longitude filled in when the tracking manager
 * has location turned on. requestLocation first stores the fix that getLastLocation picks from
 * last-known positions. Then, given coarse permission and an enabled network provider, it
 * registers a listener that records the next fix and unregisters itself. A Runnable posted to the
 * caller's Handler removes that listener after 60 seconds if no fix arrived. isBetterLocation
 * ranks two fixes by age, then by accuracy and provider.
 */
package com.elveza.android.lib.tracking.d;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.utils.AppContextHolder;

import java.util.List;

public class LocationCollector {
    // 判断新位置明显更新或更旧的时间阈值（毫秒）
    private static final int LOCATION_TIMEOUT_MS = 120000;
    private static LocationCollector instance;

    /**
     * Becomes true once a call passes the location check; while it is true, further calls return
     * at once.
     */
    private boolean requesting = false;

    private LocationManager locationManager;
    /**
     * Non-null only while an update request is pending. The listener and the timeout Runnable both
     * null it after removing updates, so whichever runs second does nothing.
     */
    private LocationListener locationListener;

    private LocationCollector() {
        locationManager = (LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationCollector getInstance() {
        if (instance == null) {
            instance = new LocationCollector();
        }
        return instance;
    }

    public void requestLocation(final Handler handler) {
        try {
            if (!Tracker.getManager().isOpenLocation())
                return;
            if (requesting)
                return;

            requesting = true;
            // The last-known fix is stored before the locationManager and permission checks, so an
            // old position is still recorded when no fresh request follows.
            Location location = getLastLocation();
            if (location != null) {
                BasicInfoEntity.get().setLatitude(location.getLatitude());
                BasicInfoEntity.get().setLongitude(location.getLongitude());
            }

            if (locationManager == null) {
                return;
            }

            List<String> providers;

            // getProviders(true) lists only enabled providers, so a disabled network provider
            // means no request is made.
            providers = locationManager.getProviders(true);
            if (providers == null)
                return;

            // Only coarse permission is checked, because only the network provider is requested
            // below.
            if (ActivityCompat.checkSelfPermission(TrackBuilder.getApplication(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //最小更新间隔为一天
                locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        try {
                            if (location != null) {
                                BasicInfoEntity.get().setLatitude(location.getLatitude());
                                BasicInfoEntity.get().setLongitude(location.getLongitude());
                            }
                            // Unregistering on the first callback turns the registration into a
                            // single-fix request, whatever minimum interval was passed.
                            locationManager.removeUpdates(locationListener);
                            locationListener = null;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    public void onProviderEnabled(String provider) {

                    }

                    public void onProviderDisabled(String provider) {

                    }
                };

                // The arguments are the provider, a minimum time of 86,400,000 ms and a minimum
                // distance of 0. This overload delivers callbacks on the calling thread's Looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, (long) (24 * 60 * 60 * 1000), (float) 0, locationListener);

                //一分钟后取消定位
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A null listener here means onLocationChanged already received a fix and
                        // removed the updates.
                        if (locationListener != null) {
                            locationManager.removeUpdates(locationListener);
                            locationListener = null;
                        }
                    }
                }, 60000);
            }
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
    }

    public Location getLastLocation() {
        try {
            if (locationManager == null)
                return null;
            List<String> providers = locationManager.getProviders(true);
            if (providers == null)
                return null;
            // Providers without the needed permission are skipped: GPS needs fine permission, and
            // the others need coarse. While no fix is held, each provider's value is taken as is,
            // even null. Once a fix is held, a non-null fix replaces it only when isBetterLocation
            // agrees.
            Location bestLocation = null;
            for (String provider : providers) {
                Location l;
                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    if (ActivityCompat.checkSelfPermission(TrackBuilder.getApplication(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    l = locationManager.getLastKnownLocation(provider);
                    if (bestLocation != null) {
                        if (l != null && isBetterLocation(l, bestLocation))
                            bestLocation = l;
                    } else {
                        bestLocation = l;
                    }
                } else {
                    if (ActivityCompat.checkSelfPermission(TrackBuilder.getApplication(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    l = locationManager.getLastKnownLocation(provider);
                    if (bestLocation != null) {
                        if (l != null && isBetterLocation(l, bestLocation))
                            bestLocation = l;
                    } else {
                        bestLocation = l;
                    }
                }

            }
            return bestLocation;
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @return true if the new Location is better than the current one
     */
    private static boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            //当前没有位置时，新位置总是更好
            return true;
        }

        //检查新的位置是否是更新或旧
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // With the 120,000 ms threshold, a fix 150,000 ms newer wins outright and one 150,000 ms
        // older loses outright. Deltas in between fall through to the accuracy checks.
        boolean isSignificantlyNewer = timeDelta > LOCATION_TIMEOUT_MS;
        boolean isSignificantlyOlder = timeDelta < -LOCATION_TIMEOUT_MS;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            //如果新位置比当前位置新两分钟以上，则使用它
            return true;
        } else if (isSignificantlyOlder) {
            //如果新位置比当前位置旧两分钟以上，则不使用它
            return false;
        }

        // 检查精度
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // 检查该新位置是否来自相同providers
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // 综合时间与精度判断是否使用新位置
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same; a null and a non-null one do not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
