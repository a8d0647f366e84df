/*
 * Serializable wrapper holding only a scan result code, OK or FAIL, from RecogConsts.
 */
package com.elveza.recognize.beans;

import cn.jiajixin.nuwa.Hack;

import com.elveza.recognize.consts.RecogConsts;

import java.io.Serializable;

public class CallBackData implements Serializable {

    public RecogConsts.RECOG_RESULTCODE result_code;

    public CallBackData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
