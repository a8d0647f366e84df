package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of today's entrusts query (304): the header, then a count and that many entrusts of
 * thirteen 32-byte fields (entrust number, code, name, date, time, price, quantity, deal price,
 * deal quantity, direction code and text, status, position), read only on success.
 */
public class DailyEntrustResponse extends TradeResponse {
    /** Filled while the constructor parses, so it has no initializer. */
    private ArrayList<DailyEntrust> entrusts;

    public DailyEntrustResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            entrusts = new ArrayList<DailyEntrust>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    DailyEntrust e = new DailyEntrust();
                    e.mWtbh = PositionResponse.text(reader, 32);
                    e.mZqdm = PositionResponse.text(reader, 32);
                    e.mZqmc = PositionResponse.text(reader, 32);
                    e.mWtrq = PositionResponse.text(reader, 32);
                    e.mWtsj = PositionResponse.text(reader, 32);
                    e.mWtjg = PositionResponse.text(reader, 32);
                    e.mWtsl = PositionResponse.text(reader, 32);
                    e.mCjjg = PositionResponse.text(reader, 32);
                    e.mCjsl = PositionResponse.text(reader, 32);
                    e.mMmlb = PositionResponse.text(reader, 32);
                    e.mMmsm = PositionResponse.text(reader, 32);
                    e.mWtzt = PositionResponse.text(reader, 32);
                    e.mDwc = PositionResponse.text(reader, 32);
                    entrusts.add(e);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DailyEntrust> getDataList() {
        return entrusts;
    }
}
