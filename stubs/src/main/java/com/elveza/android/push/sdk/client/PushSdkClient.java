// Stand-in for the push SDK's client (com.elveza.android.push.sdk.client.PushSdkClient): registers nobody with any server.
package com.elveza.android.push.sdk.client;

public class PushSdkClient {

    private static final PushSdkClient instance = new PushSdkClient();

    public static PushSdkClient getInstance() {
        return instance;
    }

    public void registerUser(String userName, String uid, String manufacturer, String udid, int flags) {
    }
}
