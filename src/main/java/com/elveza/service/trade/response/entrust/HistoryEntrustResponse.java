package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the past entrusts query (307): the header, then a count and that many entrusts of
 * eleven 32-byte fields (name, date, time, price, quantity, dealt price, dealt quantity, direction
 * code and text, state, position), read only on success.
 */
public class HistoryEntrustResponse extends TradeResponse {
    private ArrayList<HistoryEntrust> entrusts;

    public HistoryEntrustResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            entrusts = new ArrayList<HistoryEntrust>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    HistoryEntrust e = new HistoryEntrust();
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
    public List<HistoryEntrust> getDataList() {
        return entrusts;
    }
}
