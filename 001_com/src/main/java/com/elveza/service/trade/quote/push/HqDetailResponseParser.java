package com.elveza.service.trade.quote.push;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.response.QuoteResponse;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.List;

/**
 * Builds a QuoteResponse of trade detail rows from one package.
 */
public class HqDetailResponseParser {

    private static final String TAG = "HQRespPackage5066";

    /**
     * Returns null when there is no response or the package type differs from packageType.
     */
    public static QuoteResponse parse(Job response, int packageType) {
        DataMap root = response.getResponse();
        if (root == null) {
            return null;
        }
        int type = root.get(Protocol5066Fields.PACKAGE_TYPE);
        if (type == packageType) {
            boolean isPushPackage = root.get(ProtocolKeys.IS_PUSH).toBoolean();
            QuoteResponse resultRespData;
            int totalCnt = root.get(Protocol5066Fields.TOTAL_COUNT);

            resultRespData = new QuoteResponse();
            int pageIndex = root.get(Protocol5066Fields.PAGE_INDEX);
            resultRespData.setPageIndex(pageIndex);
            resultRespData.setTotalCount(totalCnt);

            Logger.log(TAG, "5066 first response..." + "=" + totalCnt);
            Logger2.print(TAG, "isPushPackage = " + isPushPackage + ">>>totalCnt=" + totalCnt);

            // With a total count of 0 or less, the result carries only page and total. The detail
            // list is read only for a positive count.
            if (resultRespData != null && resultRespData.getTotalCount() > 0) {

                List<DataMap> listItems = root.get(Protocol5066Fields.DETAIL_LIST);
                resultRespData.setItemCount(listItems.size());
                // Each row holds five columns in a fixed order: time, price, volume, amount, flag.
                long[][] items = new long[listItems.size()][5];
                DataMap dm;
                int i = 0;
                for (int n = listItems.size(); i < n; i++) {
                    dm = listItems.get(i);
                    items[i][0] = dm.get(Protocol5066Fields.TIME).intValue();// 成交时间
                    // The price is stored ten times larger. For example, 1234 becomes 12340.
                    items[i][1] = dm.get(Protocol5066Fields.PRICE).longValue() * 10;// 成交价
                    items[i][2] = dm.get(Protocol5066Fields.VOLUME).longValue();// 成交量
                    items[i][3] = dm.get(Protocol5066Fields.AMOUNT).longValue();// 成交额
                    items[i][4] = dm.get(Protocol5066Fields.FLAG).longValue();// 多空标志
                }
                resultRespData.setItems(items);
            }

            return resultRespData;
        }
        return null;
    }

}
