/*
 * Read-only holder of the face-check parameters from the HK account-opening page. No constructor
 * or setter assigns a field, so each getter returns null unless the fields are filled from that
 * JSON.
 */
package com.elveza.android.hk.bean;

/**
 * 港股开户页面传给刷脸界面的参数(JSON)：上传地址、各类文件的类型、用户hash与随机码。
 */
public class LinkFaceData {
    private String submitVideoURL;
    private String submitPhotoURL;
    private String videoType;
    private String photoType;
    private String signatureType;
    private String uid;
    private String randomCode;

    public String getSubmitVideoURL() { return submitVideoURL; }
    public String getSubmitPhotoURL() { return submitPhotoURL; }
    public String getVideoType() { return videoType; }
    public String getPhotoType() { return photoType; }
    public String getSignatureType() { return signatureType; }
    public String getUid() { return uid; }
    public String getRandomCode() { return randomCode; }
}
