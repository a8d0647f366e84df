/*
 * Hosts the Hong Kong login fragment, built from the launching intent's extras and given the base
 * class's loginFlag. A back press goes to the fragment first. Base handling runs only when the
 * fragment is not an HkTradeBaseFragment or does not consume the press.
 */
package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.config.TradeLoginConfig;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.hk.trade.fragment.HkTradeLoginFragment;

public class HkTradeLoginActivity  extends TradeLoginBaseActivity{


    @Override
    public void onBackPressed() {
        if(!(fragment instanceof HkTradeBaseFragment) || !((HkTradeBaseFragment)fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isHkLoginEnabled() {
        return TradeLoginConfig.isHkLoginEnabled();
    }

    @Override
    protected void initLoginFragment() {
        Intent intent = getIntent();
        fragment = Fragment.instantiate(this, HkTradeLoginFragment.class.getCanonicalName());
        // The intent's extras become the fragment's arguments as they are, with no copy or
        // filtering.
        fragment.setArguments(intent.getExtras());
        ((HkTradeLoginFragment)fragment).setLoginFlag(loginFlag);
    }

    @Override
    protected String getTradeType() {
        return "hkUsa";
    }
}
