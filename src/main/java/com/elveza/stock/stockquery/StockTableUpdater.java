/*
 * Asks the server, through a Protocol5524 push request, for the current increment ids of the stock
 * table and the used-name table. The constructor builds the fixed request once, and start sends
 * it. A valid response stores both ids in static volatile fields and then calls
 * StockDataBaseHelper.updateData. Responses for another protocol id, or with a table count other
 * than one, are ignored, and failures are only logged.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5524.Protocol5524;
import com.elveza.android.util.helper.LogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票信息table更新类
 */
public class StockTableUpdater {
    private static final String TAG = "StockTableUpdater";

    private static LogFactory.Logger2 logger = LogFactory.getLogger(TAG);
    /** P5524 协议号 */
    private static int protocolId = 5524;
    /** server返回的证券表当前更新到的IncrementID */
    public volatile static long serverStockIncrementId;
    /** server返回的常用証券名表当前更新到的IncrementID */
    public volatile static long serverUsedNameIncrementId;

    /** 请求参数 */
    private DataRecord requestParams;

    public StockTableUpdater() {
        requestParams = new DataRecord();

        // 协议ID
        requestParams.put(Protocol5524.PROTOCOL_ID, protocolId);
        // 请求类型
        requestParams.put(Protocol5524.PUSH_TYPE, PushType.PUSH_REQUEST);

        // 请求IncrementID表
        List<Object> increIDArray = new ArrayList<>(2);

        // 证券表
        increIDArray.add(Protocol5524.STOCK_INCREMENT_ID);
        // 常用証券名表
        increIDArray.add(Protocol5524.USED_NAME_INCREMENT_ID);

        // 更新increID表:证券表||常用証券名表
        requestParams.put(Protocol5524.INCREMENT_ID_TABLES,
                increIDArray.toArray(new Packet2[increIDArray.size()]));
    }

    public void start() {
        sendUpdateRequest();
    }


    private void sendUpdateRequest() {
        logger.info("StockTableUpdater stock table sendUpdateStockDataRequest");

        Protocol5524 p5524 = new Protocol5524();
        SocketJobBuilder
                .create(p5524, "StockTableUpdater-P5524").request(
                requestParams).onSuccess(new JobCallback() {
                    @Override
                    public void accept(Job job) {
                        DataRecord responseParams = job
                                .getResponse();
                        int responseProtocolId = responseParams
                                .get(Protocol5524.PROTOCOL_ID).intValue();
                        // A response for a different protocol id is dropped without touching the
                        // stored ids.
                        if (responseProtocolId != protocolId) {
                            return;
                        }

                        // 获取表数据
                        List tableList = responseParams
                                .get(Protocol5524.TABLE_LIST);
                        // Exactly one table record is expected, and it holds both increment ids.
                        if (tableList.size() != 1) {
                            // 当前表的个数不对
                            return;
                        }

                        // 获取列表数据
                        DataRecord tempParams = (DataRecord) tableList.get(0);

                        // 证券表
                        Long temp = tempParams.get(Protocol5524.STOCK_INCREMENT_ID);
                        // A missing id keeps the previously stored value.
                        if (temp != null) {
                            serverStockIncrementId = temp;
                        }

                        // 常用証券名表
                        temp = tempParams.get(Protocol5524.USED_NAME_INCREMENT_ID);
                        if (temp != null) {
                            serverUsedNameIncrementId = temp;
                        }

                        logger.info("StockTableUpdater stock table serverStockIncrementID:"
                                        + StockTableUpdater.serverStockIncrementId
                                        + " serverUsedNameIncrementID:"
                                        + StockTableUpdater.serverUsedNameIncrementId);

                        StockDataBaseHelper helper = StockDataBaseHelper
                                .getInstance();
                        // Runs only after both static ids have been updated from this response.
                        helper.updateData();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void accept(Job job) {
                        // Failures are not retried; the stored ids keep their old values.
                        logger.info("StockTableUpdater stock table sendUpdateStockDataRequest onFail");

                        // 不再重发
                    }
                }).persistent().build().start();

    }

}
