// Stand-in for the AnyChat video SDK's session helper (named as the SDK ships it, obfuscated).
// No video server is reached, so it is never logged in.
package com.bairuitech.a;

import android.app.Activity;

public class a {
    public a(Activity activity) {
    }

    /** Whether the session is logged in: never. */
    public boolean b() {
        return false;
    }

    /** Logs out; nothing to do. */
    public void a() {
    }
}
