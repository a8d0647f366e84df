package com.elveza.android.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.host.DefaultH5HostDelegate;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.provider.LazyProvider;

/**
 * The H5 module: offers the H5HostDelegate service to the other modules (their onPostCreate sets
 * their presenter factories and providers on it) and the "h5" route, which opens the page of the
 * H5ActivityHost service with the caller's extras.
 */
public class H5Module extends Module {

    @Override
    protected void onCreate(Application application) {
        registerService(H5HostDelegate.class, new LazyProvider<H5HostDelegate>() {
            @Override
            protected H5HostDelegate create() {
                return new DefaultH5HostDelegate();
            }
        });
        registerNavigator(ModuleNames.h5Module, new ModuleNavigator() {
            @Override
            public boolean onStart(Context context, String router, Bundle extras) {
                H5ActivityHost host = Modules.getService(H5ActivityHost.class);
                if (host == null) {
                    return false;
                }
                Intent intent = host.createIntent(context);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        });
    }
}
