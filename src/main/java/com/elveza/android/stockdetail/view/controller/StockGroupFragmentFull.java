/*
 * Hosts the landscape stock detail screen and routes its network responses, touches and refresh
 * timing to one of six lazily created chart fragments. Slot 0 is a minute chart, slot 1 a five-day
 * minute chart, and slots 2 to 5 are K-line charts; requested view indexes above 5 reuse slot 5
 * with a different K-line cycle. Responses go through onCompleted, which either hands push packets
 * to the Windows or Linux push parser or decodes the 5048, 5049, 5050, 2203 and 5028 payloads into
 * price-bar data before passing the response to the current fragment. onResume starts a background
 * loop that calls AutoRepaint every refreshRate milliseconds, and onPause stops it. swithStock
 * must run before views are created, because createFragMentById and the response handlers read the
 * stored stock.
 */
package com.elveza.android.stockdetail.view.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.base.stock.StockBaseFragment;
import com.elveza.android.base.stock.StockGroupBtnClickListener;
import com.elveza.android.constant.AppConstant;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PankouExtBean;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.bean.TransactionBean;
import com.elveza.android.network.resp.BaojiaParser;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.PankouExtParser;
import com.elveza.android.network.resp.PankouParser;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.network.resp.TransactionParser;
import com.elveza.android.network.resp.outer.WindowsPushParser;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.stockdetail.view.AbsView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.Logger3;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.stock.bean.Stock;

import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;

import java.text.DecimalFormat;

public class StockGroupFragmentFull extends StockBaseFragment {
	StockGroupViewFull stockGroupView;
	Context mContext;
	
	private static final String TAG = "StockGroupFragmentFull";
	private static final Logger4 log4j = LoggerFactory.getLogger(TAG);

	/**
	 * One cached fragment per slot, indexed by the clamped view index. A slot stays null until
	 * switchView first asks for it, so every loop over this array skips nulls.
	 */
	private StockDetailFragment[] fragments = new StockDetailFragment[6];
	/**
	 * Volatile because the repaint thread reads it through AutoRepaint while the UI thread
	 * reassigns it in switchView and swithStock.
	 */
	volatile StockDetailFragment currentFragment;
	/**
	 * Push quote state that the push parsers fill in across successive packets. It is reset only
	 * by swithStock and recreated on the next push packet.
	 */
	private StockGroupPriceData priceData;
	private int currentViewIndex = 0;

	/**
	 * Cycle type given to the slot 5 K-line fragment when that slot is created directly. Dialog
	 * choices replace it through setCycleType.
	 */
	private byte kLineSubIndex = 0;

	private int cilckBefore = 0;

	/**
	 * Sleep time of the repaint loop in milliseconds. The constructor overwrites the default from
	 * the user's refresh setting.
	 */
	int refreshRate = 50;

	/**
	 * 当前页面最新一次请求
	 */
	private Request2 mLastSendRequest;
	
	private Stock stock;

	private AlertDialog klineAlertDialog;

