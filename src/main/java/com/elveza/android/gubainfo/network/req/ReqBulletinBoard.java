/*
 * Returns a fixed bulletin-board page URL as a plain string instead of building a request package;
 * it takes no parameters.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

public final class ReqBulletinBoard {
    public ReqBulletinBoard() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String createRequest(){
        return "http://203.0.113.10:52001/html/Image/202.html";
    }
}
