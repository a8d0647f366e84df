/*
 * Socket message with Id 160 that reports a business step, with a message and extra text, in DATA.
 */
package com.elribex.kaihu.model.req;

public class BusinessStepCompleteRequest extends BaseRequest {
    public BusinessStepCompleteRequest(String businessName, String step, String msg, String extra) {
        super(160);
        DATA.put("businessName", businessName);
        DATA.put("step", step);
        DATA.put("msg", msg);
        DATA.put("extra", extra);
    }
}
