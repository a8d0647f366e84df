/*
 * Callback that hands an Android Message to whoever implements it.
 */
package com.elveza.android.fund.util;

import android.os.Message;

public interface MessageCallback {

    void obtainMsg(Message msg);
}
