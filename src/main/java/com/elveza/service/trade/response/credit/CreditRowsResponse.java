package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A credit (融资融券) answer of this project's own layout: the header, then on success a count
 * (int) and for each row fieldCount() texts of 32 bytes.
 */
public abstract class CreditRowsResponse extends TradeResponse {
    /** Filled while the constructor parses, so it has no initializer. */
    private List<String[]> rows;

    protected CreditRowsResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    /** The texts of one row; called while the super constructor parses, so it returns a constant. */
    protected abstract int fieldCount();

    @Override
    public void parse(BinaryReader reader) {
        rows = new ArrayList<String[]>();
        try {
            parseHeader(reader);
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    String[] row = new String[fieldCount()];
                    for (int j = 0; j < row.length; j++) {
                        row[j] = TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
                    }
                    rows.add(row);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String[]> getDataList() {
        return rows;
    }
}
