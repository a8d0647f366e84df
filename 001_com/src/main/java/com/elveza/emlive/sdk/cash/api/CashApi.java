package com.elveza.emlive.sdk.cash.api;

import b.b.o;
import b.b.s;

import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;

public interface CashApi {

    @o(a = "{endpoint}/api/MyAccount/GetMyCurrentCashOutInfo")
    b.b_2<GetCurrentCashInfoResponse> getCurrentCashInfo(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 GetCurrentCashInfoBody getCurrentCashInfoBody);

    @o(a = "{endpoint}/api/MyAccount/ExchangeDiamond")
    b.b_2<ExchangeResponse> exchangeDiamond(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 BaseCashBody baseCashBody);

    @o(a = "{endpoint}/api/MyAccount/GetExchangeList")
    b.b_2<GetExchangeListResp> getExchangeList(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 BaseCashBody baseCashBody);

}
