/*
 * Holds two integer channel constants, 68 and 69, for code that picks an information request type.
 */
package com.elveza.android.bean.info;

import cn.jiajixin.nuwa.Hack;

public class InfoChannel {

    public static final int NEW_NEW_LANDMINE_REQUEST_TYPE = 68; // 新版新雷达
    public static final int NEW_NEW_NEW_LANDMINE_MY_STOCKS = 69; // 新版新雷达-新版我的自选股

    public InfoChannel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
