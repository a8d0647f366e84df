/*
 * Stand-in for the security SDK's sensor module (its class is not in the app): keeps the
 * sensor types that the SDK's SensorInfo lists.
 */
package com.elveza.android.securityteam.collector;

import android.content.Context;

import com.elveza.android.securityteam.device.SensorInfo;
import com.elveza.android.securityteam.util.CommonUtil;

import java.util.concurrent.Callable;

public class SensorInfoCallable implements Callable<String> {

    public static volatile boolean sensorInfoReady = false;
    private static volatile String sensorTypes;

    private final Context context;

    public SensorInfoCallable(Context context) {
        this.context = context;
    }

    public static String buildSensorInfoString() {
        return CommonUtil.normalize(sensorTypes);
    }

    @Override
    public String call() {
        sensorTypes = new SensorInfo(context).getSensorTypes();
        sensorInfoReady = true;
        return "SensorInfocallable success";
    }
}
