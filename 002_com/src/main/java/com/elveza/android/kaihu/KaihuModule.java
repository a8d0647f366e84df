/*
 * Registers a KaihuService provider and a route handler for ModuleNames.KAIHU when the module is
 * created, then, on start, gives the H5 activity host a plugin factory. The route handler reads
 * its target from the extras Bundle and either hands a URL to the H5 module through openInModule
 * or opens KaihuFrameActivity directly.
 */
package com.elveza.android.kaihu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.api.KaihuService;
import com.elveza.android.kaihu.h5.KaihuJsBridge;
import com.elveza.android.kaihu.h5.KaihuWebPresenter;
import com.elveza.android.kaihu.impl.KaihuServiceImpl;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.plugin.PluginFactory;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.lib.modules.handler.RouteHandler;
import com.elveza.android.lib.modules.provider.LazyProvider;
import com.google.auto.service.AutoService;

/**
 * @ClassName: KaihuModule
 * @Description: 开户的模块
 */

@AutoService(Module.class)
public class KaihuModule extends Module {
    @Override
    protected void onCreate(Application application) {
        registerService(KaihuService.class, new LazyProvider() {
            @Override
            protected Object create() {
                // Defers to createService(), which returns a new KaihuServiceImpl on every call;
                // when the provider calls it is up to LazyProvider.
                return createService();
            }

            protected KaihuService createService() {
                return new KaihuServiceImpl();
            }
        });
        registerRouteHandler(ModuleNames.KAIHU, new LinkHandler());
    }

    @Override
    protected void onStart(Application application) {
        super.onStart(application);
        // 添加页面监听
        H5ActivityHost host = Modules.getService(H5ActivityHost.class);
        // The factory builds a fresh KaihuWebPresenter for each H5ActivityView passed in and
        // reports KaihuJsBridge as its target class.
        host.setPageListener(new PluginFactory() {
            @Override
            public BasePlugin createPlugin(H5ActivityView view) {
                return new KaihuWebPresenter(view);
            }

            @Override
            public Class getTargetClass() {
                return KaihuJsBridge.class;
            }
        });

    }

    private static class LinkHandler implements RouteHandler {
        /**
         * Only the empty pageid is handled and any other returns false; pageid and extra must be
         * non-null, since the switch and the getString calls dereference them.
         */
        @Override
        public boolean handle(Context context, String pageid, Bundle extra) {
            boolean route;
            switch (pageid) {
                case "": {
                    String uri = extra.getString("uri");
                    String kaihuUrl = extra.getString("kaihuUrl");
                    String kaihuType = extra.getString("kaihuType");
                    // For types hk and usa, matched ignoring case, only kaihuUrl counts: kaihuType
                    // "USA" with kaihuUrl null gives false even when uri is set.
                    if ("hk".equalsIgnoreCase(kaihuType) || "usa".equalsIgnoreCase(kaihuType)) {
                        if (!TextUtils.isEmpty(kaihuUrl)) {
                            route = openInModule(context, kaihuUrl);
                        } else {
                            route = false;
                        }
                    } else if (!TextUtils.isEmpty(kaihuUrl)) {
                        route = openInModule(context, kaihuUrl);
                    } else if (null != uri) {
                        Intent intent = new Intent(context, KaihuFrameActivity.class);
                        intent.setData(Uri.parse(uri));
                        // NEW_TASK lets startActivity work when context is not an Activity, such
                        // as an Application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        route = true;
                    } else {
                        route = false;
                    }
                    break;
                }
                default:
                    route = false;
                    break;
            }
            return route;
        }

        /**
         * Passes the URL under the key "url" to the H5 module and returns whatever Modules.route
         * reports.
         */
        private boolean openInModule(Context context, String kaihuUrl) {
            Bundle extra = new Bundle();
            extra.putString("url", kaihuUrl);
            return Modules.route(context, ModuleNames.H5, extra);
        }
    }
}
