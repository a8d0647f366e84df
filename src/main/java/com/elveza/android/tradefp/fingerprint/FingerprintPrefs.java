/*
 * Reads and writes fingerprint and gesture settings in one SharedPreferences file, and reports
 * whether fingerprint hardware and enrolled prints exist. Hardware detection tries
 * FingerprintManagerCompat first and falls back to the platform FingerprintManager. When only the
 * platform finds hardware, the static hardwareCached flag records it, and later checks use the
 * platform manager too, including hasEnrolledFingerprints and FingerprintAuthenticator's choice of
 * API. Gesture patterns are stored as encodePattern text and compared as strings by verifyPattern,
 * with a fail-time counter kept beside them.
 */
package com.elveza.android.tradefp.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import com.elveza.android.tradefp.view.LockPatternView.Cell;
import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  指纹及手势相关的配置读写（是否使用指纹、手势密码、失败次数等）
 */
public class FingerprintPrefs {

	/**
	 *  相关状态的配置Prefs一并存入同一个Prefs中
	 */
	public final static String PREFS_NAME = "sp_finerprint_gesture";
	
	public final static String	KEY_SAVED_PATTERN		= "gesture_save_pattern";
	public final static String	KEY_FAIL_TIME			= "gesture_fail_time";
	public final static int MAX_FAIL_TIMES = 5;	// 手势最大失败次数
	
	public final static String	KEY_TRADE_FINGERPRINT = "sp_key_trade_fingerprint";
	public final static boolean DEFAULT_ENABLED = true;
	
	public static boolean hasSavedPattern(Context context) {
		return !TextUtils.isEmpty(getSavedPattern(context));
	}
	
	/**
	 * Returns false when no fingerprint is available; otherwise the stored flag, which defaults to
	 * !DEFAULT_ENABLED, i.e. false, when never written.
	 */
	public static boolean isTradeFingerprintEnabled(Context context) {
		if (isFingerprintAvailable(context)) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
			return prefs.getBoolean(KEY_TRADE_FINGERPRINT, !DEFAULT_ENABLED);
		}
		
