/*
 * Turns a 5513 response held by a Job into a NetworkStats that carries the deal count and a matrix
 * of deals. It returns null for a missing response, for a response to another request id, or for a
 * push frame. As a result, only a non-push answer to reqId yields a result.
 */
package com.elveza.service.trade.quote.push;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.resp.NetworkStats;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.Protocol5513Fields;
import com.elveza.android.util.helper.Logger2;

import java.util.List;

/**
 * Reads a 5513 deal list into a NetworkStats.
 */
public class Package5513Parser {
    /**
     * For a non-push frame, level holds the announced deal sum and ping count holds the size of
     * the list actually received. When the deal sum is zero or less, the result has order 0 and no
     * matrix, and the list is not read.
     */
    public static NetworkStats parseResponse(final Job job, final int reqId) {
        final DataMap dataMap = job.getResponse();
        NetworkStats commonResponseData = null;
        if (dataMap == null) {
            Logger2.debug("HQRespPackage5513", "5513 first response...respMapData=");
            return null;
        }
        final int respReqId = dataMap.get(SocketRequestJob.requestParam).get(Protocol5513Fields.REQUEST_ID);
        if (respReqId != reqId) {
            Logger2.debug("HQRespPackage5513", "5513 first response...respReqId=" + respReqId + ",reqId=" + reqId);
            return null;
        }
        if (!dataMap.get(FrameProtocol.STATUS).isPush()) {
            final int dealSum = dataMap.get(Protocol5513Fields.DEAL_SUM);
            commonResponseData = new NetworkStats();
            commonResponseData.setOrder(0);
            commonResponseData.setLevel(dealSum);
            Logger2.debug("HQRespPackage5513", "5513 first response...=" + dealSum);
        }
        if (commonResponseData != null && commonResponseData.getLevel() > 0) {
            final List buySellDataList = dataMap.get(Protocol5513Fields.DEAL_LIST);
            commonResponseData.setPingCount(buySellDataList.size());
            // Each row holds time, price × 10, volume, amount and flag. For example, a listed
            // price of 1234 is stored as 12340.
            final long[][] dealPrice = new long[buySellDataList.size()][5];
            for (int index = 0; index < buySellDataList.size(); ++index) {
                final DataMap itemData = (DataMap) buySellDataList.get(index);
                dealPrice[index][0] = itemData.get(Protocol5513Fields.DEAL_TIME);
                dealPrice[index][1] = 10L * itemData.get(Protocol5513Fields.DEAL_PRICE);
                dealPrice[index][2] = itemData.get(Protocol5513Fields.DEAL_VOLUME);
                dealPrice[index][3] = itemData.get(Protocol5513Fields.DEAL_AMOUNT);
                dealPrice[index][4] = itemData.get(Protocol5513Fields.DEAL_FLAG);
                Logger2.debug("HQRespPackage5513", "5513 first response...=" + dealPrice[index][0] + ">>>>" + dealPrice[index][1] + ">>>" + dealPrice[index][2]);
            }
            commonResponseData.setPingMatrix(dealPrice);
        }
        return commonResponseData;
    }
}
