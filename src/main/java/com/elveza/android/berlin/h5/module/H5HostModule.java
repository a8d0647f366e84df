package com.elveza.android.berlin.h5.module;

import android.app.Application;

import com.elveza.android.berlin.h5.bridge.H5JsBridge;
import com.elveza.android.berlin.h5.jsbridge.H5JsInterface;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.lib.modules.provider.Provider;

/**
 * The shell's part of the H5 module: pages of the "h5" route and of H5HostDelegate open in
 * WebH5Activity with H5Fragment (H5ModuleFactory, which keeps no state, so one instance serves all).
 */
public class H5HostModule extends Module {

    @Override
    protected void onCreate(Application application) {
        final H5ActivityHost host = new H5ModuleFactory();
        registerService(H5ActivityHost.class, new Provider<H5ActivityHost>() {
            @Override
            public H5ActivityHost get() {
                return host;
            }
        });
    }

    /** Every H5 page gets the shell's bridge (H5JsBridge), keyed by the methods it answers. */
    @Override
    protected void onPostCreate(Application application) {
        Modules.getService(H5ActivityHost.class).setPageListener(new PluginFactory() {
            @Override
            public Class getActionClass() {
                return H5JsInterface.class;
            }

            @Override
            public BasePlugin createPlugin(H5ActivityView view) {
                return new H5JsBridge(view);
            }
        });
    }
}
