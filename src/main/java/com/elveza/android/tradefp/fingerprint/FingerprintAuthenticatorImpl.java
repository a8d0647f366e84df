/*
 * Runs one fingerprint scan session at a time and reports its outcome through an
 * AuthResultListener. authenticate2 checks hardware, enrolment and, on the platform path,
 * permission; it then builds a crypto object and starts either the platform FingerprintManager or
 * the support-library compat manager. The system callbacks only post messages to an AuthHandler,
 * which maps them to listener calls with this class's own result codes and counts non-fatal
 * failures. The session is torn down on success, on a fatal error or on the fifth non-fatal event.
 * cancel ends a session early, dropping the listener so later events reach nobody.
 */
package com.elveza.android.tradefp.fingerprint;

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
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.util.AppContext;

import java.security.InvalidKeyException;

public class FingerprintAuthenticatorImpl implements FingerprintAuthenticator {
    /**
     * Set per session by authenticate2 and cleared on teardown; every report checks it for null,
     * so events after teardown are dropped.
     */
    private AuthResultListener listener;
    /**
     * Only one of the two signals is set per session, depending on which manager started it;
     * cancelling it stops the system scan.
     */
    private android.os.CancellationSignal platformCancelSignal;
    private CancellationSignal compatCancelSignal;
    private Context context;

    /**
     * Counts failed and help events together, plus fatal errors; it is reset at each authenticate2
     * and by resetState.
     */
    private int failCount = 0;
    private HandlerHolder callbackHolder;
    /**
     * The current session's handler. Because authenticate2 replaces it, AuthHandler can ignore
     * messages meant for an earlier session.
     */
    private Handler handler;

    /**
     * Passed to FingerprintKeyManager each time a session builds its crypto object; true unless
     * the two-argument constructor sets it otherwise.
     */
    private boolean strictMode = true;

    public FingerprintAuthenticatorImpl(Context context) {
        this.context = context;
    }

    public FingerprintAuthenticatorImpl(Context context, boolean strictMode) {
        this(context);
        this.strictMode = strictMode;
    }

    public boolean isSupported() {
        return FingerprintPrefs.isHardwareDetected(context);
    }

    public boolean hasEnrolledFingerprints() {
        return FingerprintPrefs.hasEnrolledFingerprints(context);
    }

    public void cancel() {
        cleanup();
    }

    /**
     * The checks run in order, and each failure reports one code and returns: 201 without
     * hardware, 202 without enrolled fingerprints, then 211 if the platform path lacks
     * USE_FINGERPRINT. The Handler takes the calling thread's Looper, so this must be called on a
     * thread that has one; later results arrive on that thread. The context argument picks the API
     * and the system service, while the support checks use the constructor's context.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate2(Context context, AuthResultListener listener) {
        if (!isSupported()) {
            listener.onError(201);
            return;
        } else if (!hasEnrolledFingerprints()) {
            listener.onError(202);
            return;
        }
        // Each session starts with a fresh count, so earlier failures never carry over into the
        // five-event limit.
        failCount = 0;

        this.listener = listener;
        // The handler must be assigned before the holder is built, because the callbacks capture
        // it and AuthHandler compares itself with this field.
        handler = new AuthHandler();
        callbackHolder = new HandlerHolder(handler);
        // A failure while building or starting the session is reported through the listener
        // instead of being thrown. KeyPermanentlyInvalidatedException extends InvalidKeyException,
        // so it must be caught first to get its own code 208; every other exception reports 207.
        try {
            FingerprintKeyManager cryptoHelper = new FingerprintKeyManager(strictMode);

            // platform API when available, support-library compat otherwise
            if (FingerprintPrefs.usePlatformApi(context)) {
                if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    listener.onError(211);
                    return;
                }

                android.hardware.fingerprint.FingerprintManager.CryptoObject cryptoObject = cryptoHelper.createCryptoObject();
                platformCancelSignal = new android.os.CancellationSignal();
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // The 0 is the flags argument. With no Handler given, the framework decides where
                // the callbacks run; they only post messages, so listener calls still happen on
                // the handler's thread.
                fingerprintManager.authenticate(cryptoObject, platformCancelSignal, 0, callbackHolder.createPlatformCallback(), null);

            } else {
                compatCancelSignal = new CancellationSignal();
                FingerprintManagerCompat.CryptoObject cryptoObject = cryptoHelper.createCompatCryptoObject();
                FingerprintManagerCompat manager = FingerprintManagerCompat.from(context.getApplicationContext());
                manager.authenticate(cryptoObject, 0, compatCancelSignal, callbackHolder.createCompatCallback(), null);
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            listener.onError(208);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            listener.onError(207);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(207);
        }
    }

    /**
     * Cancels whichever scan is running, clears queued messages and drops the listener; failCount
     * is left for the next authenticate2 to reset.
     */
    @TargetApi(23)
    private void cleanup() {
        if (compatCancelSignal != null) {
            compatCancelSignal.cancel();
            compatCancelSignal = null;
        }
        if (platformCancelSignal != null) {
            platformCancelSignal.cancel();
            platformCancelSignal = null;
        }
        if (callbackHolder != null) {
            callbackHolder.release();
            callbackHolder = null;
        }
        listener = null;
    }

    /**
     * The listener is called before teardown, so it sees exactly one success and any later event
     * finds no listener.
     */
    private void onAuthSucceeded() {
        if (listener != null) {
            listener.onSuccess();
        }
        resetState();
    }

