package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.presenter.QuickLoginPresenter;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * A-share entry. Account state comes from UserInfo, and the login and frame pages are the A-share
 * ones (dfcft://trade and dfcft://tradelogin links).
 */
public class TradeAEntryActivity extends TradeEntryBaseActivity {

    /** How many A-share entry screens are open now (the frame page asks before it opens one). */
    private static int showing = 0;

    public static boolean isLoginPageShowing() {
        return showing > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showing++;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        showing--;
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {
        presenter = new QuickLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    protected User getUniqueQuickLoginAccount() {
        return UserInfo.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected boolean isQuickLoginOpen(String funcId) {
        return UserInfo.getInstance().isQuickLoginOpen(funcId);
    }

    @Override
    protected boolean isLoginCurrentUser(String funcId) {
        return UserInfo.getInstance().isLoginCurrentUser(funcId);
    }

    @Override
    protected Class<? extends Activity> getFrameActivityClass() {
        return TradeFrameActivity.class;
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return TradeLoginActivity.class;
    }

    @Override
    protected String getFrameUriPrefix() {
        return "dfcft://trade?";
    }

    @Override
    protected String getLoginUriPrefix() {
        return "dfcft://tradelogin?";
    }

    @Override
    protected boolean isUserAvailable() {
        return UserInfo.getInstance().isUserAvailable();
    }

    /**
     * Only for login URIs: login_funcid from the funcid query (may be null or empty); istimeout=1
     * marks the current account timed out first.
     */
    @Override
    protected void readLoginUriExtras() {
        Intent intent = getIntent();
        if (intent.getDataString() != null && intent.getDataString().startsWith(getLoginUriPrefix())) {
            Uri uriData = getIntent().getData();
            String paramFuncId = getQueryParam(uriData, "funcid");
            if (("1").equals(getQueryParam(uriData, "istimeout"))) {
                UserInfo.getInstance().loginTimeoutCurrrentFunc();
            }
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", paramFuncId);
            intent.putExtras(bundle);
        }
    }

    @Override
    protected void addGestureExtras(Intent intent) {
        intent.putExtra("fg_key_flag", "fg_flag_hs");
    }

    @Override
    protected boolean isLoggedIn(String funcId) {
        return UserInfo.getInstance().isLogin(funcId);
    }

    /**
     * Switches the current account, then ends like a successful login.
     */
    @Override
    protected void setCurrentFund(String funcId) {
        UserInfo.getInstance().setKeyFunc(funcId);
        if (loginToFrame) {
            openFramePage();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
