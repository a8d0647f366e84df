/*
 * Watches the accelerometer to detect when the device is physically turned into portrait or
 * landscape while the screen shows the other shape, and reports the orientation the screen should
 * take through one registered callback. A lazily created singleton owns the sensor manager and a
 * single listener; start stores the callback and registers the listener, stop clears the callback
 * and unregisters it. The listener turns each reading into a tilt angle, compares its band with
 * isPortrait, and fires at most once per 1.5 seconds.
 */
package com.elveza.android.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * g sensor 检测手机方向
 *
 */
public class ScreenRotationHelper {
    private static final String TAG = "ScreenSwitchUseGSensorUtil";
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OrientationListener sensorListener;
    /**
     * Time of the listener's last callback; further matches within 1500 ms of it are ignored.
     */
    private long lastTriggerTime = 0;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ScreenRotationHelper instance;

    private OrientationCallback callback;

    public static ScreenRotationHelper getInstance() {

        if (instance == null) {

            synchronized (ScreenRotationHelper.class) {
                if (instance == null) {
                    instance = new ScreenRotationHelper(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private ScreenRotationHelper(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.sensorListener = new OrientationListener();
    }

    /**
     * start sensor
     */
    public void start(OrientationCallback callback) {
        this.callback = callback;
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * stop sensor
     */
    public void stop() {
        this.callback = null;
        try {
            sensorManager.unregisterListener(sensorListener);
        } catch (Exception e) {
        }
    }

    /**
     * Stops sensing and reports the orientation opposite the current screen shape: a portrait
     * screen gives false, a landscape one true; start must be called again to resume.
     */
    public void notifyOrientation() {

        // 取消监听
        sensorManager.unregisterListener(sensorListener);

        if (isPortrait()) {
            if (callback != null) {
                callback.onOrientationChanged(false);
            }
        } else {
            if (callback != null) {
                callback.onOrientationChanged(true);
            }
        }
    }

    /**
     * A square display counts as landscape.
     */
    public static boolean isPortrait() {
        if (AppContext.getContext().getResources().getDisplayMetrics().heightPixels > AppContext.getContext().getResources().getDisplayMetrics().widthPixels) {
            return true;
        }
        return false;
    }

    class OrientationListener implements SensorEventListener {

        public static final int UNKNOWN_ANGLE = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {

            // 角度
            int angle = UNKNOWN_ANGLE;

            // Readings are negated; upright in portrait, values[1] is about 9.8, so y is -9.8,
            // atan2(9.8, 0) is 90 degrees and the angle becomes 0. When the device lies nearly
            // flat the tilt test fails and the angle stays UNKNOWN_ANGLE.
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];

            // 如果非重力加速度不占主导（例如静默或惯性），则可得到有效的方向角度
            if ((x * x + y * y) * 4.0f >= z * z) {
                // atan2 returns a value between -pi and pi
                angle = Math.round((float) Math.atan2(-y, x) * 57.29578f);
                // atan2 returns 0 for due right and increases clockwise,
                // but for this class 0 is up and increases clockwise.
                angle = 90 - angle;

                // Brings the angle into 0..359; with values[0] about 9.8, x is -9.8, atan2 gives
                // 180, 90 - 180 is -90, and adding 360 gives 270.
                while (angle >= 360) {
                    angle -= 360;
                }

                while (angle < 0) {
                    angle += 360;
                }
            }

            // Angles within 20 degrees of 90 or 270 report false when the screen is portrait;
            // angles within 40 degrees of 0 report true when it is landscape. Other angles,
            // including -1, do nothing.
            if ((angle > 250 && angle < 290) || (angle > 70 && angle < 110)) {
                if (isPortrait()) {
                    long nowTime = System.currentTimeMillis();
                    // 一次旋转只触发一次
                    if (nowTime - lastTriggerTime > 1500) {
                        if (callback != null) {
                            callback.onOrientationChanged(false);
                        }
                        lastTriggerTime = nowTime;
                    }
                }
            } else if ((angle >= 320 && angle <= 360) || (angle >= 0 && angle <= 40)) {
                if (!isPortrait()) {
                    long nowTime = System.currentTimeMillis();
                    // 一次旋转只触发一次
                    if (nowTime - lastTriggerTime > 1500) {
                        if (callback != null) {
                            callback.onOrientationChanged(true);
                        }
                        lastTriggerTime = nowTime;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }


    public interface OrientationCallback {
        /**
         * 手机朝向发生改变
         *
         * @param portrait 是否应为竖屏
         */
        public void onOrientationChanged(boolean portrait);
    }
}
