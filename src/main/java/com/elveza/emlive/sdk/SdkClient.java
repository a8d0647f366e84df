/*
 * Hands out process-wide service objects, each created lazily. Every static getter is synchronized
 * on the class, builds its service on the first call and returns that same object on later calls,
 * so two threads racing on a first call cannot create two. The three instance methods at the end
 * hold no state and only forward their arguments to the IM service obtained through getImService.
 */
package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.account.remote.LoginApi;
import com.elveza.emlive.sdk.account.remote.LoginApiImpl;
import com.elveza.emlive.sdk.pay.order.PayApi;
import com.elveza.emlive.sdk.pay.order.PayApiClient;
import com.elveza.emlive.sdk.im.api.ImApiClient;

/** The live SDK's services, one of each for the process. */
public class SdkClient {

    /**
     * Null until the matching getter's first call; each of these fields is read and set only
     * inside a synchronized static getter.
     */
    private static PayApi payManager;

    private static LoginApi accountApi;
    private static ImApiClient imService;
    /**
     * Made eagerly at class load; it carries no fields, so every SdkClient call reaches the same
     * static services.
     */
    private static final SdkClient instance = new SdkClient();

    /** The live account service: sign-in with tokens, first sign-in of an authorised account. */
    public static synchronized LoginApi getAccountApi() {
        if (accountApi == null) {
            accountApi = new LoginApiImpl();
        }
        return accountApi;
    }

    /** The recharge service. */
    public static synchronized PayApi getPayManager() {
        if (payManager == null) {
            payManager = new PayApiClient();
        }
        return payManager;
    }

    /** The live IM service: auth by the user's tokens, rooms' message indexes and messages. */
    public static synchronized ImApiClient getImService() {
        if (imService == null) {
            imService = new ImApiClient();
        }
        return imService;
    }

    private static com.elveza.emlive.sdk.channel.ChannelManager channelManager;
    private static com.elveza.emlive.sdk.user.UserActions userManager;
    private static com.elveza.emlive.sdk.statistics.reporter.StatisticsReport statisticsManager;

    /** The live channels' and records' requests. */
    public static synchronized com.elveza.emlive.sdk.channel.ChannelManager getChannelManager() {
        if (channelManager == null) {
            channelManager = new com.elveza.emlive.sdk.channel.ChannelManager();
        }
        return channelManager;
    }

    /** Follows and unfollows. */
    public static synchronized com.elveza.emlive.sdk.user.UserActions getUserManager() {
        if (userManager == null) {
            userManager = new com.elveza.emlive.sdk.user.UserActions();
        }
        return userManager;
    }

    /** The statistics and share-reward reports. */
    public static synchronized com.elveza.emlive.sdk.statistics.reporter.StatisticsReport getStatisticsManager() {
        if (statisticsManager == null) {
            // The field is typed as StatisticsReport, so callers see only that type while the
            // object built is a StatisticsReporter.
            statisticsManager = new com.elveza.emlive.sdk.statistics.reporter.StatisticsReporter();
        }
        return statisticsManager;
    }

    public static SdkClient getInstance() {
        return instance;
    }

    /**
     * Goes through getImService rather than the field, so the IM service is created here if no
     * getter ran before.
     */
    public void cancelChannel(String imUserId, String imToken, int channelId) {
        getImService().cancelChannel(imUserId, imToken, channelId);
    }

    public void getChannelMsgIndex(String imUserId, String imToken, int channelId) {
        getImService().getChannelMsgIndex(imUserId, imToken, channelId);
    }

    public void getChannelMsg(String imUserId, String imToken, int channelId, long index) {
        getImService().getChannelMsg(imUserId, imToken, channelId, index);
    }
}
