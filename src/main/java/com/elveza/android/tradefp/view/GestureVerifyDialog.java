package com.elveza.android.tradefp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradefp.a.FingerprintCallbackAdapter;
import com.elveza.android.tradefp.auth.FingerprintAuth;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;

import java.util.List;

/**
 * Asks for the saved gesture pattern over the current screen. A drawn pattern is checked against
 * FingerprintPrefs: a match ends with onSuccess; a miss costs one of the remaining attempts, and
 * with none left ends with CODE_TOO_MANY_FAILURES; with no pattern saved at all it ends with
 * CODE_KEY_INVALIDATED (the caller falls back to the password login). The switch text leaves for
 * the password login.
 */
public class GestureVerifyDialog extends Dialog {

    private final LockPatternView patternView;
    private final TextView switchView;
    private FingerprintCallbackAdapter callback;

    public GestureVerifyDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        patternView = new LockPatternView(context);
        switchView = new TextView(context);
        root.addView(patternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(switchView);
        setContentView(root);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                GestureVerifyDialog.this.onPatternDetected(pattern);
            }
        });
    }

    public GestureVerifyDialog setAllowCancel(boolean allowCancel) {
        setCancelable(allowCancel);
        setCanceledOnTouchOutside(allowCancel);
        return this;
    }

    public GestureVerifyDialog setCallback(FingerprintCallbackAdapter callback) {
        this.callback = callback;
        return this;
    }

    public GestureVerifyDialog setSwitchClickListener(final View.OnClickListener listener) {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public GestureVerifyDialog setSwitchText(String text) {
        switchView.setText(text);
        return this;
    }

    /** Checks one drawn pattern (what the grid reports when a drawing ends). */
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        int result = FingerprintPrefs.verifyPattern(getContext(), pattern);
        if (result == 1) {
            FingerprintPrefs.setFailTimes(getContext(), FingerprintPrefs.MAX_FAIL_TIMES);
            dismiss();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (result == -1) {
            dismiss();
            if (callback != null) {
                callback.onError(FingerprintAuth.CODE_KEY_INVALIDATED);
            }
            return;
        }
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        int left = FingerprintPrefs.getFailTimes(getContext()) - 1;
        FingerprintPrefs.setFailTimes(getContext(), left);
        if (left <= 0) {
            dismiss();
            if (callback != null) {
                callback.onError(FingerprintAuth.CODE_TOO_MANY_FAILURES);
            }
        }
    }
}
