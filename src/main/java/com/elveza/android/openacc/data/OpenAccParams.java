/*
 * One shared instance holds these values in memory: a screen that starts a photo upload or video
 * check sets them, and a later screen reads them back through getInstance. No method clears them,
 * so each value stays until its setter replaces it.
 */
package com.elveza.android.openacc.data;

/**
 * 开户过程中拍照、视频见证的参数：上传身份(uid/hashcode)、照片类型、上传地址，以及视频结束后的状态。
 */
public class OpenAccParams {

    /**
     * Created with the class, so getInstance never returns null and every caller shares the same
     * values.
     */
    private static final OpenAccParams INSTANCE = new OpenAccParams();

    private String uid;
    private String password;
    private String hashcode;
    private String photoType;
    private String uploadUrl;
    private String localUploadUrl;
    /** 6: a video has ended and its result waits for the page. */
    private int videoState;
    private String videoPath;
    private String videoType;

    public static OpenAccParams getInstance() {
        return INSTANCE;
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public void setPassword(String password) { this.password = password; }
    public String getHashcode() { return hashcode; }
    public void setHashcode(String hashcode) { this.hashcode = hashcode; }
    public String getPhotoType() { return photoType; }
    public void setPhotoType(String photoType) { this.photoType = photoType; }
    public String getUploadUrl() { return uploadUrl; }
    public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
    public String getLocalUploadUrl() { return localUploadUrl; }
    public void setLocalUploadUrl(String localUploadUrl) { this.localUploadUrl = localUploadUrl; }
    public int getVideoState() { return videoState; }
    public void setVideoState(int videoState) { this.videoState = videoState; }
    public String getVideoPath() { return videoPath; }
    public String getVideoType() { return videoType; }
}
