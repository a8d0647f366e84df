package com.elveza.android.berlin.h5.module;

import android.app.Application;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Module;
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
}
