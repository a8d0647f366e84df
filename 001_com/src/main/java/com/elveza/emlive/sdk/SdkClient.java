package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.account.remote.LoginApi;
import com.elveza.emlive.sdk.account.remote.LoginApiImpl;
import com.elveza.emlive.sdk.pay.order.PayApi;
import com.elveza.emlive.sdk.pay.order.PayApiClient;

/** The live SDK's services, one of each for the process. */
public class SdkClient {

    private static PayApi payManager;

    private static LoginApi accountApi;

    /** The live account service: sign-in with tokens, first sign-in of an authorised account. */
    public static synchronized LoginApi getAccountApi() {
        if (accountApi == null) {
            accountApi = new LoginApiImpl();
        }
        return accountApi;
    }

    /** The recharge service. */
    public static synchronized PayApi getPayManager() {
        if (payManager == null) {
            payManager = new PayApiClient();
        }
        return payManager;
    }
}
