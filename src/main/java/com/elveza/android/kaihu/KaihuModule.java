/*
 * Registers this feature with the app's module framework. onCreate registers a factory for the
 * KaihuApi service and a navigator under kaihuModule. onPostCreate looks up the H5HostDelegate
 * service and installs a client factory, so H5 pages are given KaihuWebPresenter and the H5Bridge
 * JS methods class. The navigator handles only the empty action: it either hands a URL to the H5
 * module or starts KaihuFrameActivity with a parsed URI.
 */
package com.elveza.android.kaihu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.api.KaihuApiImpl;
import com.elveza.android.kaihu.jsbridge.H5Bridge;
import com.elveza.android.kaihu.jsbridge.KaihuWebPresenter;
import com.elveza.android.kaihu.service.KaihuApi;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.constants.ModuleNames;

/**
 * <p>
 * 开户的Module。
 * </p>
 *
 */
public class KaihuModule extends Module {

    /**
     * Returns true only when KaihuFrameActivity was started or the H5 module's openPage accepted
     * the URL.
     */
    private static class KaihuNavigator implements ModuleNavigator {

        @Override
        public boolean onStart(Context context, String action, Bundle extras) {
            switch (action) {
                // Only the empty action is handled, and every other action returns false. extras
                // is read without a null check, so callers must pass a bundle.
                case "": {
                    String uriString = extras.getString("uri");
                    String kaihuUrl = extras.getString("kaihuUrl");

                    // 对不同市场特别处理，如果有特殊处理的就直接放过返回。
                    String kaihuType = extras.getString("kaihuType");
                    // For hk and usa, matched case-insensitively, only kaihuUrl is used, and there
                    // is no fallback to the native screen. Example: kaihuType "HK" with no
                    // kaihuUrl returns false even when uri is set.
                    if ("hk".equalsIgnoreCase(kaihuType) || "usa".equalsIgnoreCase(kaihuType)) {
                        if (!TextUtils.isEmpty(kaihuUrl)) {
                            if (openUrl(context, kaihuUrl)) {
                                return true;
                            }
                        }
                        return false;
                    }

                    // For other markets, kaihuUrl takes precedence over uri, and the H5 result is
                    // returned as is.
                    if (!TextUtils.isEmpty(kaihuUrl)) {
                        return openUrl(context, kaihuUrl);
                    }

                    if (uriString == null) {
                        return false;
                    }

                    // The uri string becomes the intent data, which KaihuFrameActivity treats as a
                    // deep link only when it starts with its expected prefix.
                    Intent intent = new Intent(context, KaihuFrameActivity.class);
                    Uri uri = Uri.parse(uriString);
                    intent.setData(uri);
                    // NEW_TASK lets the activity start from a non-activity context, such as the
                    // application.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                    return true;
                }

                default: {
                    return false;
                }
            }

        }

        private boolean openUrl(Context context, String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            // The URL travels under the url key; the result is whatever openPage reports.
            return ModuleFacade.openPage(context, ModuleNames.h5Module, bundle);
        }

    }

    @Override
    protected void onCreate(Application application) {
        // create delegates to createApi, which builds a new KaihuApiImpl.
        registerService(KaihuApi.class, new ModuleServiceFactory<KaihuApi>() {
            @Override
            protected KaihuApi create() {
                return createApi();
            }

            protected KaihuApi createApi() {
                return new KaihuApiImpl();
            }
        });
        registerNavigator(ModuleNames.kaihuModule, new KaihuNavigator());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);

        ModuleFacade.getService(H5HostDelegate.class).setClientFactory(new H5ClientFactory() {
            @Override
            public BasePresenter create(H5View h5View) {
                return new KaihuWebPresenter(h5View);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return H5Bridge.class;
            }
        });
    }

}