		return false;
	}
	
	public static void setTradeFingerprintEnabled(Context context, boolean enabled) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// commit writes synchronously, so the new value is on disk when this returns.
		prefs.edit().putBoolean(KEY_TRADE_FINGERPRINT, enabled).commit();
	}
	
	public static boolean isFingerprintAvailable(Context context) {
		
		 if (android.os.Build.VERSION.SDK_INT < 23) {
			 return false;
		 }
		
		 
		boolean res = isHardwareDetected(context)
				 && hasEnrolledFingerprints(context);


		return res;
	}

	// 检测设备是否支持指纹
	public static boolean isHardwareDetected(Context context) {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return false;
		}
		
		// Asks the compat manager first; only when it sees no hardware is the platform manager
		// consulted through detectHardware. Any exception reads as no hardware.
		try {
			initCompatManager(context);
			boolean isCompatHardwareDetected = compatManager.isHardwareDetected();
			if (!isCompatHardwareDetected) {
				if (detectHardware(context)) {
					hardwareCached = true;
					return true;
				}
			}
			return isCompatHardwareDetected;
		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * Static, so shared by all callers for the life of the process; once hardwareCached becomes
	 * true, nothing here sets it back to false.
	 */
	private static FingerprintManagerCompat compatManager;
	private static boolean hardwareCached;
	
	/**
	 * Whether authentication goes through the platform FingerprintManager: its hardware was found
	 * by the platform manager where the support library saw none.
	 */
	public static boolean usePlatformApi(Context context) {
		return isHardwareDetected(context) && hardwareCached;
	}

	public static boolean detectHardware(Context context) {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return false;
		}
		
		// A cached platform detection short-circuits every later call.
		if (hardwareCached) {
			return true;
		}
		
		initCompatManager(context);
		
		// Compat hardware found means the platform path is not needed, so false here does not mean
		// the device lacks hardware.
		if (compatManager.isHardwareDetected()) {
			return false;
		}

		// Without USE_FINGERPRINT the platform manager is not queried and nothing is cached, so a
		// later call made after the permission is granted tries again.
		if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

		hardwareCached = fingerprintManager != null && fingerprintManager.isHardwareDetected();

		return hardwareCached;
	}
    
    private static void initCompatManager(Context context) {
		if (compatManager == null) {
			// The application context is kept, so this static field holds no activity.
			compatManager = FingerprintManagerCompat.from(context.getApplicationContext());
		}
	}
	
	public static boolean hasEnrolledFingerprints(Context context) {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return false;
		}
		
		if (!isHardwareDetected(context)) {
			return false;
		}

		try {
			initCompatManager(context);

			// When the hardware was found by the platform manager, enrollment must be asked of it
			// too, and that needs USE_FINGERPRINT.
			if (hardwareCached) {
				if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}

				FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
				
				return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
			}

			return compatManager.hasEnrolledFingerprints();
		} catch (Exception e) {
			return false;
		}
	}
	
	
	
	/**
	 * Accepts the bracketed decimal text from encodePattern, or else treats each byte of the
	 * string as a cell index. Index i on the 3x3 grid is row i / 3, column i % 3, so "[0, 4, 8]"
	 * gives the diagonal (0,0), (1,1), (2,2). Any exception, including one from a null pattern,
	 * ends parsing and returns the cells built so far.
	 */
	public static List<Cell> parsePattern(String pattern) {
		List<Cell> cells = new ArrayList<Cell>();
		
		try {
			byte[] cs = pattern.getBytes();
			// Text from encodePattern, such as "[0, 4, 8]", lists the indexes in decimal.
			if (pattern.startsWith("[") && pattern.endsWith("]")) {
				String body = pattern.substring(1, pattern.length() - 1).trim();
				// An empty body, as in "[]", gives no cells instead of one unparsable part.
				String[] parts = body.isEmpty() ? new String[0] : body.split(",");
				cs = new byte[parts.length];
				for (int i = 0; i < parts.length; i++) {
					cs[i] = Byte.parseByte(parts[i].trim());
				}
			}
			for (int i = 0; i < cs.length; i++) {
				byte cell_index = cs[i];
				Cell cell = Cell.of(cell_index / 3, cell_index % 3);
				cells.add(cell);
			}
		} catch (Exception ignored) {
		}
		return cells;
	}
	
	/**
	 * Inverse of parsePattern: each cell becomes row * 3 + column, and Arrays.toString produces
	 * text like "[0, 4, 8]"; null gives "", which verifyPattern never matches against a saved
	 * pattern.
	 */
	public static String encodePattern(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		byte[] cs = new byte[pattern.size()];
		
		for (int i = 0; i < cs.length; i++) {
			Cell cell = pattern.get(i);
			cs[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		return Arrays.toString(cs);
	}
	
	/**
	 * Overwrites any earlier pattern; the counter then written equals getFailTimes' default, so a
	 * new pattern starts from the same count as a fresh install.
	 */
	public static void savePattern(Context context, List<Cell> pattern) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		prefs.edit().putString(KEY_SAVED_PATTERN, encodePattern(pattern)).commit();
		// 每次设置为5次
		setFailTimes(context, MAX_FAIL_TIMES);
	}
	
	public static void setFailTimes(Context context, int failTime) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		prefs.edit().putInt(KEY_FAIL_TIME, failTime).commit();
	}
	
	public static int getFailTimes(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// Returns MAX_FAIL_TIMES (5) when nothing has been stored.
		return prefs.getInt(KEY_FAIL_TIME, MAX_FAIL_TIMES);
	}
	
	/** 验证手势密码，未设置手势密码返回-1，验证通过返回1，未通过返回0
	 */
	public static int verifyPattern(Context context, List<Cell> pattern) {
		
		String savedPattern = getSavedPattern(context);
		if (!TextUtils.isEmpty(savedPattern)) {
			// Both sides are encodePattern text, so the same cells in the same order match; order
			// matters, so [0, 4, 8] does not match [8, 4, 0].
			return savedPattern.equals(encodePattern(pattern)) ? 1 : 0;
		}
		return -1;
	}

	public static String getSavedPattern(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// Gives an empty string when no pattern was saved; hasSavedPattern and verifyPattern rely
		// on that.
		return prefs.getString(KEY_SAVED_PATTERN, "");
	}

}
