/*
 * Binds the entry flow to the HK trade pages. HkTradeAccountManager answers each account query and
 * performs the account switch. HkTradeFrameActivity and HkTradeLoginActivity are the targets, and
 * the dfcft hktrade URIs mark frame-bound and login entries. The overrides of normalizeLoginExtras
 * and readLoginUriExtras copy URI query values into the extras that the base flow reads.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.presenter.HkUsaQuickLoginPresenter;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

public class TradeHKEntryActivity extends TradeEntryBaseActivity {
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
        return HkTradeFrameActivity.class;
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return HkTradeLoginActivity.class;
    }

    /**
     * Data strings with this prefix count as frame-bound. The login prefix below differs in the
     * host, so neither prefix starts with the other and the startsWith checks keep the two apart.
     */
    @Override
    protected String getFrameUriPrefix() {
        return "dfcft://hktrade?";
    }

    @Override
    protected String getLoginUriPrefix() {
        return "dfcft://hktradelogin?";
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
            String paramFuncId = getQueryParam(uriData, "funcid");
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                bundle.putString("islogin", "1");
            }
            if (!TextUtils.isEmpty(paramFuncId)) {
                bundle.putString("login_funcid", paramFuncId);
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
        HkTradeAccountManager.getInstance().setCurrentFundId(funcId);
        if (loginToFrame) {
            openFramePage();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
