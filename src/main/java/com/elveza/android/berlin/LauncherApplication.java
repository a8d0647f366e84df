package com.elveza.android.berlin;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.elveza.android.berlin.runtime.ActivityTracker;
import com.elveza.android.berlin.runtime.LiveEntry;
import com.elveza.android.berlin.runtime.ScreenshotManager;
import com.elveza.android.berlin.runtime.TrackingInitializer;
import com.elveza.android.berlin.util.PermissionManager;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.elveza.android.fund.hybrid.miniprogram.adapter.ChooseImageAdapter;
import com.elveza.android.fund.hybrid.miniprogram.adapter.JsCallbackManager;
import com.elveza.android.fund.hybrid.miniprogram.adapter.PreviewImageAdapter;
import com.elveza.android.fund.hybrid.miniprogram.adapter.ShareAdapter;
import com.elveza.android.fund.hybrid.miniprogram.adapter.WeexEventTrackAdapter;
import com.elveza.android.fund.hybrid.miniprogram.adapter.WeexUserInfoAdapter;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.global.crashhandler.CrashApplication;
import com.elveza.android.lib.tracking.utils.MainProcessUtils;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.teldatro.weex.lib.api.FundPlayground;
import com.teldatro.weex.lib.api.FundPlaygroundConfig;
import com.teldatro.weex.lib.bean.miniUpdate.MiniProgramInitEntity;
import com.teldatro.weex.lib.miniprogramupdate.update.SimpleMiniUpdateListener;

import okhttp3.OkHttpClient;

/**
 * The program's Application: loads the secondary dex files, starts the crash handler (through
 * CrashApplication), then runs the start-up of AppInitializer (logging, modules, network, caches,
 * skin), the load of the self stocks stored on the device and the trade configs' requests
 * before any screen opens, the live part's start (LiveEntry) and the weex library's start
 * (FundPlayground: the fund pages' mini programs, their list and detail at the applet server).
 */
public class LauncherApplication extends CrashApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initApplication(this);
        // The self stocks stored on the device; INIT_SUCCESS tells the self-stock pages once they are in.
        SelfStockManager.getInstance().initSelfStockFromLocal();
        // The trade global config, refreshed on a timer (the trade logins' and the trade tab's help
        // addresses), and the trade page config (the trade tab's entries and its account-opening link).
        TradeAppConfig.getInstance().scheduleRefresh();
        TradeConfigManager.getInstance().sendRequest();
        // The HK/US page and global configs: the page config's manager waits for the answer of the
        // global config's md5, which the global config's refresh timer asks.
        HomeHkUsaConfig.getInstance2().sendRequest();
        HkUsaGlobalConfigManager.getHkInstance().restartRefreshTimer();
        ActivityTracker.getInstance().register(this);
        ScreenshotManager.getInstance().init(this);
        PermissionManager.registerChecker();
        TrackingInitializer.initTracking(this);
        LiveEntry.getInstance().init(this, false);
        initFundPlayground();
    }

    /** The weex library with the fund part's page and adapters; the list and detail addresses of the chosen applet server. */
    private void initFundPlayground() {
        SharedPreferences prefs = SharedPrefsHelper.getPreferences(this);
        MiniProgramInitEntity entity = new MiniProgramInitEntity(ServerAddressManager.getAppletListUrlDirect(prefs),
                ServerAddressManager.getAppletPackageUrlDirect(prefs) + "?appId=", CommonUtils.getVersionCode(this),
                CommonUtils.getVersionName(this), FundWeexActivity.class.getName(), new OkHttpClient(), new SimpleMiniUpdateListener());
        FundPlayground.init(this, ServerAddressManager.isDebugMode(), new FundPlaygroundConfig.Builder()
                .setMiniProgramInitEntity(entity)
                .setChooseImageAdapter(ChooseImageAdapter.getInstance())
                .setPreviewImageAdapter(PreviewImageAdapter.getInstance())
                .setShareAdapter(ShareAdapter.getInstance())
                .setTrackAdapter(WeexEventTrackAdapter.getInstance())
                .setRouterAdapter(JsCallbackManager.getInstance())
                .setUserInfoAdapter(WeexUserInfoAdapter.getInstance())
                .build());
    }

    /** Whether this is the app's main process (named after the package). */
    public boolean isMainProcess() {
        return MainProcessUtils.isMainProcess(this);
    }
}
