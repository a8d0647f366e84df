/*
 * Serializable holder for one device's push preferences: device token, user id and state, a mobile
 * value, app type, and three integer switches. It has no logic beyond getters and setters, so
 * unset ints read as 0 and unset strings as null. The switch names following_live and system match
 * the setting keys that the live push messages look up.
 */
package com.elveza.android.push.logic.emlive.sdk.model;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class LiveSetting implements Serializable {

    /**
     * 设备号
     */
    private String device_token;

    /**
     * 当前用户Id
     * */
    private String user_id;

    /**
     * 当前用户状态
     * */
    private int user_state;

    /**
     * Stored as a plain int; nothing here limits its range.
     */
    private int mobile;
    private String app_type;
    /**
     * 我关注的主播直播消息
     */
    private int following_live;
    /**
     * 系统消息
     */
    private int system;
    /**
     * 陌生人消息
     */
    private int stranger_direct_message;

    public LiveSetting() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_state() {
        return user_state;
    }

    public void setUser_state(int user_state) {
        this.user_state = user_state;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    /**
     * No range is enforced on the switch ints. Compare LiveSettingData, where only a state of 1
     * counts as on.
     */
    public int getFollowing_live() {
        return following_live;
    }

    public void setFollowing_live(int following_live) {
        this.following_live = following_live;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getStranger_direct_message() {
        return stranger_direct_message;
    }

    public void setStranger_direct_message(int stranger_direct_message) {
        this.stranger_direct_message = stranger_direct_message;
    }

}
