// Stand-in for the social SDK's sign-in entry (Weibo and WeChat sign-in). No social app is reached:
// every sign-in it starts is refused at once with an event of type 3 on the event bus.
package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

public class a_2 {

    /** Starts a Weibo sign-in: refused (platform 1). */
    public static void a(Activity activity) {
        refuse(1);
    }

    /** Starts a WeChat sign-in: refused (platform 3). */
    public static void c(Context context) {
        refuse(3);
    }

    /** Hands a Weibo sign-in screen's result back to the SDK; none was started here. */
    public static void a(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Frees what the SDK holds for a sign-in; the stand-in holds nothing. */
    public static void c() {
    }

    private static void refuse(int platform) {
        EventBus.getDefault().post(new com.vellebex.android.socialsdk.otto.a_2(3, platform,
                new Exception("social sign-in is not available")));
    }
}
