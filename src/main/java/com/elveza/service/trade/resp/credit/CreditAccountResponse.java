package com.elveza.service.trade.resp.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.credit.CreditAccount;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the credit account query (1219, CreditAccountQueryReq): the header, then on success
 * the count (int) and for each credit fund account its number (32) and type (32, "0" the main
 * one).
 */
public class CreditAccountResponse extends TradeResponse {
    /** Filled while the constructor parses, so it has no initializer. */
    private List<CreditAccount> accounts;

    public CreditAccountResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        accounts = new ArrayList<CreditAccount>();
        try {
            parseHeader(reader);
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    CreditAccount account = new CreditAccount();
                    account.setFuncid(TradeRule.toGbkString(reader.readFixedBytes(32)).trim());
                    account.setType(TradeRule.toGbkString(reader.readFixedBytes(32)).trim());
                    accounts.add(account);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The user's credit accounts; empty when none (or the query was refused). */
    public List<CreditAccount> getAccounts() {
        return accounts;
    }
}
