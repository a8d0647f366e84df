/*
 * Hosts one trade fragment in R.id.trade_container and picks its class from the launch arguments.
 * A non-empty tradeflag is looked up in the inherited fragmentClassMap; otherwise the
 * KEY_CONTENT_FRAGMENT_CLASS_NAME intent extra is used, and a null result falls back to
 * HkTradeFrameFragment. initFragment resolves and stores fragmentClassName and currentFragment,
 * and reloadFragment later builds a fresh instance of that same class. switchTradeTab either
 * forwards a stock choice to the current HkTradeFrameFragment or opens a new instance of this
 * activity. A login timeout routes to the trade module's hkLogin page.
 */
package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 类描述：交易操作Activity
 */
public class HkTradeFrameActivity extends HkUsaTradeBaseFrameActivity {

    /**
     * 初始化Fragment
     */
    @Override
    protected void initFragment() {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 获取页面参数
        Bundle bundle = this.getFrameArguments();
        String funcId = bundle.getString("funcid");
        String tradeFlag = bundle.getString("tradeflag");
        String isLogin = bundle.getString("islogin");
        // Example: a missing or empty tradeflag takes the class name from the intent. A non-empty
        // tradeflag that is not a key in fragmentClassMap yields null, which the instantiate call
        // below replaces with HkTradeFrameFragment.
        if(TextUtils.isEmpty(tradeFlag)){
            //如果获取为空,直接使用传入的类名
            fragmentClassName = getIntent().getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME");
        }else {
            //根据交易类别查找内嵌的Fragment
            fragmentClassName = fragmentClassMap.get(tradeFlag);
        }
        Logger2.info(logTag,"funcid=" + funcId + ">>>tradeflag=" + tradeFlag + ">>>islogin=" + isLogin);
        // 设置交易功能号
        if(!TextUtils.isEmpty(funcId)){
            // Only a non-empty funcid is copied under login_funcid; the arguments bundle is
            // changed in place before it is handed to the fragment.
            bundle.putString("login_funcid", funcId);
        }
        currentFragment = Fragment.instantiate(this, fragmentClassName==null?HkTradeFrameFragment.class.getCanonicalName():fragmentClassName);
        // H5 fragments get a rightbtn label and the trade_uesrinfo user parameters. Their url is
        // rewritten with HK parameters only when islogin is exactly "1"; any other value,
        // including null, leaves the url unchanged.
        if (currentFragment instanceof EastmoenyBaseH5Fragment) {
            bundle.putString("rightbtn", "刷新");
            bundle.putString("trade_uesrinfo", TradeUrlHelper.buildHkUserParams());
            // 链接中加入uesrinfo
            if(!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)){
                bundle.putString("url", TradeUrlHelper.appendHkParams(bundle.getString("url")));
            }
        }else if(currentFragment instanceof HkTradeFrameFragment){
            // 给Fragment设置Activity渲染Callback
            ((HkTradeFrameFragment) currentFragment).setCallback(fragmentCallback);
        }
        // Arguments are attached only after every key has been added. replace then swaps out
        // whatever fragment currently sits in trade_container.
        currentFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.trade_container, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void reloadFragment() {
        try {
            Logger2.info(logTag, getFrameArguments() + ">>>>>" + currentFragment);
            // 初始化容器
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Reuses the fragmentClassName stored by initFragment, so it relies on initFragment
            // having run first. Unlike initFragment, it adds neither login_funcid nor the H5
            // extras itself; it only repeats the callback wiring.
            currentFragment = Fragment.instantiate(this, fragmentClassName==null?HkTradeFrameFragment.class.getCanonicalName():fragmentClassName);
            Bundle bundle = this.getFrameArguments();
            currentFragment.setArguments(bundle);
            // 给Fragment设置Activity渲染Callback
            if(currentFragment instanceof HkTradeFrameFragment){
                ((HkTradeFrameFragment) currentFragment).setCallback(fragmentCallback);
            }
            fragmentTransaction.replace(R.id.trade_container, currentFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while rebuilding is printed and then closes this activity.
            finish();
        }
    }

    @Override
    public void switchTradeTab(Bundle selectStockBundle) {
        // Both conditions must hold for an in-place update. Otherwise a new activity is started
        // with the bundle's extras, if any, and HkTradeFrameFragment is always forced as its
        // content class.
        if(this.currentFragment instanceof HkTradeFrameFragment && selectStockBundle != null){
            HkTradeFrameFragment iaHkTradeFrameFragment = (HkTradeFrameFragment) this.currentFragment;
            iaHkTradeFrameFragment.onStockSelected(selectStockBundle.getInt("tab_position")
                    , selectStockBundle.getString("stock_market")
                    , selectStockBundle.getString("stock_code")
                    , selectStockBundle.getString("stock_name"));
        }else{
            Intent intent = new Intent();
            intent.setClass(this, HkTradeFrameActivity.class);
            if(selectStockBundle != null){
                intent.putExtras(selectStockBundle);
            }
            intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", HkTradeFrameFragment.class.getCanonicalName());
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * 登录超时
     * @param bundle
     */
    @Override
    protected void onLoginTimeout(Bundle bundle) {
        // 重新登录
        Bundle newBundle = new Bundle();
        newBundle.putBoolean("istimeout", true);
        // The current user's id is sent under login_funcid together with istimeout=true, and 100
        // is passed as the request code of the hkLogin route.
        newBundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
        Modules.route(this,
                ModuleNames.TRADE,
                "hkLogin", newBundle,
                100);
    }

    @Override
    protected String getSchemeUrl() {
        return "dfcft://hktrade?";
    }
}
