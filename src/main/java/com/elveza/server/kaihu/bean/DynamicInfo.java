/*
 * Holds the dynamic code the depository step returns; it starts empty rather than null.
 */
package com.elveza.server.kaihu.bean;

/**
 * 开户三方存管返回的动态码信息
 */
public class DynamicInfo {
    private String vaildAppDynamicCode = "";

    public String getVaildAppDynamicCode() {
        return vaildAppDynamicCode;
    }
}
