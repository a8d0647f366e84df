/*
 * Retrofit declaration of two account-service POSTs, both answered with a LoginResponse:
 * authorisation from an EmAuthBody and sign-in from a LoginByEMTokenBody, each sending the client
 * id as the em_clt_uiid header.
 */
package com.elveza.emlive.sdk.account.auth;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.emlive.sdk.account.model.EmAuthBody;
import com.elveza.emlive.sdk.account.model.LoginByEMTokenBody;
import com.elveza.emlive.sdk.account.model.LoginResponse;

public interface LoginApi {
    /**
     * encoded = true keeps slashes in endpoint from being percent-encoded, so it can carry a
     * multi-segment base path.
     */
    @POST(value = "{endpoint}/api/EMLivePassport/EMAccountAuth")
    Call<LoginResponse> emAuthLogin(@Path(value = "endpoint", encoded = true) String endpoint, @Header(value = "em_clt_uiid") String em_clt_uiid, @Body EmAuthBody body);

    @POST(value = "{endpoint}/api/EMLivePassport/ActivateEMLiveByEMCToken")
    Call<LoginResponse> tokenLogin(@Path(value = "endpoint", encoded = true) String endpoint, @Header(value = "em_clt_uiid") String em_clt_uiid, @Body LoginByEMTokenBody body);
}
