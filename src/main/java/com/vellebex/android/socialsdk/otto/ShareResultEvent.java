/*
 * Carries the outcome of a share as a result code and a share type, plus one extra payload. Which
 * constructor is used decides the payload: share content, auth info or an exception. The other
 * payload fields are left null.
 */
package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.AuthInfo;
import com.vellebex.android.socialsdk.model.ShareContent;

/**
 * <pre>
 * Summary:
 *     ShareResultEvent - 携带分享结果的事件
 *     
 * </pre>
 */
public class ShareResultEvent {
    /**
     * Filled only by the AuthInfo constructor and returned by getAuthInfo.
     */
    private AuthInfo  scene;
    private ShareContent data;
    private int code;
    private int       type;// 分享类型
    private Exception error;

    public ShareResultEvent(int code, int type) {
        this.code = code;
        this.type = type;
    }

    public ShareResultEvent(int code, int type, ShareContent data) {
        this.code = code;
        this.type = type;
        this.data = data;
    }

    public ShareResultEvent(int code, int type, AuthInfo scene) {
        this.code = code;
        this.type = type;
        this.scene = scene;
    }

    public ShareResultEvent(int code, int type, Exception error) {
        this.code = code;
        this.type = type;
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the ShareContent from the content constructor, not the AuthInfo; it is null for the
     * other constructors.
     */
    public ShareContent getScene() {
        return data;
    }

    public AuthInfo getAuthInfo() {
        return scene;
    }
}
