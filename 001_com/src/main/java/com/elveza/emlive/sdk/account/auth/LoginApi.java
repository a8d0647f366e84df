package com.elveza.emlive.sdk.account.auth;

import b.b.i;
import b.b.o;
import b.b.s;

import com.elveza.emlive.sdk.account.model.EmAuthBody;
import com.elveza.emlive.sdk.account.model.LoginByEMTokenBody;
import com.elveza.emlive.sdk.account.model.LoginResponse;

public interface LoginApi {
    @o(a = "{endpoint}/api/EMLivePassport/EMAccountAuth")
    b.b_2<LoginResponse> emAuthLogin(@s(a = "endpoint", b = true) String endpoint, @i(a = "em_clt_uiid") String em_clt_uiid, @b.b.a_2 EmAuthBody body);

    @o(a = "{endpoint}/api/EMLivePassport/ActivateEMLiveByEMCToken")
    b.b_2<LoginResponse> tokenLogin(@s(a = "endpoint", b = true) String endpoint, @i(a = "em_clt_uiid") String em_clt_uiid, @b.b.a_2 LoginByEMTokenBody body);
}
