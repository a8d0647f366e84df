package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the holdings query (303): the header, then a count and that many holding records of
 * 352 bytes (code 32, name 32, shareholder account 32, market 4, money type 4, then quantity,
 * available quantity, cost price, latest price, market value, floating profit and profit ratio,
 * 32 each), read only on success.
 */
public class PositionResponse extends TradeResponse {
    /** Filled while the constructor parses, so it has no initializer (that would run after). */
    protected ArrayList<Position> positions;

    public PositionResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                parseBody(reader);
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseBody(BinaryReader reader) throws UnsupportedEncodingException {
        readPositions(reader);
    }

    protected void readPositions(BinaryReader reader) throws UnsupportedEncodingException {
        positions = new ArrayList<Position>();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            Position p = new Position();
            p.mZqdm = text(reader, 32);
            p.mZqmc = text(reader, 32);
            p.mGddm = text(reader, 32);
            p.mMarket = text(reader, 4);
            p.setMoneyType(text(reader, 4));
            p.setZqsl(text(reader, 32));
            p.setKysl(text(reader, 32));
            p.setCbjg(text(reader, 32));
            p.setZxjg(text(reader, 32));
            p.setZxsz(text(reader, 32));
            p.setLjyk(text(reader, 32));
            p.setYkbl(text(reader, 32));
            positions.add(p);
        }
    }

    protected static String text(BinaryReader reader, int width) throws UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    public ArrayList<Position> getPositions() {
        if (positions == null) {
            positions = new ArrayList<Position>();
        }
        return positions;
    }

    @Override
    public List<Position> getDataList() {
        return getPositions();
    }

    @Override
    public String describe() {
        return super.describe() + ",count=" + (positions == null ? 0 : positions.size());
    }
}
