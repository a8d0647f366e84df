/*
 * Login screen that plugs a HkTradeLoginFragment into the inherited TradeLoginBaseActivity flow.
 * It reports the hkUsa source type and the HK quick-login setting, and it lets the fragment
 * consume back presses before the default handling runs.
 */
package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.hk.trade.fragment.HkTradeLoginFragment;

/**
 * 类描述：港股通登入页
 */
public class HkTradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    public void onBackPressed() {
        if (contentFragment instanceof HkTradeBaseFragment) {
            // A true return from the fragment consumes the press and keeps the activity open;
            // false, or any other fragment type, falls through to the default back handling.
            if (((HkTradeBaseFragment) contentFragment).onBackPressed()) {
                return; // 如果有弹窗不进行下一步
            }
        }

        super.onBackPressed();
    }

    @Override
    protected boolean hasOpenQuickLogin() {
        return TradeLoginSettings.hasOpenHkQuickLogin();
    }

    @Override
    protected void createLoginFragment() {
        Intent intent = getIntent();
        contentFragment = Fragment.instantiate(this, HkTradeLoginFragment.class.getCanonicalName());
        // 给查询Fragment赋予参数
        Bundle bundle = intent.getExtras();
        contentFragment.setArguments(bundle);
        ((HkTradeLoginFragment) contentFragment).setKeyboardContainer(keyboardLayout);
    }

    @Override
    protected String getSourceType() {
        return "hkUsa";
    }
}
