/*
 * Fields every scan result shares, set through plain setters and returned unchanged by the
 * getters; the card details live in the subclasses.
 */
package com.elveza.recognize.beans;

import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;

/**
 * 扫描结果：状态码、扫描方式、图片路径、业务类型（RecogPresenter 由扫描结果广播填入）
 */
public class RecognizeResult {
    /**
     * Stays -1 until setState is called, so a result that never received a state reads -1.
     */
    private int state = -1;
    private RECOG_CHANNEL channel;
    private RECOG_TYPE type;
    /**
     * This value is read back through getImagePath; there is no getPath.
     */
    private String path;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RECOG_CHANNEL getChannel() {
        return channel;
    }

    public void setChannel(RECOG_CHANNEL channel) {
        this.channel = channel;
    }

    /** 扫描图片路径 */
    public String getImagePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RECOG_TYPE getType() {
        return type;
    }

    public void setType(RECOG_TYPE type) {
        this.type = type;
    }
}
