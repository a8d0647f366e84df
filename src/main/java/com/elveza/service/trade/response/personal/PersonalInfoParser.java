package com.elveza.service.trade.response.personal;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.response.TradeResponse;

/**
 * Answer of the personal-info change (104): the header only; its message is what the page shows.
 */
public class PersonalInfoParser extends TradeResponse {

    public PersonalInfoParser(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getResultMessage() {
        return getMessage();
    }
}
