package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the revoke (202): the header, then a count and that many results of a status (int),
 * the revoke's note and a message (32 bytes each), read only on success.
 */
public class RevokeResponse extends TradeResponse {
    /** Filled while the constructor parses, so it has no initializer. */
    private ArrayList<RevokeResult> results;

    public RevokeResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            results = new ArrayList<RevokeResult>();
            if (isSuccess()) {
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    RevokeResult r = new RevokeResult();
                    r.mStatus = reader.readInt();
                    r.mCdsm = PositionResponse.text(reader, 32);
                    r.mMessage = PositionResponse.text(reader, 32);
                    results.add(r);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The answer's status (0 success), as a failure hands it on. */
    public int getCode() {
        return status;
    }

    public List<RevokeResult> getResults() {
        return results;
    }

    @Override
    public List<RevokeResult> getDataList() {
        return results;
    }
}
