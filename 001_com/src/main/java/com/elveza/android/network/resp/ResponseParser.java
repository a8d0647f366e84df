package com.elveza.android.network.resp;

import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.http.PacketResponse;

/** Reads an option's quote from the price packet of a response; null when it holds none. */
public class ResponseParser {

    public static OptionItem parseOption(PacketResponse response) {
        PriceInfo price = PriceParser.parse(response, 10);
        return price == null ? null : new OptionItem(price);
    }
}
