package com.elveza.plugin;

public interface PluginCallback {
    /**
     * Receives the plugin being attached.
     */
    public void onPluginAttached(Plugin plugin);
}
