/*
 * Collects app and device details once into a process-wide singleton that the event, crash and
 * first-visit beans copy their device fields from. get() creates the instance on its first call.
 * The constructor reads values from ServerConfig, DeviceInfo and android.os.Build, and reads a
 * location only when the Tracker has location enabled. An exception during collection is logged
 * and skips every remaining assignment, leaving those fields null. deviceId and location are the
 * only fields with setters.
 */
package com.elveza.android.lib.tracking.data;

import android.location.Location;
import android.util.Log;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.utils.DeviceInfo;

/**
 * 采集基本信息类,每次启动App更新一次
 */
public class BasicInfoEntity {

	private static BasicInfoEntity entity;

	/**
	 * The method is static synchronized, so concurrent first calls are serialized on the class and
	 * build a single instance.
	 */
	public static synchronized BasicInfoEntity get() {
		if (entity == null) {
			synchronized (BasicInfoEntity.class) {
				entity = new BasicInfoEntity();
			}
		}
		return entity;
	}

	private String deviceId;
	private String deviceName;
	private String deviceModel;
	private String osVersion;
	private String imei;
	private String imei2;
	private String mac;
	private String bMac;
	private String network;
	private String resolution;
	private String serialNo;
	private String deviceScreen;
	private String isRoot;
	private String cpuCS;
	private String cpuF;
	private String cpuM;
	private String productId;
	private String appVersion;
	private String sdkVersion;
	private String channel;
	private String carrier;
	private String deviceBrand;
	private String appName;
	private String timezone;
	// a runtime value: left out of the JSON form (Gson cannot read Location)
	private transient Location location;
	/**
	 * Captured from the default Locale when the singleton is built; a later locale change does not
	 * update it.
	 */
	private String language = java.util.Locale.getDefault().toString();
	/** Set by the app in the public info it hands to the upload service. */
	private boolean wifiOnly;
	private UpdateInfoEntity updateInfoEntity;
	/** Base urls of the tracking servers that the upload service copies each file for. */
	private java.util.List<String> serviceList;

	/**
	 * The order of the assignments matters. The ServerConfig and app values come first, so they
	 * are still set if a DeviceInfo call throws, while every field after the failing call stays
	 * null. For example, if getImei throws, imei, imei2, mac and every later field remain null.
	 */
	public BasicInfoEntity() {
		try {
			this.appVersion = DeviceInfo.getAppVersion();
			this.sdkVersion = ServerConfig.sdkVersion;
			this.channel = ServerConfig.channel;
			this.productId = ServerConfig.productId;
			this.appName = DeviceInfo.getAppName();

			this.deviceId = DeviceInfo.getDeviceId();
			// deviceName and deviceModel both take Build.MODEL, so they always hold the same
			// value.
			this.deviceName = android.os.Build.MODEL;
			this.deviceModel = android.os.Build.MODEL;
			this.osVersion = android.os.Build.VERSION.RELEASE;
			this.imei = DeviceInfo.getImei();
			this.imei2 = DeviceInfo.getImei2();
			this.mac = DeviceInfo.getMac();
			this.bMac = DeviceInfo.getBluetoothMac();
			this.resolution = DeviceInfo.getResolution();
			this.serialNo = DeviceInfo.getSerialNo();
			this.deviceScreen = DeviceInfo.getDeviceScreen();
			this.isRoot = DeviceInfo.getIsRoot();
			this.cpuCS = DeviceInfo.getCpuCS();
			this.cpuF = DeviceInfo.getCpuF();
			this.cpuM = DeviceInfo.getCpuM();
			this.deviceBrand=DeviceInfo.getDeviceBrand();
			this.carrier=DeviceInfo.getCarrier();
			this.timezone=DeviceInfo.getTimezone();
			// Tracker.getInstance() is consulted during construction. When location is disabled,
			// location stays null until setLocation is called.
			if(Tracker.getInstance().isLocationEnabled()) {
				this.location = DeviceInfo.getLocation();
			}
		} catch (Exception e) {
			// Only the message is logged. The partly filled instance is kept, and get() returns it
			// from then on.
			Log.d("TrackBuilder", "Exception:" + e.getMessage());
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getImei() {
		return imei;
	}
	
	public String getImei2() {
		return imei2;
	}

	public String getMac() {
		return mac;
	}

	public String getbMac() {
		return bMac;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getResolution() {
		return resolution;
	}

	public String getDeviceScreen() {
		return deviceScreen;
	}

	public String getIsRoot() {
		return isRoot;
	}

	public String getCpuCS() {
		return cpuCS;
	}

	public String getCpuF() {
		return cpuF;
	}

	public String getCpuM() {
		return cpuM;
	}

	public String getProductId() {
		return productId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getNetwork() {
		return network;
	}

	public String getAppName() {
		return appName;
	}
	
	public String getDeviceBrand() {
		return deviceBrand;
	}
		
	public String getTimezone() {
		return timezone;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getLanguage() {
		return language;
	}

	public boolean isWifiOnly() {
		return wifiOnly;
	}

	/** Session ids (gToken, keyChainId, deviceId) of the current user; null until the app sets them. */
	public UpdateInfoEntity getUpdateInfoEntity() {
		return updateInfoEntity;
	}

	/**
	 * Nothing in this class assigns this list, so it can be null.
	 */
	public java.util.List<String> getServiceList() {
		return serviceList;
	}
}
