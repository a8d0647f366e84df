package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the credit holdings query (1205): the header, then on success a count (int) and for
 * each holding code, name, quantity, available quantity, cost price, latest price, market value,
 * floating profit (32 each) and the market (4).
 */
public class CreditHoldingsResponse extends TradeResponse {
    /** Set by parse, which the super constructor runs. */
    private List<CreditProduct> products;

    public CreditHoldingsResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        products = new ArrayList<CreditProduct>();
        try {
            parseHeader(reader);
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    CreditProduct p = new CreditProduct();
                    p.code = next(reader, 32);
                    p.name = next(reader, 32);
                    p.quantity = next(reader, 32);
                    p.available = next(reader, 32);
                    p.costPrice = next(reader, 32);
                    p.price = next(reader, 32);
                    p.marketValue = next(reader, 32);
                    p.profit = next(reader, 32);
                    p.market = next(reader, 4);
                    products.add(p);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String next(BinaryReader reader, int width) throws Exception {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    @Override
    public List<?> getDataList() {
        return products;
    }
}
