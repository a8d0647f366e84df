// Stand-in for the phone maker's push channel client (com.elveza.android.push.xiaomi.XiaomiPushClient): no vendor push service is reached.
package com.elveza.android.push.xiaomi;

import android.content.Context;

public class XiaomiPushClient {

    public static void init(Context context, String appId, String appKey) {
    }

    public static void register(Context context, String uid) {
    }
}
