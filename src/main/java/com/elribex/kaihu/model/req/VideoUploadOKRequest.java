/*
 * Socket message with Id 140 that reports a video's id, time, result, and audio and video flags.
 */
package com.elribex.kaihu.model.req;

public class VideoUploadOKRequest extends BaseRequest {
    public VideoUploadOKRequest(String id, int time, int result, boolean audio, boolean video) {
        super(140);
        DATA.put("id", id);
        DATA.put("time", time);
        DATA.put("result", result);
        DATA.put("audio", audio);
        DATA.put("video", video);
    }
}
