// Stand-in for the AnyChat video SDK's queue/login helper (named as the SDK ships it,
// obfuscated). It keeps what it is given and connects to nothing.
package com.bairuitech.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class b {
    private static b instance;

    public static synchronized b b(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a(Activity activity) {
    }

    public void d(String userName) {
    }

    public void c(int areaId) {
    }

    public void e(String appointment) {
    }

    public void g() {
    }

    /** Logs in to the video server: none is reachable, so the handler hears nothing. */
    public void a(String ip, int port, String name, String password, Handler handler, int queueId) {
    }

    public void b(String photoUrl) {
    }

    public void a(String hashcode) {
    }
}
