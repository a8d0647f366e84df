package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.pay.order.PayApi;
import com.elveza.emlive.sdk.pay.order.PayApiClient;

/** The live SDK's services, one of each for the process. */
public class SdkClient {

    private static PayApi payManager;

    /** The recharge service. */
    public static synchronized PayApi getPayManager() {
        if (payManager == null) {
            payManager = new PayApiClient();
        }
        return payManager;
    }
}
