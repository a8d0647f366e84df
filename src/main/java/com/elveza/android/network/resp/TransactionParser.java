package com.elveza.android.network.resp;

import com.elveza.android.network.bean.ExtQuoteReader;
import com.elveza.android.network.bean.TransactionBean;
import com.elveza.android.network.http.PacketResponse;

/** The trading summary packet (5049) of a response; null when the response holds none. */
public class TransactionParser {

    public static TransactionBean parse(PacketResponse response, int decimals) {
        return (TransactionBean) ExtQuoteReader.read(response, 5049, decimals, new TransactionBean());
    }
}
