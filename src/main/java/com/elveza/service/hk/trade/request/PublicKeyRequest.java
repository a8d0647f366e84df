/*
 * Builds the body for the public-key request from one hardware-info string plus the base
 * parameters, tagged with Type 40011.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.common.TradeTypeCodes;

import java.util.Map;

/**
 * Public key request for Hong Kong trading.
 */
public class PublicKeyRequest extends HkTradeRequest {

    /**
     * Stores the argument in the inherited hardwareInfo field, which buildParams reads for the
     * Yjxx key.
     */
    public PublicKeyRequest(String yjxx) {
        this.hardwareInfo = yjxx;
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        putIfPresent(params, "Yjxx", hardwareInfo);
        params.put("Type", TradeTypeCodes.PUBLIC_KEY_TYPE);
        return params;
    }
}
