/*
 * Bundles several DailyEntrustReq objects into one packet. The constructor copies them into its
 * own list. buildPacket writes their count, then each sub-request's bytes with a length prefix,
 * and records the summed length through setLength. The writer's type comes from the first
 * sub-request.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.util.ArrayList;

public class BatchRequest extends AbstractTradeReq {

    public ArrayList<DailyEntrustReq> requests = new ArrayList<DailyEntrustReq>();
    public int requestCount;

    public BatchRequest(int requestCode, ArrayList<DailyEntrustReq> requests) {
        for (DailyEntrustReq req : requests) {
            this.requests.add(req);
        }
        this.requestCount = this.requests.size();
        this.requestCode = requestCode;
    }

    @Override
    public BinaryWriter buildPacket() {
        // An empty batch yields null rather than a writer, so callers must check before sending.
        if (requestCount == 0) {
            return null;
        }
        BinaryWriter bw = new BinaryWriter(requests.get(0).getType());
        bw.writeInt(requestCount);// 请求数
        // Starts at 4 for the request count, then grows by each sub-request's own length and its length prefix.
        int length = 4;
        for (DailyEntrustReq req : requests) {
            BinaryWriter sub = req.buildPacket();
            byte[] data = sub.toByteArray();
            int before = bw.toByteArray().length;
            bw.writeBytesPrefixed(data);
            sub.close();
            length += req.getLength() + (bw.toByteArray().length - before - data.length);
        }
        setLength(length);
        return bw;
    }

    @Override
    public void afterWrite() {}
}
