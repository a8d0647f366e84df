/*
 * Downloads the stock table incrementally over Protocol5506 and hands the collected items to
 * StockDataBaseHelper. start reads the local increment id and row count, then sendRequest posts
 * them. The success callback runs dealResponse, which keeps requesting pages until the local id
 * reaches the server's, or clears the table and restarts once when the result flag is 1 or 2.
 * dealCompleted stores the items or clears the updating flag, and it sends a timed update event in
 * both cases.
 */
package com.elveza.stock.stockquery;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.bean.EmAppUpdateEventInfo;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5506.Protocol5506;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockUpdateItem;
import com.elveza.android.util.helper.LogFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * 股票信息维护类
 */
public class StockTableDataUpdater {
    private static final String TAG = "StockTableDataUpdater";
    private static LogFactory.Logger2 logger = LogFactory.getLogger(TAG);
    // server返回的当前更新到的IncrementID
    private long incrementId;
    /** server返回的列表 */
    private List<StockUpdateItem> stockItems;
    /** 本地当前的表容量 */
    private int stockCount;
    /** 重发次数 */
    private int retryCount = 1;
    /**
     * Starts at 1 with a limit of 2, allowing exactly one clear-and-restart.
     */
    private int resendCount = 1;
    /** 请求参数 */
    private DataRecord requestParams;
    // 记录事件日志
    private EmAppUpdateEventInfo updateEvent;

    /**
     * spendTime first holds the creation timestamp. dealCompleted replaces it with the elapsed
     * milliseconds.
     */
    public StockTableDataUpdater() {
        stockItems = new LinkedList<>();

        requestParams = new DataRecord();
        updateEvent = new EmAppUpdateEventInfo(AccountManager.user.getUID());
        updateEvent.setMsgType(EmAppUpdateEventInfo.UpdateMsgType.CODETABLE);
        updateEvent.setSpendTime(System.currentTimeMillis());
    }

    public void start() {
        try {
            stockItems.clear();
            StockDataBaseHelper dbhelper = StockDataBaseHelper.getInstance();
            // Set before any request is sent. dealCompleted clears it directly only on failure.
            dbhelper.isUpdating = true;
            incrementId = dbhelper.getStockIncrementId();
            stockCount = dbhelper.getCurrentStockCount();
            // An empty table is requested from id 0, so the whole table comes back whatever id is
            // stored.
            if (stockCount == 0) {
                incrementId = 0;
            }
            logger.info("StockTableDataUpdater stock table incrementId:"
                    + incrementId + " stockCount:" + stockCount);
            updateEvent.setBefore(stockCount);
            sendRequest();
        } catch (Exception e) {
            logger.info("StockTableDataUpdater stock table start e:" + e);
            dealCompleted(false);
        }
    }

    private void sendRequest() {
        // Cleared and refilled on each call, so every page request carries the current incrementId
        // and stockCount, both of which advance as items are collected.
        requestParams.clear();
        requestParams.put(Protocol5506.INCREMENT_ID, incrementId);
        requestParams.put(Protocol5506.STOCK_COUNT, stockCount);

        Protocol5506 p5506 = new Protocol5506();
        SocketJobBuilder
                .create(p5506, "StockTableDataUpdater-P5506").request(
                requestParams).onSuccess(new JobCallback() {

                    @Override
                    public void accept(Job job) {
                        DataRecord responseParams = job
                                .getResponse();
                        dealResponse(responseParams);

                    }
                }).onFail(new JobCallback() {

                    @Override
                    public void accept(Job job) {
                        // Once the retries are used up, the update is counted as successful only
                        // if some items were collected, and those partial items are stored.
                        if (retryCount < 3) {
                            retryCount++;
                            logger.info("StockTableDataUpdater stock table sendUpdateStockDataRequest onFail $incrementID:"
                                    + incrementId + " $stockTable:" + stockCount);
                            sendRequest();
                        } else {
                            // 更新到此结束
                            dealCompleted(!(stockItems.size() <= 0));
                        }
                    }
                }).build().start();
    }

