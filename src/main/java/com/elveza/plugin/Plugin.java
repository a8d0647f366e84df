package com.elveza.plugin;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * A plugin belonging to a fragment, receiving lifecycle, result, back and url events from its host.
 */
public interface Plugin {


    void onStart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop();

    /**
     * To allow interception for back.
     * This method should be called before the fragment start backward transition.
     *
     * @return True means a plugin intercepts back.
     */
    boolean onBackPressed();

    void setCallback(PluginCallback callback);

    void setActive(boolean active);

    boolean handleUrl(String url);

    /**
     * Both resolvers may return null, as the BasePlugin defaults always do.
     */
    Uri resolveUri(Intent intent);

    Uri resolveFallbackUri(Intent intent);

    Fragment getFragment();
}
