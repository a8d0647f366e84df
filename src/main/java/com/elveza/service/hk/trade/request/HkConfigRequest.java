/*
 * Sends only the shared base parameters, with Type set to 4501; it has no fields of its own.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkConfigRequest extends HkTradeRequest{


    public HkConfigRequest() {
        super();
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        params.put(typeKey,"4501");
        return params;
    }


}
