package com.elveza.android.berlin.ui.home;

import android.content.Intent;

import skin.lib.SkinTheme;

/**
 * The page events a home module view follows from its host, and what the host asks of it.
 */
public interface HomeModuleLifecycle {
    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isVisibleModule();

    void applyTheme(SkinTheme theme);

    boolean isRefreshable();
}
