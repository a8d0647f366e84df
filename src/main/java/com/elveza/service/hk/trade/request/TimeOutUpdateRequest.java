/*
 * Builds the body for the session timeout update, passing a query key, start time, user id, user
 * id type and phone number, and sets Type to 4004.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Session timeout update request for Hong Kong trading.
 */
public class TimeOutUpdateRequest extends HkTradeRequest {

    private String queryKey;
    private String startTime;
    private String userId3;
    private String userIdType;
    private String phoneNumber2;

    /**
     * The short parameter names are mapped straight onto the fields. For example, cssj becomes
     * startTime, sent as Cssj, and sjhm becomes phoneNumber2, sent as Sjhm.
     */
    public TimeOutUpdateRequest(String qukey, String cssj, String userId, String userIdType, String sjhm) {
        queryKey = qukey;
        startTime = cssj;
        userId3 = userId;
        this.userIdType = userIdType;
        phoneNumber2 = sjhm;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        // This key is all lowercase, qukey, unlike the capitalized keys beside it, and must be
        // sent exactly so.
        putIfPresent(params, "qukey", queryKey);
        putIfPresent(params, "Cssj", startTime);
        putIfPresent(params, "User_id", userId3);
        putIfPresent(params, "User_id_lx", userIdType);
        putIfPresent(params, "Sjhm", phoneNumber2);
        params.put("Type", TradeTypeCodes.TIME_OUT_UPDATE_TYPE);
        return params;
    }
}
