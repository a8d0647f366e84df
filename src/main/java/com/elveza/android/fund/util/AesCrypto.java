/*
 * Wraps the JCE AES cipher to turn strings into hex or Base64 ciphertext and back, with raw
 * byte-array variants. The string methods require a 32-character key, read as ASCII into 32 bytes
 * (an AES-256 key), and return null on any failure instead of throwing; the byte methods pass
 * exceptions to the caller. hexToBytes and bytesToHex carry ciphertext between bytes and text.
 */
package com.elveza.android.fund.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesCrypto {

	public final static String DEFAULT_KEY = "YOUR_KEY_HERE";

	/**
	 * Accepts hex in either case, since parseInt with radix 16 does; odd-length or non-hex input,
	 * a wrong key or bad padding all end in null.
	 */
	public static String decryptHexString(String encString, String key) {
		if (key == null)
			return null;
		try {
			if (key.length() != 32)
				return null;
			byte[] keyBytes = key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decryptedBytes = cipher.doFinal(hexToBytes(encString));
			return new String(decryptedBytes);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * No length check here: the key must already be 16, 24 or 32 bytes, or init throws.
	 */
	public static byte[] decryptBytes(byte[] encBuf, byte[] keyBytes) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encBuf);
	}

	public static String encryptToHex(String rawString, String key) {
		if (key == null)
			return null;
		if (key.length() != 32)
			return null;
		try {
			byte[] keyBytes = key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encryptedBytes = cipher.doFinal(rawString.getBytes());
			return bytesToHex(encryptedBytes).toLowerCase();
		} catch (Exception ex) {
			return null;
		}
	}

	public static String encryptToBase64(String rawString, String key) {
		if (key == null)
			return null;
		if (key.length() != 32)
			return null;
		try {
			byte[] keyBytes = key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			// Names the transformation explicitly, whereas the other methods take the provider's
			// default for plain "AES".
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encryptedBytes = cipher.doFinal(rawString.getBytes());
			return new String(Base64.encodeBase64(encryptedBytes));
		} catch (Exception ex) {
			return null;
		}
	}

	public static byte[] encryptBytes(byte[] encBuf, byte[] keyBytes) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(encBuf);
	}

	public static byte[] hexToBytes(String hexStr) {
		if (hexStr == null)
			return null;
		int len = hexStr.length();
		if (len % 2 == 1)
			return null;
		len /= 2;
		byte[] buf = new byte[len];
		for (int i = 0; i != len; i++) {
			// Each pair of characters becomes one byte; "ff" parses to 255 and the cast stores -1.
			buf[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
		}
		return buf;
	}

	public static String bytesToHex(byte[] bytes) {
		String hexStr = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops sign extension, so -1 prints as "ff"; values below 16 give
			// one digit and get a leading zero, e.g. 10 becomes "0a".
			String sTmp = Integer.toHexString(0xFF & bytes[i]);
			if (sTmp.length() == 1) {
				hexStr += "0" + sTmp;
			} else {
				hexStr += sTmp;
			}
		}
		return hexStr.toUpperCase();
	}

}
