package com.elveza.emlive.sdk.redpacket.service;

import com.elveza.connect.RequestHandle;

/** The red packets of the live rooms: send, grab, who grabbed, whether money is left. */
public interface RedPacketService {
    RequestHandle sendRedPacket(String ancohorUid, String redPacketRemark, int liveId, int giftNO,
                                int sendPacketCount, int sendDiamondNum);

    RequestHandle grabRedPacket(int liveId, long redPacketId);

    RequestHandle getGrabRedPacketList(long redPacketId);

    RequestHandle isRedPacketHasMoney(long redPacketId);

    boolean isGrabbed(long redPacketId);
}
