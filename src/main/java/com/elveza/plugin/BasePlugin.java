/*
 * Gives every Plugin method a default except getFragment, which subclasses must supply. Lifecycle
 * and result calls do nothing, back presses and URLs are not intercepted (false), and both URI
 * resolvers return null. setCallback stores the callback that getCallback returns.
 */
package com.elveza.plugin;

import android.content.Intent;
import android.net.Uri;

public abstract class BasePlugin implements Plugin {
    public PluginCallback callback;
    public static boolean active = false;


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public boolean handleUrl(String url) {
        return false;
    }

    public PluginCallback getCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(PluginCallback callback) {
        this.callback = callback;
    }

    @Override
    public Uri resolveUri(Intent intent) {
        return null;
    }

    @Override
    public Uri resolveFallbackUri(Intent intent) {
        return null;
    }
}
