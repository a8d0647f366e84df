package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.Assets;

import java.io.UnsupportedEncodingException;

/**
 * Answer of the positions-with-assets query (2000): the header, the account's assets (total
 * assets, available funds, withdrawable funds, market value, floating profit, today's profit, 32
 * each), then the holdings as PositionResponse reads them.
 */
public class NewPositionResponse extends PositionResponse {
    private Assets assets;

    public NewPositionResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    protected void parseBody(BinaryReader reader) throws UnsupportedEncodingException {
        assets = new Assets();
        assets.setZzc(text(reader, 32));
        assets.setKyzj(text(reader, 32));
        assets.setKqzj(text(reader, 32));
        assets.setZxsz(text(reader, 32));
        assets.setLjyk(text(reader, 32));
        assets.setDrckyk(text(reader, 32));
        readPositions(reader);
    }

    public Assets getAssets() {
        return assets;
    }
}
