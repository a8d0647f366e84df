package com.elveza.android.network.resp.outer;

import com.elveza.android.network.bean.MinuteBean;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.resp.PriceParser;

/** Reads the quote of a futures or foreign stock from the price packet of a response; null when it holds none. */
public class MinuteParser {

    /** Foreign markets (types 5, 116). */
    public static MinuteBean parseOuterMinute(PacketResponse response) {
        PriceInfo price = PriceParser.parse(response, 5);
        return price == null ? null : new MinuteBean(price);
    }

    /** Futures markets (types 105 to 107). */
    public static MinuteBean parseMinute(PacketResponse response) {
        PriceInfo price = PriceParser.parse(response, 107);
        return price == null ? null : new MinuteBean(price);
    }
}
