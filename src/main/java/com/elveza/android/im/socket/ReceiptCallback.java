package com.elveza.android.im.socket;

import com.elveza.android.im.bean.ProtocolMessage;

/**
 * Hears the server's answer to an authentication (protocol 2 or 6), once.
 */
interface ReceiptCallback {

    void onReceipt(ProtocolMessage msg);
}
