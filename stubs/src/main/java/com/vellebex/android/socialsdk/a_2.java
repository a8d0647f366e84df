// Stand-in for the social SDK's sign-in entry (Weibo and WeChat sign-in). No social app is reached:
// every sign-in it starts is refused at once with an event of type 3 on the event bus; every share
// it starts fails at once, reported (when asked) with a ShareBusEvent of type 1 (WeChat and moments: WeChatUnistallException).
package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;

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

    private static boolean shareResult;

    /** Whether the shares started after it report their result on the event bus. */
    public static void a(boolean postResult) {
        shareResult = postResult;
    }

    /** Shares a scene to WeChat: fails, no WeChat app here. */
    public static void a(Context context, SocialShareScene scene) {
        failShare(scene, new WeChatUnistallException("WeChat is not installed"));
    }

    /** Shares a scene to WeChat moments: fails, no WeChat app here. */
    public static void b(Context context, SocialShareScene scene) {
        failShare(scene, new WeChatUnistallException("WeChat is not installed"));
    }

    /** Shares a scene to Weibo: fails, no Weibo app here. */
    public static void a(Activity activity, SocialShareScene scene) {
        failShare(scene, new Exception("Weibo share is not available"));
    }

    /** Shares a scene to QQ: fails, no QQ app here. */
    public static void b(Activity activity, SocialShareScene scene) {
        failShare(scene, new Exception("QQ share is not available"));
    }

    private static void failShare(SocialShareScene scene, Exception cause) {
        if (shareResult) {
            EventBus.getDefault().post(new ShareBusEvent(1, scene.getType(), cause, scene.getId()));
        }
    }

    private static void refuse(int platform) {
        EventBus.getDefault().post(new com.vellebex.android.socialsdk.otto.a_2(3, platform,
                new Exception("social sign-in is not available")));
    }
}
