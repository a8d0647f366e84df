/*
 * Shows an account-verification fragment in trade_container. sourceType "agu" picks
 * HSVerifyAccountFragment; any other value, or none, picks GMVerifyAccountFragment. The chosen
 * fragment receives the intent extras and is kept, so back presses reach it first.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.GMVerifyAccountFragment;
import com.elveza.android.common.fragment.HSVerifyAccountFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.FragmentUtils;

public class VerifyAccountActivity extends BaseActivity {
    /**
     * The fragment shown in onCreate, consulted by onBackPressed.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        // Starts as "" so that a null intent still falls through to the GM fragment.
        String sourceType = "";
        Bundle extras = null;
        if (getIntent() != null) {
            sourceType = getIntent().getStringExtra("sourceType");
            extras = getIntent().getExtras();
        }

        if (("agu").equals(sourceType)) {
            currentFragment = attachVerifyFragment(HSVerifyAccountFragment.class, extras);
        } else {
            currentFragment = attachVerifyFragment(GMVerifyAccountFragment.class, extras);
        }
    }

    /**
     * Merges the extras into any existing arguments, with the extras winning on shared keys, and
     * returns the shown fragment for later back handling.
     */
    private Fragment attachVerifyFragment(Class<? extends Fragment> clazz, Bundle extras) {
        Fragment fragment = FragmentUtils
                .showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, clazz,
                        clazz.getSimpleName(), -1, -1, false);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            fragment.setArguments(extras);
        } else {
            bundle.putAll(extras);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // A TradeBaseFragment that returns true from onBackPressed consumes the press; otherwise
        // default back handling runs.
        if (currentFragment instanceof TradeBaseFragment) {
            if (((TradeBaseFragment) currentFragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
