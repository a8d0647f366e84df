/*
 * Hosts the US-stock trading screens in one container. initFragment picks a fragment class from
 * the launch arguments, fills its argument bundle and swaps it into R.id.trade_container;
 * reloadFragment later rebuilds the same class. fragmentClassName and currentFragment are fields
 * set in initFragment and reused by reloadFragment and switchTradeTab. If fragmentClassName is
 * still null, both builders fall back to UsaTradeFrameFragment. When the shown page is not the
 * frame fragment, switchTradeTab starts a fresh instance of this activity instead, and a login
 * timeout routes to the US login module.
 */
package com.elveza.android.usa.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.usa.trade.fragment.UsaTradeFrameFragment;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 美股交易主界面
 */
public class UsaTradeFrameActivity extends HkUsaTradeBaseFrameActivity {

    /**
     * A non-empty "tradeflag" picks the class from fragmentClassMap; otherwise the intent's
     * class name is used. With neither, UsaTradeFrameFragment is shown.
     */
    @Override
    protected void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = getFrameArguments();
        // funcid is copied to "login_funcid" only when non-empty, so a missing funcid adds no key.
        String funcid = bundle.getString("funcid");

        String flag = bundle.getString("tradeflag");
        String isLogin = bundle.getString("islogin");
        // A flag that is absent from fragmentClassMap yields null from the lookup, so it also ends
        // on UsaTradeFrameFragment below.
        if (TextUtils.isEmpty(flag)) {
            fragmentClassName = getIntent().getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME");
        } else {
            fragmentClassName = fragmentClassMap.get(flag);
        }
        Logger2.info(logTag, "funcid=" + funcid + ">>>tradeflag=" + flag + ">>>islogin=" + isLogin);
        if (!TextUtils.isEmpty(funcid)) {
            bundle.putString("login_funcid", funcid);
        }

        // The fragment is created before the extra keys are put because those keys depend on its
        // runtime type. Unlike reloadFragment, this call has no try, so a bad class name is not
        // caught here.
        currentFragment = Fragment.instantiate(this, fragmentClassName == null ? UsaTradeFrameFragment.class.getCanonicalName() : fragmentClassName);
        if (currentFragment instanceof EastmoenyBaseH5Fragment) {
            // H5 pages get their right-button text and the HK user parameters under
            // "trade_uesrinfo".
            bundle.putString("rightbtn", "刷新");

            bundle.putString("trade_uesrinfo", TradeUrlHelper.buildHkUserParams());

            // Only islogin equal to "1" appends the HK parameters to the url; any other value,
            // including null, leaves the url as passed.
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                bundle.putString("url", TradeUrlHelper.appendHkParams(bundle.getString("url")));
            }
        } else if (currentFragment instanceof UsaTradeFrameFragment) {
            ((UsaTradeFrameFragment) currentFragment).setCallback(fragmentCallback);
        }
        // Arguments are attached after every put and before the commit, so the fragment gets the
        // finished bundle.
        currentFragment.setArguments(bundle);

        // replace removes whatever fragment held trade_container, so one page is shown at a time.
        transaction.replace(R.id.trade_container, currentFragment);
        transaction.commit();
    }

    @Override
    public void onPageSelected(int tabId) {
    }

    @Override
    public void reloadFragment() {
        // Builds a new instance of the last chosen class with the current frame arguments, without
        // initFragment's H5 extras. Any exception closes the activity.
        try {
            Logger2.info(logTag, getFrameArguments() + ">>>>>" + currentFragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            currentFragment = Fragment.instantiate(this, fragmentClassName == null ? UsaTradeFrameFragment.class.getCanonicalName() : fragmentClassName);
            Bundle bundle = getFrameArguments();
            currentFragment.setArguments(bundle);
            // The new instance has no callback yet, so it is wired again here.
            if (currentFragment instanceof UsaTradeFrameFragment) {
                ((UsaTradeFrameFragment) currentFragment).setCallback(fragmentCallback);
            }
            transaction.replace(R.id.trade_container, currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void switchTradeTab(Bundle params) {
        // With the frame fragment showing and params present, the tab and stock change in place.
        // Otherwise a new activity gets params plus the class-name extra that its initFragment
        // uses when tradeflag is empty.
        if (currentFragment instanceof UsaTradeFrameFragment && params != null) {
            ((UsaTradeFrameFragment) currentFragment).onStockSelected(params.getInt("tab_position"),
                    params.getString("stock_market"), params.getString("stock_code"), params.getString("stock_name"));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, UsaTradeFrameActivity.class);
            intent.putExtras(params);
            intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", UsaTradeFrameFragment.class.getCanonicalName());
            // The result returns under request code 0x65.
            startActivityForResult(intent, 0x65);
        }
    }

    @Override
    protected void onLoginTimeout(Bundle bundle) {
        // The incoming bundle is not read. The new extras mark the timeout and pass the HK account
        // user id as "login_funcid", routed with request code 100.
        Bundle extras = new Bundle();
        extras.putBoolean("istimeout", true);
        String userId = HkTradeAccountManager.getInstance().getUser().getUserId();
        extras.putString("login_funcid", userId);
        Modules.route(this, ModuleNames.TRADE, "usaLogin", extras, 100);
    }

    @Override
    protected String getSchemeUrl() {
        return "dfcft://usatrade?";
    }
}
