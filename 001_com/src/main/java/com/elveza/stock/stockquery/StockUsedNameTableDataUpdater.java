/*
 * Brings the local used-name table up to date through StockUsedNameProtocol, in the same
 * increments as the stock table. start takes the cursor and row count from StockDataBaseHelper,
 * each response adds items with ids up to the server's to the detached usedNames list, and
 * requests repeat while the cursor is behind. onCompleted writes the list and cursor through
 * updateUsedNameData on success and otherwise only clears isUsedNameUpdating. No update event is
 * reported here.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5533.StockUsedNameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.StockUsedNameItem;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.LogUtil.LogFactory.Logger;

import java.util.LinkedList;
import java.util.List;

public class StockUsedNameTableDataUpdater {
    private static Logger logger = LogFactory.getLogger("StockUsedNameTableDataUpdater");

    private DataMap request;

    /**
     * Highest name id accepted so far, sent as the cursor and saved with the names.
     */
    private long incrementId;
    /**
     * Local row count plus the items accepted in this run, sent with each request.
     */
    private int dataCount;//服务计数
    /**
     * Starts at 1, so the first run of failures resends twice and then ends with
     * onCompleted(true); any response resets it to 0.
     */
    private int requestRetryCount = 1; //请求失败尝试次数
    /**
     * Not reset by start, so at most one clear and restart happens per object.
     */
    private int responseRetryCount = 1;//返回数据格式有误时尝试修复次数

    // 游离态的 list 用于，不影响数据中现在的状态，如果服务器返回的已经最新，则不必进行数据库操作
    private List<StockUsedNameItem> usedNames;

    // 构造函数，在构造过后始终保持。提供数据清理的接口 同一对象可以进行多次请求
    public StockUsedNameTableDataUpdater() {
        usedNames = new LinkedList<>();
        request = new DataMap();
    }

    //开始请求
    public void start() {
        try {
            usedNames.clear();
            // 获取游标
            StockDataBaseHelper instance = StockDataBaseHelper.getInstance();
            // If a query throws, the catch calls onCompleted(false), which clears
            // isUsedNameUpdating.
            incrementId = instance.queryUsedNameIncrementId();
            instance.isUsedNameUpdating = true;
            // A zero cursor sends count 0 without querying the row count. A non-zero cursor with
            // no rows is reset, so cursor 50 with 0 rows goes out as cursor 0, count 0, and both
            // cases ask for the full list.
            if (incrementId == 0) {//行情数据库没有名称数据则重新获取
                dataCount = 0;
            } else {
                dataCount = instance.queryUsedNameCount();
                if(dataCount == 0) {
                    incrementId = 0;
                }
            }

            logger.log("StockUsedNameTableDataUpdater stock table UsedName currentIncrementId:" + incrementId + " dataCount:" + dataCount);
            sendRequest();
        } catch (Exception e) {
            logger.log("StockUsedNameTableDataUpdater stock table UsedName start e:" + e);
            onCompleted(false);
        }
    }

    // 可重入版本的 发送更新股票数据 请求。
    private void sendRequest() {
        // The same map is refilled from the current cursor and count on every send.
        request.clear();
        request.put(StockUsedNameProtocol.INCREMENT_ID, incrementId);
        request.put(StockUsedNameProtocol.DATA_COUNT, dataCount);

        SocketJobBuilder
                .create(new StockUsedNameProtocol(), "StockUsedNameTableDataUpdater-P5533")
                .setRequestParam(request)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getResponse();
                        handleResponse(result);
                    }
                }).setRunOnFail(new JobCallback() {
            @Override
            public void run(Job job) {
                if (requestRetryCount < 3) {
                    requestRetryCount++;
                    logger.log("StockUsedNameTableDataUpdater stock table sendUpdateStockDataRequest onFail $incrementID:"
                            + incrementId + " $stockTable:" + dataCount);
                    sendRequest(); // @CallBack 未尝试上限
                } else {
                    onCompleted(true);
                }
            }
        }).build().start();

    }

    private void handleResponse(DataMap result) {
        // A null response, or a flag other than 0, 1 or 2, ends handling without onCompleted.
        if (result == null) {
            return;
        }
        requestRetryCount = 0;
        short resultFlag = result.get(StockUsedNameProtocol.RESULT_FLAG).toValue();
        long serverIncrementId = result.get(StockUsedNameProtocol.INCREMENT_ID).longValue();

        List<StockUsedNameItem> namelist = result.get(StockUsedNameProtocol.DATA_LIST);

        logger.log("StockUsedNameTableDataUpdater stock table UsedName dealResponse resultFlag:" + resultFlag + " serviceIncrementID:" + serverIncrementId + " currentIncrementId:" + incrementId);

        if (resultFlag == 0) {
            // 0 去掉，执行叠加逻辑、重做数据库操作

            // 叠加，如果没有数据丢来改动
            if (incrementId < serverIncrementId) {
                try {
                    int len = namelist.size(); // 循环处理

                    for (int i = 0; i < len; i++) {
                        StockUsedNameItem name = namelist.get(i);
                        // The cursor tracks the highest id added. Items past serverIncrementId
                        // are dropped, not counted and do not move it.
                        // 因为服务器会出现数据错误的情况，致所服务器重新发送 因行情更新，id会不连续，但这一部份一直有是错误的，导致一直不连续，做到添加计数的地步
                        if (name.incrementId <= serverIncrementId) {
                            incrementId = Math.max(name.incrementId, incrementId);
                            name.usedName = wrapWithBars(name.usedName);
                            // The stored id is the running maximum, so an item listed after a
                            // higher id takes that higher id.
                            name.incrementId = incrementId;
                            usedNames.add(name);
                            dataCount++;
                        }
                    }
                } catch (Exception e) {
                    logger.log("StockUsedNameTableDataUpdater stock table UsedName dealResponse e:" + e);
                    onCompleted(false);
                    return;
                }
                // 服务器返回的状态不一致 循环发包
                if (incrementId < serverIncrementId) {
                    // Each page is appended to the same usedNames list, so the final write holds
                    // every page.
                    sendRequest();
                } else { // 服务器返回的数据已经正常
                    onCompleted(true);
                }
            } else {
                // 已经最新，直接 dealCompleted
                onCompleted(true);
            }
        } else if (resultFlag == 1 ||  // $incrementID 非法
                resultFlag == 2) {    // $stockTable 计数错误
            if (responseRetryCount < 2) {
                responseRetryCount++;
                // 清理掉数据再来一次
                if (StockDataBaseHelper.getInstance().clearUsedNameData()) {
                    // 略有暴力,服务返回错误的时候
                    start();
                } else {//清除名称表数据失败则不更新
                    onCompleted(false);
                }
            } else {
                onCompleted(false);
            }
        }
    }

    // 名称两侧加上 "|" 分隔符
    private String wrapWithBars(String target) {
        // "ABC" becomes "|ABC|".
        StringBuilder sb = new StringBuilder();
        sb.append("|").append(target).append("|");
        return sb.toString();
    }


    public void onCompleted(boolean result) {
        logger.log("StockUsedNameTableDataUpdater stock table UsedName dealCompleted isSuccess:"
                + result);
        StockDataBaseHelper instance = StockDataBaseHelper.getInstance();

        // Unlike the stock table updater, no getDataCompleted flag is set; success writes the list
        // and cursor even when the list is empty.
        if (result) {
            // 保存结果数据，提供增量Id
            instance.updateUsedNameData(usedNames, incrementId);
        } else {
            instance.isUsedNameUpdating = false;
        }
    }
}
