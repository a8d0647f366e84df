package com.elveza.home.config;

import com.elveza.android.berlin.LauncherApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * For tests: hands a trade config text (as the config service sends it) to TradeConfigManager's
 * own parser.
 */
public final class TradeConfigFeed {

    private TradeConfigFeed() {
    }

    public static void load(String configJson) {
        // the app's start asks the config server (the stand-in) for the trade page config; its
        // answer would replace the one given here, so that goes in once the answer is in
        TradeConfigManager manager = TradeConfigManager.getInstance();
        for (int i = 0; i < 300 && RuntimeEnvironment.getApplication() instanceof LauncherApplication
                && manager.fetchListMenuEntryUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        manager.initData(configJson, true);
    }
}
