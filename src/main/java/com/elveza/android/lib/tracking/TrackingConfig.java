/*
 * Process-wide static settings for the tracking library: server endpoints, feature switches,
 * identity strings and file paths. They are read and written through public fields or small
 * getters and setters. setEnvironment takes one of four environment constants and rewrites the
 * socket endpoint and the HTTP base URL together; until it is called, the test endpoints are in
 * effect. getBpFilePath builds a file URL from that base URL, the app name and the app version.
 */
package com.elveza.android.lib.tracking;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.utils.StringUtils;

public abstract class TrackingConfig {
	public static String probeUrl = "https://monitor.vendor.example/";

	private static final String SOCKET_URL_DEFAULT="ws://203.0.113.10:8023";
	private static final String SOCKET_URL_PROD="ws://203.0.113.11:7002/";

	private static int envIndex;

	public static String getProbeUrl() {
		return probeUrl;
	}

	public static void setProbeUrl(String probeUrl) {
		TrackingConfig.probeUrl = probeUrl;
	}


	private static String socketUrl=SOCKET_URL_DEFAULT;

	private static final String CS_CONFIG_URL = "http://cfg-staging.vendor.example/";

	private static final String SECURITIES_CONFIG_URL = "https://cfg.vendor.example/";
	private static final String TEST_URL = "http://203.0.113.12/test_";
	private static String httpBaseUrl = TEST_URL;
	public static String eventFile;
	public static String crashFile;
	public static String picDir;

	public static final int ENV_TEST_ONE = 0;
	public static final int ENV_TEST_TWO = 1;
	public static final int ENV_PRE = 2;
	public static final int ENV_ONLINE = 3;

	/**
	 * Values other than the four ENV_ constants match no case and leave socketUrl, httpBaseUrl and
	 * envIndex unchanged. Both test environments share the same endpoints.
	 */
	public static void setEnvironment(int environment) {
		switch (environment) {
			case ENV_TEST_ONE:
				socketUrl=SOCKET_URL_DEFAULT;
				httpBaseUrl = TEST_URL;
				envIndex = ENV_TEST_ONE;
				break;
			case ENV_TEST_TWO:
				envIndex = ENV_TEST_TWO;
				socketUrl=SOCKET_URL_DEFAULT;
				httpBaseUrl = TEST_URL;
				break;
			case ENV_PRE:
				envIndex = ENV_PRE;
				socketUrl=SOCKET_URL_PROD;
				httpBaseUrl = CS_CONFIG_URL;
				break;
			case ENV_ONLINE:
				envIndex = ENV_ONLINE;
				socketUrl=SOCKET_URL_PROD;
				httpBaseUrl = SECURITIES_CONFIG_URL;
				break;
		}
	}
	public static boolean offlineMode;

	/**
	 * These feature switches default to on; offlineMode and useTextFormat default to false.
	 */
	public static boolean enableTracking = true;
	public static boolean enableAutoPage = true;
	public static boolean enableCrashReporting = true;
	public static boolean enableUpload=true;
	public static boolean useTextFormat;
	public static String appName;
	public static String sourceName;
	public static String appKey = "";

	public static String sessionId;
	public static String userId;
	public static int uploadInterval = 10000;


	public static String getSocketUrl() {
		return socketUrl;
	}

	public static void setSocketUrl(String url) {
		socketUrl = url;
	}

	public static void setOfflineMode(boolean offlineMode) {
		TrackingConfig.offlineMode = offlineMode;
	}

	public static void setUploadInterval(int intervalTime) {
		uploadInterval = intervalTime;
	}

	public static void setEnableUpload(boolean upload) {
		enableUpload = upload;
	}

	public static boolean isUploadEnabled() {
		return enableUpload;
	}

	public static String reportUrl;



	/** -------------- bp文件 -------------- */
	public static String logFile;
	public static String bpFile;
	/**
	 * A non-empty bpFile that has been set wins. Otherwise the name is built on httpBaseUrl, so
	 * call setEnvironment first. With appName demo and version 1.2, the appended part is
	 * bp_demo_1.2_android.txt, or bp_demo_1.2_android.view.txt when useTextFormat is false.
	 */
	public static String getBpFilePath() {
		if (!StringUtils.isEmpty(bpFile)) {
			return bpFile;
		} else {
			if (useTextFormat) {
				return httpBaseUrl + "bp_" + appName + "_" + BasicInfoEntity.get().getAppVersion() + "_android.txt";
			} else {
				return httpBaseUrl + "bp_" + appName + "_" + BasicInfoEntity.get().getAppVersion() + "_android.view.txt";
			}
		}
	}

	public static String getPicDir() {
		// Recomputed on every call from StringUtils.getRootPath() with a fixed .tracking/pic/
		// suffix.
		return StringUtils.getRootPath() + ".tracking/pic/";
	}
}
