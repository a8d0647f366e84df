/*
 * Event carrying the update outcome and the affected appId; TYPE supplies the outcome codes
 * SUCCESS 200 and FAILED 404.
 */
package com.teldatro.weex.lib.bean.db;

//对小程序有了更新时发送的Event

public class MiniProgramUpdateEvent {

    //update type
    private int type;

    //小程序的appId
    private String appId;

    public MiniProgramUpdateEvent(int type, String appId) {
        this.type = type;
        this.appId = appId;
    }

    public int getType() {
        return type;
    }


    public String getAppId() {
        return appId;
    }

    public static class TYPE {
        public static int FAILED = 404;

        public static int SUCCESS = 200;
    }
}
