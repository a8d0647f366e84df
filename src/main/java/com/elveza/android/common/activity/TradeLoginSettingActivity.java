/*
 * Shows one login-settings fragment in trade_container, chosen by the required sourceType extra,
 * and hands the fragment the intent extras as arguments.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeAloginSettingFragment;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class TradeLoginSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        if (getIntent() != null) {
            String sourceType = getIntent().getStringExtra("sourceType");
            // A missing or empty sourceType is a caller error and fails at once in onCreate.
            if (TextUtils.isEmpty(sourceType)) {
                throw new IllegalArgumentException("arguments sourceType couldn't be null, it must set SourceType " +
                        "when start TradeLoginSettingActivity ");
            }

            // Only an exact "hkUsa" picks the HK fragment; any other non-empty value gets
            // TradeAloginSettingFragment.
            if ("hkUsa".equals(sourceType)) {
                attachSettingsFragment(TradeHkLoginSettingFragment.class, getIntent().getExtras());
            } else {
                attachSettingsFragment(TradeAloginSettingFragment.class, getIntent().getExtras());
            }
        }
    }

    /**
     * Merges the extras into any arguments the fragment already has, so keys present in both take
     * the extras' value. With no arguments, the extras bundle itself becomes the arguments.
     */
    private void attachSettingsFragment(Class<? extends Fragment> clazz, Bundle extras) {
        Fragment fragment = FragmentUtils
                .showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, clazz,
                        clazz.getSimpleName(), -1, -1, false);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            fragment.setArguments(extras);
        } else {
            bundle.putAll(extras);
        }
    }
}
