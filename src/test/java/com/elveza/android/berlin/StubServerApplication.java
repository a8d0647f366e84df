package com.elveza.android.berlin;

import com.elveza.android.util.AppContext;
import com.elveza.config.ServerListConfig;
import com.elveza.stub.server.StubServer;

import java.io.IOException;

/**
 * The program's Application for tests and the start command: the real LauncherApplication, with
 * the app's own server-list settings (ServerListConfig, kept in memory only) pointed at the
 * servers' stand-in before the start-up runs, so the server-list check that the start-up begins
 * asks the stand-in.
 */
public class StubServerApplication extends LauncherApplication {

    @Override
    public void onCreate() {
        // ServerListConfig's items read the app's preferences through AppContext.
        AppContext.init(this);
        pointAtStubServer();
        super.onCreate();
    }

    static void pointAtStubServer() {
        String base;
        try {
            base = StubServer.shared().baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException("servers' stand-in did not start", e);
        }
        ServerListConfig.isGraySwitcher.updateCurrentConfig(false);
        ServerListConfig.serverListURL.updateCurrentConfig(base + "/nsm/serverlist");
        ServerListConfig.fileSumURL.updateCurrentConfig(base + "/nsm/filesum");
    }
}