    // fatal errors and the fifth non-fatal failure end the session
    private void notifyResult(int code, boolean isFatalErrorMsg) {
        // Every call counts, fatal ones included, but only non-fatal calls test the limit. The
        // first four failed or help events report 203 or 204 unchanged, and the fifth (failCount
        // 5) reports 206 and resets. A fatal error maps CANCELED to 209, LOCKOUT to 210 and
        // anything else to 205, and always resets.
        failCount++;
        boolean requireResetState = false;
        if (isFatalErrorMsg) {
            requireResetState = true;
            if (code == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                code = 209;
            } else if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                code = 210;
            } else {
                code = 205;
            }
        } else {
            if (failCount >= 5) {
                code = 206;
                requireResetState = true;
            }
        }
        // The listener is called before resetState clears it, so the session-ending code still
        // reaches it.
        if (listener != null) {
            listener.onError(code);
        }
        if (requireResetState) {
            resetState();
        }
    }

    /**
     * Every error the system reports is treated as fatal, whatever its code.
     */
    private void handleError(int errorCode) {
        notifyResult(errorCode, true);
    }

    /**
     * Unlike cleanup, this also zeroes failCount, leaving the object ready for another
     * authenticate2.
     */
    private void resetState() {
        // Like cleanup(), this cancels the signals before dropping them.
        if (compatCancelSignal != null) {
            compatCancelSignal.cancel();
        }
        compatCancelSignal = null;
        if (platformCancelSignal != null) {
            platformCancelSignal.cancel();
        }
        platformCancelSignal = null;
        listener = null;
        if (callbackHolder != null) {
            callbackHolder.release();
            callbackHolder = null;
        }
        failCount = 0;
    }

    /**
     * Lets a session hand one handler to whichever callback type it needs, and later cut that
     * handler off in one place.
     */
    private static class HandlerHolder {
        private Handler handler;

        public HandlerHolder(Handler handler) {
            this.handler = handler;
        }

        @TargetApi(23)
        public PlatformAuthCallback createPlatformCallback() {
            return new PlatformAuthCallback(handler);
        }

        public CompatAuthCallback createCompatCallback() {
            return new CompatAuthCallback(handler);
        }

        /**
         * Removing queued messages keeps events this session has already posted from reaching the
         * listener after teardown. The callbacks still hold the handler, so later posts still
         * arrive but find no listener to call.
         */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // message codes: 1 succeeded, 2 failed, 4 error, 8 help
    private class AuthHandler extends Handler {
        /**
         * Messages sent to a handler from an earlier authenticate2 call are dropped, because each
         * call replaces the handler field. Errors carry the system code in arg1 and are handled as
         * fatal; failures become 203.
         */
        @Override
        public void handleMessage(Message msg) {
            if (this != FingerprintAuthenticatorImpl.this.handler) {
                return;
            }
            int errorCode;
            switch (msg.what) {
                case 4:
                    errorCode = msg.arg1;
                    showErrorMessage(errorCode);
                    handleError(errorCode);
                    break;
                case 2:
                    notifyResult(203, false);
                    break;
                // A help event counts toward the limit like a failure, so a mix such as three
                // failures and two help events also ends the session with 206.
                case 8:
                    errorCode = msg.arg1;
                    showHelpMessage(errorCode);
                    notifyResult(204, false);
                    break;
                case 1:
                    onAuthSucceeded();
                    break;
            }
        }
    }

    /**
     * Acquisition codes outside the listed cases select no string.
     */
    private void showHelpMessage(int helpCode) {
        switch (helpCode) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
                showMessage(R.string.AcquiredGood_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                showMessage(R.string.AcquiredInsufficient_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                showMessage(R.string.AcquiredPartial_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                showMessage(R.string.AcquiredImageDirty_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                showMessage(R.string.AcquiredTooFast_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                showMessage(R.string.AcquiredToSlow_warning);
                break;
        }
    }

    /**
     * Error codes outside the listed cases select no string, though handleError still reports
     * them.
     */
    private void showErrorMessage(int errorCode) {
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                showMessage(R.string.ErrorCanceled_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                showMessage(R.string.ErrorHwUnavailable_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                showMessage(R.string.ErrorLockout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                showMessage(R.string.ErrorNoSpace_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                showMessage(R.string.ErrorTimeout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                showMessage(R.string.ErrorUnableToProcess_warning);
                break;
        }
    }

    private void showMessage(int stringId) {
    }

    /**
     * Forwards each platform callback as a message to the session handler, with the system code in
     * arg1 for errors and help events. It never calls the listener itself, so all handling happens
     * on the handler's thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static class PlatformAuthCallback extends FingerprintManager.AuthenticationCallback {
        private Handler handler;

        public PlatformAuthCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (handler != null) {
                Message msg = handler.obtainMessage(4, errMsgId, 0);
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            if (handler != null) {
                Message msg = handler.obtainMessage(8, helpMsgId, 0);
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (handler != null) {
                Message msg = handler.obtainMessage(2);
                msg.sendToTarget();
            }
        }
    }

    /**
     * Does the same forwarding as PlatformAuthCallback for the support-library manager, using the
     * same message codes so AuthHandler treats both paths alike.
     */
    private static class CompatAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

        private Handler handler;

        public CompatAuthCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            if (handler != null) {
                Message msg = handler.obtainMessage(4, errMsgId, 0);
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            if (handler != null) {
                Message msg = handler.obtainMessage(8, helpMsgId, 0);
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (handler != null) {
                Message msg = handler.obtainMessage(2);
                msg.sendToTarget();
            }
        }
    }

}
