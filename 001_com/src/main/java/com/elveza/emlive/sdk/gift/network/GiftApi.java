package com.elveza.emlive.sdk.gift.network;

import b.b_2;
import b.b.a_2;
import b.b.o;
import b.b.s;

import com.elveza.emlive.sdk.gift.model.BaseGiftBody;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GetGiftListBody;
import com.elveza.emlive.sdk.gift.model.GetGiftsByIdBody;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageBody;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftBody;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;

public interface GiftApi {
    @o(a = "{endpoint}/api/Gift/GetGiftList")
    b_2<GiftListResponse> getGiftList(@s(a = "endpoint", b = true) String endpoint, @a_2 GetGiftListBody body);

    @o(a = "{endpoint}/api/Gift/SendGift")
    b_2<SendGiftResponse> sendGift(@s(a = "endpoint", b = true) String endpoint, @a_2 SendGiftBody body);

    @o(a = "{endpoint}/api/Gift/SendBarrage")
    b_2<SendBarrageResponse> sendBarrage(@s(a = "endpoint", b = true) String endpoint, @a_2 SendBarrageBody body);

    @o(a = "{endpoint}/api/Gift/GetGiftDetailListById")
    b_2<GiftListResponse> getGiftDetailListById(@s(a = "endpoint", b = true) String endpoint, @a_2 GetGiftsByIdBody body);

    @o(a = "{endpoint}/api/Gift/GetBatchSendOption")
    b_2<BatchSendOptionResponse> getBatchSendOption(@s(a = "endpoint", b = true) String endpoint, @a_2 BaseGiftBody body);
}
