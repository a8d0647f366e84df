package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of today's deals query (306): the header, then a count and that many deals of ten
 * 32-byte fields (code, name, deal date, deal time, price, quantity, amount, direction code and
 * text, position), read only on success.
 */
public class DailyDealResponse extends TradeResponse {
    /** Filled while the constructor parses, so it has no initializer. */
    private ArrayList<DailyDeal> deals;

    public DailyDealResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            deals = new ArrayList<DailyDeal>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    DailyDeal d = new DailyDeal();
                    d.mZqdm = PositionResponse.text(reader, 32);
                    d.mZqmc = PositionResponse.text(reader, 32);
                    d.mCjrq = PositionResponse.text(reader, 32);
                    d.mCjsj = PositionResponse.text(reader, 32);
                    d.mCjjg = PositionResponse.text(reader, 32);
                    d.mCjsl = PositionResponse.text(reader, 32);
                    d.mCjje = PositionResponse.text(reader, 32);
                    d.mMmlb = PositionResponse.text(reader, 32);
                    d.mMmsm = PositionResponse.text(reader, 32);
                    d.mDwc = PositionResponse.text(reader, 32);
                    deals.add(d);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DailyDeal> getDataList() {
        return deals;
    }
}
