/*
 * Builds explicit intents for the live room, the live-finish page, payment and H5 pages, plus an
 * implicit one for the official site, and hands each to IntentStarter, whose resolvability check
 * accepts every intent. Each method does nothing when given a null context. The static token
 * fields are shared state copied into every live-room intent, so they must be set before a room is
 * opened.
 */
package com.elveza.emlive.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elveza.emlive.R;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.live.view.activity.AdH5Activity;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.LiveFinishActivity;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.user.view.activity.PayActivity;
import com.elribex.android.util.TextUtil;

public class ActivityNavigator {

    /**
     * Sent as "EMCToken", "EMUToken" and "EMUId" with each live-room intent; they are empty
     * strings until assigned.
     */
    public static String cToken = "";
    public static String uToken = "";
    public static String uId = "";

    public static void openLiveRoom(Context context, int channelId, Channel channelHolder, String avatorSize) {
        // Opens with scrolling disabled and a from value of 0.
        openLiveRoomWithOptions(context, channelId, channelHolder, avatorSize, true, 0);
    }

    public static void openLiveRoomWithOptions(Context context, int channelId, Channel channelHolder, String avatarSize, boolean isNotScroll, int from) {
        // A channelId of 0 or below opens nothing; "EMRealNameCertificated" is always sent as
        // true.
        if (context != null && channelId > 0) {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("extraLiveType", 1);
            intent.putExtra("channelId", channelId);
            intent.putExtra("avator_size", avatarSize);
            intent.putExtra("from", from);
            intent.putExtra("is_not_scroll", isNotScroll);
            intent.putExtra("EMCToken", cToken);
            intent.putExtra("EMUToken", uToken);
            intent.putExtra("EMUId", uId);
            intent.putExtra("EMRealNameCertificated", true);
            IntentStarter.startIntentIfResolvable(context, intent);
        }
    }

    public static void openLiveFinish(Context context, Channel channelHolder) {
        long now = System.currentTimeMillis();
        // ignore repeated opens within one second
        if (context != null && (now - LiveFinishActivity.lastStartTime >= 1000L)) {
            LiveFinishActivity.lastStartTime = now;
            Intent intent = new Intent(context, LiveFinishActivity.class);
            intent.putExtra("channel", channelHolder);
            IntentStarter.startIntentIfResolvable(context, intent);
        }
    }

    public static void openLiveFinishForResult(Context context, Channel channelHolder) {
        if (context != null) {
            Intent intent = new Intent(context, LiveFinishActivity.class);
            intent.putExtra("channel", channelHolder);
            // There is no one-second guard here, unlike openLiveFinish; the request code is always
            // 1, and context must be an Activity.
            IntentStarter.startIntentForResultIfResolvable((Activity) context, intent, 1);
        }
    }

    public static void openPayPage(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PayActivity.class);
            // Tells the pay page which screen opened it, using the caller's simple class name.
            intent.putExtra("name", context.getClass().getSimpleName());
            IntentStarter.startIntentIfResolvable(context, intent);
        }
    }

    public static void openH5Page(Context contentView, String url) {
        openH5PageWithTitle(contentView, url, null);
    }

    public static void openH5PageWithTitle(Context context, String url, String title) {
        openH5PageWithParam(context, url, title, null);
    }

    public static void openAdH5Page(Context context, String url, boolean showTitle, boolean typeNotResize) {
        openAdH5PageWithOptions(context, url, showTitle, 1, typeNotResize);
    }

    /**
     * showTitle is sent under the "intercept" key, and "isShowTitle" is always false. The
     * transition override after the start casts context to Activity, so a non-Activity context
     * throws after the activity has been started.
     */
    public static void openAdH5PageWithOptions(Context context, String url, boolean showTitle, int type, boolean typeNotResize) {
        if (context != null) {
            Intent intent = new Intent(context, AdH5Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("intercept", showTitle);
            intent.putExtra("extra_ad_h5_op_type", type);
            intent.putExtra("isShowTitle", false);
            intent.putExtra("extra_ad_h5_window_type", typeNotResize);
            IntentStarter.startIntentIfResolvable(context, intent);
            ((Activity) context).overridePendingTransition(R.anim.anim_dialog_show, 0);
        }
    }

    /**
     * All plain H5 openers end here. "page" is added only when from is non-empty, and
     * "isShowTitle" is always false.
     */
    public static void openH5PageWithParam(Context context, String url, String title, String from) {
        if (context != null) {
            Intent intent = new Intent(context, H5Activity.class);
            intent.putExtra("url", url);
            if (TextUtil.isNotEmpty(from)) {
                intent.putExtra("page", from);
            }
            intent.putExtra("isShowTitle", false);
            IntentStarter.startIntentIfResolvable(context, intent);
        }
    }

    public static void openH5PageForResult(Activity activity, String url, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, H5Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("isShowTitle", false);
            // The result returns to this activity under requestCode.
            IntentStarter.startIntentForResultIfResolvable(activity, intent, requestCode);
        }
    }

    public static void openOfficialSite(Activity activity) {
        if (activity != null) {
            // An implicit ACTION_VIEW intent, so whichever installed app handles web URLs opens
            // the page.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example"));
            IntentStarter.startIntentIfResolvable(activity, web);
        }
    }
}
