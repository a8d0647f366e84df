package com.elveza.android.trade.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.config.TradeLoginConfig;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeLoginFragment;
import com.elveza.service.trade.common.UserInfo;

public class TradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the fragment is not a
        // TradeBaseFragment, or when its own onBackPressed returns false to decline the event.
        if (!(fragment instanceof TradeBaseFragment) || !((TradeBaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isNewLoginFlow() {
        return TradeLoginConfig.isNewLoginFlow();
    }

    @Override
    protected void initFragment() {
        fragment = Fragment.instantiate(this, TradeLoginFragment.class.getCanonicalName());
        Intent intent = getIntent();
        if (intent != null && intent.getDataString() != null && intent.getDataString().startsWith("dfcft://tradelogin?")) {
            Uri uri = getIntent().getData();
            String funcid = getQueryParam(uri, "funcid");
            String istimeout = getQueryParam(uri, "istimeout");//是否超时
            // This runs before the fragment gets its arguments, so the shared UserInfo already
            // records the login timeout when the fragment starts.
            if ("1".equals(istimeout)) {//超时登陆
                UserInfo.getInstance().loginTimeoutCurrrentFunc();
            }
            Bundle args = new Bundle();
            args.putString("login_funcid", funcid);
            fragment.setArguments(args);
        } else {
            fragment.setArguments(intent.getExtras());
        }

        ((TradeLoginFragment) fragment).setLoginParams(loginParams);
    }

    private String getQueryParam(Uri uri, String key) {
        // The empty string is kept only when getQueryParameter throws. A key that is simply absent
        // yields whatever getQueryParameter returns for it.
        String res = "";
        try {
            res = uri.getQueryParameter(key);
        } catch (Exception e) {
            // unparsable uri yields an empty value
        }
        return res;
    }

    @Override
    protected String getModuleKey() {
        return "agu";
    }
}
