/*
 * Hands the plus plugin its host-side parts: shared singletons for the event bridge and config
 * provider, a new PlusPopupWindowImpl for each createPopWindowView call, and a new
 * HomeRouteHandler for each getPlugin call.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;

import com.elveza.android.berlin.HomeRouteHandler;
import com.elveza.plugin.Plugin;
import com.elveza.plugin.plus.PlusConfigProvider;
import com.elveza.plugin.plus.PlusEventBridge;
import com.elveza.plugin.plus.PlusPopFactory;
import com.elveza.plugin.plus.PlusPopWindowView;

public class PlusServiceFactory implements PlusPopFactory {

    @Override
    public PlusEventBridge getBasePlugin() {
        return PlusEventBridgeImpl.getInstance();
    }

    @Override
    public PlusConfigProvider getPluginHost() {
        return PlusConfigHolder.getInstance();
    }

    @Override
    public PlusPopWindowView createPopWindowView(Context context) {
        // The context passed here must be an Activity, because PlusPopupWindowImpl casts it.
        return new PlusPopupWindowImpl(context);
    }

    @Override
    public Plugin getPlugin() {
        return new HomeRouteHandler();
    }

}
