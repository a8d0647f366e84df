/*
 * Runs one fingerprint authentication at a time and reports it to an AuthListener. authenticate2
 * checks for hardware and enrolled prints and cancels any earlier attempt. It then builds a fresh
 * AuthHandler and CallbackFactory, gets a cipher-backed CryptoObject from FingerprintKeyManager,
 * and starts either the platform FingerprintManager or FingerprintManagerCompat, as
 * FingerprintPrefs.detectHardware decides. Both callback classes only forward results as messages
 * to that handler, so listener calls run on the handler's thread and can be matched to the current
 * attempt. AuthHandler turns messages into handleFailure or onAuthSucceeded, which count failures
 * and call reset to end the attempt.
 */
package com.elveza.android.tradefp.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.fingerprint.FingerprintKeyManager;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.util.AppContext;

import java.security.InvalidKeyException;

public class FingerprintAuthenticator implements FingerprintAuth {
	/**
	 * Used only for the hardware and enrollment checks; authenticate2 gets its system services
	 * from its own context argument.
	 */
	private Context appContext;
	
	private android.os.CancellationSignal cancelSignal;

   	
	private FingerprintManagerCompat compatManager;

	private com.elveza.android.tradefp.auth.FingerprintAuth.AuthListener listener;

	/**
	 * Failed matches, help messages and errors counted in the current attempt; authenticate2 and
	 * reset set it back to zero.
	 */
	private int failCount = 0;

	private CallbackFactory callbackFactory;

	private android.support.v4.os.CancellationSignal compatCancelSignal;

	/**
	 * Passed to FingerprintKeyManager: when true, the stored key is deleted and regenerated on
	 * every authenticate2 call.
	 */
	private boolean allowKeyRecreate = true;
	
	/**
	 * Handler of the current attempt; AuthHandler compares itself with this field to drop messages
	 * that belong to replaced attempts.
	 */
	private Handler handler;

	public FingerprintAuthenticator(Context context) {
		appContext = context;
	}
	
	public FingerprintAuthenticator(Context context, boolean allowKeyRecreate) {
		this(context);
		this.allowKeyRecreate = allowKeyRecreate;
	}
	
	@Override
	public boolean isAvailable() {
		return isHardwareSupported() && isEnrolled();
	}

	@Override
	public boolean isHardwareSupported() {
		return FingerprintPrefs.isHardwareDetected(appContext);
	}

	@Override
	public boolean isEnrolled() {
		return FingerprintPrefs.hasEnrolledFingerprints(appContext);
	}

	@Override
	public void cancel() {
		cancelAll();
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void authenticate2(Context context, AuthListener listener) {
		
		// These checks run before cancelAll, so a refused call leaves any attempt already running,
		// and its listener, untouched.
		if (!isHardwareSupported()) {
			listener.onError(CODE_NO_HARDWARE);
			return;
		}
		
		if (!isEnrolled()) {
			listener.onError(CODE_NO_ENROLLED);
			return;
		}
		
		// cancelAll clears the listener field, so it must run before the new listener is stored.
		cancelAll();
		failCount = 0;
		this.listener = listener;
		// A new handler per attempt means messages still queued on the old one fail the identity
		// check in AuthHandler. Handler() binds to the calling thread's Looper, so authenticate2
		// must run on a thread that has one.
		handler = new AuthHandler();
		callbackFactory = new CallbackFactory(handler);
		
		try {
			// 生成秘钥
			FingerprintKeyManager keyManager = new FingerprintKeyManager(allowKeyRecreate);
			
			// True only when the support library reports no hardware but the platform
			// FingerprintManager does; then the platform API is used, otherwise the compat one.
			boolean isCompat = FingerprintPrefs.detectHardware(context);
			// 将需要生成的秘钥和回调函数传入即可开始扫描
			if (isCompat) {
				// platform fingerprint manager.
				if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					listener.onError(CODE_NO_PERMISSION);
					return;
				}
				
				FingerprintManager.CryptoObject cryptoObject = keyManager.createCryptoObject();
				cancelSignal = new android.os.CancellationSignal();
				
				FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
				
				// Flags 0 and a null handler; results come back through PlatformCallback as
				// messages to AuthHandler.
				manager.authenticate(cryptoObject, cancelSignal, 0, callbackFactory.createPlatformCallback(), null);
				
			} else {
				// support fingerprint manager.
				compatCancelSignal = new CancellationSignal();
				FingerprintManagerCompat.CryptoObject compatCryptoObject = keyManager.createCompatCryptoObject();
				FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(context.getApplicationContext());
				managerCompat.authenticate(compatCryptoObject, 0, compatCancelSignal, callbackFactory.createCompatCallback(), null);
			}
		} catch (KeyPermanentlyInvalidatedException e) {
			// Key failures end here before any scan starts: an invalidated key gives
			// CODE_KEY_INVALIDATED (208), any other exception CODE_KEY_INIT_FAILED (207). The
			// invalidated case must be caught first because KeyPermanentlyInvalidatedException
			// extends InvalidKeyException.
			e.printStackTrace();
			listener.onError(CODE_KEY_INVALIDATED);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			listener.onError(CODE_KEY_INIT_FAILED);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(CODE_KEY_INIT_FAILED);
		}

		
	}
	
