package com.elveza.service.trade.resp.trade;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the funds query of one money type (2001, MoneyTypeRequest): the header, then on
 * success a count and per row the money type (4), total assets, available funds, withdrawable
 * funds, market value, frozen funds and fund balance (32 each).
 */
public class AssetsResponse extends TradeResponse {
    private List<Assets> assetsList;

    public AssetsResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                assetsList = new ArrayList<Assets>();
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    Assets assets = new Assets();
                    CheckResponse.text(reader, 4);
                    assets.setZzc(CheckResponse.text(reader, 32));
                    assets.setKyzj(CheckResponse.text(reader, 32));
                    assets.setKqzj(CheckResponse.text(reader, 32));
                    assets.setZxsz(CheckResponse.text(reader, 32));
                    assets.setDjzj(CheckResponse.text(reader, 32));
                    assets.setZjye(CheckResponse.text(reader, 32));
                    assetsList.add(assets);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTimeout() {
        return CheckResponse.isTimeout(this);
    }

    public List<Assets> getAssetsList() {
        return assetsList;
    }

    @Override
    public List<?> getDataList() {
        return assetsList;
    }
}
