/*
 * Serializable record describing one device entry: name, OS, type, two identifiers and a last-time
 * value, all held as strings with no validation or parsing.
 */
package com.elveza.android.fund.fundmore.bean;

import java.io.Serializable;

public class FundDeviceBean implements Serializable{

	private String DeviceName;
	/**
	 * Kept apart from DeviceId; nothing here links or checks the two identifiers.
	 */
	private String DeviceInfoId;
	/**
	 * Stored as an unparsed string, so its format is whatever the producer supplied.
	 */
	private String LastTime;
	private String DeviceOS;
	private String DeviceType;
	private String DeviceId;

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getDeviceInfoId() {
		return DeviceInfoId;
	}

	public void setDeviceInfoId(String deviceInfoId) {
		DeviceInfoId = deviceInfoId;
	}

	public String getLastTime() {
		return LastTime;
	}

	public void setLastTime(String lastTime) {
		LastTime = lastTime;
	}

	public String getDeviceOS() {
		return DeviceOS;
	}

	public void setDeviceOS(String deviceOS) {
		DeviceOS = deviceOS;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

}
