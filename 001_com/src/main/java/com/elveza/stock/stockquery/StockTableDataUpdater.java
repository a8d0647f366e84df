/*
 * Brings the local stock table up to date through StockTableProtocol, in increments. start reads
 * the local cursor and row count from StockDataBaseHelper, sendRequest sends them, and
 * handleResponse adds the returned items to the detached stocks list, sending again while the
 * cursor is behind the server's. onCompleted writes the items and cursor to the database only on
 * success, otherwise just clears isUpdating, and in both cases reports an update event with row
 * counts and elapsed time.
 */
package com.elveza.stock.stockquery;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.LogEventSettings;
import com.elveza.android.logevent.bean.EmAppUpdateEventInfo;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5506.StockTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockTableItem;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.LogUtil.LogFactory.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 行情表数据更新
 */
public class StockTableDataUpdater {
	private static Logger logger = LogFactory.getLogger("StockTableDataUpdater");

	private DataMap request;

	/**
	 * Highest item id taken so far; sent as the cursor and saved with the items.
	 */
	private long incrementId;
	/**
	 * Starts from the local row count and grows by one per accepted item, so follow-up requests
	 * carry a count that includes items not yet written.
	 */
	private int stockCount;//服务计数
	/**
	 * Starts at 1, so a first run of failures resends twice (to 2, then 3) and then ends with
	 * onCompleted(true); any response resets it to 0, which allows three resends after that.
	 */
	private int requestRetryCount = 1; //请求失败尝试次数
	/**
	 * Not reset by start, so flag 1 or 2 causes one dump and restart per object, and the next such
	 * flag ends with onCompleted(false).
	 */
	private int responseRetryCount = 1;//返回数据格式有误时尝试修复次数

	// 游离态的 list 用于，不影响数据中现在的状态，如果服务器返回的已经最新，则不必进行数据库操作
	private List<StockTableItem> stocks;

	// 数据上报
	private EmAppUpdateEventInfo updateEvent;

	// 构造函数，在构造过后始终保持。提供数据清理的接口 同一对象可以进行多次请求
	public StockTableDataUpdater() {
		stocks = new LinkedList<>();
		request = new DataMap();
		updateEvent = new EmAppUpdateEventInfo(AccountManager.AccountInfo2.getUID());
		updateEvent.setMsgType(EmAppUpdateEventInfo.UpdateMsgType.CODETABLE);
		// Holds the construction time until onCompleted replaces it with elapsed milliseconds, so
		// timing runs from construction, not from start.
		updateEvent.setSpendTime(System.currentTimeMillis());
	}

	//开始请求
	public void start() {
		try {
			// Cleared so that a repeated start, including the restart after a dump, collects from
			// scratch.
			stocks.clear();
			// 获取游标
			StockDataBaseHelper instance = StockDataBaseHelper.getInstance();
			// onCompleted clears this flag only on failure.
			instance.isUpdating = true;
			incrementId = instance.getStockIncrementId();
			stockCount = instance.getCurrentStockCount();
            // 如果本地数据行数为空，则Id游标一定为空，避免服务器错误引起的行情表数据为空问题
			if (stockCount == 0) {
				incrementId = 0;
			}
			logger.log("StockTableDataUpdater stock table incrementId:" + incrementId + " stockCount:" + stockCount);
			updateEvent.setBefore(stockCount);
			sendRequest();
		} catch (Exception e) {
			logger.log("StockTableDataUpdater stock table start e:" + e);
			onCompleted(false);
		}
	}

	// 可重入版本的 发送更新股票数据 请求。
	private void sendRequest() {
			// The same map is refilled from the current cursor and count on every send.
			request.clear();
			request.put(StockTableProtocol.INCREMENT_ID, incrementId);
			request.put(StockTableProtocol.STOCK_COUNT, stockCount);

			SocketJobBuilder
					.create(new StockTableProtocol(), "StockTableDataUpdater-P5506")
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
								logger.log("StockTableDataUpdater stock table sendUpdateStockDataRequest onFail $incrementID:"
										+ incrementId + " $stockTable:" + stockCount);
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
		short resultFlag = result.get(StockTableProtocol.RESULT_FLAG).toValue();
		long serverIncrementId = result.get(StockTableProtocol.INCREMENT_ID).longValue();

		List<StockTableItem> serverStockList = result.get(StockTableProtocol.STOCK_LIST);

		logger.log("StockTableDataUpdater stock table dealResponse resultFlag:" + resultFlag + " serviceIncrementID:" + serverIncrementId + " currentIncrementId:" + incrementId);

		if (resultFlag == 0) { // 0 去掉，执行叠加逻辑、重做数据库操作
			// 叠加，如果没有数据丢来改动
			if (incrementId < serverIncrementId) {
				try {
					int len = serverStockList.size(); // 循环处理

					for (int i = 0; i < len; i++) {
						StockTableItem stock = serverStockList.get(i);
						// The cursor tracks the highest id added. Items past serverIncrementId are
						// not added and do not move it.
						// 因为服务器会出现数据错误的情况，致所服务器重新发送 因行情更新，id会不连续，但这一部份一直有是错误的，导致一直不连续，做到添加计数的地步
						if (stock.incrementId <= serverIncrementId) {
							incrementId = Math.max(stock.incrementId, incrementId);
							stock.code = wrapWithBars(stock.code);
							// Each stored item gets the running maximum, so an item with id 102
							// that follows one with 104 is stored as 104.
							stock.incrementId = incrementId;
							stocks.add(stock);
							stockCount++;
						}
					}
				} catch (Exception e) {
					logger.log("StockTableDataUpdater stock table dealResponse e:" + e);
					onCompleted(false);
					return;
				}
				// 服务器返回的状态不一致 循环发包
				if (incrementId < serverIncrementId) {
					sendRequest();
				} else { // 服务器返回的数据已经正常
					onCompleted(true);
				}
			} else {
				// 已经最新，直接 dealCompleted
				onCompleted(true);
			}
		} else if (resultFlag == 1 ||  // $incrementID 非法
				   resultFlag == 2 ) {	// $stockTable 计数错误
			// dumpStockTable runs before start re-reads the cursor and row count from the
			// database.
			if (responseRetryCount < 2) {
				responseRetryCount++;
				// 清理掉数据再来一次
				StockDataBaseHelper.getInstance().dumpStockTable();
				// 略有暴力,服务返回错误的时候
				start();
			} else {
				onCompleted(false);
			}
		}
	}

	// 代码两侧加上 "|" 分隔符
	private String wrapWithBars(String target) {
		StringBuilder sb = new StringBuilder();
		sb.append("|").append(target).append("|");
		return sb.toString();
	}


	public void onCompleted(boolean result) {
		logger.log("StockTableDataUpdater stock table dealCompleted isSuccess:"
				+ result + " update to Version:" + incrementId);

		StockDataBaseHelper instance = StockDataBaseHelper.getInstance();

		//非预期的完成，如有数据级其它错误
		instance.getDataCompleted = result;

		// When the table was already current, an empty list is still passed with the cursor.
		if (result) {
			// 保存结果数据，提供增量Id
			instance.updateStockData(stocks, incrementId);
			updateEvent.setAfter(stocks != null ? stocks.size() : 0);
		} else {
			instance.isUpdating = false;
		}

		// 数据上报
		updateEvent.setResultIn(String.valueOf(result));

		// Elapsed time is measured from the construction stamp stored in spendTime.
		updateEvent.setSpendTime(System.currentTimeMillis() - updateEvent.getSpendTime());
		LogEventSettings.report(updateEvent);
	}
}
