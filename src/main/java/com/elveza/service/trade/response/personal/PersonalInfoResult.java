/*
 * Reads the 103 answer into five strings: parse checks the header and, on success, pulls five
 * 64-byte text fields in a fixed order, and the getters return them.
 */
package com.elveza.service.trade.response.personal;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

/**
 * Answer of the personal-info query (103): the header, then on success the name, phone number,
 * e-mail address, address and postcode at 64 bytes each.
 */
public class PersonalInfoResult extends TradeResponse {
    /**
     * All five stay null before parse or on a failed header; if a read fails, that field and every
     * later one stay null.
     */
    private String name;
    private String phoneNumber;
    private String emailAddress;
    private String address;
    private String code;

    public PersonalInfoResult(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                // The five reads take 320 bytes in total, and swapping two lines swaps the values
                // they land in.
                name = text(reader);
                phoneNumber = text(reader);
                emailAddress = text(reader);
                address = text(reader);
                code = text(reader);
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads 64 bytes, converts them with TradeRule.toGbkString and trims spaces and NULs at both
     * ends.
     */
    private static String text(BinaryReader reader) throws java.io.UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(64)).trim();
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }
}
