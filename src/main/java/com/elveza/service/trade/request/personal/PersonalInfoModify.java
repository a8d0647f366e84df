package com.elveza.service.trade.request.personal;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 通信资料修改 (104): header, 10 blank bytes, the phone number, e-mail address, address, postcode
 * and two further fields (sent blank by the page) at 64 bytes each, then the trailer.
 * PersonalInfoParser reads the answer. The layout is this project's own.
 */
public class PersonalInfoModify extends AbstractTradeReq {
    private final String[] fields;

    public PersonalInfoModify(String phoneNumber, String emailAddress, String address, String code,
                              String extra1, String extra2) {
        this.requestCode = 104;
        this.fields = new String[]{phoneNumber, emailAddress, address, code, extra1, extra2};
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            for (String field : fields) {
                bw.writeBytes(TradeRule.fillBytes(64, field == null ? "" : field));
            }
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
