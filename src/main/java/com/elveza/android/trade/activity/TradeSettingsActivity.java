/*
 * Hosts the trade settings screen for one account type, read from the "type_k" intent extra. The
 * type chooses between the A-share, GGT and credit settings fragments, which are placed into
 * trade_container. A back key press while exactly one fragment is registered finishes the
 * activity.
 */
package com.elveza.android.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsFragment;
import com.elveza.android.trade.fragment.credit.CreditSettingFragment;
import com.elveza.android.trade.fragment.ggt.GGTTradeSettingsFragment;
import com.elveza.android.util.FragmentUtil;

import java.util.List;

public class TradeSettingsActivity extends BaseActivity {

    public enum SETTING_TYPE {
        A, GGT, RZRQ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        final Intent intent = getIntent();
        // A missing extra gives a null type, and then no settings fragment is shown at all.
        SETTING_TYPE type = (SETTING_TYPE) intent.getSerializableExtra("type_k");
        showSettingsFor(type);
    }

    private void showSettingsFor(final SETTING_TYPE type) {
        if (type != null) {
            if (type == SETTING_TYPE.A) {
                showFragment(TradeSettingsFragment.class, null);
            } else if (type == SETTING_TYPE.GGT) {
                showFragment(GGTTradeSettingsFragment.class, null);
            } else if (type == SETTING_TYPE.RZRQ) {
                showFragment(CreditSettingFragment.class, null);
            }
        }
    }

    /**
     * The fragment is looked up or added under its simple class name. When it has no arguments,
     * data becomes its arguments. Otherwise data is merged into the existing bundle.
     */
    private void showFragment(Class<? extends Fragment> clazz, Bundle data) {
        Fragment fragment = FragmentUtil.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container,
                clazz, clazz.getSimpleName(), -1, -1, true);
        Bundle args = fragment.getArguments();
        if (args == null) {
            fragment.setArguments(data);
        } else {
            args.putAll(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            // The activity finishes when one fragment is left, and the key is still passed to the
            // superclass afterwards.
            if (fragments.size() == 1) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
