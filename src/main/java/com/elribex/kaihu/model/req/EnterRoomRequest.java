/*
 * Socket message with Id 110. DATA keeps insertion order, so the room, seat, camera type, audio
 * and video fields go out in that order.
 */
package com.elribex.kaihu.model.req;

public class EnterRoomRequest extends BaseRequest {
    public EnterRoomRequest(long roomId, int seatNo, int cameraType, boolean audio, boolean video) {
        super(110);
        DATA.put("roomId", roomId);
        DATA.put("seatNo", seatNo);
        DATA.put("cameraType", cameraType);
        DATA.put("audio", audio);
        DATA.put("video", video);
    }
}
