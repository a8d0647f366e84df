package com.elveza.service.trade.response.query;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the bank query (405): the header, then on success a count and that many banks: code
 * (32), name (64), card number (32) and money type (4).
 */
public class BankQueryResponse extends TradeResponse {
    private List<Bank> banks;

    public BankQueryResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                banks = new ArrayList<Bank>();
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    Bank bank = new Bank();
                    bank.setYhdm(text(reader, 32));
                    bank.setYhmc(text(reader, 64));
                    bank.setYhzh(text(reader, 32));
                    bank.setBz(text(reader, 4));
                    banks.add(bank);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String text(BinaryReader reader, int width) throws UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    /** The banks of the account; null when the answer failed. */
    public List<Bank> getBankList() {
        return banks;
    }

    @Override
    public List<?> getDataList() {
        return banks;
    }
}
