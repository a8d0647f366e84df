/*
 * Picks the Hong Kong trade content fragment, fills in its arguments and places it in the trade
 * container. The fragment class comes from the "tradeflag" parameter through classNameMap, or else
 * from an intent extra, and falls back to HkTradeFrameFragment. H5 fragments get user parameters
 * and, when logged in, a URL with extra parameters added; the native frame fragment gets the
 * activity handler instead. handleNewBundle reuses that frame fragment to select a stock, or else
 * starts this activity again with the frame fragment forced. A login timeout reopens the Hong Kong
 * login page for a result.
 */
package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.util.Logger2;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

public class HkTradeFrameActivity extends HkUsaTradeBaseFrameActivity{

    @Override
    protected void showTradeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = getParamsBundle();
        String funcid = bundle.getString("funcid");
        String tradeFlag = bundle.getString("tradeflag");
        String islogin = bundle.getString("islogin");
        // A non-empty tradeflag takes priority over the intent extra. A flag that classNameMap
        // does not contain leaves fragmentClassName null, and the instantiate call below then
        // falls back to HkTradeFrameFragment.
        if(TextUtils.isEmpty(tradeFlag)) {
            fragmentClassName = getIntent().getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME");
        } else {
            fragmentClassName = classNameMap.get(tradeFlag);
        }
        Logger2.log(tag, "funcid=" + funcid+">>>tradeflag="+tradeFlag+">>>islogin="+islogin);
        // funcid is copied to the "login_funcid" key so the fragment also receives it under that
        // name.
        if (!TextUtils.isEmpty(funcid)) {
            bundle.putString("login_funcid", funcid);
        }

        fragment = Fragment.instantiate(this, fragmentClassName == null ? HkTradeFrameFragment.class.getCanonicalName() : fragmentClassName
        );
        // These puts change the same bundle that is passed to setArguments below, so they must run
        // before that call to reach the fragment.
        if (fragment instanceof EastmoenyBaseH5Fragment) {
            bundle.putString("rightbtn", "刷新");
            bundle.putString("trade_uesrinfo", TradeUrlHelper.buildHkUserParams());
            // The URL gets the extra Hong Kong parameters only when islogin is exactly "1".
            if(!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                String url = bundle.getString("url");
                bundle.putString("url", TradeUrlHelper.appendHkParams(url));
            }
        } else if (fragment instanceof HkTradeFrameFragment) {
            HkTradeFrameFragment hkTradeFrameFrag = (HkTradeFrameFragment) fragment;
            hkTradeFrameFrag.setHandler(handler);
        }
        fragment.setArguments(bundle);
        // replace removes any fragment already in trade_container, so calling this again swaps the
        // content rather than stacking it.
        ft.replace(R.id.trade_container, fragment);
        ft.commit();
    }

    @Override
    protected String getSchemeUrl() {
        return "dfcft://hktrade?";
    }

    /**
     * When the current fragment is the frame fragment and a bundle is given, the stock is selected
     * in place from tab_position, stock_market, stock_code and stock_name. In every other case a
     * new instance of this activity is started with request code 101, carrying the bundle and the
     * frame fragment class name.
     */
    public void handleNewBundle(Bundle mBundle) {
        if (fragment instanceof HkTradeFrameFragment && mBundle != null) {
            HkTradeFrameFragment hkTradeFrameFrag = (HkTradeFrameFragment) fragment;
            hkTradeFrameFrag.selectStock(mBundle.getInt("tab_position"), mBundle.getString("stock_market"), mBundle.getString("stock_code"), mBundle.getString("stock_name"));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HkTradeFrameActivity.class);
            if (mBundle != null) {
                intent.putExtras(mBundle);
            }
            intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", HkTradeFrameFragment.class.getCanonicalName());
            startActivityForResult(intent, 101);
        }
    }

    /*
     * 超时后重新打开港股登录页
     */
    @Override
    protected void startLoginForTimeout(Bundle bundle) {
        // The login page is opened with request code 100; "login_funcid" carries the current user
        // id here, and getUser() must not return null.
        Bundle b = new Bundle();
        b.putBoolean("istimeout", true);
        String userId = HkTradeAccountManager.getInstance().getUser().getUserId();
        b.putString("login_funcid", userId);
        ModuleFacade.openPageForResult(this, ModuleNames.tradeModule, "hkLogin", b, 100);
    }
}
