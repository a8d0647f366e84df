/*
 * Hosts one fingerprint or gesture page, chosen once in onCreate from the "process" extra, and
 * returns that page's outcome to the caller. The page is placed in content_layout and then talks
 * back through the callback interfaces: setTitleText sets the header, setCurrentFragment gives the
 * page first turn at back presses, setFingerprintInvalidated records a flag, and finishWithResult
 * or notifyResult ends the screen. The result Intent carries the code, the verify-account flag,
 * the account read at start and the invalidation flag. An intent with no matching process ends the
 * screen at once with RESULT_CANCELED.
 */
package com.elveza.android.tradefp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthActivityCallback;
import com.elveza.android.tradefp.callback.AuthPageHost;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.fingerprint.ActivityFinisher;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragment;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragmentBeforeGestureSetting;
import com.elveza.android.tradefp.fragment.FingerprintSettingFragment;
import com.elveza.android.tradefp.fragment.GestureAuthFragment;
import com.elveza.android.tradefp.fragment.GestureSettingFragment;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;

public class FingerprintGestureActivity extends BaseActivity implements AuthActivityCallback, AuthPageHost, ActivityFinisher {
    private String sessionFlag = "fg_flag_hs";

    private String processType;
    private boolean pendingFlag = false;
    private String account;
    private TextView titleView;

    private boolean fingerprintInvalidated;
    private BackHandledFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        View titleLeft = findViewById(R.id.title_left_view);
        titleView = (TextView) findViewById(R.id.title_content_tv);
        // The header's left view goes through onBackPressed, so it follows the same page-first
        // back handling as the system key.
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintGestureActivity.this.onBackPressed();
            }
        });

        // Each extra falls back to null or false when absent; the account is kept so
        // finishWithResult can send it back.
        Intent intent = getIntent();
        boolean success = false;
        if (intent != null) {
            String process = intent.getStringExtra("process");
            String key_account = intent.getStringExtra("fg_key_account");
            boolean needVerifyAccount = intent.getBooleanExtra("fg_key_is_need_verify_account", false);
            String flag = intent.getStringExtra("fg_key_flag");
            boolean isNeedBothSet = intent.getBooleanExtra("fg_key_is_need_both_set", false);
            boolean isCanSwitchAccount = intent.getBooleanExtra("fg_is_can_switch_account", false);
            boolean isNeedAuthFingerprintBeforeGestureSetting = intent.getBooleanExtra("fg_is_need_auth_fingerprint_before_gesture_setting", false);
            this.processType = process;
            this.account = key_account;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if ("process_gesture_setting".equals(process)) {
                boolean isFingerprintLockEnabled = FingerprintPrefs.isTradeFingerprintEnabled(this);
                // The extra fingerprint check comes before gesture setup only when all three hold:
                // trade fingerprint is enabled, no pattern is saved yet, and the caller asked for
                // it. For example, enabled with a pattern already saved goes straight to
                // GestureSettingFragment.
                if(isFingerprintLockEnabled && !FingerprintPrefs.hasSavedPattern(this) && isNeedAuthFingerprintBeforeGestureSetting){
                    transaction.replace(R.id.content_layout,new FingerprintAuthFragmentBeforeGestureSetting()).commit();
                }else {
                    transaction.replace(R.id.content_layout, GestureSettingFragment.newInstance(key_account, needVerifyAccount, isNeedBothSet,false)).commit();
                }
                success = true;
            } else if ("process_fingerprint_setting".equals(process)) {
                transaction.replace(R.id.content_layout, FingerprintSettingFragment.newInstance(flag, key_account, needVerifyAccount, isNeedBothSet,false)).commit();
                success = true;
            } else if ("process_gesture_auth".equals(process)) {
                transaction.replace(R.id.content_layout, GestureAuthFragment.newInstance(flag, key_account, isCanSwitchAccount)).commit();
                success = true;
            } else if ("process_fingerprint_auth".equals(process)) {
                transaction.replace(R.id.content_layout, FingerprintAuthFragment.newInstance(flag, key_account, isCanSwitchAccount)).commit();
                success = true;
            }
        }

        // A null intent, a missing process or any other value reaches here. In that case the
        // transaction begun above is never committed, and the caller sees RESULT_CANCELED with no
        // data.
        if (!success) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void setTitleText(String text) {
        // titleView is bound in onCreate, so this must not be called before it.
        titleView.setText(text);
    }

    /**
     * The same resultCode is both the activity result and the fg_key_result_code extra. The
     * invalidation flag is whatever setFingerprintInvalidated last stored, or false if it was
     * never called.
     */
    @Override
    public void finishWithResult(int resultCode, boolean needVerifyAccount) {
        Intent intent = new Intent();
        intent.putExtra("fg_key_result_code", resultCode);
        intent.putExtra("fg_key_result_code_is_need_verify_account", needVerifyAccount);
        intent.putExtra("fg_key_account", account);
        intent.putExtra("fg_key_result_code_is_fingerprint_key_invalidated", fingerprintInvalidated);
        setResult(resultCode, intent);
        finish();
    }

    /** A page's outcome ends this screen with it. */
    @Override
    public void notifyResult(int resultCode, boolean needVerifyAccount) {
        finishWithResult(resultCode, needVerifyAccount);
    }

    @Override
    public void setFingerprintInvalidated(boolean isFingerprintKeyInvalidated) {
        this.fingerprintInvalidated = isFingerprintKeyInvalidated;
    }

    /**
     * Pages register themselves here; only the last one registered receives back presses.
     */
    @Override
    public void setCurrentFragment(BackHandledFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void onBackPressed() {
        // A registered page gets the first chance; when it returns true the press is consumed and
        // nothing else happens. Otherwise back-stack entries are popped one at a time before the
        // default behaviour runs.
        if(currentFragment!=null&&currentFragment.onBackPressed()){

        }else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Every finish() call on this activity, including those in onCreate and finishWithResult, is
     * routed to BaseActivity's finishWithoutRedirect.
     */
    @Override
    public void finish() {
        super.finishWithoutRedirect();
    }

}
