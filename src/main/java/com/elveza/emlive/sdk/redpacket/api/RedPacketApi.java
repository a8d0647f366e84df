/*
 * Declares the four red packet endpoints under /api/Activity as a Retrofit interface. It is used
 * through one proxy created in RedPacketRequests, and each method returns an unsent Call for the
 * given body.
 */
package com.elveza.emlive.sdk.redpacket.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyBody;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;

/**
 * The endpoint path parameter is encoded = true, so a full base URL such as CashApiConfig.baseUrl
 * is substituted without escaping and becomes the start of each request URL. Replies are parsed
 * into the matching Response type by the converter configured on the shared Retrofit instance.
 */
public interface RedPacketApi {

    /**
     * 发送拼手气红包
     */
    @POST(value = "{endpoint}/api/Activity/SendRedPacket")
    Call<SendRedPacketResponse> sendRedPacket(@Path(value = "endpoint", encoded = true) String endpoint, @Body SendRedPacketBody body);

    /**
     * 抢拼手气红包
     */
    @POST(value = "{endpoint}/api/Activity/GrabRedPacket")
    Call<GrabRedPacketResponse> grabRedPacket(@Path(value = "endpoint", encoded = true) String endpoint, @Body GrabRedPacketBody body);

    /**
     * 获取抢红包收据列表
     */
    @POST(value = "{endpoint}/api/Activity/GetGrabRedPacketList")
    Call<GetGrabRedPacketListResponse> getGrabRedPacketList(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetGrabRedPacketListBody body);

    /**
     * 查询该红包是否还有钱
     */
    @POST(value = "{endpoint}/api/Activity/IsRedPacketHasMoney")
    Call<IsRedPacketHasMoneyResponse> isRedPacketHasMoney(@Path(value = "endpoint", encoded = true) String endpoint, @Body IsRedPacketHasMoneyBody body);

}
