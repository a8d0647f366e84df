package com.elveza.android.usa.trade.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.usa.trade.fragment.UsaTradeLoginFragment;

/**
 * 美股交易的登录界面
 */
public class UsaTradeLoginActivity extends TradeLoginBaseActivity {

    /**
     * Quick login follows the Hong Kong quick-login setting.
     */
    @Override
    protected boolean hasOpenQuickLogin() {
        return TradeLoginSettings.hasOpenHkQuickLogin();
    }

    /**
     * Builds the login fragment from the intent extras and gives it the keyboard layout.
     */
    @Override
    protected void createLoginFragment() {
        Intent intent = getIntent();
        contentFragment = Fragment.instantiate(this, UsaTradeLoginFragment.class.getCanonicalName());
        contentFragment.setArguments(intent.getExtras());
        ((UsaTradeLoginFragment) contentFragment).setKeyboardContainer(keyboardLayout);
    }

    @Override
    protected String getSourceType() {
        return "hkUsa";
    }
}
