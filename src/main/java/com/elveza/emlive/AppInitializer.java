/*
 * Sets up the app's shared services in a fixed order at startup: context, logging, package
 * settings and toasts come first, then environment, HTTP and IM setup driven by the debug flag,
 * then the image pipeline, which reuses the HTTP client, then config, database, account, user and
 * gift stores. The static block loads the native library when the class loads. The tracker goes to
 * EventLog last, so events logged before that are dropped.
 */
package com.elveza.emlive;

import android.app.Application;

import com.elveza.android.im.IMManager;
import com.elveza.emlive.common.config.CommonConfig;
import com.elveza.emlive.common.helper.EnvironmentSwitch;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elveza.android.util.AppContext;
import com.elribex.android.util.TraceManager;
import com.elribex.android.util.haitunutil.Logger;
import com.elveza.android.util.StorageUtil;
import com.elribex.android.util.haitunutil.config.PackageConfig;
import com.elribex.connect.http.connector.HttpClient;

import java.util.HashSet;
import java.util.Set;

public class AppInitializer {

    static {
        // Runs once when the class is first loaded; if the library is not found, loading throws
        // UnsatisfiedLinkError.
        System.loadLibrary("emnative");
    }

    /**
     * Call once, before other code uses these services; needDebugLog turns on debug logging and is
     * also passed to the environment, HTTP and IM setup.
     */
    public static void initialize(final Application application, boolean needDebugLog, EventTracker listener) {
        AppContext.init(application);
        Logger.init(application.getString(R.string.app_name), application, needDebugLog);
        PackageConfig.applyPackageConfig(application);

        TraceManager.setEnabled(true);

        ToastUtil.init(application);

        AppContext.init(application);

        EnvironmentSwitch.applyEnvironment(needDebugLog);

        HttpClient.init(application, needDebugLog);
        IMManager.setReady(needDebugLog);

        // Only warns the user; startup continues even when storage is short.
        if (!StorageUtil.hasEnoughSpace()) {
            ToastUtil.show(R.string.tip_sdcard_space_short);
        }

        // 初始化Fresco相关
        Set<com.facebook.imagepipeline.listener.RequestListener> listeners = new HashSet<>();
        listeners.add(new com.facebook.imagepipeline.listener.RequestLoggingListener());

        // Needs HttpClient.init above, because the pipeline fetches images through that client.
        Fresco.initialize(application, com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(application, HttpClient.getClient())
                .setDownsampleEnabled(true).setRequestListeners(listeners).build());
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(2);

        CommonConfig.init(application);
        DatabaseInitializer.initialize();
        AccountManager.init2();
        UserManager.init();
        GiftRepository.init();

        TraceManager.init(application);

        //init global event log Listener
        EventLog.setListener(listener);

        Logger.e("em_init finished");
    }
}
