/*
 * Shows a stock's level-2 order queue as paired bid and offer rows under a title bar that carries
 * the stock name, code and market tags. requestQuotes starts two socket jobs in parallel: a 5056
 * request yielding startSeq, endSeq and three market flags, and a 5064 request for up to 50 levels
 * per side. Rows are built once both have answered, the two callbacks meeting under the activity's
 * monitor through pendingSnapshot. Results go through handleResult to dataHandler, which swaps
 * them into items; failures go to refreshHandler. Requests are sent on resume, on pull-to-refresh
 * and when scrolling stops.
 */
package com.elveza.android.stockdetail.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5064.Protocol5064Fields;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.Level2Snapshot;
import com.elveza.android.stock.R;
import com.elveza.android.ui.BuySellQuote;
import com.elveza.android.ui.Level2QuotationList;
import com.elveza.android.ui.pullablelist.RefreshListener;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.MarketTextUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * 五档报价
 */
public class Level2QuotationActivity extends BaseActivity implements View.OnClickListener,
		Level2QuotationList.ScrollIdleListener {

	private Level2QuotationList quoteList;
	private Stock stock;
	private EMTitleBarWithSubTitle titleBar;
	private Level2QuotationList.Level2Adapter adapter;
	private Context context;

	private ArrayList<BuySellQuote> items = new ArrayList<BuySellQuote>();
	// 刷新数据时候，控制listview是否从0位置开始展示，还是从上一次展示的位置
	private boolean refreshing = false;
	/**
	 * Both values come from the 5056 response. endSeq stays 0 until that response arrives, and
	 * while it is 0 the latest 5064 result is held in pendingSnapshot.
	 */
	private int startSeq = 0;
	private int endSeq = 0;
	/**
	 * Written and cleared only inside synchronized (Level2QuotationActivity.this) blocks; the 5056
	 * callback takes it and nulls it in the same block, so a parked snapshot is built at most
	 * once.
	 */
	private Level2Snapshot pendingSnapshot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_level2quotation);
		context = this;
		loadStock(savedInstanceState);

		initViews();
	}

	private void loadStock(Bundle savedInstanceState) {
		// The stock is looked up in order: the intent extra "stock", then the saved state, then
		// NearStockManager.mStock; initViews dereferences it straight away.
		stock = (Stock) getIntent().getSerializableExtra("stock");
		if (stock == null 
				&& savedInstanceState != null) {
			stock = (Stock) savedInstanceState.getSerializable("stock");
		}
		if (stock == null) {
			stock = NearStockManager.mStock;
		}
		if (stock != null) {

		}
	}

	private void initViews() {
		titleBar = (EMTitleBarWithSubTitle) findViewById(R.id.titleBar);
		// setTextSize(1, 16) uses unit 1, TypedValue.COMPLEX_UNIT_DIP, so the main title is 16dp;
		// the subtitle starts as the plain code until showMarketTags replaces it.
		titleBar.setMainTitleText(stock.getStockName()).setSubTitleText(stock.getCode()).setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Level2QuotationActivity.this.finish();
			}
		}).setRightDrawable(ColorUtil.getDrawable(R.drawable.shape_stock_refresh)).
				setRightOnClickListener(this).getTitleCtv().setTextSize(1,16);

		quoteList = (Level2QuotationList) findViewById(R.id.list);
		quoteList.setStock(stock);

		quoteList.setOnRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				// Marking refreshing lets the next result or failure handler end the pull
				// animation and then reset the flag.
				refreshing = true;
				requestQuotes();
			}

			@Override
			public void onLoadMore() {

			}
		});
		quoteList.setRefreshable(true);
		quoteList.setRefreshBottomAuto(true);
		quoteList.setBottomEnable(false);
		// Requests start at position 0; requestQuotes reads this position each time to choose
		// where both the bid and offer windows begin.
		quoteList.setRequestPosition(0);
		// 滚动的时候取数据
		quoteList.setOnLevel2QuotationListScrollListener(this);

		// The adapter is built over the items list itself, so dataHandler updates the display by
		// mutating that list and calling notifyDataSetChanged.
		adapter = quoteList.new Level2Adapter(getLayoutInflater(), items);
		quoteList.setAdapter(adapter);
	}

	/**
	 * Runs on the main looper. Only what 0 carries a list and replaces items; what -1 leaves the
	 * rows as they were, but any message still ends a pending pull-refresh and closes the title
	 * spinner. The runOnUiThread call executes at once because this handler already runs on the UI
	 * thread.
	 */
	private Handler dataHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				items.clear();
				items.addAll((ArrayList<BuySellQuote>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
			if (refreshing) {
				quoteList.onRefreshComplete();
			}
			refreshing = false;
			((Level2QuotationActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeTitleProgress(titleBar.getRightCtv());
				}
			});
		};
	};

	/**
	 * Receives the failure of either socket job: it closes the title spinner, clears the list tip,
	 * and restarts the list's refresh if a pull was in progress, then clears the flag.
	 */
	private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((Level2QuotationActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeTitleProgress(titleBar.getRightCtv());
				}
			});
			quoteList.showTip("", 0);
			if (refreshing) {
				quoteList.startRefresh();
			}
			refreshing = false;
		}
	};

	private void requestQuotes() {
		// Only market type 0 is requested; for any other value no job is started.
		if (stock.getMarketType() == 0) {
			DataMap dataMap = new DataMap();
			dataMap.put(Protocol5056Fields.STOCK_CODE, stock.getStockNum());
			dataMap.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
			dataMap.put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[] {Protocol5056Fields.DECIMAL_NUM,
					Protocol5056Fields.PRE_CLOSE, Protocol5056Fields.RZRQ_FLAG, Protocol5056Fields.HU_GU_TONG_FLAG, Protocol5056Fields.SHEN_GU_TONG_FLAG});

			// The 5056 request asks only for the fields its callback reads: DECIMAL_NUM and
			// PRE_CLOSE, which become startSeq and endSeq, and the three market flags.
			SocketJobBuilder.create(new Protocol5056Fields(), "Level2QuotationActivity_P5056").
					setRequestParam(dataMap).
					setRunOnSuccess(new JobCallback() {
						@Override
						public void run(Job job) {
							DataMap firstResponse = job.getResponse();
							if(null !=firstResponse){
								Level2Snapshot pending;
								// Reading the sequences and taking pendingSnapshot share one
								// locked block, so a 5064 result either is parked before this look
								// or sees endSeq already set and builds the rows itself. If
								// PRE_CLOSE came back 0, a taken snapshot is dropped and nothing
								// is shown.
								synchronized (Level2QuotationActivity.this) {
									startSeq = firstResponse.
											get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.DECIMAL_NUM).shortValue();
									endSeq = firstResponse.get(Protocol5056Fields.RESPONSE_DATA)
											.get(Protocol5056Fields.PRE_CLOSE).intValue();
									pending = pendingSnapshot;
									pendingSnapshot = null;
								}
								if (pending != null && endSeq != 0) {
									handleResult(buildItems(pending, startSeq, endSeq));
								}
								//是否沪股通 ，是否深港通，是否融资融券
								Message msg = new Message();
								// The order HGT, SGT, RZRQ matches the parameter order flagHandler
								// passes to showMarketTags; each flag is true only when the field
								// equals that constant.
								boolean[] flags = new boolean[] {
										firstResponse.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.HU_GU_TONG_FLAG) == HuGuTongFlag.HGT,
										firstResponse.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.SHEN_GU_TONG_FLAG) == ShenGuTongFlag.SGT,
										firstResponse.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.RZRQ_FLAG) == RongZiRongQuanFlag.RZRQ };
								msg.obj = flags;
								flagHandler.sendMessage(msg);
							}

						}
					}).setRunOnFail(new JobCallback() {
				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}
			}).bindLifecycle(this)
					.bindSessionLife(MarketSessionLife.commRunning)
					.build()
					.start();

			DataMap queueDataMap = new DataMap();
			queueDataMap.put(Protocol5064Fields.CODE, stock.getStockNum());
			queueDataMap.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
			queueDataMap.put(Protocol5064Fields.REQUEST_FIELDS, new Packet2[]{Protocol5064Fields.ITEM_POSITION,
					Protocol5064Fields.ITEM_PRICE, Protocol5064Fields.ITEM_VOLUME});
			// Both sides start at the list's current request position and ask for 50 levels each;
			// with the summary row this gives up to 51 rows, the case handleResult trims.
			queueDataMap.put(Protocol5064Fields.REQ_BID_POSITION, quoteList.getRequestPosition());
			queueDataMap.put(Protocol5064Fields.REQ_BID_COUNT, 50);
			queueDataMap.put(Protocol5064Fields.REQ_OFFER_POSITION, quoteList.getRequestPosition());
			queueDataMap.put(Protocol5064Fields.REQ_OFFER_COUNT, 50);

			SocketJobBuilder.create(new Protocol5064Fields(), "Level2QuotationActivity_P5064").
					setRequestParam(queueDataMap).
					setRunOnSuccess(new JobCallback() {
						@Override
						public void run(Job job) {
							((Level2QuotationActivity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The spinner is started from the job's callback thread via
									// runOnUiThread; dataHandler closes it after the rows are
									// posted.
									startTitleProgress(titleBar.getRightCtv());
								}
							});
							DataMap dataMapv1 = job.getResponse();

							// A 5064 result that arrives before any 5056 sequence is known is
							// held until the 5056 response arrives.
							if (null == dataMapv1) {
								// A null response is posted as what -1, which keeps the current
								// rows but still ends any pull-refresh.
								handleResult(null);
								return;
							}

							Level2Snapshot snapshot = new Level2Snapshot(
									dataMapv1.get(Protocol5064Fields.BUY_VOLUME).longValue(),
									dataMapv1.get(Protocol5064Fields.SELL_VOLUME).longValue(),
									dataMapv1.get(Protocol5064Fields.BUY_COUNT).intValue(),
									dataMapv1.get(Protocol5064Fields.SELL_COUNT).intValue(),
									dataMapv1.get(Protocol5064Fields.BID_ITEMS),
									dataMapv1.get(Protocol5064Fields.OFFER_ITEMS));

							synchronized (Level2QuotationActivity.this) {
								// While endSeq is still 0 the snapshot replaces any earlier parked
								// one, so only the newest 5064 result waits for the 5056 response.
								if (endSeq == 0) {
									pendingSnapshot = snapshot;
									return;
								}
							}

							ArrayList<BuySellQuote> buySellQuotes = buildItems(snapshot, startSeq, endSeq);

							handleResult(buySellQuotes);

						}
					}).setRunOnFail(new JobCallback() {
				@Override
				public void run(Job job) {
					refreshHandler.sendEmptyMessage(0);
				}
			}).bindLifecycle(this)
					.bindSessionLife(MarketSessionLife.commRunning)
					.build()
					.start();
		}
	}

	/**
	 * Created without an explicit looper, so it is bound to the looper of the thread that
	 * constructs the activity; it unpacks the three flags posted by the 5056 callback.
	 */
	private Handler flagHandler = new Handler() {
		public void handleMessage(Message msg) {
			boolean[] flags = (boolean[]) msg.obj;
			showMarketTags(flags[0], flags[1], flags[2]);
		};
	};

	/**
	 * 显示市场标签
	 */
	public void showMarketTags(boolean isHgt, boolean isSgt, boolean isRzrq) {
		// isHgt takes precedence over isSgt, and isRzrq adds "融" before either tag; with all three
		// false the subtitle keeps the plain code set in initViews.
		if (isHgt) {
			if(isRzrq){
				titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "融", "沪港通"));
			}
			else{
				titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "沪港通"));
			}
		} else if (isSgt) {
			if(isRzrq){
				titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "融", "深港通"));
			}
			else{
				titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "深港通"));
			}
		} else {
			if(isRzrq){
				titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "融"));
			}
		}
    }

    public ArrayList<BuySellQuote> buildItems(Level2Snapshot quote, int startSeq,
                                              int endSeq) {
		long buyVolume = quote.getBuyVolume();
		long sellVolume = quote.getSellVolume();
		int buyCount = quote.getBuyCount();
		int sellCount = quote.getSellCount();

		DataMap[] levelOneBidBeans = quote.getBidItems();
		DataMap[] levelOneOfferBeans = quote.getOfferItems();

		// One summary row plus one row per level of the longer side. With 3 bid and 2 offer
		// levels, max = 4: row 0, then rows 1 to 3, row 3 lying past the offer list. Two empty
		// arrays still give max = 1, so only the summary row is built.
		int max = (levelOneBidBeans.length > levelOneOfferBeans.length) ? (levelOneBidBeans.length + 1)
				: (levelOneOfferBeans.length + 1);

		ArrayList<BuySellQuote> qoutes = new ArrayList<BuySellQuote>();
		if (max > 0) {
			for (int i = 0; i < max; i++) {
				if (i == 0) {
					// Row 0 carries the buy and sell counts and total volumes, and like every row
					// it carries endSeq and startSeq cast to a byte.
					qoutes.add(new BuySellQuote(i, quote.getBuyCount(), buyVolume, i,
							quote.getSellCount(), sellVolume, endSeq, (byte) startSeq));
					continue;
				}

				long bidPrice;// 买价
				long bidVolume;// 买量
				long offerPrice;// 卖价
				long offerVolume;// 卖量
				long pos;// 位置

				// The side with more price levels drives the loop, the larger count breaking a tie.
				// Rows past the shorter list are filled from the longer one.
				if (levelOneBidBeans.length > levelOneOfferBeans.length
						|| (levelOneBidBeans.length == levelOneOfferBeans.length && buyCount >= sellCount)) {
					if (i == 1) {
						// On the first level row, the list's visible position becomes the smaller
						// of its first visible position and the leading item's position on the
						// driving side.
						quoteList.setVisiblePosition(Math.min(
								quoteList.getFirstVisiblePosition(),
								levelOneBidBeans[0].get(Protocol5064Fields.ITEM_POSITION).intValue()));
					}

					if (i <= levelOneOfferBeans.length) {// 买盘占优的时候，使用卖的OFFSEQ作为key
						pos = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_POSITION).intValue();
						bidPrice = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_PRICE).longValue();
						bidVolume = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_VOLUME).longValue();
						offerPrice = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_PRICE).longValue();
						offerVolume = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_VOLUME).longValue();
					} else {
						// Rows past the shorter side take pos from the longer side and get -1 for
						// the missing price and volume; in the 3-versus-2 example, row 3 uses
						// bid[2] and marks the offer as -1.
						pos = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_POSITION).intValue();
						bidPrice = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_PRICE).longValue();
						bidVolume = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_VOLUME).longValue();
						offerVolume = -1;
						offerPrice = -1;
					}
				} else {
					if (i == 1) {
						quoteList.setVisiblePosition(Math.min(
								quoteList.getFirstVisiblePosition(),
								levelOneOfferBeans[0].get(Protocol5064Fields.ITEM_POSITION).intValue()));
					}

					if (i <= levelOneBidBeans.length) {// 卖盘占优因，是用买的OFFSEQ，作为KEY
						pos = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_POSITION).intValue();
						bidPrice = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_PRICE).longValue();
						bidVolume = levelOneBidBeans[i - 1].get(
								Protocol5064Fields.ITEM_VOLUME).longValue();
						offerPrice = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_PRICE).longValue();
						offerVolume = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_VOLUME).longValue();
					} else {
						pos = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_POSITION).intValue();
						offerPrice = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_PRICE).longValue();
						offerVolume = levelOneOfferBeans[i - 1].get(
								Protocol5064Fields.ITEM_VOLUME).longValue();
						bidVolume = -1;
						bidPrice = -1;
					}
				}
				// The same pos is stored as both the bid and the offer position of the row.
				qoutes.add(new BuySellQuote(pos, bidPrice, bidVolume,
						pos, offerPrice, offerVolume, endSeq,
						(byte) startSeq));
			}
		}
		return qoutes;
	}

	private void handleResult(ArrayList<BuySellQuote> result) {
		if (result != null) {
			// The trim applies only on the first fill, while items is still empty: a 51-row result
			// (summary plus 50 levels) loses the row at index 50. Later results keep every row.
			if (result.size() > 50 && items.size() == 0) {
				// 首次获取数据超过50条时，去掉第51条数据
				result.remove(50);
			}
			Message msg = new Message();
			// An empty list is posted as what -1, the same as a null result.
			if (result.size() > 0) {
				msg.what = 0;
				msg.obj = result;
			} else {
				msg.what = -1;
			}
			dataHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = -1;
			dataHandler.sendMessage(msg);
		}
	}

	@Override
	public void onScrollIdle() {
		// Each time the list goes idle after scrolling, both requests are sent again from the
		// list's current request position.
		requestQuotes();
	}

	@Override
	public void onClick(View v) {
		// 点击刷新按钮
		if (v.getId() == R.id.ctv_em_titlebar_right) {
			startTitleProgress(titleBar.getRightCtv());
			if ( quoteList != null) {
				quoteList.setSelection(0);
				quoteList.startRefresh();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing refreshing means a result that arrives after the pause neither ends nor
		// restarts the list's pull animation.
		refreshing = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first one after onCreate, sends a fresh pair of requests.
		requestQuotes();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		quoteList.setRequestPosition(0);
	}
}
