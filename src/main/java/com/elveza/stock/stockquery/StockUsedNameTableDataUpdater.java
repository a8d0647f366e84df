/*
 * Downloads the used-name table incrementally over Protocol5520 and hands the collected items to
 * StockDataBaseHelper. start reads the local increment id and row count, and sendRequest posts
 * them. dealResponse either requests the next page, finishes, or clears the table and restarts
 * once on result flag 1 or 2. dealCompleted stores the items on success, or only clears
 * isUsedNameUpdating on failure.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5520.Protocol5520;
import com.elveza.android.sdk.net.socket.protocol.p5520.dto.UsedNameUpdateItem;
import com.elveza.android.util.helper.LogFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * 常用証券名表更新类
 */
public class StockUsedNameTableDataUpdater {
    private static final String TAG = "StockUsedNameTableDataUpdater";

    private static LogFactory.Logger2 logger = LogFactory.getLogger(TAG);
    /** server返回的当前更新到的IncrementID */
    private long incrementId;
    /** server返回的列表 */
    private List<UsedNameUpdateItem> usedNameItems;
    /** 本地当前的表容量 */
    private int dataCount;
    /** 重发次数 */
    private int retryCount = 1;
    /**
     * Starts at 1 with a limit of 2, allowing one clear-and-restart.
     */
    private int resendCount = 1;
    /** 请求参数 */
    private DataRecord requestParams;

    public StockUsedNameTableDataUpdater() {
        usedNameItems = new LinkedList<>();

        requestParams = new DataRecord();
    }

    public void start() {
        try {
            usedNameItems.clear();
            StockDataBaseHelper dbHelper = StockDataBaseHelper.getInstance();
            incrementId = dbHelper.queryUsedNameIncrementId();
            dbHelper.isUsedNameUpdating = true;
            // An id of 0 skips the count query and requests the whole table. A stored id with zero
            // rows is reset to 0 for the same effect.
            if (incrementId == 0) {
                dataCount = 0;
            } else {
                dataCount = dbHelper.queryUsedNameCount();
                if (dataCount == 0) {
                    incrementId = 0;
                }
            }
            logger.info("StockUsedNameTableDataUpdater stock table UsedName"
                    + " currentIncrementId:" + incrementId
                    + " dataCount:" + dataCount);
            // Errors in the database reads above end the update through dealCompleted(false).
            sendRequest();
        } catch (Exception e) {
            logger.info("StockUsedNameTableDataUpdater stock table UsedName start e:" + e);
            dealCompleted(false);
        }
    }

    private void sendRequest() {
        // Rebuilt for each page, so every request carries the advanced incrementId and dataCount.
        requestParams.clear();
        requestParams.put(Protocol5520.INCREMENT_ID, incrementId);
        requestParams.put(Protocol5520.DATA_COUNT, dataCount);

        Protocol5520 p5520 = new Protocol5520();
        SocketJobBuilder
                .create(p5520, "StockUsedNameTableDataUpdater-P5520")
                .request(requestParams).onSuccess(new JobCallback() {

                    @Override
                    public void accept(Job job) {
                        DataRecord responseParams = job
                                .getResponse();
                        dealResponse(responseParams);

                    }
                }).onFail(new JobCallback() {

                    @Override
                    public void accept(Job job) {
                        // After the retries are used up, the update completes as successful
                        // whether or not any items were collected.
                        if (retryCount < 3) {
                            retryCount++;
                            logger.info("StockUsedNameTableDataUpdater stock table sendUpdateStockDataRequest onFail $incrementID:"
                                    + incrementId + " $stockTable:" + dataCount);
                            sendRequest();
                        } else {
                            // 更新到此结束
                            dealCompleted(true);
                        }
                    }
                }).build().start();
    }

    /**
     * 处理获取到的证券表数据
     */
    private void dealResponse(DataRecord responseParams) {
        // A null response ends handling without calling dealCompleted.
        if (null == responseParams) {
            return;
        }
        // 重置重发次数
        retryCount = 0;

        short resultFlag = responseParams
                .get(Protocol5520.RESULT_FLAG).toValue();

        // server返回的数据的最大IncrementID
        long serviceIncrementID = responseParams.get(
                Protocol5520.INCREMENT_ID).longValue();

        // server返回的数据列表
        List usedNameList = responseParams
                .get(Protocol5520.DATA_LIST);

        logger
                .info("StockUsedNameTableDataUpdater stock table UsedName dealResponse resultFlag:"
                        + resultFlag
                        + " serviceIncrementID:"
                        + serviceIncrementID
                        + " currentIncrementId:" + incrementId);

        // 是否需要续传
        int resultCode = resultFlag;
        // Result flags other than 0, 1 and 2 stop the update without calling dealCompleted.
        switch (resultCode) {
            case 0:
                // server比本地高吗？
                if (incrementId < serviceIncrementID) {
                    try {
                        int size = usedNameList.size();
                        for (int i = 0; i < size; i++) {
                            UsedNameUpdateItem stock = (UsedNameUpdateItem) usedNameList
                                    .get(i);
                            // Items above the server id are skipped and do not raise
                            // incrementId. Example: start 4, server 7, items 5, 3, 8 store two
                            // items tagged 5 and 5 and end at 5.
                            if (stock.incrementId > serviceIncrementID) {
                                continue;
                            }
                            // 维护最大IncrementID
                            incrementId = Math.max(stock.incrementId,
                                    incrementId);
                            // For example, pinyin "abc" is stored as "|abc|".
                            stock.pinyin = wrapWithBars(stock.pinyin);
                            stock.incrementId = incrementId;
                            usedNameItems.add(stock);
                            // Counts each collected item, so the next page request reports the
                            // larger count.
                            dataCount++;
                        }
                    } catch (Exception e) {
                        logger
                                .info("StockUsedNameTableDataUpdater stock table UsedName dealResponse e:"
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
                // 清空常用証券名表后重新获取
                if (resendCount < 2) {
                    resendCount++;
                    // 清除所有常用証券
                    boolean result = StockDataBaseHelper.getInstance()
                            .clearUsedNameData();
                    if (result) {
                        // 重新获取数据,清除成功
                        start();
                    } else {
                        // 数据清除失败,不能继续了
                        dealCompleted(false);
                    }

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
     * @param isSuccess 是否更新到最新版本
     */
    public void dealCompleted(boolean isSuccess) {
        logger
                .info("StockUsedNameTableDataUpdater stock table UsedName dealCompleted isSuccess:"
                        + isSuccess);
        StockDataBaseHelper dbHelper = StockDataBaseHelper.getInstance();
        if (isSuccess) {
            dbHelper.updateUsedNameData(usedNameItems, incrementId);
        } else {
            dbHelper.isUsedNameUpdating = false;
        }

    }

}
