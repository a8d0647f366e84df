/*
 * Builds the Type 4003 quick-login request from user id, phone number, quick-login key and trade
 * password.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkQuickLoginRequest extends HkTradeRequest{

    private String quKey;



    public HkQuickLoginRequest(String userid,String sjhm,String quKey,String jymm) {
        super();
        this.userId=userid;
        this.phoneNumber =sjhm;
        this.quKey=quKey;
        this.tradePassword=jymm;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();

        // User_id and Sjhm replace the base values only when non-empty; as in HkLoginRequest, the
        // phone number is also sent as Yjxx.
        putIfPresent(params,"User_id",userId);
        putIfPresent(params, "Sjhm", phoneNumber);
        putIfPresent(params,"quKey",quKey);

        putIfPresent(params, "User_id_lx", "1");
        putIfPresent(params, "Jymm", tradePassword);
        putIfPresent(params, "Yjxx", phoneNumber);

        params.put(typeKey,"4003");
        return params;
    }

}
