/*
 * Process-wide singleton holding the JavaScript method factories and host-supplied providers
 * shared by every H5 view. Factories registered here are read by H5WebViewClient.attachView, so a
 * factory must be registered before a view attaches to get a presenter in that view. The providers
 * are plain fields with setters and getters and start as null until the host sets them.
 */
package com.elveza.android.lib.h5;

import com.elveza.android.lib.h5.callback.AccountProvider;
import com.elveza.android.lib.h5.callback.AppInfoProvider;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.callback.JsBridgeHandler;
import com.elveza.android.lib.h5.callback.ScriptBuilder;

import java.util.HashMap;

public class H5Manager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile H5Manager instance;
    /**
     * Keyed by the factory's class name; the map itself is not synchronized.
     */
    private HashMap<String, H5ClientFactory> jsMethodsMap = new HashMap<>();
    private AccountProvider clientCallback;
    private AppInfoProvider fileChooser;
    private JsBridgeHandler jsBridgeHandler;
    private ScriptBuilder scriptBuilder;

    public static H5Manager getInstance() {
        if (instance == null) {
            synchronized (H5Manager.class) {
                if (instance == null) {
                    instance = new H5Manager();
                }
            }
        }
        return instance;
    }

    private H5Manager() {
    }

    /**
     * 注册业务h5的js方法
     */
    public void registerJsMethods(H5ClientFactory H5ClientFactory) {
        // Factories that are null or return no class are dropped silently.
        if (H5ClientFactory == null) {
            return;
        }
        if (H5ClientFactory.getH5JsMethodsClass() == null) {
            return;
        }
        // A second factory for a class with the same name replaces the earlier one.
        jsMethodsMap.put(H5ClientFactory.getH5JsMethodsClass().getName(), H5ClientFactory);
    }

    public HashMap<String, H5ClientFactory> getJsMethodsMap() {
        // Returns the live map, so callers see later registrations and any change they make alters
        // the registry.
        return jsMethodsMap;
    }

    public void setClientCallback(AccountProvider AccountClient) {
        clientCallback = AccountClient;
    }

    public AccountProvider getClientCallback() {
        return clientCallback;
    }

    public void setFileChooser(AppInfoProvider fileChooser) {
        this.fileChooser = fileChooser;
    }

    public AppInfoProvider getFileChooser() {
        return fileChooser;
    }

    public void setJsBridgeHandler(JsBridgeHandler jsBridgeHandler) {
        this.jsBridgeHandler = jsBridgeHandler;
    }

    public JsBridgeHandler getJsBridgeHandler() {
        return jsBridgeHandler;
    }


    public ScriptBuilder getScriptBuilder() {
        return scriptBuilder;
    }

    public void setScriptBuilder(ScriptBuilder scriptBuilder) {
        this.scriptBuilder = scriptBuilder;
    }
}
