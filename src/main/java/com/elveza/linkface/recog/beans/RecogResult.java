/*
 * Base result handed to RecogManager.ResultListener, holding a success flag, type, code, message,
 * channel and image bytes. RecogManager.onEvent sets success on every result, and copies channel,
 * image and message only for a successful ID card scan. onEvent never sets type or code, so they
 * stay null and 0 on results it delivers.
 */
package com.elveza.linkface.recog.beans;

import com.elveza.linkface.recog.util.LFConstants;

public class RecogResult {
    public LFConstants.RECOG_TYPE type;
    public int code;
    public String message;
    public LFConstants.RECOG_CHANNEL channel;
    private byte[] image;
    private boolean success;

    public void setType(LFConstants.RECOG_TYPE type) {
        this.type = type;
    }

    public LFConstants.RECOG_TYPE getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LFConstants.RECOG_CHANNEL getChannel() {
        return channel;
    }

    public void setChannel(LFConstants.RECOG_CHANNEL channel) {
        this.channel = channel;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