	public StockGroupFragmentFull(Context context) {
		super(context);
		priceData = null;
		AbsView.isPortrait = false;
		mContext = context;
		stockGroupView = new StockGroupViewFull(context);
		// For example, a setting of 5 gives a 50 ms tick. autoSendInFragemnt sends once every 100
		// ticks, so requests go out about every 5000 ms.
		refreshRate = 10 * SystemSettingActivity.getHqRefreshSetting();
		
		// Log event ids, indexed by the position the user picks in the cycle dialog.
		final String[] eventIds = {"fx.btn.fz5","fx.btn.fz15","fx.btn.fz30","fx.btn.fz60","fx.btn.fz120"};
		klineAlertDialog = KLineFragment.initCycleSelector(
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stockGroupView.makeButtonPressed(5);
						EMLogEvent.logEvent(mContext, eventIds[which]);
						// Dialog position 0 becomes view index 6, position 1 becomes 7, and so on.
						// switchView clamps these to slot 5 and uses the index minus 6 to choose
						// the K-line cycle.
						switchView(which + 6);
						if (StockGroupFragmentFull.this.currentFragment != null) {
							StockGroupFragmentFull.this.currentFragment.onResume();
							// Restarts the auto-send countdown so the next poll waits a full 100
							// ticks after the cycle change.
							StockGroupFragmentFull.this.iFlashIndex = 0;
						}
						if(groupBtnClickListener!=null){
							groupBtnClickListener.onBtnClick(which + 6);
						}
						
					}
				}, mContext);
	}
	
	@Override
	public View getView() {
		return stockGroupView;
	}
	
	@Override
	public View getCurrentDetailView() {
		return currentFragment==null?null:currentFragment.getCurrentView();
	}

	@Override
	public String[] getQuotationBoardViewData() {
		return null;
	}
	
	/**
	 * Copies the preformatted strings and colors of a 5048 payload into price-bar data. The
	 * yesterday close is the integer close divided by 10, while the 5049 and 5050 mappings use
	 * their own close values.
	 */
	private StockGroupPriceData getPriceDataBy5048(Package5048 base5048,
			int decNumber) {
		StockGroupPriceData tmpPriceData = new StockGroupPriceData();

		tmpPriceData.setStrNewPrice(base5048.getCurrentPrice());
		tmpPriceData.setStrDeltaPrice(base5048.getZdz());
		tmpPriceData.setStrDeltaRate(base5048.getZdf());
		tmpPriceData.setStrHighPrice(base5048.getMaxPrice());
		tmpPriceData.setStrLowPrice(base5048.getMinPrice());
		tmpPriceData.setStrAmount(base5048.getTotalCount());
		tmpPriceData.setStrChangeRate(base5048.getChangeHand());
		tmpPriceData.setShiyin(base5048.getPE());
		tmpPriceData.setZongshizhi(base5048.getZongshizhi());
		tmpPriceData.setLiutongshizhi(base5048.getLiuTongShiZhi());
		tmpPriceData.setChenjiaoE(base5048.getTotalMoney());
		tmpPriceData.setShiJin(base5048.getShiJin());
		tmpPriceData.setNewPriceColor(base5048.getCurrentPriceColor());
		tmpPriceData.setHighPriceColor(base5048.getMaxPriceColor());
		tmpPriceData.setLowPriceColor(base5048.getMinPriceColor());
		tmpPriceData.setAmountColor(base5048.getTotalCountColor());
		tmpPriceData.setOpenPriceColor(base5048.getOpenPriceColor());
		tmpPriceData.setStrOpenPrice(base5048.getOpenPrice());
		tmpPriceData.setYesterdayClosePrice(base5048.getClosePriceInt() / 10);
		tmpPriceData.setDelLen(decNumber);
		tmpPriceData.setDelLen2(decNumber);
		return tmpPriceData;

	}

	/**
	 * The 5049 payload has no PE, market value or similar figures, so those fields get a dash
	 * placeholder.
	 */
	private StockGroupPriceData getPriceDataBy5049(
			TransactionBean base5049, int decNumber) {
		StockGroupPriceData tmpPriceData = new StockGroupPriceData();

		tmpPriceData.setStrNewPrice(base5049.getNewPrice());
		tmpPriceData.setStrDeltaPrice(base5049.getDeltaPrice());
		tmpPriceData.setStrDeltaRate(base5049.getDeltaRate());
		tmpPriceData.setStrHighPrice(base5049.getHighPrice());
		tmpPriceData.setStrLowPrice(base5049.getLowPrice());
		tmpPriceData.setStrAmount(base5049.getAmount());
		tmpPriceData.setStrChangeRate(base5049.getChangeRate());
		tmpPriceData.setShiyin("—");
		tmpPriceData.setZongshizhi("—");
		tmpPriceData.setLiutongshizhi("—");
		tmpPriceData.setChenjiaoE(base5049.getTurnover());
		tmpPriceData.setShiJin("—");
		tmpPriceData.setNewPriceColor(base5049.getNewPriceColor());
		tmpPriceData.setHighPriceColor(base5049.getHighPriceColor());
		tmpPriceData.setLowPriceColor(base5049.getLowPriceColor());
		tmpPriceData.setYesterdayClosePrice(base5049.getClosePrice() / 10);
		tmpPriceData.setOpenPriceColor(base5049.getOpenPriceColor());
		tmpPriceData.setStrOpenPrice(base5049.getOpenPrice());
		tmpPriceData.setDelLen(decNumber);
		tmpPriceData.setDelLen2(decNumber);
		return tmpPriceData;

	}

	/**
	 * Like the 5049 mapping, but the change rate is also a dash and the close price is used
	 * without dividing by 10.
	 */
	private StockGroupPriceData getPriceDataBy5050(
			PankouExtBean base5050, int decNumber) {
		StockGroupPriceData tmpPriceData = new StockGroupPriceData();

		tmpPriceData.setStrNewPrice(base5050.getNewPrice());
		tmpPriceData.setStrDeltaPrice(base5050.getDeltaPrice());
		tmpPriceData.setStrDeltaRate(base5050.getDeltaRate());
		tmpPriceData.setStrHighPrice(base5050.getHighPrice());
		tmpPriceData.setStrLowPrice(base5050.getLowPrice());
		tmpPriceData.setStrAmount(base5050.getAmount());
		tmpPriceData.setStrChangeRate("—");
		tmpPriceData.setShiyin("—");
		tmpPriceData.setZongshizhi("—");
		tmpPriceData.setLiutongshizhi("—");
		tmpPriceData.setShiJin("—");
		tmpPriceData.setChenjiaoE(base5050.getTurnover());
		tmpPriceData.setNewPriceColor(base5050.getNewPriceColor());
		tmpPriceData.setHighPriceColor(base5050.getHighPriceColor());
		tmpPriceData.setLowPriceColor(base5050.getLowPriceColor());
		tmpPriceData.setYesterdayClosePrice(base5050.getClosePrice());
		tmpPriceData.setOpenPriceColor(base5050.getOpenPriceColor());
		tmpPriceData.setStrOpenPrice(base5050.getOpenPrice());
		tmpPriceData.setDelLen(decNumber);
		tmpPriceData.setDelLen2(decNumber);
		return tmpPriceData;

	}

	/**
	 * The 2203 quote carries raw numbers. Prices are therefore formatted here with decNumber
	 * decimals, and the change and its percentage are computed against the close price.
	 */
	private StockGroupPriceData getPriceDataBy2203(BaojiaData baojiaData,
			int decNumber) {
		StockGroupPriceData tmpPriceData = new StockGroupPriceData();

		String strNewPrice = PriceFormatter.formatPrice(
				baojiaData.getNewPrice(), decNumber);
		String strDeltaPrice = ValueFormatter.formatDifference(
				baojiaData.getNewPrice(), baojiaData.getClosePrice(),
				decNumber);
		String strDeltaRate = ValueFormatter.formatPercent(
				baojiaData.getNewPrice(),
				baojiaData.getClosePrice());

		tmpPriceData.setStrHighPrice(PriceFormatter.formatPrice(
				baojiaData.getHighPrice(),
				decNumber));
		tmpPriceData.setStrLowPrice(PriceFormatter.formatPrice(
				baojiaData.getLowPrice(), decNumber));
		tmpPriceData.setStrOpenPrice(PriceFormatter.formatPrice(
				baojiaData.getOpenPrice(), decNumber));
		tmpPriceData.setStrNewPrice(strNewPrice);
		tmpPriceData.setStrDeltaPrice(strDeltaPrice);
		tmpPriceData.setStrDeltaRate(strDeltaRate);
		tmpPriceData.setStrChangeRate("—");
		tmpPriceData.setShiyin("—");
		tmpPriceData.setZongshizhi("—");
		tmpPriceData.setLiutongshizhi("—");
		tmpPriceData.setChenjiaoE("—");
		tmpPriceData.setShiJin("—");
		// Volume display. Zero or negative shows a dash. More than six digits shows whole
		// ten-thousands, so 1234567 becomes "123万". Exactly six digits keeps one decimal, so
		// 123456 becomes "12.3万". Shorter values such as 98765 are shown as is.
		int iAmount = baojiaData.getAmount();
		String strAmount = String.valueOf(iAmount);
		if (iAmount <= 0) {
			tmpPriceData.setStrAmount("—");
		} else if (strAmount.length() > 6) {
			tmpPriceData.setStrAmount((iAmount / 10000) + "万");
		} else if (strAmount.length() == 6) {
			DecimalFormat df = new DecimalFormat("#0.0");
			strAmount = df.format(iAmount / (double)10000);
			tmpPriceData.setStrAmount(strAmount + "万");
		} else {
			tmpPriceData.setStrAmount(strAmount);
		}
		tmpPriceData.setHighPrice(baojiaData.getHighPrice());
		tmpPriceData.setLowPrice(baojiaData.getLowPrice());
		tmpPriceData.setNewPrice(baojiaData.getNewPrice());
		tmpPriceData.setYesterdayClosePrice(baojiaData.getClosePrice());
		// Each price is colored by comparing it with the close price. Volume is always white.
		tmpPriceData
				.setNewPriceColor(PriceFormatter.getPriceColor(
						baojiaData.getNewPrice(), baojiaData.getClosePrice()));
		tmpPriceData.setAmountColor(Color.WHITE);
		tmpPriceData.setHighPriceColor(PriceFormatter.getPriceColor(
				baojiaData.getHighPrice(), baojiaData.getClosePrice()));
		tmpPriceData.setLowPriceColor(PriceFormatter.getPriceColor(
				baojiaData.getLowPrice(), baojiaData.getClosePrice()));
		tmpPriceData
				.setOpenPriceColor(PriceFormatter.getPriceColor(
						baojiaData.getOpenPrice(), baojiaData.getClosePrice()));
		tmpPriceData.setDelLen(decNumber);
		tmpPriceData.setDelLen2(decNumber);
		return tmpPriceData;

	}

	@Override
	public void swithStock(Stock stock) {
		// The minute fragment is rebuilt only if it already exists, because createMinuteFragment
		// chooses the Level-2, HK Level-2 or plain variant from the new stock.
		if (stock != null && fragments[0] != null) {
			fragments[0] = createMinuteFragment(stock);
		}
		this.stock = stock;
		// Drops push state from the previous stock so the next push packet starts a fresh
		// StockGroupPriceData bound to the new stock.
		priceData = null;
		// Existing fragments are switched to the new stock only when a fragment is showing. Slots
		// created later get the stock in createFragMentById.
		if ((currentFragment != null)) {
			for (StockDetailFragment f : fragments) {
				if (f == null)
					continue;
				f.switchStock(stock,false);
			}
		}
		
		if (stock != null) {
			// Market types 3 and 5 hide the quote-board button. These are the same types whose
			// 2203 payload onCompleted reads.
			if (stock.getMarketType() == 3 || stock.getMarketType() == 5) {
				stockGroupView.hideBaojiaBtn();
			} else {
				stockGroupView.showBaojiaBtn();
			}
		}
		
		// Points the current fragment at the rebuilt minute fragment when the minute view is
		// showing, so responses and touches reach the new instance.
		if(this.currentViewIndex==0)
			this.currentFragment = fragments[0];
	}

	@Override
	public void switchView(int i, boolean animation, boolean fromInnerBtn) {
		Logger3.debug("", "switchView" + i);
		// Keeps the requested index so a K-line cycle choice above 5 survives the clamp to slot 5.
		int backViewIndex = i;
		if (i > 5) {
			i = 5;
		}
		Bundle data = null;
		if (currentFragment != null) {
			// Takes state from the outgoing fragment so the incoming fragment can receive it
			// through onSwitchView.
			data = currentFragment.getBundleData();
		}
		if (fragments[i] != null) {
			currentFragment = fragments[i];
			
		} else {
			fragments[i] = createFragMentById(i);
			currentFragment = fragments[i];
		}
		if (currentFragment != null && currentFragment.getCurrentView() != null) {
			stockGroupView.setCurrentDetailView(currentFragment.getCurrentView());
			// For example, index 8 clamps to slot 5 and applies KLineFragment.cycles[2] together
			// with its button label. The cast holds because createFragMentById always puts a
			// KLineFragment in slot 5.
			if (backViewIndex > 5) {
				Log.d(KLineFragment.class.getSimpleName(), "KLineFragment.cycles = " + KLineFragment.cycles[backViewIndex - 6]);
				((KLineFragment) currentFragment).setCycleType(KLineFragment.cycles[backViewIndex - 6]);
				stockGroupView.setBtnSixText(KLineFragment.cycleItems[backViewIndex - 6]);
			}
			currentFragment.onSwitchView(i,data);
			
		}
		if (fromInnerBtn) {
			stockGroupView.makeButtonPressed(i);
		}
		// Stores the unclamped index, so getCurrentViewIndex reports 6 or higher while a
		// dialog-chosen cycle is shown.
		currentViewIndex = backViewIndex;
	}

	@Override
	public void send(HttpListenerActivity activity) {
		if (currentFragment != null) {
			currentFragment.send(activity);
		}
	}
	
	private void getPushResp(ResponseHandler response) {
		// Chooses the parser by which server the stock's push data comes from.
		if (stock.isToWindowsServer()) {
			getPushRespWindows(response);
		} else {
			getPushRespLinux(response);
		}
	}

	private void getPushRespWindows(ResponseHandler response) {
		// 显示报价板数据
		log4j.debug("getPushRespWindows========>>>>>>>>");
		// Created lazily so repeated pushes accumulate into one object until swithStock clears it.
		if (priceData == null) {
			priceData = new StockGroupPriceData();
			priceData.setStock(stock);
		}
		// The returned flag only controls whether the price bar is redrawn. The reference values
		// below are pushed to the fragment on every packet.
		boolean flag = WindowsPushParser.parse(screenID, (PacketResponse) response, priceData);
		if (flag) {
			currentFragment.refreshPriceBarFull2(priceData);
			currentFragment.setPriceBarDat(priceData);
		}
		// The close price, decimals, price limits and share base are set before the response is
		// passed on to the fragment's onCompleted.
		currentFragment.setClosePrice(priceData.getYesterdayClosePrice());
		currentFragment.setDecLen(priceData.getDelLen());
		currentFragment.setUpDownPrice(priceData.getLowPrice(), priceData.getHighPrice());
		currentFragment.setGuben(priceData.getLiutongguben() * 1.0);
		currentFragment.onCompleted(response);
	}

	private void getPushRespLinux(ResponseHandler response) {
		if (priceData == null) {
			priceData = new StockGroupPriceData();
			priceData.setStock(stock);
		}
		// The Linux parser also fills the current fragment's bid and ask level data, and this path
		// also passes trading start and end times.
		boolean bFlag = BuySellDataParser.parse(screenID, (PacketResponse) response, priceData, currentFragment.getWudangData());
		if (bFlag) {
			currentFragment.refreshPriceBarFull2(priceData);
			currentFragment.setPriceBarDat(priceData);
		}
		currentFragment.setClosePrice(priceData.getYesterdayClosePrice());
		currentFragment.setDecLen(priceData.getDelLen());
		currentFragment.setUpDownPrice(priceData.getLowPrice(), priceData.getHighPrice());
		currentFragment.setGuben(priceData.getLiutongguben() * 1.0);
		currentFragment.setStartEndTime(priceData.getStartTime(),priceData.getEndTime());
		currentFragment.onCompleted(response);
	}

	@Override
	public void onCompleted(ResponseHandler response) {
		// Removes the handled response for this stock before the response is dispatched.
		checkAndRemoveResp(response, stock);

		if (currentFragment != null && currentFragment.hasSupportPush()) {
			getPushResp(response);
		} else {
			PriceInfo priceInfo = PriceParser.parse(
					(PacketResponse) response, stock.getMarketType());
			// Price-bar payloads are decoded only while the current fragment is not showing its
			// line. PriceInfo supplies the decimal scale that every mapping uses.
			if (priceInfo != null && currentFragment != null&& !currentFragment.isLineShow()) {
				// 5048
				Package5048 base5048 = PankouParser
						.parse((PacketResponse) response,
								priceInfo.getPriceScale());
				if (base5048 != null) {
					StockGroupPriceData tmpPriceData = getPriceDataBy5048(
							base5048, priceInfo.getPriceScale());
					currentFragment.refreshPriceBarFull2(tmpPriceData);
					currentFragment.setPriceBarDat(tmpPriceData);
				}
				// 5049
				TransactionBean base5049 = TransactionParser
						.parse((PacketResponse) response,
								priceInfo.getPriceScale());
				// Each payload updates the price bar only for its own markets: 5049 for types 1
				// and 4, 5050 for type 2, and 2203 for types 3 and 5. If several apply, the last
				// one wins.
				if (base5049 != null
						&& (stock.getMarketType() == 1 || stock
								.getMarketType() == 4)) {
					StockGroupPriceData tmpPriceData = getPriceDataBy5049(
							base5049, priceInfo.getPriceScale());
					currentFragment.refreshPriceBarFull2(tmpPriceData);
					currentFragment.setPriceBarDat(tmpPriceData);
				}
				// 5050
				PankouExtBean base5050 = PankouExtParser
						.parse((PacketResponse) response,
								priceInfo.getPriceScale());
				if (base5050 != null
						&& (stock.getMarketType() == 2)) {
					StockGroupPriceData tmpPriceData = getPriceDataBy5050(
							base5050, priceInfo.getPriceScale());
					currentFragment.refreshPriceBarFull2(tmpPriceData);
					currentFragment.setPriceBarDat(tmpPriceData);
				}
				// 2203
				BaojiaData baojiaData = BaojiaParser
						.parse((PacketResponse) response);
				// Tests for the raw 2203 payload rather than the parsed result before building the
				// quote-board data.
				if (((PacketResponse) response).getPayload(2203) != null
						&& (stock.getMarketType() == 3 || stock
								.getMarketType() == 5)) {
					StockGroupPriceData tmpPriceData = getPriceDataBy2203(
							baojiaData, priceInfo.getPriceScale());
					currentFragment.refreshPriceBarFull2(tmpPriceData);
					currentFragment.setPriceBarDat(tmpPriceData);
				}
				//期权 5028
				if (stock.isStockOptions()) {
					StockGroupPriceData tmpPriceData = getPriceDataBy5028((PacketResponse) response);
					if (tmpPriceData != null) {
						stockGroupView.refreshPriceBar(tmpPriceData);
						currentFragment.setPriceBarDat(tmpPriceData);
					}
				}
			}
			// A Linux-server stock of market type 0 whose packet carries a 5501 payload is not
			// passed to the fragment. Every other packet is passed on.
			if (stock.isToWindowsServer()
					|| stock.getMarketType() != 0
					|| ((PacketResponse) response).getPayload(5501) == null) {
				currentFragment.onCompleted(response);
			}
		}
	}
	
	private StockGroupPriceData getPriceDataBy5028(PacketResponse response) {
		return ResponseParser.parse5028(response);
	}

	@Override
	public void onPause() {
		setPushCancel();
		isRun = false;
		iFlashIndex = 0;
		if (currentFragment != null) {
			currentFragment.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentFragment != null) {
			Log.d("StockGroupFragment", "StockGroupFragment onResume");
			currentFragment.onResume();
		}
		// Set before the thread starts so the new loop's first isRun check passes.
		isRun = true;
		iFlashIndex = 0;
		// Each resume starts a new loop thread. It stops once onPause clears isRun or a later
		// resume replaces it, after its current sleep.
		Thread t = new Thread(new AutoRepaintThread());
		repaintThread = t;
		t.start();// 启动新线程

	}

	/**
	 * 运行期间按刷新间隔循环调用 AutoRepaint
	 */
	class AutoRepaintThread implements Runnable {
		@Override
		public void run() {
			while (isRun && repaintThread == Thread.currentThread()) {
				AutoRepaint();
				try {
					Thread.sleep(refreshRate);
				} catch (InterruptedException e) {
					// Restores the interrupt flag. The loop still ends only through isRun or a later resume.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.d("KLineWidth", "StockGroupFragment call onDestroy");
		super.onDestroy();
		for (StockDetailFragment f : fragments) {
			if (f == null)
				continue;
			f.onDestroy();
		}
	}

	/**
	 * Shared with the repaint thread. iFlashIndex counts loop ticks toward the next auto-send.
	 */
	volatile boolean isRun = true;
	volatile int iFlashIndex = 0;
	private volatile Thread repaintThread;

	/**
	 * Builds the fragment for a slot and binds it to the stored stock. Slots 2, 3 and 4 use fixed
	 * cycle types 7, 8 and 9, and slot 5 uses kLineSubIndex. Any index outside 0 to 5 returns
	 * null.
	 */
	public StockDetailFragment createFragMentById(int i) {
		Log.d(KLineFragment.class.getSimpleName(), "createFragMentById i = " + i);
		StockDetailFragment fragment = null;
		switch (i) {
		case 0:
			fragment = createMinuteFragment(stock);
			fragment.switchStock(stock,false);
			break;
		case 1:
			fragment = new MinuteFiveFragmentFull(stockGroupView, mContext);
			fragment.switchStock(stock,false);
			break;
		case 2:
			fragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) fragment).setCycleType((byte) 7);
			fragment.switchStock(stock,false);
			break;
		case 3:
			fragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) fragment).setCycleType((byte) 8);
			fragment.switchStock(stock,false);
			break;
		case 4:
			fragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) fragment).setCycleType((byte) 9);
			fragment.switchStock(stock,false);
			break;
		case 5:
			fragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) fragment).setCycleType(kLineSubIndex);
			fragment.switchStock(stock,false);
			break;
		}
		return fragment;
	}

	/**
	 * Runs on the repaint thread. It polls by request when push is disabled, when the fragment
	 * lacks push support, or when a K-line is shown, even if push is otherwise active.
	 */
	final void AutoRepaint() {
		if (currentFragment != null
				&& (isDisablePushMode() || !currentFragment.hasSupportPush()||(currentFragment instanceof KLineFragment))) {
			autoSendInFragemnt();
		}
	}

	@Override
	public void onReciveNetWorkChage() {
		setPushMode();
		// Re-evaluates push mode for this group and for every fragment created so far, because any
		// of them may be shown later.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				fragments[i].setPushMode();
			}
		}
	}

	@Override
	public void showNotify(MarketMessage message) {
	}

	@Override
	public void exception(Exception e, HttpHandler requestError) {
	}

	@Override
	public ListView getDetailListView() {
		return null;
	}

	/**
	 * Sends only on every hundredth tick. Hong Kong stocks send only during HK trading time, the
	 * listed overseas and futures types always send, and the remaining stocks send only while a
	 * network is available.
	 */
	private void autoSendInFragemnt() {
		iFlashIndex++;
		if (iFlashIndex >= 100) {
			iFlashIndex = 0;
			if (currentFragment != null) {
				if (stock.isGlobalIndex()) {
					currentFragment.autoSend();
					Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
					AppConstant.lastSendMsg = (AppConstant.AUTO_SEND_MSG);
				} else if (stock.isGangGu()) {
					if (NetworkUtil2.isTradingTime("HK")) {
						currentFragment.autoSend();
						Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
						AppConstant.lastSendMsg = (AppConstant.AUTO_SEND_MSG);
					}
				} else if (stock.isUSA() || stock.isGJQH() || stock.isSpot()
						|| stock.isSPQH()) {
					currentFragment.autoSend();
					Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
					AppConstant.lastSendMsg = (AppConstant.AUTO_SEND_MSG);
				} else {
					if (NetworkUtil2.isNetworkAvailable()) {

						currentFragment.autoSend();
						Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
						AppConstant.lastSendMsg = (AppConstant.AUTO_SEND_MSG);
					}
				}
			}
		}
	}


	@Override
	public boolean acceptResponse(Request2 request) {
		boolean accept;
		if (request == null) {
			accept = false;
		} else if (currentFragment != null) {
			if (request.equals(mLastSendRequest)) {
				accept = true;
			} else {
				accept = currentFragment.acceptResponse(request);
			}
		} else {
			accept = super.acceptResponse(request);
		}
		return accept;
	}
	
	StockGroupBtnClickListener groupBtnClickListener=null;
	@Override
	public void setStockGroupBtnClickListener(StockGroupBtnClickListener listener){
		groupBtnClickListener=listener;
	}

	@Override
	public void clearCurrentViewData() {
		// Clears data in every created fragment, not just the visible one.
		for (StockDetailFragment f : fragments) {
			if (f == null)
				continue;
			f.clearCurrentViewData();
		}
	}

	/**
	 * Used by the cycle dialog. Because fromInnerBtn is false, no button is pressed here, so the
	 * dialog handler presses button 5 itself.
	 */
	final void switchView(int viewIndex) {
		switchView(viewIndex, true, false);
	}

	@Override
	public int getCurrentViewIndex() {
		return currentViewIndex;
	}

	@Override
	public boolean isLineShow() {
		return currentFragment !=null ? currentFragment.isLineShow() : false;
	}
	
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if(currentFragment != null){
			currentFragment.handleTouchEvent(event);
		}
	}

	@Override
	public Bundle getViewData() {
		return currentFragment != null ? currentFragment.getViewData() : null;
	}

	@Override
	public void setViewData(Bundle bundle) {
		currentFragment.setViewData(bundle);
	}

	@Override
	public float getMinLeftRate() {
		return 0;
	}

	@Override
	public View getMinuteVeiw() {
		return null;
	}

	@Override
	public int getQuotationBoardViewHeight() {
		return 0;
	}
	
	public StockDetailFragment createMinuteFragment(Stock stock) {
		// Level-2 takes precedence when the stock supports it and the switch is on. Otherwise a
		// Hong Kong stock with HK Level-2 enabled gets that variant, and all other stocks get the
		// plain full minute fragment.
		StockDetailFragment minuteFragment = null;
		if (stock.supportLevel2() && Level2Switch.getInstance().isLevel2Enabled()) {
			minuteFragment = new MinuteFragmentLevel2Full(stockGroupView, mContext);
		}else if(stock.isGangGu()&&Level2Switch.getInstance().isHKLevel2Enabled()){
			minuteFragment = new MinuteFragmentHKLevel2Full(stockGroupView, mContext);
		} else {
			minuteFragment = new MinuteFragmentFull(stockGroupView, mContext);
		}
		return minuteFragment;
	}
}
