/*
 * Answers a JS location request with a single fix from the AMap location client. requestLocation
 * checks coarse-location permission first. startLocation then reuses one lazily created client,
 * installs a listener bound to the caller's callback and starts the client. The listener stops the
 * client on its first update and reports longitude, latitude, speed, accuracy and altitude, or a
 * failure when the error code is nonzero.
 */
package com.teldatro.weex.lib.extend.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.teldatro.weex.lib.api.util.PermissionUtils;
import com.teldatro.weex.lib.bean.location.RespLocation;
import com.teldatro.weex.lib.extend.permission.PermissionCallback;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.taobao.weex.bridge.JSCallback;

/**
 * Description: 定位帮助类
 */
public class LocationHelper {
    private static LocationHelper instance;

    /**
     * Built on the first start with that caller's context and reused afterwards, so the contexts
     * passed in later calls are not used for it.
     */
    private AMapLocationClient locationClient = null;

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * If permission is denied, the callback fails at once and no client is created.
     */
    public void requestLocation(final Context context, String type, final JSCallback callback) {
        PermissionUtils.checkPermission(context, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                startLocation(context, callback);
            }

            @Override
            public void onPermissionsDenied() {
                JsCallbackUtil.invokeFailure(callback);
            }
        }, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 开始定位
     */
    private void startLocation(Context context, final JSCallback callback) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopping on the first update turns the continuous client into a one-shot
                // request.
                locationClient.stopLocation();
                // A null location sends nothing, so the callback is never answered in that case.
                if (location != null) {
                    // Error code 0 is AMap's success code; any other value fails the callback.
                    if (location.getErrorCode() == 0) {
                        RespLocation respLocation =
                                new RespLocation(location.getLongitude(), location.getLatitude(),
                                        location.getSpeed(), location.getAccuracy(), location.getAltitude());
                        JsCallbackUtil.invokeFailure(respLocation.createDataMap(), callback);
                    } else {
                        JsCallbackUtil.invokeFailure(callback);
                    }
                }

            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();

    }

}
