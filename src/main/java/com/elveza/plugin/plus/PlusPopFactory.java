/*
 * Builds the plus pop-up's window view for a Context and exposes its bridge, config provider and
 * plugin.
 */
package com.elveza.plugin.plus;

import android.content.Context;

import com.elveza.plugin.Plugin;

public interface PlusPopFactory {
    PlusPopWindowView createPopWindowView(Context context);

    PlusEventBridge getBasePlugin();

    PlusConfigProvider getPluginHost();

    Plugin getPlugin();

}