	/**
	 * Stops the running scan on whichever API started it, purges queued result messages via
	 * release, and drops the listener; failCount and handler are left for authenticate2 to
	 * replace.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void cancelAll() {
		
		if (compatCancelSignal != null) {
			compatCancelSignal.cancel();
			compatCancelSignal = null;
		}
		if (cancelSignal != null) {
			cancelSignal.cancel();
			cancelSignal = null;
		}
		if (callbackFactory != null) {
			callbackFactory.release();
			callbackFactory = null;
		}
		
		listener = null;
	}

	/**
	 * The listener is called before reset, because reset sets it to null.
	 */
	private void onAuthSucceeded() {
		if (listener != null) {
			listener.onSuccess();
		}
		reset();
	}

	/**
	 * Counts the report, sends errId (remapped where needed) to the listener, and ends the attempt
	 * when callStop is set. Errors always stop: platform CANCELED becomes CODE_ACQUIRED_TOO_SLOW
	 * (209), LOCKOUT becomes CODE_LOCKOUT (210), others CODE_ERROR_GENERIC (205). Otherwise, for
	 * example, four CODE_FAILED_ONCE reports followed by a help message make failCount 5, so that
	 * fifth report goes out as CODE_TOO_MANY_FAILURES (206) and the attempt is reset.
	 */
	private void handleFailure(int errId, boolean fromErrorCallback) {
		boolean callStop = false;
		failCount++;
		if (fromErrorCallback) {
			// Treat errors as permanent failure and lock the scanner.
			callStop = true;
			if (errId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
				errId = CODE_ACQUIRED_TOO_SLOW;
			} else if (errId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
				errId = CODE_LOCKOUT;
			} else {
				errId = CODE_ERROR_GENERIC;
			}
		} else {
			// Check if we're over the failed limit.
			if (failCount >= MAX_FAIL_COUNT) {
				callStop = true;
				errId = CODE_TOO_MANY_FAILURES;
			}
		}
		if (listener != null) {
			listener.onError(errId);
		}
		// reset runs after onError so the listener still receives this last report.
		if (callStop) {
			reset();
		}
	}
	
	private void handleError(int errMsgId) {
		handleFailure(errMsgId, true);
	}
	
	
	/**
	 * Cancels and drops the signal references, as cancelAll does.
	 * failCount starts again from zero for the next attempt.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void reset() {
		if (compatCancelSignal != null) {
			compatCancelSignal.cancel();
			compatCancelSignal = null;
		}
		if (cancelSignal != null) {
			cancelSignal.cancel();
			cancelSignal = null;
		}
		listener = null;
		
		if (callbackFactory != null) {
			callbackFactory.release();
			callbackFactory = null;
		}
		failCount = 0;

	}
	
	/**
	 * Maps platform acquired codes to string resources for showMessage; any other code is ignored.
	 */
	private void showAcquiredWarning(int helpMsgId) {
		switch (helpMsgId) {
			case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
				showMessage(R.string.AcquiredGood_warning);
				break;
			case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
				showMessage(R.string.AcquiredPartial_warning);
				break;
			case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
				showMessage(R.string.AcquiredInsufficient_warning);
				break;
			case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
				showMessage(R.string.AcquiredImageDirty_warning);
				break;
			case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
				showMessage(R.string.AcquiredToSlow_warning);
				break;
			case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
				showMessage(R.string.AcquiredTooFast_warning);
				break;
		}
		
	}
	
