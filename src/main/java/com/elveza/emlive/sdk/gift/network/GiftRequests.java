/*
 * Builds request bodies and Retrofit calls for the gift API. Each public builder creates its body,
 * fills the shared account and device fields through fillCommonBody, adds its own fields and
 * returns a Call that has not been executed yet, aimed at CashApiConfig.baseUrl. The GiftApi proxy
 * is created once, the first time ApiHolder is touched.
 */
package com.elveza.emlive.sdk.gift.network;

import android.support.annotation.NonNull;

import retrofit2.Call;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.gift.model.BaseGiftBody;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GetGiftListBody;
import com.elveza.emlive.sdk.gift.model.GetGiftsByIdBody;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageBody;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftBody;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elribex.android.util.DeviceInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public final class GiftRequests {
    public static Call<GiftListResponse> getGiftList() {
        GetGiftListBody body = new GetGiftListBody();
        fillCommonBody(body);
        return ApiHolder.api.getGiftList(CashApiConfig.baseUrl, body);
    }

    /**
     * channelId is sent both as the channel id and as the live id, and sendRemainCount goes out as
     * the click count. The sender uid is set only when an account exists.
     */
    public static Call<SendGiftResponse> sendGift(int giftNo, int channelId, String receiverUid, int sendCount, boolean isContinuedSend, int sendRemainCount, int burstsId) {
        SendGiftBody body = new SendGiftBody();
        fillCommonBody(body);
        body.setChannelId(channelId);
        body.setGiftNo(giftNo);
        body.setReceiverUid(receiverUid);
        body.setSendCount(sendCount);
        body.setContinued(isContinuedSend);

        if (AccountManager.getAccount2() != null) {
            body.setSenderUid(AccountManager.getAccount2().getUid());
        }
        // The guid is the current time in milliseconds, so two sends built within the same
        // millisecond carry the same guid.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        body.setLiveId(channelId);
        body.setClickCount(sendRemainCount);
        body.setBurstsId(burstsId);
        return ApiHolder.api.sendGift(CashApiConfig.baseUrl, body);
    }

    public static Call<SendBarrageResponse> sendBarrage(String barrageContent, int channelId) {
        SendBarrageBody body = new SendBarrageBody();
        fillCommonBody(body);
        body.setSendMessage(barrageContent);
        body.setLiveId(channelId);
        body.setChannelId(channelId);
        // Uses the same millisecond-based guid scheme as sendGift.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        return ApiHolder.api.sendBarrage(CashApiConfig.baseUrl, body);
    }

    public static Call<GiftListResponse> getGiftsById(@NonNull List<Integer> ids) {
        GetGiftsByIdBody body = new GetGiftsByIdBody();
        fillCommonBody(body);
        body.setGiftIds(ids);
        return ApiHolder.api.getGiftDetailListById(CashApiConfig.baseUrl, body);
    }

    public static Call<BatchSendOptionResponse> getBatchSendOptions() {
        BaseGiftBody body = new BaseGiftBody();
        fillCommonBody(body);
        return ApiHolder.api.getBatchSendOption(CashApiConfig.baseUrl, body);
    }

    // Lazily created API proxy
    private static class ApiHolder {
        /**
         * Java's class-initialization rules run this exactly once, on the first access to api, and
         * make that first access thread-safe without explicit locking.
         */
        private static final GiftApi api = HttpClient.ClientHolder.retrofit.create(GiftApi.class);
    }

    /**
     * With no account, the tokens are left unset and a warning goes to the crash log and to
     * Logger, but the body is still filled and the request still goes out.
     */
    public static void fillCommonBody(BaseGiftBody body) {
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            String account_null = "GiftService fillBody account null!";
            BuglyLog.e("GiftService fillBody", "account is null!");
            Logger.warn(account_null);
        }

        body.setDeviceId(DeviceIdentifier.getDeviceId());
        // Sends the string form of the network-type value that NetworkUtil returns.
        body.setNetwork(NetworkUtil.getNetworkType(AppContext.getContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        // Fully qualified because the imported DeviceInfo is a different class; this one supplies
        // the app name.
        body.setProductType(com.elveza.android.lib.tracking.utils.DeviceInfo.getAppName());
        String deviceType = DeviceInfo.getModel();
        // On an emulator the model gets a suffix. For example, a model "M1" is sent as
        // "M1|Simulator".
        body.setModel(DeviceInfo.isEmulator(AppContext.getContext()) ? deviceType + "|Simulator" : deviceType);

        body.setVersion(AppStateUtil.getVersionName());

    }
}
