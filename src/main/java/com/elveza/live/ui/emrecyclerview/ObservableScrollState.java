/*
 * Three scroll states, STOP, UP and DOWN, carrying no data or behaviour of their own.
 */
package com.elveza.live.ui.emrecyclerview;

import cn.jiajixin.nuwa.Hack;

public enum ObservableScrollState {

    STOP,UP,DOWN;

    ObservableScrollState() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
