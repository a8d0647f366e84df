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
        // an answer of the config service goes to the manager that asked last (ConfigUpdater keeps
        // it), and an earlier test's app may still have one on the way, which would replace the
        // config given here as the main looper runs: so that goes into a new manager, which no
        // request has named
        manager.destroy();
        TradeConfigManager.getInstance().initData(configJson, true);
    }
}
