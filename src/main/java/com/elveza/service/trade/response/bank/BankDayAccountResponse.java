package com.elveza.service.trade.response.bank;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the 银证日对账 query (2011): the header, then on success a count and that many rows of
 * date, time, amount, balance, business name and clearing note (32 bytes each) and the row's
 * position (an int).
 */
public class BankDayAccountResponse extends TradeResponse {
    private List<BankDayAccount> accounts;

    public BankDayAccountResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                accounts = new ArrayList<BankDayAccount>();
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    BankDayAccount a = new BankDayAccount();
                    a.setFsrq(text(reader));
                    a.setFssj(text(reader));
                    a.setFsje(text(reader));
                    a.setZjye(text(reader));
                    a.setYwmc(text(reader));
                    a.setQsrq(text(reader));
                    a.setDwc(reader.readInt());
                    accounts.add(a);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String text(BinaryReader reader) throws UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
    }

    /** The status byte of the answer (0: success). */
    public byte getStatus() {
        return status;
    }

    /** The rows of the page; null when the answer failed or was not read. */
    public List<BankDayAccount> getBankDayAccounts() {
        return accounts;
    }

    @Override
    public List<?> getDataList() {
        return accounts;
    }
}
