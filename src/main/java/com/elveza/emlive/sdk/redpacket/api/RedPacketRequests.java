/*
 * Turns red packet arguments into request bodies, completes them with fillBody and passes them to
 * a lazily created RedPacketApi proxy aimed at CashApiConfig.baseUrl. The methods only build the
 * Call; RedPacketServiceImpl enqueues it and turns the reply into events. Unlike the recharge
 * requests, the guid here is set for every body inside fillBody.
 */
package com.elveza.emlive.sdk.redpacket.api;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.redpacket.model.BaseRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyBody;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.connector.HttpClient;

import retrofit2.Call;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * Builds the red packet bodies and sends them to CashApiConfig.baseUrl. Each body passes through
 * fillBody just before the call.
 */
public final class RedPacketRequests {

    /**
     * 发送拼手气红包
     */
    public static Call<SendRedPacketResponse> sendRedPacket(String ancohorUid, String redPacketRemark,
                                                             int liveId, int giftNo, int sendPacketCount,
                                                             int sendDiamondNum) {
        // The counts and the diamond amount are copied as given. No range check happens here, so
        // zero or negative values reach the server unchanged.
        SendRedPacketBody body = new SendRedPacketBody();
        body.setAncohorUid(ancohorUid);
        body.setRedPacketRemark(redPacketRemark);
        body.setLiveId(liveId);
        body.setGiftNo(giftNo);
        body.setSendPacketCount(sendPacketCount);
        body.setSendDiamondNum(sendDiamondNum);

        fillBody(body);
        return ApiHolder.api.sendRedPacket(CashApiConfig.baseUrl, body);
    }

    /**
     * 抢拼手气红包
     */
    public static Call<GrabRedPacketResponse> grabRedPacket(int liveId, long redPacketId) {
        GrabRedPacketBody body = new GrabRedPacketBody();
        body.setLiveId(liveId);
        body.setRedPacketId(redPacketId);

        fillBody(body);
        return ApiHolder.api.grabRedPacket(CashApiConfig.baseUrl, body);
    }

    /**
     * 获取抢红包收据列表
     */
    public static Call<GetGrabRedPacketListResponse> getGrabRedPacketList(long redPacketId) {
        GetGrabRedPacketListBody body = new GetGrabRedPacketListBody();
        body.setRedPacketId(redPacketId);

        fillBody(body);
        return ApiHolder.api.getGrabRedPacketList(CashApiConfig.baseUrl, body);
    }

    /**
     * 查询该红包是否还有钱
     */
    public static Call<IsRedPacketHasMoneyResponse> isRedPacketHasMoney(long redPacketId) {
        IsRedPacketHasMoneyBody body = new IsRedPacketHasMoneyBody();
        body.setRedPacketId(redPacketId);

        fillBody(body);
        return ApiHolder.api.isRedPacketHasMoney(CashApiConfig.baseUrl, body);
    }

    private static void fillBody(BaseRedPacketBody body) {
        // With no account the tokens stay unset. The problem goes to Bugly and Logger under the
        // GiftService tag, and the Call is still built.
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("GiftService fillBody", "account is null!");
            Logger.exception("GiftService fillBody", new NullPointerException());
        }
        body.setDeviceId(DeviceIdentifier.getDeviceId());
        body.setPlat("Android");
        // This fillBody sets no network type, request type or version, all of which the recharge
        // fillBody adds.
        body.setProduct(com.elveza.android.lib.tracking.utils.DeviceInfo.getAppName());
        // The guid is the current time in milliseconds as text, so red packet requests built in
        // the same millisecond share it.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Holder class: the proxy is built on the first use of api, once, through JVM class
     * initialization.
     */
    private static class ApiHolder {
        private static final RedPacketApi api = HttpClient.ClientHolder.retrofit.create(RedPacketApi.class);
    }
}
