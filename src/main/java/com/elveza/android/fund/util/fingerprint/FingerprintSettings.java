/*
 * Static shortcuts over the current user's settings for the no-tip flag and the fingerprint lock
 * flag. With a non-null appId the tip flag is read and written per app; a null appId uses the
 * user's single shared flag.
 */
package com.elveza.android.fund.util.fingerprint;

import android.content.Context;

import com.elveza.android.fund.util.usermanager.AccountManager;

public class FingerprintSettings {

	public static boolean getNoFingerprintTip2(Context context, String appId) {
		if (appId != null) {
			return AccountManager.getInstance().getUser().getNoFingerprintTip(context, appId);
		} else {
			return AccountManager.getInstance().getUser().getNoFingerprintTip(context);
		}
	}

	public static void setNoFingerprintTip2(Context context, String appId, boolean noFingerprintTip) {
		if (appId != null) {
			AccountManager.getInstance().getUser().setNoFingerprintTip(context, appId, noFingerprintTip);
		} else {
			AccountManager.getInstance().getUser().setNoFingerprintTip(context, noFingerprintTip);
		}
	}

	/**
	 * Clears the lock flag that the trade controller sets after the fingerprints change.
	 */
	public static void disableFingerprintLock(Context context) {
		AccountManager.getInstance().getUser().setFingerprintLock(context, false);
	}

	public static void enableFingerprintLock(Context context) {
		AccountManager.getInstance().getUser().setFingerprintLock(context, true);
	}

}
