/*
 * Turns a credit assets socket answer into CreditAssets rows, but only when the caller invokes
 * parse(); the constructor just stores the answer. parse() hands it to the inherited readFrom,
 * then parse(reader) reads the header and, on success, fills dataList, which getDataList and
 * getStatus expose afterwards.
 */
package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.protocol.BaseTradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the credit assets answer (1204) when parse() is called: the header, then on success a
 * count (int) and for each row the eleven CreditAssets fields (32 each, in their declared order).
 */
public class CreditAssetsParser extends BaseTradeResponse {
    private final TradeResponse response;
    /**
     * Initialized here because parsing waits for parse(), after construction; it is never cleared,
     * so a second parse() appends the rows again.
     */
    private final List<CreditAssets> dataList = new ArrayList<CreditAssets>();

    public CreditAssetsParser(TradeResponse response) {
        this.response = response;
    }

    public void parse() {
        readFrom(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                // Each row takes 11 × 32 = 352 bytes; a count of 0 leaves the list empty.
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    CreditAssets a = new CreditAssets();
                    a.zzc = next(reader);
                    a.dbzqsz = next(reader);
                    a.hlqy = next(reader);
                    a.wcdbbl = next(reader);
                    a.zfz = next(reader);
                    a.rzfzhj = next(reader);
                    a.rqfzhj = next(reader);
                    a.zkyed = next(reader);
                    a.bzjkys = next(reader);
                    a.zjkys = next(reader);
                    a.kqzj = next(reader);
                    dataList.add(a);
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String next(BinaryReader reader) throws Exception {
        return TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
    }

    public int getStatus() {
        return status;
    }

    public List<CreditAssets> getDataList() {
        return dataList;
    }
}
