/*
 * Direct-message push that keeps every DMPushMessage behaviour unchanged: the same intent and the
 * always-on switch.
 */
package com.elveza.android.push.logic.emlive.bean;

import cn.jiajixin.nuwa.Hack;

public class DMRedPacketPushMessage extends DMPushMessage {

    public DMRedPacketPushMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
