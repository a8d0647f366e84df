/*
 * Lifecycle and status callbacks a home module answers: refresh, resume, pause, destroy, activity
 * results, re-skinning, and layout or visibility queries.
 */
package com.elveza.android.berlin.ui.home.module;

import android.content.Intent;

import skin.lib.SkinTheme;

public interface ModuleLifecycle {

    void refresh();

    void onDestroy();

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void reSkin(SkinTheme theme);

    boolean optimizeLayout();

    boolean isAdModule();

    boolean isShow();

}
