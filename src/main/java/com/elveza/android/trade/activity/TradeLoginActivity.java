package com.elveza.android.trade.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeLoginFragment;
import com.elveza.service.trade.common.UserInfo;

public class TradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    public void onBackPressed() {
        // The fragment consumes back by returning true from its onBackPressed; otherwise the
        // activity's default back handling runs.
        if (contentFragment instanceof TradeBaseFragment) {
            TradeBaseFragment fragment = (TradeBaseFragment) contentFragment;
            if (fragment.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected boolean hasOpenQuickLogin() {
        return TradeLoginSettings.hasOpenAStockQuickLogin();
    }

    @Override
    protected void createLoginFragment() {
        contentFragment = Fragment.instantiate(this, TradeLoginFragment.class.getCanonicalName());
        Intent intent = getIntent();
        // Only data strings starting with the tradelogin prefix take this branch. Any other intent
        // passes its extras straight through as the fragment's arguments.
        if (intent != null && intent.getDataString() != null && intent.getDataString().startsWith("dfcft://tradelogin?")) {
            Uri uri = getIntent().getData();
            //交易功能号
            String funcid = getQueryParam(uri, "funcid");
            String istimeout = getQueryParam(uri, "istimeout");
            if ("1".equals(istimeout)) {
                //登录超时
                UserInfo.getInstance().loginTimeoutCurrrentFunc();
            }
            Bundle args = new Bundle();
            // The link's other query parameters are not forwarded. The fragment receives only
            // login_funcid, which is null when the link has no funcid.
            args.putString("login_funcid", funcid);
            contentFragment.setArguments(args);
        } else {
            contentFragment.setArguments(intent.getExtras());
        }

        ((TradeLoginFragment) contentFragment).setKeyboardContainer(keyboardLayout);
    }

    /**
     * Returns the parameter, or null when the key is absent. It returns the empty string when
     * getQueryParameter throws, as it does for a non-hierarchical URI.
     */
    private String getQueryParam(Uri uri, String key) {
        String param = "";
        try {
            param = uri.getQueryParameter(key);
        } catch (Exception e) {

        }
        return param;
    }

    @Override
    protected String getSourceType() {
        return "agu";
    }
}
