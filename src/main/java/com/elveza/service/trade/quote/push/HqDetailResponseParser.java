/*
 * Turns a socket job's response into a NetworkStats of trade detail rows, but only when the
 * package type echoed in the request parameters matches the one asked for. The count read from the
 * VERSION field is stored as the level. Only when that level is above zero are the ROWS entries
 * copied into a rows-by-five long matrix, with the row count stored as the ping count. Null is
 * returned when the response carries no data or the type differs.
 */
package com.elveza.service.trade.quote.push;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.resp.NetworkStats;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.util.LogUtil;
import com.elveza.android.util.helper.Logger2;

import java.util.Arrays;
import java.util.List;

/**
 * Builds a NetworkStats of trade detail rows from one package.
 */
public class HqDetailResponseParser {

    private static final String TAG = "HQRespPackage5066";

    public static NetworkStats parse(Job response, int packageType) {
        DataMap root = response.getResponse();
        if (root == null) {
            return null;
        }
        // The type comes from the request parameters kept with the response, not the body; a
        // mismatch falls through to the null return at the end.
        int type = root.get(SocketRequestJob.requestParam).get(Protocol5066Fields.PACKAGE_TYPE);
        if (type == packageType) {
            // The push flag is read only for the log line below.
            boolean isPushPackage = root.get(FrameProtocol.STATUS).isPush();
            NetworkStats resultRespData;
            int totalCnt = root.get(Protocol5066Fields.VERSION);

            resultRespData = new NetworkStats();
            int pageIndex = 0;
            // The order is always 0 here, whatever the package.
            resultRespData.setOrder(pageIndex);
            resultRespData.setLevel(totalCnt);

            LogUtil.log(TAG, "5066 first response..." + "=" + totalCnt);
            Logger2.info(TAG, "isPushPackage = " + isPushPackage + ">>>totalCnt=" + totalCnt);

            // With a level of zero or below, the result keeps its order and level but gets no
            // matrix and no ping count.
            if (resultRespData != null && resultRespData.getLevel() > 0) {

                List<DataMap> listItems = Arrays.asList(root.get(Protocol5066Fields.ROWS));
                resultRespData.setPingCount(listItems.size());
                // Columns in each row: time, price, volume, amount, flag.
                long[][] items = new long[listItems.size()][5];
                DataMap dm;
                int i = 0;
                for (int n = listItems.size(); i < n; i++) {
                    dm = listItems.get(i);
                    items[i][0] = dm.get(Protocol5066Fields.TIME).intValue();// 成交时间
                    // The price is scaled by ten, so 1234 is stored as 12340.
                    items[i][1] = dm.get(Protocol5066Fields.PRICE).longValue() * 10;// 成交价
                    items[i][2] = dm.get(Protocol5066Fields.VOLUME).longValue();// 成交量
                    items[i][3] = dm.get(Protocol5066Fields.AMOUNT).longValue();// 成交额
                    // A row without a flag gets 0.
                    items[i][4] = dm.getOrDefault(Protocol5066Fields.FLAG, 0).longValue();// 多空标志
                }
                resultRespData.setPingMatrix(items);
            }

            return resultRespData;
        }
        return null;
    }

}
