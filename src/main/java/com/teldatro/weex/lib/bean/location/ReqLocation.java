/*
 * Location-request parameters from JS: an altitude flag and a type string.
 */
package com.teldatro.weex.lib.bean.location;

/**
 * JS传递的请求位置参数Bean
 */
public class ReqLocation {

    /**
     * 是否返回海拔高度
     */
    public boolean altitude;

    public String type;
}
