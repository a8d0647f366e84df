/*
 * Declares the gift, barrage and batch-option server requests. Each method starts one request and
 * returns a RequestHandle for it instead of the result.
 */
package com.elveza.emlive.sdk.gift.manager;

import com.elveza.connect.RequestHandle;

import java.util.List;

public interface GiftOperations {
    RequestHandle fetchGiftList();

    RequestHandle sendGift(int giftNo, int channelId, String receiverUid, int sendCount, boolean isContinuedSend, int sendRemainCount, int burstsId);

    RequestHandle sendBarrage(String barrageContent, int channelId);

    RequestHandle fetchGiftListByIds(List<Integer> ids);

    RequestHandle fetchBatchSendOptions();
}
