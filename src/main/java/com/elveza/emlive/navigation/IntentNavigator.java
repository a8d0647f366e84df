package com.elveza.emlive.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.LiveUtil;
import com.elveza.emlive.view.activity.AboutUsActivity;
import com.elveza.emlive.view.activity.AccountSecurityActivity;
import com.elveza.emlive.view.activity.AuthActivity;
import com.elveza.emlive.view.activity.BlackManagerActivity;
import com.elveza.emlive.view.activity.ExchangeActivity;
import com.elveza.emlive.view.activity.H5Activity;
import com.elveza.emlive.view.activity.ProtocolActivity;
import com.elveza.emlive.view.activity.RelationshipActivity;
import com.elveza.emlive.view.activity.SendSettingActivity;
import com.elveza.emlive.view.activity.WithdrawActivity;
import com.elveza.emlive.view.activity.WithdrawBindAliAccountActivity;
import com.elveza.emlive.view.activity.WithdrawHistoryActivity;

/**
 * Where the live pages send the user outside themselves: the live home (the home's live tab) and
 * the login.
 */
public class IntentNavigator {

    public static void openHome(Context context) {
        LiveUtil.openLive(context);
    }

    /** The page a link names (its segue's class), with the segue as its extra "segue". */
    public static void startPage(Context context, com.elveza.emlive.model.PageSegue segue) {
        Intent intent = new Intent().setClassName(context, segue.getDestClass());
        intent.putExtra("segue", segue);
        context.startActivity(intent);
    }

    /** The app's login page of the account module. */
    public static void openLogin(Context context) {
        ModuleFacade.openPage(context, ModuleNames.accountModule, "login", new Bundle());
    }

