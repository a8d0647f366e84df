/*
 * Socket message with Id 120 that sends content along with its id and time.
 */
package com.elribex.kaihu.model.req;

public class TextRequest extends BaseRequest {
    public TextRequest(String id, long time, String content) {
        super(120);
        DATA.put("id", id);
        DATA.put("time", time);
        DATA.put("content", content);
    }
}
