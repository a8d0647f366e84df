// Stand-in for the social share SDK's entry class (com.vellebex.android.socialsdk.ShareHelper): no share app is reached.
package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.WeiboFriendEvent;

import de.greenrobot.event.EventBus;

public class ShareHelper {
    public static void share(Context context, SocialShareScene scene) {
    }

    public static void shareWithMergedTitle(Context context, SocialShareScene scene) {
    }

    public static void shareWithBitmap(Context context, SocialShareScene scene, boolean mergeTitleDesc) {
    }

    /** Forgets the social accounts signed in through the SDK; the stand-in keeps none. */
    public static void logout(Context context) {
    }

    /** Hands a share app's result (the QQ request codes) back to the SDK; no share was started here. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Shares through an app that answers with a result (Weibo, QQ); no share app is reached. */
    public static void shareWithResult(Context context, SocialShareScene scene) {
    }

    /** Hands a share app's activity result back to the SDK; no share was started here. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Whether the SDK logs its steps; the stand-in does not. */
    public static boolean isDebug() {
        return false;
    }

    /** Frees what the SDK holds for a share; the stand-in holds nothing. */
    public static void release() {
    }

    /** Reads the Weibo app's answer from the intent; no Weibo share was started, so none is handed on. */
    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
    }

    /** Shares a scene, merging title and description when asked; no share app is reached. */
    public static void shareScene(Context context, SocialShareScene scene, boolean mergeTitleDesc) {
    }

    /**
     * Starts Weibo sign-in to read the user's Weibo friends. No Weibo app or server is reached, so
     * no sign-in passes: the SDK's answer, a failed WeiboFriendEvent (type 1), is posted at once.
     */
    public static void authorizeWeibo(Activity activity) {
        EventBus.getDefault().post(new WeiboFriendEvent(1, null));
    }

    /** Hands the Weibo sign-in's activity result back to the SDK; no sign-in was started here. */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
