package com.elveza.plugin;

public interface PluginCallback {
    /**
     * Receives the plugin being attached.
     */
    public void onPluginAttached(Plugin plugin);

    /**
     * Brings the plugin's page to the front (a link it handles asks for it).
     */
    public void showPlugin(Plugin plugin);
}
