package com.elveza.android.im.listener;

/**
 * Hears what happens to receipts after they are sent: a receipt left without an answer, and a
 * change of the network, after which receipts that failed can go out again.
 */
public interface ReceiptListener {

    void onReceiptTimeout(int receiptId);

    void onNetworkChanged(boolean available, boolean disconnect);
}
