/*
 * Shows one of four fingerprint or gesture screens, picked by the "process" intent extra, by
 * putting the matching fragment into the content layout. The activity cancels and finishes at once
 * when there is no intent or the process is unknown. The fragments call back through the
 * implemented interfaces: setTitle2 sets the header text, setCurrentFragment picks which fragment
 * gets first chance at back presses, and setFingerprintInvalidated records a flag. onResult then
 * packs that flag, the response code, the verify-account flag and the account into the result
 * intent, so the flag must be set before onResult to be reported.
 */
package com.elveza.android.tradefp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.a.FingerprintCallback;
import com.elveza.android.tradefp.a.FingerprintNavigator;
import com.elveza.android.tradefp.auth.FragmentHostCallback;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragment;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragmentBeforeGestureSetting;
import com.elveza.android.tradefp.fragment.FingerprintSettingFragment;
import com.elveza.android.tradefp.fragment.GestureAuthFragment;
import com.elveza.android.tradefp.fragment.GestureSettingFragment;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;

public class FingerprintGestureActivity extends BaseActivity implements FingerprintCallback,
        FingerprintNavigator, FragmentHostCallback {

    private static final boolean DEBUG = false;
    private String flag = "fg_flag_hs";
    private String process;
    /**
     * Defaults to false and is only read by onResult, which copies it into the result intent.
     */
    private boolean fingerprintInvalidated;
    private String account;
    private TextView titleView;
    /**
     * Registered by the hosted fragment; while it is null, back presses go straight to the back
     * stack or the activity.
     */
    private BackHandledFragment currentFragment;
    private boolean canSwitchAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);

        View left = findViewById(R.id.title_left_view);
        titleView = (TextView) findViewById(R.id.title_content_tv);

        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The title bar's left view acts exactly like the system back key, including
                // letting the current fragment consume it.
                onBackPressed();
            }
        });

        // Stays false unless one of the four known process values matches, which drives the
        // cancel-and-finish at the end of onCreate.
        boolean valid = false;

        Intent intent = getIntent();
        if (intent != null) {

            // This local shadows the field of the same name; the field is only filled a few lines
            // below, for later use by other methods.
            String process = intent.getStringExtra("process");
            String account = intent.getStringExtra("fg_key_account");
            boolean isNeedVerifyAccount = intent.getBooleanExtra("fg_key_is_need_verify_account", false);
            String flagExtra = intent.getStringExtra("fg_key_flag");
            boolean isNeedBothSet = intent.getBooleanExtra("fg_key_is_need_both_set", false);
            boolean isCanSwitchAccount = intent.getBooleanExtra("fg_is_can_switch_account", false);
            boolean isNeedAuthFingerprint =
                    intent.getBooleanExtra("fg_is_need_auth_fingerprint_before_gesture_setting", false);

            this.process = process;
            this.account = account;

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if ("process_gesture_setting".equals(process)) {
                valid = true;
                // Fingerprint is checked first only when all three hold: trade fingerprint is
                // enabled, no gesture pattern is saved yet, and the caller asked for it. For
                // example, with fingerprint on but a pattern already saved, the flow goes straight
                // to gesture setting.
                if (FingerprintPrefs.isTradeFingerprintEnabled(this) && !FingerprintPrefs.hasSavedPattern(this)
                        && isNeedAuthFingerprint) {
                    ft.replace(R.id.content_layout, new FingerprintAuthFragmentBeforeGestureSetting()).commit();
                } else {
                    ft.replace(R.id.content_layout,
                            GestureSettingFragment.newInstance(account, isNeedVerifyAccount, isNeedBothSet, false))
                            .commit();
                }
            } else if ("process_fingerprint_setting".equals(process)) {
                valid = true;
                ft.replace(R.id.content_layout, FingerprintSettingFragment
                        .newInstance(flagExtra, account, isNeedVerifyAccount, isNeedBothSet, false)).commit();
            } else if ("process_gesture_auth".equals(process)) {
                valid = true;
                ft.replace(R.id.content_layout, GestureAuthFragment
                        .newInstance(flagExtra, account, isCanSwitchAccount))
                        .commit();
            } else if ("process_fingerprint_auth".equals(process)) {
                valid = true;
                ft.replace(R.id.content_layout, FingerprintAuthFragment
                        .newInstance(flagExtra, account, isCanSwitchAccount))
                        .commit();
            }
        }


        // Unknown or missing process means no fragment was added, so the caller gets
        // RESULT_CANCELED with no data.
        if (!valid) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void setTitle2(String title) {
        titleView.setText(title);
    }

    @Override
    public void onResult(int responseCode, boolean needVerifyAccount) {
        Intent intent = new Intent();
        // The response code travels twice: as an extra here and as the activity result code passed
        // to setResult below.
        intent.putExtra(KEY_RESULT_CODE, responseCode);
        intent.putExtra(KEY_NEED_VERIFY_ACCOUNT, needVerifyAccount);
        intent.putExtra("fg_key_account", account);
        intent.putExtra(KEY_FINGERPRINT_INVALIDATED, fingerprintInvalidated);

        setResult(responseCode, intent);
        finish();
    }

    @Override
    public void setFingerprintInvalidated(boolean invalidated) {
        fingerprintInvalidated = invalidated;
    }

    @Override
    public void setCurrentFragment(BackHandledFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override public void onBackPressed() {
        // the current fragment may consume the back press itself
        if (currentFragment != null && currentFragment.onBackPressed()) {

        } else {
            // The first fragment is added with replace and no addToBackStack, so back from it,
            // with an empty stack, leaves the activity through super.onBackPressed.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one in onResult and the cancel path in onCreate, goes
        // through finishWithoutRedirect from the base class.
        finishWithoutRedirect();
    }
}
