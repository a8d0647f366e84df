/*
 * Binds the entry flow to the US trade pages: UsaTradeFrameActivity and UsaTradeLoginActivity,
 * selected by the dfcft usatrade URIs. Account queries and switching still go through
 * HkTradeAccountManager, as on the HK entry. The frame-bound normalisation takes only islogin from
 * the URI, so the account must arrive as a funcid or login_funcid extra.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.presenter.HkUsaQuickLoginPresenter;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

public class TradeUSAEntryActivity extends TradeEntryBaseActivity {

    @Override
    protected void initPresenter() {
        // The attachView(this) call pairs with detachView in the base onDestroy.
        presenter = new HkUsaQuickLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    protected User getUniqueQuickLoginAccount() {
        return HkTradeAccountManager.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected boolean isQuickLoginOpen(String funcId) {
        return HkTradeAccountManager.getInstance().isQuickLoginOpen(funcId);
    }

    @Override
    protected boolean isLoginCurrentUser(String funcId) {
        return HkTradeAccountManager.getInstance().isLoginCurrentUser(funcId);
    }

    @Override
    protected Class<? extends Activity> getFrameActivityClass() {
        return UsaTradeFrameActivity.class;
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return UsaTradeLoginActivity.class;
    }

    @Override
    protected String getFrameUriPrefix() {
        // Frame-bound prefix. Neither this nor the login prefix starts with the other, so the two
        // entry kinds stay distinct.
        return "dfcft://usatrade?";
    }

    @Override
    protected String getLoginUriPrefix() {
        return "dfcft://usatradelogin?";
    }

    @Override
    protected boolean isUserAvailable() {
        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    protected void readLoginUriExtras() {
        Intent intent = getIntent();
        if (intent.getDataString() != null && intent.getDataString().startsWith(getLoginUriPrefix())) {
            Uri uriData = getIntent().getData();
            String paramFuncId = getQueryParam(uriData, "funcid");
            if (("1").equals(getQueryParam(uriData, "istimeout"))) {
                HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
            }
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", paramFuncId);
            intent.putExtras(bundle);
        }
    }

    @Override
    protected void normalizeLoginExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (intent.getDataString() != null && intent.getDataString().startsWith(getFrameUriPrefix())) {
            Uri uriData = intent.getData();
            String isLogin = getQueryParam(uriData, "islogin");
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                bundle.putString("islogin", "1");
            }
        }

        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }

        intent.putExtras(bundle);
    }

    @Override
    protected void addGestureExtras(Intent intent) {
        intent.putExtra("fg_key_flag", "fg_flag_gm");
    }

    @Override
    protected boolean isLoggedIn(String funcId) {
        return HkTradeAccountManager.getInstance().isLogin(funcId);
    }

    @Override
    protected void setCurrentFund(String funcId) {
        // Switches the current account in the shared HK manager, then ends like a successful
        // login.
        HkTradeAccountManager.getInstance().setCurrentFundId(funcId);
        if (loginToFrame) {
            openFramePage();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
