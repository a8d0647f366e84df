package com.elveza.emlive.sdk.redpacket.api;

import b.b.o;
import b.b.s;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyBody;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;

/**
 * Red packet calls. Each method takes the endpoint first and the request body second, and every
 * path is the endpoint followed by /api/Activity/. RedPacketRequests passes
 * CashApiConfig.endpoint, the same base the trade calls use.
 */
public interface RedPacketApi {

    /**
     * 发送拼手气红包
     */
    @o(a = "{endpoint}/api/Activity/SendRedPacket")
    b.b_2<SendRedPacketResponse> sendRedPacket(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 SendRedPacketBody body);

    /**
     * 抢拼手气红包
     */
    @o(a = "{endpoint}/api/Activity/GrabRedPacket")
    b.b_2<GrabRedPacketResponse> grabRedPacket(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 GrabRedPacketBody body);

    /**
     * 获取抢红包收据列表
     */
    @o(a = "{endpoint}/api/Activity/GetGrabRedPacketList")
    b.b_2<GetGrabRedPacketListResponse> getGrabRedPacketList(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 GetGrabRedPacketListBody body);

    /**
     * 查询该红包是否还有钱
     */
    @o(a = "{endpoint}/api/Activity/IsRedPacketHasMoney")
    b.b_2<IsRedPacketHasMoneyResponse> isRedPacketHasMoney(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 IsRedPacketHasMoneyBody body);

}
