/*
 * Builds a plain white dialog with a message and an optional action text, and ties its lifetime to
 * a FingerprintAuthenticatorImpl: show starts authentication and dismiss cancels it. Results
 * travel from the authenticator's listener to the AuthListenerBase the caller set. The setters
 * return the dialog, so they can be chained before show.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthListenerBase;
import com.elveza.android.tradefp.fingerprint.FingerprintAuthenticator;
import com.elveza.android.tradefp.fingerprint.FingerprintAuthenticatorImpl;

/**
 * The fingerprint prompt: while shown it runs one fingerprint authentication and passes the
 * outcome to its listener (an invalidated key, 208, as onCancel; other errors as onError). The
 * positive button appears once a text is set; closing the prompt stops the reader.
 */
public class FingerprintDialog extends Dialog {

    private final FingerprintAuthenticatorImpl authenticator;
    private final TextView messageView;
    private final TextView positiveView;
    private AuthListenerBase authListener;

    public FingerprintDialog(Activity activity, boolean strictMode) {
        super(activity);
        authenticator = new FingerprintAuthenticatorImpl(activity, strictMode);
        // Converts 16 dp to pixels, for example 48 px at density 3.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setText(R.string.open_fingerprint_login);
        positiveView = new TextView(activity);
        positiveView.setGravity(Gravity.CENTER);
        positiveView.setPadding(pad, pad, pad, pad);
        positiveView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(positiveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Passes straight to Dialog.setCancelable; no other cancel setting is changed here.
     */
    public FingerprintDialog setFingerprintCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public FingerprintDialog setAuthListener(AuthListenerBase listener) {
        this.authListener = listener;
        return this;
    }

    /**
     * Setting any text, even an empty one, makes the button visible; no call in this class hides
     * it again.
     */
    public FingerprintDialog setPositiveText(String text) {
        positiveView.setText(text);
        positiveView.setVisibility(View.VISIBLE);
        return this;
    }

    public FingerprintDialog setPositiveListener(View.OnClickListener listener) {
        positiveView.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Each call to show starts a new authentication once the window is up. authListener is
        // read only when a result arrives, so a listener set after show still receives it.
        authenticator.authenticate2(getContext(), new FingerprintAuthenticator.AuthResultListener() {
            @Override
            public void onSuccess() {
                if (authListener != null) {
                    authListener.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode) {
                // Without a listener, results are dropped, for errors as for success.
                if (authListener == null) {
                    return;
                }
                if (errorCode == 208) {
                    authListener.onCancel();
                } else {
                    authListener.onError(errorCode);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling before closing stops the reader on every dismissal, including a cancel by
        // back key, since Dialog.cancel ends in dismiss.
        authenticator.cancel();
        super.dismiss();
    }
}
