/*
 * newInstance packs the flag, account and switch option into arguments, and onCreate reads them
 * back. onCreateView builds the page from plain views, and onActivityCreated sets the host's title
 * and opens the prompt. Every outcome goes through notifyResult, which reaches the host only if it
 * implements AuthActivityCallback. The needVerifyAccount flag is always false.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthActivityCallback;
import com.elveza.android.tradefp.callback.AuthListenerBase;
import com.elveza.android.tradefp.callback.AuthPageHost;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.view.FingerprintDialog;

/**
 * Fingerprint login of one account: the prompt opens with the page. A match ends with 104 (the
 * caller logs the account in); an invalidated fingerprint key turns fingerprint login off and ends
 * with 115; the password button ends with 112, switching the account with 114, back with 99.
 */
public class FingerprintAuthFragment extends BackHandledFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Only "fg_flag_gm" changes this value; a missing or unknown flag keeps "fg_flag_hs".
     */
    private String flag = "fg_flag_hs";
    private String account;
    private boolean canSwitchAccount;
    private TextView passwordView;
    private TextView switchAccountView;
    private FingerprintDialog fingerprintDialog;

    /**
     * The keys written here are the ones onCreate reads; canSwitchAccount controls whether the
     * switch-account text is visible.
     */
    public static FingerprintAuthFragment newInstance(String flag, String account, boolean canSwitchAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_is_can_switch_account", canSwitchAccount);
        FingerprintAuthFragment fragment = new FingerprintAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; it serves both as the context for the views and as the host for titles
        // and results.
        activity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            if ("fg_flag_gm".equals(arguments.getString("fg_key_flag"))) {
                flag = "fg_flag_gm";
            }
            account = arguments.getString("fg_key_account");
            canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        // The flag only chooses the title string; the flow is the same for both flags.
        titleView.setText(getString("fg_flag_gm".equals(flag) ? R.string.dfcf_security_gm : R.string.dfcf_security_hs));
        TextView accountView = new TextView(activity);
        accountView.setText(account);
        passwordView = new TextView(activity);
        passwordView.setText(getString(R.string.gesture_switch_to_pwd));
        passwordView.setOnClickListener(this);
        switchAccountView = new TextView(activity);
        switchAccountView.setText(getString(R.string.fingerprint_switch_account));
        switchAccountView.setOnClickListener(this);
        // INVISIBLE keeps the text's space in the layout, so the page looks the same either way.
        switchAccountView.setVisibility(canSwitchAccount ? View.VISIBLE : View.INVISIBLE);
        root.addView(titleView);
        root.addView(accountView);
        root.addView(passwordView);
        root.addView(switchAccountView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AuthPageHost) {
            ((AuthPageHost) activity).setTitleText(getString(R.string.trade_login));
        }
        showFingerprintDialog();
    }

    private void showFingerprintDialog() {
        final FingerprintDialog dialog = new FingerprintDialog(activity, true);
        // With cancel and outside touch both off, the prompt closes only through the listener, the
        // buttons or back.
        dialog.setFingerprintCancelable(false);
        dialog.setAuthListener(new AuthListenerBase() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                notifyResult(104);
            }

            // Errors leave the prompt open and report nothing.
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onCancel() {
                // Fingerprint login is switched off before 115 is sent, so the caller already sees
                // it off.
                FingerprintPrefs.setTradeFingerprintEnabled(activity, false);
                dialog.dismiss();
                notifyResult(115);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Kept so the click and back handlers can close the prompt before they report.
        fingerprintDialog = dialog;
    }

    private void notifyResult(int code) {
        if (activity instanceof AuthActivityCallback) {
            ((AuthActivityCallback) activity).notifyResult(code, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        // Only the password and switch-account texts use this listener, so any view other than
        // passwordView means switching accounts.
        notifyResult(v == passwordView ? 112 : 114);
    }

    @Override
    public boolean onBackPressed() {
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        notifyResult(99);
        // The back key counts as consumed only when a host received 99; otherwise the default back
        // handling runs.
        return activity instanceof AuthActivityCallback;
    }
}
