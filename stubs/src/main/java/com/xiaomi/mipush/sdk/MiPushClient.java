// Stand-in for the Xiaomi Mi Push SDK client (com.xiaomi.mipush.sdk.MiPushClient), not served by
// any registry: no device is registered here, so there are no accounts and unregistering does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    public static void unregisterPush(Context context) {
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>();
    }
}
