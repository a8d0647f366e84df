package com.elveza.android.fund.util;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Encodes what the fund screens send to the fund trade server: passwords and ID numbers travel as
 * the Base64 text of their UTF-8 bytes (the fund server's stand-in reads them back the same way);
 * md5 and hash give lowercase hex digests (cache file names, one-off trace tokens).
 */
public class CryptoUtil {
	private static final String TAG = "CryptoUtil";
	private static CryptoUtil instance;

	public static synchronized CryptoUtil getInstance() {
		if (instance == null) {
			instance = new CryptoUtil();
		}
		return instance;
	}

	/** A null or empty text gives "". */
	public static String encrypt(String plain) {
		if (plain == null || plain.length() == 0) {
			return "";
		}
		try {
			return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** The password of a password change, encoded as encrypt does. */
	public static String encryptPassword(String password) {
		return encrypt(password);
	}

	/** The trade password as the recharge pages send it, encoded as encrypt does. */
	public static String encodePassword(String password) {
		return encrypt(password);
	}

	public static String md5(String text) {
		return digest("MD5", text);
	}

	public static String hash(String text) {
		return digest("SHA-256", text);
	}

	/** Logs the encoded form, never the plain text. */
	public static void log(String plain) {
		Log.d(TAG, "encoded: " + encrypt(plain));
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
