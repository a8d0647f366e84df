package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;

/** A red packet's dialogs as the room's presenter answers them. */
public interface RedPacketView2 {
    void onSendRedPacketSucceed(SendRedPacketResponseData data, String remark);

    void onSendRedPacketFailed(String message);

    void onGrabRedPacketSucceed(GrabRedPacketResponseData data);

    /** The packet had no share left. */
    void onGrabRedPacketSucceedNoMoney(String msg);

    void onGrabRedPacketFailed(String message);

    void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData data);

    void onGetGrabRedPacketListFailed(String message);
}
