package com.elveza.android.tradefp.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.LockPatternView;

import java.util.List;

/**
 * Base of the gesture pages: reads the flag ("fg_flag_hs" A shares, "fg_flag_gm" HK/US), the
 * account and whether the account may be switched from the arguments, inflates getLayoutId() and
 * lets the page set up its views. The remaining attempts are kept in FingerprintPrefs; message 2
 * of the handler clears a pattern shown as wrong.
 */
public abstract class TradeGestureBaseFragment extends BackHandledFragment {

    protected Activity activity;
    protected View contentView;
    protected String flag = "fg_flag_hs";
    protected String account;
    protected boolean canSwitchAccount;
    protected int failCount = FingerprintPrefs.MAX_FAIL_TIMES;
    protected LockPatternView lockPatternView;
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && lockPatternView != null) {
                lockPatternView.clearPattern();
            }
        }
    };

    protected abstract int getLayoutId();

    public abstract void setupViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            flag = arguments.getString("fg_key_flag");
            account = arguments.getString("fg_key_account");
            canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        setupViews();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /** The account this page is for, "" when none was given. */
    protected String getSavedAccount() {
        return account == null ? "" : account;
    }

    protected boolean isPatternMatched(List<LockPatternView.Cell> pattern) {
        return FingerprintPrefs.verifyPattern(activity, pattern) == 1;
    }

    protected int loadFailCount() {
        return FingerprintPrefs.getFailTimes(activity);
    }

    protected void updateFailCount(int count) {
        FingerprintPrefs.setFailTimes(activity, count);
    }

    protected boolean isFingerprintEnabled() {
        return FingerprintPrefs.isTradeFingerprintEnabled(activity) && FingerprintPrefs.isFingerprintAvailable(activity);
    }

    /** Back to a fresh page: all attempts again and no pattern drawn. */
    protected void clearState() {
        handler.removeCallbacksAndMessages(null);
        failCount = FingerprintPrefs.MAX_FAIL_TIMES;
        updateFailCount(failCount);
        if (lockPatternView != null) {
            lockPatternView.clearPattern();
        }
    }
}
