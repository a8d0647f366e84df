/*
 * Checks whether fingerprint unlock can be used on the device and for the signed-in user, and runs
 * one fingerprint scan bound to an AES key in the Android keystore. authenticate checks hardware,
 * the secure lock screen and enrollment, then calls onPrepared. It then builds a CryptoObject
 * through the inner FingerprintKeyStore and forwards each system callback to an AuthCallback as an
 * error type plus a code. The latest CancellationSignal sits in a static field, so
 * cancelAuthentication can stop a pending scan from any caller. checkFingerprintAllowed also
 * limits how often the enable offer appears by keeping a count_stamp string per scene in the
 * user's settings.
 */
package com.elveza.android.fund.util.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult;
import android.support.v4.os.CancellationSignal;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class FingerprintAuthenticator {

	private static FingerprintAuthenticator instance = new FingerprintAuthenticator();

	public static FingerprintAuthenticator getInstance() {
		if (instance == null) {
			instance = new FingerprintAuthenticator();
		}

		return instance;
	}

	/**
	 * Replaced on each authenticate call, so cancelAuthentication only reaches the most recent
	 * scan.
	 */
	public static CancellationSignal cancelSignal;

	/**
	 * Returns false without scanning below API 23, or when a precondition fails. Failed
	 * preconditions are checked in the order hardware, lock screen, enrollment, and are reported
	 * through onError with code -1 and an empty message. Once the key step is reached it returns
	 * true, even if key setup throws; for most such exceptions the outcome then arrives through
	 * onError rather than through the system callbacks.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean authenticate(Context context, boolean createKey, final AuthCallback callback) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return false;

		FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);

		if (!fingerprintManagerCompat.isHardwareDetected()) {
			if (callback != null) {
				callback.onError(ERROR_NO_HARDWARE, -1, "");
			}
			return false;
		}

		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (!keyguardManager.isKeyguardSecure()) {
			if (callback != null) {
				callback.onError(ERROR_NO_KEYGUARD, -1, "");
			}
			return false;
		}

		if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
			if (callback != null) {
				callback.onError(ERROR_NOT_ENROLLED, -1, "");
			}
			return false;
		}

		// onPrepared runs before any key work so the caller can put up its prompt; key errors
		// caught below are reported after it.
		if (callback != null) {
			callback.onPrepared();
		}

		cancelSignal = new CancellationSignal();

		try {
			FingerprintKeyStore fingerprintKeyStore = new FingerprintKeyStore();

			FingerprintManagerCompat.CryptoObject cryptoObject;
			// A pending exception flag is used up here: it is cleared, and a fresh key is
			// generated whatever createKey says.
			if (AccountManager.isFingerprintException(context)) {
				AccountManager.setFingerprintException(context, false);
				cryptoObject = fingerprintKeyStore.createCryptoObject(true);
			} else {
				cryptoObject = fingerprintKeyStore.createCryptoObject(createKey);
			}

			// Passes flags 0 and a null handler. Each system callback maps to exactly one
			// AuthCallback call, so failures, help hints and errors all go through onError with
			// distinct types.
			fingerprintManagerCompat.authenticate(cryptoObject, 0, cancelSignal,
					new FingerprintManagerCompat.AuthenticationCallback() {

						@Override
						public void onAuthenticationError(int errMsgId, CharSequence errString) {
							if (callback != null) {
								callback.onError(ERROR_AUTH, errMsgId, errString);
							}
						}

						@Override
						public void onAuthenticationFailed() {
							if (callback != null) {
								callback.onError(ERROR_FAILED, -1, "");
							}
						}

						@Override
						public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
							if (callback != null) {
								callback.onError(ERROR_HELP, helpMsgId, helpString);
							}
						}

						@Override
						public void onAuthenticationSucceeded(AuthenticationResult result) {
							if (callback != null) {
								callback.onSucceeded(result);
							}
						}

					}, null);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			callback.onError(ERROR_INVALIDATED, -1, "");
			return true;
		} catch (InvalidKeyException e) {
			return true;
		} catch (Exception e) {
			callback.onError(ERROR_EXCEPTION, -1, "");
			return true;
		}
	}

	/**
	 * @return 如果是true，则可以显示，如果是false，则不允许显示指纹
	 */
	public boolean checkFingerprintAllowed(Context context, int sceneId, int checkType) {
		// Returns true only if the offer may be shown. checkType selects the checks. ENABLE,
		// COUNT, SECURE and ENROLLED require the scene's fingerprint setting to be off. COUNT and
		// ENROLLED also apply the prompt counter. HARDWARE, SECURE and ENROLLED run the device
		// checks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			return false;

		if (checkType == CHECK_ENABLE || checkType == CHECK_COUNT || checkType == CHECK_SECURE
				|| checkType == CHECK_ENROLLED) {
			// Any exception in this block, such as a non-numeric count, is swallowed, and
			// evaluation continues with the device checks. An unknown sceneId returns false here.
			try {
				if (SCENE_ACCOUNT == sceneId) {
					boolean fingerprint = AccountManager.getInstance().getUser().getFingerprint(context);
					if (fingerprint)
						return false;
				} else if (SCENE_TRADE == sceneId) {
					boolean fingerprintTrade = AccountManager.getInstance().getUser().getFingerprintTrade(context);
					if (fingerprintTrade)
						return false;
				} else {
					return false;
				}

				// The stored value has the form times_stamp. Example: "2_X", where X is eight days
				// before today, gives times 2 and passes both limits, so it is rewritten as
				// "3_today" and the offer is allowed. The next call stops at times >= 3. A value
				// without "_" is treated as the first prompt and becomes "1_today".
				if (checkType == CHECK_COUNT || checkType == CHECK_ENROLLED) {
					// we need record the show times, and refresh user action
					// time
					String durationDay = "";
					if (SCENE_ACCOUNT == sceneId) {
						durationDay = AccountManager.getInstance().getUser().getFingerprintCount(context);
					} else if (SCENE_TRADE == sceneId) {
						durationDay = AccountManager.getInstance().getUser().getFingerprintTradeCount(context);
					}
					String today = DisplayFormatUtil.currentDateHour();
					if (durationDay.contains("_")) {
						String[] values = durationDay.split("_");
						int times = Integer.parseInt(values[0]);

						if (times >= 3/* 最多3次 */) {
							return false;
						}

						String day = values[1];
						// An empty stamp skips the seven-day wait.
						if (!day.equals("")) {
							long duration = DisplayFormatUtil.daysBetween(day, today);
							if (duration < 7/* 7天内不再出现 */)
								return false;
						}

						if (SCENE_ACCOUNT == sceneId) {
							AccountManager.getInstance().getUser().setFingerprintCount(context,
									(times + 1) + "_" + today);
						} else if (SCENE_TRADE == sceneId) {
							AccountManager.getInstance().getUser().setFingerprintTradeCount(context,
									(times + 1) + "_" + today);
						}
					} else {
						if (SCENE_ACCOUNT == sceneId) {
							AccountManager.getInstance().getUser().setFingerprintCount(context, "1" + "_" + today);
						} else if (SCENE_TRADE == sceneId) {
							AccountManager.getInstance().getUser()
									.setFingerprintTradeCount(context, "1" + "_" + today);
						}
					}
				}
			} catch (Exception ex) {
			}
		}

		// The same three device checks as authenticate, but they return false instead of reporting
		// through a callback.
		if (checkType == CHECK_HARDWARE || checkType == CHECK_SECURE || checkType == CHECK_ENROLLED) {
			FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);

			if (!fingerprintManagerCompat.isHardwareDetected()) {
				return false;
			}

			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if (!keyguardManager.isKeyguardSecure()) {
				return false;
			}

			if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
				return false;
			}
		}

		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public int getFingerprintStatus(Context context) {
		// Returns 0 when every check passes and also below API 16; otherwise it returns the ERROR_
		// code of the first check that fails.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			return 0;

		FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);

		if (!fingerprintManagerCompat.isHardwareDetected()) {
			return ERROR_NO_HARDWARE;
		}

		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (!keyguardManager.isKeyguardSecure()) {
			return ERROR_NO_KEYGUARD;
		}

		if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
			return ERROR_NOT_ENROLLED;
		}

		return 0;
	}


	/**
	 * Check types for checkFingerprintAllowed; its branches decide which checks each type turns
	 * on.
	 */
	public static final int CHECK_ENABLE = 900;
	public static final int CHECK_COUNT = 901;
	public static final int CHECK_HARDWARE = 902;
	public static final int CHECK_SECURE = 903;
	public static final int CHECK_ENROLLED = 904;

	/**
	 * errorType values for AuthCallback.onError. Only ERROR_AUTH and ERROR_HELP carry a system
	 * code and message; the rest pass -1 and an empty string.
	 */
	public static final int ERROR_INVALIDATED = 100;
	public static final int ERROR_NO_HARDWARE = 101;
	public static final int ERROR_NO_KEYGUARD = 102;
	public static final int ERROR_NOT_ENROLLED = 103;
	public static final int ERROR_AUTH = 104;
	public static final int ERROR_FAILED = 105;
	public static final int ERROR_HELP = 106;
	public static final int ERROR_EXCEPTION = 107;

	public interface AuthCallback {
		void onPrepared();

		void onError(int errorType, int errorCode, CharSequence message);

		void onSucceeded(AuthenticationResult result);
	}

	/**
	 * The scene chooses whether checkFingerprintAllowed reads the trade setting and counter or the
	 * general ones.
	 */
	public static final int SCENE_TRADE = 800;
	public static final int SCENE_ACCOUNT = 801;

	/**
	 * Sets both prompt counts to the maximum, stamped with the current time
	 */
	public void resetFingerprintCounts(Context context) {
		// Writing a count of 3 makes the counter branch of checkFingerprintAllowed return false
		// for both scenes.
		String durationDay = DisplayFormatUtil.currentDateHour();
		AccountManager.getInstance().getUser().setFingerprintCount(context, "3" + "_" + durationDay);
		AccountManager.getInstance().getUser().setFingerprintTradeCount(context, "3" + "_" + durationDay);
	}

	/**
	 * Holds an AndroidKeyStore handle and produces the Cipher wrapped in a CryptoObject; each
	 * instance loads the keystore again.
	 */
	public class FingerprintKeyStore {

		static final String KEY_ALIAS = "com.elveza.android.fund.funduser.util.fingerprint_authentication_key";
		static final String PROVIDER = "AndroidKeyStore";

		static final String ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
		static final String BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
		static final String PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;
		static final String TRANSFORMATION = ALGORITHM + "/" + BLOCK_MODE + "/" + PADDING;

		final KeyStore keyStore;

		public FingerprintKeyStore() throws Exception {
			keyStore = KeyStore.getInstance(PROVIDER);
			// AndroidKeyStore must be loaded with a null parameter before its entries can be read.
			keyStore.load(null);
		}

		public FingerprintManagerCompat.CryptoObject createCryptoObject(boolean create) throws Exception {
			Cipher cipher = getCipher(create);
			return new FingerprintManagerCompat.CryptoObject(cipher);
		}

		/**
		 * Initialises an AES/CBC/PKCS7 cipher in WRAP_MODE with the stored key. On
		 * KeyPermanentlyInvalidatedException the entry is deleted. With create false the exception
		 * then propagates, so authenticate reports ERROR_INVALIDATED, and the next getKey
		 * regenerates the key because the alias is gone.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		Cipher getCipher(boolean create) throws Exception {
			Key key = getKey(create);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			try {
				cipher.init(Cipher.WRAP_MODE, key);
			} catch (KeyPermanentlyInvalidatedException ex) {
				keyStore.deleteEntry(KEY_ALIAS);
				if (!create) {
					throw ex;
				} else {
					getCipher(false);
				}
			}
			return cipher;
		}

		Key getKey(boolean create) throws Exception {
			// create forces a new key under the same alias, replacing the old one.
			if (!keyStore.isKeyEntry(KEY_ALIAS) || create) {
				createKey();
			}

			return keyStore.getKey(KEY_ALIAS, null);
		}

		/**
		 * Does nothing below API 23. The key requires user authentication, so it can only be used
		 * after a successful fingerprint scan.
		 */
		@TargetApi(Build.VERSION_CODES.M)
		void createKey() throws Exception {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM, PROVIDER);

				KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
						KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
								.setBlockModes(BLOCK_MODE).setEncryptionPaddings(PADDING)
								.setUserAuthenticationRequired(true).build();

				keyGenerator.init(keySpec);
				keyGenerator.generateKey();
			}
		}
	}


	/**
	 * Does nothing if authenticate has never run.
	 */
	public static void cancelAuthentication() {
		if (cancelSignal != null)
			cancelSignal.cancel();
	}
}
