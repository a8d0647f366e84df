/*
 * Receives stock movement messages through a looping protocol-5078 socket job and passes them to
 * Observers of one shared instance. requestQuotes reads the enabled setting items, requests their
 * message types, and on each response rebuilds or extends a list that it hands to notifyObservers.
 * stopRequests clears a shared flag that the job's lifecycle check reads, which ends the loop.
 * When no setting is enabled, observers are notified with null and no job starts.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5078.Protocol5078;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 股票异动加载器
 */
public class PkydQuoteLoader extends Observable {

	/**
	 * Created eagerly when the class loads, so every caller registers with and observes the same
	 * Observable.
	 */
	private static PkydQuoteLoader sharedInstance = new PkydQuoteLoader();

	/**
	 * 命令循环请求标记
	 */
	private volatile boolean active = true;

	public static PkydQuoteLoader getInstance() {
		return sharedInstance;
	}

	/**
	 * 请求异动行情
	 */
	public void requestQuotes() {

		final List<PKYDSettingItem> enabledItems = StockTablePrefs
				.getEnabledPkydItems();
		// With nothing enabled, observers get null rather than an empty list. setChanged must come
		// before notifyObservers, because java.util.Observable skips notification otherwise.
		if (enabledItems.isEmpty()) {
			setChanged();
			notifyObservers(null);
			return;
		}

		// Setting the flag to true undoes an earlier stopRequests. The flag is shared by every
		// loop started here, so one stopRequests call ends all of them.
		active = true;

		List<Short> msgTypeList = new ArrayList<Short>();
		for (PKYDSettingItem item : enabledItems) {
			// Each item's message type is narrowed to short for the request's type list.
			msgTypeList.add((short) item.getMsgType());
		}

		DataMap reqParam = new DataMap();
		reqParam.put(Protocol5078.fieldListKey, new Packet2[] {
				Protocol5078.timestampKey, Protocol5078.noKey,
				Protocol5078.msgTypeKey, Protocol5078.codeKey,
				Protocol5078.msgContentKey });
		reqParam.put(Protocol5078.msgTypeListKey,
				msgTypeList.toArray(new Short[0]));
		reqParam.put(Protocol5078.countKey, RequestFlag.COUNT);
		reqParam.put(Protocol5078.startKey, 0L);
		reqParam.put(Protocol5078.endKey, 0L);
		reqParam.put(Protocol5078.typeKey, (short) 2);

		// Output format: [{1: Timestamp, 2: No, 3: MsgType, 4: Code,
		// 5:MsgContent}...]
		SocketJobBuilder.create(new Protocol5078(),
				"StockFluctuationListFragment-P5078").setRequestParam(reqParam)
				.enableLooping()
				.bindLifecycle(MarketSessionLife.commRunning) // Market session
				.bindLifecycle(new LoopJob.Life() { // Loop life

					// The looping job polls this check; returning STATE_DEAD once active is false
					// stops further requests. The market session lifecycle bound above can end the
					// job on its own.
					@Override
					public LoopJob.Life.State check(LoopJob loopJob) {
						return active ? LoopJob.Life.State.STATE_ALIVE
								: LoopJob.Life.State.STATE_DEAD;
					}

					@Override
					protected void onTick(LoopJob loopJob) {
					}

					@Override
					protected void onReset(LoopJob loopJob) {
					}

				}).setRunOnSuccess(new JobCallback() {

					// This list belongs to the callback, so each requestQuotes call starts with
					// its own empty list. The same list object is handed to observers on every
					// response.
					final List<PKYDQuoteData> pendingQuotes = new ArrayList<PKYDQuoteData>();

					@Override
					public void run(Job job) {
						DataMap result = job.getResponse();
						List<DataMap> rows = result.get(Protocol5078.rowsKey);
						boolean pushed = result.get(FrameProtocol.STATUS)
								.isPush(); // Fill the data by push or not
						// A non-push response is a full reply, so it replaces the whole list.
						if (!pushed) { // Not pushed and clean data
							pendingQuotes.clear();
							final List<PKYDQuoteData> data = buildQuotes(rows,
									false, enabledItems);
							pendingQuotes.addAll(data);
						} else { // Pushed and fill the data
							final List<PKYDQuoteData> data = buildQuotes(rows,
									true, enabledItems);
							// Pushed quotes are prepended and the list is cut to its first two
							// entries. For example, two held quotes plus three pushed ones make
							// five, and only the first two pushed quotes remain.
							pendingQuotes.addAll(0, data);
							if (pendingQuotes.size() > 2) {
								pendingQuotes.subList(2, pendingQuotes.size())
										.clear();
							}
						}
						setChanged();
						notifyObservers(pendingQuotes);
					}

				}).build()
				// Start job
				.start();

	}

	public void stopRequests() {
		active = false;
	}

	private List<PKYDQuoteData> buildQuotes(List<DataMap> rows,
			boolean pushed, final List<PKYDSettingItem> settingItems) {
		List<PKYDQuoteData> quoteDatas = null;
		// Null and empty rows both yield a new empty list, so callers never get null from here.
		if (null == rows || rows.size() == 0) {
			quoteDatas = new ArrayList<PKYDQuoteData>();
		} else {
			quoteDatas = new ArrayList<PKYDQuoteData>();
			for (DataMap row : rows) {
				PKYDQuoteData quoteData = new PKYDQuoteData();
				Long timestamp = row.get(Protocol5078.timestampKey);
				Long no = row.get(Protocol5078.noKey);
				String code = row.get(Protocol5078.codeKey);
				Long msgType = row.get(Protocol5078.msgTypeKey);
				String msgContent = row.get(Protocol5078.msgContentKey);
				quoteData.setTimestamp(timestamp);
				quoteData.setNo(no);
				quoteData.setCode(code);
				quoteData.setMsgType(msgType);
				quoteData.setMsgContent(msgContent);
				if (!pushed) {
					quoteDatas.add(quoteData);
				} else {
					// A pushed row is kept only when settingItems.contains matches the quote
					// object, which depends on how equals compares a setting item with a quote.
					// Full replies keep every row.
					if (settingItems.contains(quoteData)) {
						quoteDatas.add(quoteData);
					}
				}
			}
		}
		return quoteDatas;
	}

}
