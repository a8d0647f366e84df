/*
 * Socket message with Id 50. DATA carries the session, the video flag as text, the seat number,
 * urgency, and a start and end time.
 */
package com.elribex.kaihu.model.req;

public class EnqueueRequest extends BaseRequest {
    public EnqueueRequest(String sessionId, String isVideo, int requestSeatNo, boolean isUrgent, long startTime, long endTime) {
        super(50);
        DATA.put("sessionId", sessionId);
        DATA.put("isVideo", isVideo);
        DATA.put("requestSeatNo", requestSeatNo);
        DATA.put("isUrgent", isUrgent);
        DATA.put("startTime", startTime);
        DATA.put("endTime", endTime);
    }
}
