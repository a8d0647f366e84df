/*
 * Process-wide registry, created lazily on first getInstance. It holds plugin factories keyed by
 * the full name of their action class, plus one slot each for the chrome client, title bar, JS and
 * network handlers. H5WebViewClient.init reads the factories afresh on each call, so a
 * registration made later reaches only clients initialised after it.
 */
package com.elveza.android.lib.h5;

import com.elveza.android.lib.h5.api.ChromeClient;
import com.elveza.android.lib.h5.api.JsHandler;
import com.elveza.android.lib.h5.api.NetworkHandler;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.lib.h5.api.TitleBarHandler;

import java.util.HashMap;

/**
 * 全局插件的注册
 */
public class PluginRegistry {
    /**
     * 全局插件的对象的注册
     */
    public void registerPlugin(PluginFactory factory) {
        // A factory with no action class is ignored. A second factory for the same class name
        // replaces the first.
        if(factory != null && factory.getActionClass() != null){
            plugins.put(factory.getActionClass().getName(), factory);
        }
    }

    public HashMap<String, PluginFactory> getPlugins() {
        // Returns the live map, not a copy, so changes made through it affect later inits.
        return plugins;
    }


    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PluginRegistry instance;
    private HashMap<String, PluginFactory> plugins;
    private ChromeClient chromeClient;
    private TitleBarHandler titleBarHandler;
    private JsHandler jsHandler;
    private NetworkHandler networkHandler;

    public void setChromeClient(ChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public ChromeClient getChromeClient() {
        return chromeClient;
    }

    public void setTitleBarHandler(TitleBarHandler titleBarHandler) {
        this.titleBarHandler = titleBarHandler;
    }

    public TitleBarHandler getTitleBarHandler() {
        return titleBarHandler;
    }



    public void setJsHandler(JsHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    public JsHandler getJsHandler() {
        return jsHandler;
    }

    public NetworkHandler getNetworkHandler() {
        return networkHandler;
    }

    public void setNetworkHandler(NetworkHandler networkHandler) {
        this.networkHandler = networkHandler;
    }

    /**
     * Double-checked: the lock is taken only while no instance exists, and the second check stops
     * two threads each creating one.
     */
    public static PluginRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginRegistry.class) {
                if (instance == null) {
                    instance = new PluginRegistry();
                }
            }
        }
        return instance;
    }


    private PluginRegistry() {
        plugins = new HashMap<>();
    }
}
