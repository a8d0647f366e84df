/*
 * Declares three POST endpoints under /api/MyAccount that return cash-out info, exchange diamonds
 * and list exchange options. The server prefix is passed on every call instead of being fixed in
 * the path.
 */
package com.elveza.emlive.sdk.cash.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;

public interface CashApi {

    /**
     * Because the path is encoded=true, the endpoint text is inserted as it is, so it can carry a
     * scheme and host with their slashes unescaped.
     */
    @POST(value = "{endpoint}/api/MyAccount/GetMyCurrentCashOutInfo")
    Call<GetCurrentCashInfoResponse> getCurrentCashInfo(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetCurrentCashInfoBody getCurrentCashInfoBody);

    @POST(value = "{endpoint}/api/MyAccount/ExchangeDiamond")
    Call<ExchangeResponse> exchangeDiamond(@Path(value = "endpoint", encoded = true) String endpoint, @Body BaseCashBody baseCashBody);

    @POST(value = "{endpoint}/api/MyAccount/GetExchangeList")
    Call<GetExchangeListResp> getExchangeList(@Path(value = "endpoint", encoded = true) String endpoint, @Body BaseCashBody baseCashBody);

}
