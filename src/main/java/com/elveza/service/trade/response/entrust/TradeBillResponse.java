package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the bill query (311, 交割单): the header, then a count and that many bills of sixteen
 * 32-byte fields (business date, time, business text, code, name, direction code, deal price,
 * quantity, deal amount, amount booked, commission, stamp tax, transfer fee, clearing fee,
 * currency, position), read only on success.
 */
public class TradeBillResponse extends TradeResponse {
    private ArrayList<TradeBill> bills;

    public TradeBillResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            bills = new ArrayList<TradeBill>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    TradeBill b = new TradeBill();
                    b.mYwrq = PositionResponse.text(reader, 32);
                    b.mFssj = PositionResponse.text(reader, 32);
                    b.mYwsm = PositionResponse.text(reader, 32);
                    b.mZqdm = PositionResponse.text(reader, 32);
                    b.mZqmc = PositionResponse.text(reader, 32);
                    b.mMmlb = PositionResponse.text(reader, 32);
                    b.mCjjg = PositionResponse.text(reader, 32);
                    b.mCjsl = PositionResponse.text(reader, 32);
                    b.mCjje = PositionResponse.text(reader, 32);
                    b.mFsje = PositionResponse.text(reader, 32);
                    b.mSxf = PositionResponse.text(reader, 32);
                    b.mYhs = PositionResponse.text(reader, 32);
                    b.mGhf = PositionResponse.text(reader, 32);
                    b.mJsxf = PositionResponse.text(reader, 32);
                    b.mHbdm = PositionResponse.text(reader, 32);
                    b.mDwc = PositionResponse.text(reader, 32);
                    b.mFsrq = b.mYwrq;
                    bills.add(b);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TradeBill> getDataList() {
        return bills;
    }
}