    /** The first sign-in of an authorised account: its nickname and gender are set on AuthActivity. */
    public static void openAccountInit(Context context, String displayName, int gender, String apiContext, String registerTime) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("displayName", displayName);
        intent.putExtra("gender", gender);
        intent.putExtra("apiContext", apiContext);
        intent.putExtra("registerTime", registerTime);
        context.startActivity(intent);
    }

    /** The community rules (type 0) or the privacy agreement (type 1). */
    public static void openAgreement(Context context, int type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("static_view_code", type);
        context.startActivity(intent);
    }

    /** The black list of the user userId. */
    public static void openBlackList(Context context, String userId) {
        Intent intent = new Intent(context, BlackManagerActivity.class);
        intent.putExtra("mUserId", userId);
        context.startActivity(intent);
    }

    /** The push settings of the signed-in user. */
    public static void openSendSetting(Context context) {
        context.startActivity(new Intent(context, SendSettingActivity.class));
    }

    public static void openAboutUs(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    public static void openAccountSecurity(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    /** The app's guide to binding a phone to the account (the account module's page). */
    public static void openBindPhone(Context context) {
        ModuleFacade.openPage(context, ModuleNames.accountModule, "bindPhoneGuide", new Bundle());
    }

    /** The fans ("fans") or follows ("follow") of the user uid. */
    public static void openUserList(Context context, String relationshipType, String uid) {
        Intent intent = new Intent(context, RelationshipActivity.class);
        intent.putExtra("relationshipType", relationshipType);
        intent.putExtra("userId", uid);
        context.startActivity(intent);
    }

    /** The H5 page at url in H5Activity, its title bar showing title. */
    public static void openWebPage(Context context, String url) {
        openWebPage(context, url, "");
    }

    public static void openWebPage(Context context, String url, String title) {
        openWebPage(context, url, title, "");
    }

    /** page names the page for the statistics (H5Fragment's "page" argument). */
    public static void openWebPage(Context context, String url, String title, String page) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /** The user's coins: balances, exchange and withdrawal. */
    public static void openMyCoin(Context context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    /** The diamond exchange page; its balance shows once the cash service answers. */
    public static void openExchange(Context context) {
        context.startActivity(new Intent(context, ExchangeActivity.class));
    }

    /** The withdrawals made so far and their total. */
    public static void openCashHistory(Context context) {
        context.startActivity(new Intent(context, WithdrawHistoryActivity.class));
    }

    /** The account module's phone binding; its result comes back under request code 10. */
    public static void openPhoneBinding(Activity activity) {
        ModuleFacade.openPageForResult(activity, ModuleNames.accountModule, "bindPhoneGuide", new Bundle(), 10);
    }

    /** The stored withdrawal account, open to change (the form with isModify). */
    public static void openPayAccount(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WithdrawBindAliAccountActivity.class);
        intent.putExtra("isModify", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The form that binds a withdrawal account for the first time. */
    public static void openBindAliAccount(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WithdrawBindAliAccountActivity.class), requestCode);
    }

    /** The recharge page: the diamond offers and the ways to pay. */
    /**
     * Opens the direct-message conversation with user, from the live room (channelId, else -1),
     * with the follow bar when the user is not followed; the page answers requestCode.
     */
    public static void startDirectMessage(Activity activity, com.elveza.emlive.sdk.directmessage.model.DMUser user, int requestCode,
            int channelId, boolean isFollow) {
        Intent intent = new Intent(activity, com.elveza.emlive.view.activity.DirectMsgPostActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("channelId", channelId);
        intent.putExtra("isFollow", isFollow);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openRecharge(Context context) {
        context.startActivity(new Intent(context, com.elveza.emlive.view.activity.PayActivity.class));
    }

    /** The sign-in with a phone number (or uid) and its password. */
    public static void openPhoneLogin(Context context) {
        context.startActivity(new Intent(context, com.elveza.emlive.view.activity.LoginActivity.class));
    }

    /** A sign-in page at url in H5Activity, its answer coming back to activity under requestCode. */
    public static void openWebLogin(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        intent.putExtra("page", "");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The list of who gave the host its tickets, an H5 page of the live site. */
    public static void openTicketList(Context context, String anchorId, int ticket) {
        openWebPage(context, com.elveza.emlive.sdk.ApiEndpoints.h5BaseUrl + "/contribution?uid=" + anchorId, "贡献榜");
    }

    /** The end page of a record that has played to its last segment. */
    public static void openVodEnd(Context context, com.elveza.emlive.sdk.channel.model.RecordEntity record) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.LiveFinishActivity");
        intent.putExtra("extra_record_item", record);
        intent.putExtra("channel", com.elveza.service.live.bean.Channel.fromRecord(record));
        context.startActivity(intent);
    }

    /** A user's home page, opened from a room (channelId) or a record. */
    /** The end page of a live room that has closed. */
    public static void openChannelEnded(Context context, com.elveza.service.live.bean.Channel channel) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.LiveFinishActivity");
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    public static void startUserHomePage(Context context, String uid, int channelId) {
        com.elveza.android.gubainfo.util.StartActivityUtils.startUserHomePage(context, uid);
    }

    /** The direct-message conversations. */
    public static void openMessages(Context context) {
        context.startActivity(new Intent(context, com.elveza.emlive.view.activity.DirectMessageActivity.class));
    }

    /** The avatar page, showing avatarUrl (the cached one when null). */
    public static void openAvatar(Activity activity, String avatarUrl) {
        Intent intent = new Intent(activity, com.elveza.emlive.view.activity.AvatarActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        activity.startActivity(intent);
    }

    /** The H5 page at url, its answer coming back to activity under requestCode. */
    public static void openWebPageForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        intent.putExtra("page", "");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The level page at url, its title bar showing title. */
    public static void openLevelPage(Context context, String url, String title) {
        openWebPage(context, url, title);
    }

    /** The form that edits the signed-in user's profile. */
    public static void openEditProfile(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.view.activity.ProfileActivity");
        context.startActivity(intent);
    }

    /** The settings of the user uid (emid the id shown to others). */
    public static void openSettings(Context context, String uid, String emid) {
        Intent intent = new Intent(context, SendSettingActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("emid", emid);
        context.startActivity(intent);
    }

    /** The signed-in user's recorded lives. */
    public static void openMyLives(Context context) {
        context.startActivity(new Intent(context, com.elveza.emlive.view.activity.MyRecordActivity.class));
    }

    /** The live search page. */
    public static void openSearch(Context context) {
        com.elveza.emlive.common.navigation.IntentStarter.startIntentIfResolvable(context,
                new Intent().setClassName(context, "com.elveza.emlive.view.activity.SearchActivity"));
    }

    /** The records of a topic (type 1: a hot topic of the discover page). */
    public static void openTopic(Context context, int type, com.elveza.emlive.sdk.topic.model.TopicEntity topic) {
        Intent intent = new Intent().setClassName(context, "com.elveza.emlive.view.activity.TopicChannelActivity");
        intent.putExtra("type", type);
        intent.putExtra("topic", topic);
        com.elveza.emlive.common.navigation.IntentStarter.startIntentIfResolvable(context, intent);
    }

    /** The list of all topics; choosing one returns it when forResult. */
    public static void openTopicList(Context context, boolean forResult) {
        Intent intent = new Intent().setClassName(context, "com.elveza.emlive.view.activity.TopicActivity");
        intent.putExtra("for_result", forResult);
        com.elveza.emlive.common.navigation.IntentStarter.startIntentIfResolvable(context, intent);
    }

    /** Sends a user who is not signed in to the login, closing the page that needed it. */
    public static void redirect(Activity activity) {
        openLogin(activity);
        activity.finish();
    }

    /** The list of all topics to pick one from (forResult): its name comes back under requestCode. */
    public static void startChooseTopic(Activity activity, boolean forResult, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "com.elveza.emlive.view.activity.TopicActivity");
        intent.putExtra("for_result", forResult);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts a live broadcast of the signed-in user at location, under the topic topicName (none when null). */
    public static void startLive(Context context, String location, String topicName) {
        Intent intent = new Intent().setClassName(context, "com.elveza.emlive.view.activity.LiveActivity");
        intent.putExtra("extra_live_type", 0);
        intent.putExtra("channel_location", location);
        intent.putExtra("topic_name", topicName);
        context.startActivity(intent);
    }

    /** The H5 page that edits the signed-in user's nickname; a change comes back under request 11. */
    public static void startEditNickname(Activity activity) {
        openWebPageForResult(activity, com.elveza.emlive.sdk.ApiEndpoints.h5BaseUrl + "/profile/nickname", 11);
    }

    /** The H5 page that edits the signed-in user's introduction; a change comes back under request 12. */
    public static void startEditIntroduction(Activity activity) {
        openWebPageForResult(activity, com.elveza.emlive.sdk.ApiEndpoints.h5BaseUrl + "/profile/introduction", 12);
    }
}
