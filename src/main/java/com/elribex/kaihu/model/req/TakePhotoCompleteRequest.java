/*
 * Socket message with Id 150 that puts the session, photo id, count and time into DATA.
 */
package com.elribex.kaihu.model.req;

public class TakePhotoCompleteRequest extends BaseRequest {
    public TakePhotoCompleteRequest(String sessionId, int id, int count, int time) {
        super(150);
        DATA.put("sessionId", sessionId);
        DATA.put("id", id);
        DATA.put("count", count);
        DATA.put("time", time);
    }
}