    /** 处理服务器返回的数据 */
    private void dealResponse(DataRecord responseParams) {
        // A null response ends handling here: no further request is sent and dealCompleted is not
        // called.
        if (null == responseParams) {
            return;
        }
        // 重置重发次数
        retryCount = 0;
        short resultFlag = responseParams.get(Protocol5506.RESULT_FLAG)
                .toValue();
        long serviceIncrementID = responseParams.get(
                Protocol5506.INCREMENT_ID).longValue();
        List stockList = responseParams.get(Protocol5506.STOCK_LIST);

        logger.info("StockTableDataUpdater stock table dealResponse resultFlag:"
                + resultFlag + " serviceIncrementID:" + serviceIncrementID
                + " currentIncrementId:" + incrementId);

        // 是否需要续传
        int resultCode = resultFlag;
        // Result flags other than 0, 1 and 2 stop the update without calling dealCompleted.
        switch (resultCode) {
            case 0:
                // server比本地高吗？
                if (incrementId < serviceIncrementID) {
                    try {
                        int size = stockList.size();
                        for (int i = 0; i < size; i++) {
                            StockUpdateItem stock = (StockUpdateItem) stockList
                                    .get(i);
                            // Running maximum; items above the server id are skipped without
                            // advancing incrementId. Example: start 4, server 7, items 5, 3,
                            // 8 store two items tagged 5 and 5, skip 8, and finish with
                            // incrementId 5.
                            if (stock.incrementId > serviceIncrementID) {
                                continue;
                            }
                            incrementId = Math.max(stock.incrementId,
                                    incrementId);
                            // For example, pinyin "abc" is stored as "|abc|".
                            stock.pinyin = wrapWithBars(stock.pinyin);
                            stock.incrementId = incrementId;
                            stockItems.add(stock);
                            // Counts each collected item, so the next request reports the larger
                            // table size.
                            stockCount++;
                        }
                    } catch (Exception e) {
                        logger
                                .info("StockTableDataUpdater stock table dealResponse e:"
                                        + e);
                        dealCompleted(false);
                        return;
                    }
                    // Still behind the server, so the next page is requested from the new
                    // incrementId.
                    if (incrementId < serviceIncrementID) {
                        // 继续续传
                        sendRequest();
                    } else {
                        // 完成更新
                        dealCompleted(true);
                    }
                } else {
                    // 完成更新
                    dealCompleted(true);
                }
                break;
            case 1:
            case 2:
                // 清空证券表后重新获取
                if (resendCount < 2) {
                    resendCount++;
                    StockDataBaseHelper.getInstance()
                            .dumpStockTable();
                    // 重新获取数据
                    start();
                } else {
                    dealCompleted(false);
                }
                break;
        }
    }

    private String wrapWithBars(String original) {
        StringBuilder builder = new StringBuilder();
        builder.append('|');
        builder.append(original);
        builder.append('|');

        return builder.toString();
    }

    /**
     * On success, all collected items are written with the final incrementId. On failure, only
     * isUpdating is cleared. Both paths set getDataCompleted and log the result with the elapsed
     * time.
     */
    public void dealCompleted(boolean isSuccess) {
        // 更新到服务器版本
        logger.info("StockTableDataUpdater stock table dealCompleted isSuccess:"
                + isSuccess + " update to Version:" + incrementId);
        StockDataBaseHelper dbhelper = StockDataBaseHelper.getInstance();
        dbhelper.getDataCompleted = isSuccess;
        if (isSuccess) {
            dbhelper.updateStockData(stockItems, incrementId);
            updateEvent.setAfter(stockItems != null ? stockItems.size() : 0);
        } else {
            dbhelper.isUpdating = false;
        }

        updateEvent.setResultIn(String.valueOf(isSuccess));
        updateEvent.setSpendTime(System.currentTimeMillis()
                - updateEvent.getSpendTime());
        LogEventSender.send(updateEvent);
    }

}
