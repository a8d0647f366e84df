/*
 * Socket message with Id 60 that carries a skipReason in DATA.
 */
package com.elribex.kaihu.model.req;

public class DequeueRequest extends BaseRequest {
    public DequeueRequest(String skipReason) {
        super(60);
        DATA.put("skipReason", skipReason);
    }
}
