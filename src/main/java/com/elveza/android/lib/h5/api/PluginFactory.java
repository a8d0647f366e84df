package com.elveza.android.lib.h5.api;

import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;

/**
 * Makes the plugin of one JS-method class for each H5 page (registered in PluginRegistry).
 */
public interface PluginFactory {

    /** The class whose methods the page may call; the plugin is keyed by it. */
    Class getActionClass();

    BasePlugin createPlugin(H5ActivityView view);
}
