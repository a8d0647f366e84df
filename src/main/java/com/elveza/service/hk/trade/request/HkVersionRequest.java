/*
 * Builds a version-check request, Type 201, from an integer category and a fixed platform "1".
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HkVersionRequest extends HkTradeRequest {

    private String typeKey2 = "Type";

    private int category;

    private String platform;

    private String systemType;

    private String version;

    public HkVersionRequest(int status) {
        super();

        this.category = status;

        this.platform = "1";

        this.systemType = "";
        this.version = "";
    }

    @Override
    public Map buildParams() {
        Map params = super.buildParams();
        // "" + category turns the int into text, so 3 becomes "3" and cat is always sent; the
        // empty Czxt and Version are dropped by putIfPresent.
        putIfPresent(params, "cat", "" + category);
        putIfPresent(params, "platForm", platform);
        putIfPresent(params, "Czxt", systemType);
        putIfPresent(params, "Version", version);
        // typeKey2 holds the same "Type" key as the inherited typeKey.
        params.put(typeKey2,"201");
        return params;
    }


}
