package com.elveza.service.trade.resp.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the stock debt query (2113, CreditDebtQueryReq): the header, then on success the
 * count (int) and for each debt the stock code (32), its name (32) and the quantity still to
 * return (32). The getters give the first debt; getDataList all of them.
 */
public class CreditDebtResponse extends TradeResponse {
    private String stockCode;
    private String stockName;
    private String quantity;
    /** Each debt's code, name and quantity still to return; set by parse, which the super constructor runs. */
    private List<String[]> debts;

    public CreditDebtResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                int count = reader.readInt();
                debts = new ArrayList<String[]>();
                for (int i = 0; i < count; i++) {
                    String[] row = new String[3];
                    for (int j = 0; j < 3; j++) {
                        row[j] = TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
                    }
                    debts.add(row);
                }
                if (count > 0) {
                    stockCode = debts.get(0)[0];
                    stockName = debts.get(0)[1];
                    quantity = debts.get(0)[2];
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<?> getDataList() {
        return debts;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    /** The shares still to return; null when the account owes none of the stock. */
    public String getQuantity() {
        return quantity;
    }
}
