/*
 * Hosts one trade settings screen in trade_container, chosen by the SETTING_TYPE passed as a
 * serializable extra under EXTRA_SETTING_TYPE. A shows TradeSettingsFragment, GGT shows
 * GGTTradeSettingsFragment, and a missing extra leaves the container empty. Pressing back while
 * only one fragment is attached finishes the activity.
 */
package com.elveza.android.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsFragment;
import com.elveza.android.trade.fragment.ggt.GGTTradeSettingsFragment;
import com.elveza.android.util.FragmentUtils;

public class TradeSettingsActivity extends BaseActivity {
    public enum SETTING_TYPE {A, GGT}

    public static final String EXTRA_SETTING_TYPE = "type_k";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and showSettingsPage then
        // shows nothing.
        SETTING_TYPE settingType = (SETTING_TYPE) intent.getSerializableExtra(EXTRA_SETTING_TYPE);
        showSettingsPage(settingType);
    }

    private void showSettingsPage(SETTING_TYPE type) {
        if (type == null) {
            return;
        }

        if (type == SETTING_TYPE.A) {
            showFragment(TradeSettingsFragment.class, null);
        } else if (type == SETTING_TYPE.GGT) {
            showFragment(GGTTradeSettingsFragment.class, null);
        }
    }

    private void showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment fragment = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, fragmentClass, fragmentClass.getSimpleName(), -1, -1, true);
        // New arguments are merged into any the fragment already has rather than replacing them,
        // so earlier arguments are kept.
        Bundle argment = fragment.getArguments();
        if (argment == null) {
            fragment.setArguments(args);
        } else {
            argment.putAll(args);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With exactly one fragment in the manager, back closes the activity, and the key event
        // still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getFragments().size() == 1) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
