package com.elveza.emlive.view.component.gift;

/** Told when the user picks the red packet in the gift panel (isFromChat false) or in the chat bar. */
public interface RedPacketSendListener {
    void onSendRedPacket(int diamondNum, boolean isFromChat);
}
