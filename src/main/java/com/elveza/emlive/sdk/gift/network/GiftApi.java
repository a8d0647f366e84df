/*
 * Retrofit interface declaring five POST endpoints under /api/Gift/, each answering with a typed
 * response. The base address is passed as an encoded path segment, so a value containing slashes
 * is inserted as is rather than escaped. Each request object is sent as the JSON-converted body,
 * and every method returns a Call that the caller must enqueue or execute.
 */
package com.elveza.emlive.sdk.gift.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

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
    @POST(value = "{endpoint}/api/Gift/GetGiftList")
    Call<GiftListResponse> getGiftList(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetGiftListBody body);

    @POST(value = "{endpoint}/api/Gift/SendGift")
    Call<SendGiftResponse> sendGift(@Path(value = "endpoint", encoded = true) String endpoint, @Body SendGiftBody body);

    @POST(value = "{endpoint}/api/Gift/SendBarrage")
    Call<SendBarrageResponse> sendBarrage(@Path(value = "endpoint", encoded = true) String endpoint, @Body SendBarrageBody body);

    @POST(value = "{endpoint}/api/Gift/GetGiftDetailListById")
    Call<GiftListResponse> getGiftDetailListById(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetGiftsByIdBody body);

    @POST(value = "{endpoint}/api/Gift/GetBatchSendOption")
    Call<BatchSendOptionResponse> getBatchSendOption(@Path(value = "endpoint", encoded = true) String endpoint, @Body BaseGiftBody body);
}
