/*
 * Builds the Type 4002 login request from user id, login type, cssj, trade password and phone
 * number.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkLoginRequest extends HkTradeRequest {
    private String userId2;
    private String loginType;
    private String cssj;

    public HkLoginRequest(String userId, String loginType, String cssj, String jymm, String sjhm) {
        super();
        // Held in userId2 rather than the inherited userId, and sent as User_id.
        userId2 = userId;
        this.loginType = loginType;
        this.cssj = cssj;
        tradePassword = jymm;
        phoneNumber = sjhm;

    }

    @Override
    public Map buildParams() {
        // Each putIfPresent below replaces the base User_id, Sjhm, Jymm or Yjxx only when its
        // value is non-empty; the phone number fills both Sjhm and Yjxx.
        Map params = super.buildParams();

        putIfPresent(params, "User_id_lx", "1");
        putIfPresent(params, "Login_Type", loginType);
        putIfPresent(params, "Cssj", cssj);
        putIfPresent(params, "Jymm", tradePassword);
        putIfPresent(params,"User_id",userId2);
        putIfPresent(params,"Sjhm",phoneNumber);
        putIfPresent(params, "Yjxx", phoneNumber);

        params.put(typeKey, "4002");

        return params;
    }


}
