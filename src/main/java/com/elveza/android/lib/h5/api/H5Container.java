package com.elveza.android.lib.h5.api;

import android.content.Intent;

/**
 * The page's activity life cycle as a plugin sees it.
 */
public interface H5Container {

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onPause();

    void onResume();

    void onDestroy();

    /** True when the plugin consumed the back key. */
    boolean onBackPressed();
}
