package com.elveza.service.trade.response.ggt;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;

/**
 * Answer of the 港股通 assets query (5033): the header, then on success total assets, available
 * funds, HK-connect market value, HK-connect available funds and the floating profits of the
 * Shanghai and Shenzhen links, 32 bytes each.
 */
public class GGTAssetsResponse extends TradeResponse {
    private GGTAssets assets;

    public GGTAssetsResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                assets = new GGTAssets();
                assets.setZzc(text(reader));
                assets.setKyzj(text(reader));
                assets.setHkzxsz(text(reader));
                assets.setHkkyzj(text(reader));
                assets.setHgtljyk(text(reader));
                assets.setSgtljyk(text(reader));
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String text(BinaryReader reader) throws UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
    }

    /** The assets read, or null when the answer failed. */
    public GGTAssets getAssets() {
        return assets;
    }
}