	/**
	 * Same mapping for platform error codes; codes without a case are ignored.
	 */
	private void showErrorWarning(int errMsgId) {
		
		switch (errMsgId) {
			case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
				showMessage(R.string.ErrorHwUnavailable_warning);
				break;
			case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
				showMessage(R.string.ErrorUnableToProcess_warning);
				break;
			case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
				showMessage(R.string.ErrorTimeout_warning);
				break;
			case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
				showMessage(R.string.ErrorNoSpace_warning);
				break;
			case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
				showMessage(R.string.ErrorLockout_warning);
				break;
			case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
				showMessage(R.string.ErrorCanceled_warning);
				break;
		}
		
	}
	
	/**
	 * Turns each platform callback into a message on the attempt's handler, carrying the error or
	 * help code in arg1; the CharSequence texts are not forwarded.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	private static class PlatformCallback extends FingerprintManager.AuthenticationCallback {

		public PlatformCallback(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			super.onAuthenticationError(errMsgId, errString);
			if (handler != null) {
				handler.obtainMessage(MSG_ERROR, errMsgId, 0).sendToTarget();
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			super.onAuthenticationHelp(helpMsgId, helpString);
			if (handler != null) {
				handler.obtainMessage(MSG_HELP, helpMsgId, 0).sendToTarget();
			}
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			super.onAuthenticationSucceeded(result);
			if (handler != null) {
				handler.obtainMessage(MSG_SUCCESS).sendToTarget();
			}
		}

		@Override
		public void onAuthenticationFailed() {
			super.onAuthenticationFailed();
			if (handler != null) {
				handler.obtainMessage(MSG_FAIL).sendToTarget();
			}
		}

		public void clear() {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		private Handler handler;

	}
	
	/**
	 * Same forwarding for the support-library callback, so AuthHandler sees one message format
	 * from both APIs.
	 */
	private static class CompatCallback extends FingerprintManagerCompat.AuthenticationCallback {

		public CompatCallback(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			super.onAuthenticationError(errMsgId, errString);
			if (handler != null) {
				handler.obtainMessage(MSG_ERROR, errMsgId, 0).sendToTarget();
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			super.onAuthenticationHelp(helpMsgId, helpString);
			if (handler != null) {
				handler.obtainMessage(MSG_HELP, helpMsgId, 0).sendToTarget();
			}
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
			super.onAuthenticationSucceeded(result);
			if (handler != null) {
				handler.obtainMessage(MSG_SUCCESS).sendToTarget();
			}
		}

		@Override
		public void onAuthenticationFailed() {
			super.onAuthenticationFailed();
			if (handler != null) {
				handler.obtainMessage(MSG_FAIL).sendToTarget();
			}
		}

		public void clear() {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		private Handler handler;
	}
	
	/**
	 * Holds the attempt's handler so that both callback kinds post to it and release can purge it.
	 */
	private static class CallbackFactory {

		private Handler handler;

		public CallbackFactory(Handler handler) {
			this.handler = handler;
		}

		@TargetApi(Build.VERSION_CODES.M)
		public PlatformCallback createPlatformCallback() {
			return new PlatformCallback(this.handler);
		}
		
		public CompatCallback createCompatCallback() {
			return new CompatCallback(handler);
		}

		/**
		 * Removes every queued message, so results a cancelled scan has already posted never reach
		 * AuthHandler. It may run only once, which is why cancelAll and reset drop the factory
		 * right after calling it.
		 */
		public void release() {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	// 指纹回调结果通过Handler派发的消息类型
	private final static int	MSG_SUCCESS = RESULT_SUCCESS;
	/**
	 * Message types reuse the RESULT_ bit values: success 1, fail 2, error 4, help 8.
	 */
	private final static int	MSG_FAIL	= RESULT_FAILED;
    private final static int	MSG_HELP	= RESULT_HELP;
	private final static int	MSG_ERROR	= RESULT_ERROR;


	private class AuthHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Results of an earlier attempt arrive on its own handler and are ignored.
			if (this != FingerprintAuthenticator.this.handler) {
				return;
			}
			// Errors end the attempt inside handleFailure; failed matches and help messages only
			// count toward MAX_FAIL_COUNT.
			switch (msg.what) {
				case MSG_ERROR:
					showErrorWarning(msg.arg1);
					handleError(msg.arg1);
					break;
				case MSG_FAIL:
					handleFailure(CODE_FAILED_ONCE, false);
					break;
				// A help message is reported as CODE_HELP_MESSAGE and counts as one failure, just
				// like a failed match.
				case MSG_HELP:
					showAcquiredWarning(msg.arg1);
					handleFailure(CODE_HELP_MESSAGE, false);
					break;
				case MSG_SUCCESS:
					onAuthSucceeded();
					break;
			}
		}
	}
	
	private void showMessage(int resId) {
	}
}
