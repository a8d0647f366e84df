package com.elveza.android.network.resp;

import com.elveza.android.network.bean.ExtQuoteReader;
import com.elveza.android.network.bean.PankouExtBean;
import com.elveza.android.network.http.PacketResponse;

/** The extended quote packet (5050) of a response; null when the response holds none. */
public class PankouExtParser {

    public static PankouExtBean parse(PacketResponse response, int decimals) {
        return ExtQuoteReader.read(response, 5050, decimals, new PankouExtBean());
    }
}
