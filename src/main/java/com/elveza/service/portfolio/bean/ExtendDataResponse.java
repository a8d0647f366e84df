/*
 * Adds one free-form extend string, with a getter and setter, on top of the raw DataResponse
 * fields.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class ExtendDataResponse extends DataResponse {

    private String extend;

    public ExtendDataResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
