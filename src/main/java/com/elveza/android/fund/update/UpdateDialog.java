package com.elveza.android.fund.update;

/**
 * The fund app's update prompt state: the newest version name the update check found, and the
 * update download, which killUpdate stops when the app is shut down.
 */
public class UpdateDialog {
	private static UpdateDialog instance;
	private static String versionName = "";
	private Thread downloadThread;

	public static synchronized UpdateDialog getInstance() {
		if (instance == null) instance = new UpdateDialog();
		return instance;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static void setVersionName(String name) {
		versionName = name == null ? "" : name;
	}

	public void setDownloadThread(Thread thread) {
		downloadThread = thread;
	}

	public void killUpdate() {
		if (downloadThread != null) {
			downloadThread.interrupt();
			downloadThread = null;
		}
	}
}
