/*
 * Wraps one location fix for a page: the constructor stores five values, and createDataMap turns
 * them into a map keyed by name, the form in which IJsBaseCallBack results are handed on.
 */
package com.teldatro.weex.lib.bean.location;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

/**
 * A location fix as the page receives it.
 */
public class RespLocation implements IJsBaseCallBack {

    private double longitude;
    private double latitude;
    private float speed;
    private float accuracy;
    private double altitude;

    /**
     * Longitude comes before latitude; swapping them at a call site still compiles and silently
     * swaps the coordinates.
     */
    public RespLocation(double longitude, double latitude, float speed, float accuracy, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.speed = speed;
        this.accuracy = accuracy;
        this.altitude = altitude;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        // A new map is built on every call, so edits to one returned map reach neither the fields
        // nor later maps.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("longitude", longitude);
        dataMap.put("latitude", latitude);
        dataMap.put("speed", speed);
        dataMap.put("accuracy", accuracy);
        dataMap.put("altitude", altitude);
        return dataMap;
    }
}
