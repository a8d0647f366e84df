/*
 * Reports the types of all sensors on the device as a comma-separated list of integer type codes.
 * The constructor fetches the SensorManager once, and getSensorTypes queries it on each call; the
 * listener callbacks do nothing.
 */
package com.elveza.android.securityteam.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

import com.elveza.android.securityteam.util.DebugLog;

public class SensorInfo implements SensorEventListener {

	private SensorManager sensorManager;

	public SensorInfo(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * An accelerometer (type 1) and a gyroscope (type 4) give "1,4"; a null or empty list gives
	 * "", and so does any failure.
	 */
	public String getSensorTypes() {
		StringBuilder builder = new StringBuilder();
		String result;

		try {
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
			if (sensors != null) {
				for (Sensor sensor : sensors) {
					if (builder.length() > 0) {
						builder.append(",");
					}

					builder.append(String.valueOf(sensor.getType()));
				}
			}
			result = builder.toString();
		} catch (Throwable t) {
			DebugLog.info("SensorGetter", "传感器信息获取异常");
			if (DebugLog.stackTraceEnabled)
				t.printStackTrace();
			result = "";
		}

		return result;
	}

	// to implement SensorEventListener interfaces
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

}
