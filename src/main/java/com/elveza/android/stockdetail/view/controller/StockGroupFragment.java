/*
 * Hosts the stock detail chart area, keeping up to six detail fragments in one StockGroupView and
 * switching between them when a tab or a minute K-line cycle is picked. Each network response goes
 * to onCompleted. It either goes down the push path, or is turned into StockGroupPriceData by the
 * builder that matches the payload and the market type. That data then refreshes the price bar,
 * the StockActivity title bar and the current fragment. For market type 0 stocks, quotes of the
 * paired A/B/H share are parsed into ahPriceData and a premium is shown through refreshAH.
 * onResume starts an AutoRepaintThread that ticks every refreshRate ms and resends on a shared
 * counter, and onPause stops it. swithStock must supply the Stock before views switch or responses
 * arrive, because most methods read mStock.
 */
package com.elveza.android.stockdetail.view.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.activity.WarningSettingActivity;
import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.base.stock.StockBaseFragment;
import com.elveza.android.base.stock.StockGroupBtnClickListener;
import com.elveza.android.constant.AppConstant;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PankouExtBean;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.bean.TransactionBean;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.resp.AHPriceParser;
import com.elveza.android.network.resp.BaojiaParser;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.PankouExtParser;
import com.elveza.android.network.resp.PankouParser;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.network.resp.TransactionParser;
import com.elveza.android.network.resp.outer.WindowsPushParser;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.helper.MessageStore;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.AbsView;
import com.elveza.android.stockdetail.view.LoadingView;
import com.elveza.android.stockdetail.view.NoDataView;
import com.elveza.android.stockdetail.view.PriceBoardView;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.Logger3;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.text.DecimalFormat;

import common.format.ColorResources;
import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;

public class StockGroupFragment
  extends StockBaseFragment
{
  private static final String TAG = "StockGroupFragment";
  static final Logger4 log4j = LoggerFactory.getLogger("StockGroupFragment");
  private String testCode = "SO10000033";
  /**
   * Fragments indexed by slot. Slot 0 is the minute fragment chosen by createMinuteFragment and
   * slot 1 a MinuteFiveFragment. Slots 2 to 4 are KLineFragments with fixed cycle types, and slot
   * 5 is a KLineFragment whose cycle follows the dialog choice. switchView creates each slot on
   * first use and reuses it afterwards.
   */
  private StockDetailFragment[] fragments = new StockDetailFragment[6];
  /**
   * The fragment whose view fills the container and which receives sends, responses and touch
   * events. It stays null until the first switchView.
   */
  StockDetailFragment currentFragment;
  /**
   * Last index given to switchView, kept unreduced (0 to 10) so that a minute cycle choice stays
   * distinguishable from slot 5. The full-screen button logic compares it to 0.
   */
  private int currentViewIndex = 0;
  /**
   * Cycle type given to slot 5 when createFragMentById first builds it; switchView then sets the
   * cycle from the dialog choice.
   */
  private byte kLineSubIndex = 0;
  /**
   * Last tab chosen from the index bar, or 5 after a cycle pick. When the cycle dialog opens, this
   * tab is pressed again, so the bar keeps showing the previous choice until a cycle is picked.
   */
  int cilckBefore = 0;
  /**
   * Placeholder shown in the container while the chosen fragment is still in state 0.
   */
  private LoadingView loadingView = null;
  /**
   * Placeholder shown after a failed request; noDataRefreshHandler makes a tap on it resend.
   */
  NoDataView noDataView = null;
  /**
   * Price bar data of the current stock; swithStock resets it to null. The push parsers create it
   * and fill it in place, and onCompleted replaces it only with 5048 data.
   */
  private StockGroupPriceData priceData = null;
  /**
   * Quote of the paired share, plus the ex price pair and the premium fields. The 5028 and 5501
   * readers create it on first need, and calAHPriceData reads it.
   */
  private StockGroupPriceData ahPriceData = null;
  Stock mStock;
  /**
   * Sleep between polling ticks in ms. The constructor overwrites it with ten times the quote
   * refresh setting, so a setting of 5 gives 50 ms.
   */
  int refreshRate = 50;
  /**
   * new Handler() binds to the looper of the thread that builds the fragment, so title bar updates
   * sent from the polling or network threads run there. msg.what carries the flag sum built by
   * get5028ABandFLAG or handleABH, or the HK flag from getPushRespWindows. The context must be a
   * StockActivity.
   */
  private Handler refreshTitleBarHandle = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      ((StockActivity)StockGroupFragment.this.mContext).refreshTitleBar(msg.what);
    }
  };
  /**
   * Receives the market message loaded on a background thread in swithStock. A null obj hides the
   * notify layout.
   */
  Handler showNotifyHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      MarketMessage marketMessage = (MarketMessage)msg.obj;
      if (marketMessage != null) {
        StockGroupFragment.this.showNotify(marketMessage);
      } else {
        StockGroupFragment.this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(View.GONE);
      }
    }
  };
  /**
   * acceptResponse accepts a response to this request even when the current fragment would not.
   */
  private Request2 mLastSendRequest;
  /**
   * Limits the resend in exception to one per resume; onResume clears it.
   */
  boolean hasSendExceptionRequest = false;
  /**
   * Cleared by onPause to end the polling loop. It is volatile because the loop reads it on its
   * own thread.
   */
  volatile boolean isRun = true;
  /**
   * The polling task started by the latest onResume. Older tasks stop once it is replaced.
   */
  volatile AutoRepaintThread repaintThread = null;
  /**
   * Tick counter shared by AutoRepaint and autoSendInFragemnt. It is reset to 0 on resume, pause
   * and tab or cycle switches, so the next resend waits a full count after each of them.
   */
  int iFlashIndex = 0;
  /**
   * Cycle selector built in the constructor and opened when tab 5 is clicked.
   */
  AlertDialog klineAlertDialog;
  Context mContext;
  /**
   * Set by setStockGroupBtnClickListener. The tab switch callback calls it without a null check,
   * so it has to be set before the index bar is used.
   */
  StockGroupBtnClickListener groupBtnClickListener = null;
  StockGroupView stockGroupView;
  /**
   * Sent by exception when the current fragment has not reached state 2. It swaps the no-data view
   * into the container and makes a tap on it resend the current fragment's request.
   */
  private Handler noDataRefreshHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      StockGroupFragment.this.stockGroupView.setCurrentDetailView(StockGroupFragment.this.noDataView);
      StockGroupFragment.this.noDataView.invalidate();
      StockGroupFragment.this.noDataView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          StockGroupFragment.this.send((HttpListenerActivity)StockGroupFragment.this.mContext);
        }
      });
    }
  };
  /**
   * Sent when the current fragment reports state 1. It marks the fragment as state 2 and replaces
   * the loading view with the fragment's own view, on the handler's thread.
   */
  private Handler refreshHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      StockGroupFragment.this.currentFragment.setState(2);
      StockGroupFragment.this.stockGroupView.setCurrentDetailView(StockGroupFragment.this.currentFragment.getCurrentView());
    }
  };
  /**
   * Opens StockMoreActivity for the current stock, passing the stock and an anchor extra that
   * names a PankouInfoFragment class.
   */
  private View.OnClickListener clicklistener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Intent intent = new Intent();
      intent.setClass(StockGroupFragment.this.mContext, StockMoreActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("KEY_STOCK", StockGroupFragment.this.mStock);
      bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
      intent.putExtras(bundle);
      StockGroupFragment.this.mContext.startActivity(intent);
    }
  };
  
  /**
   * Builds the group view, the cycle dialog and both placeholders. No detail fragment exists until
   * switchView runs, and mStock stays null until swithStock.
   */
  public StockGroupFragment(Context context)
  {
    super(context);
    this.mContext = context;
    this.stockGroupView = new StockGroupView(context);
    // A static flag, so it applies to every AbsView and not only to this fragment's views.
    AbsView.isPortrait = true;
    this.refreshRate = SystemSettingActivity.getHqRefreshSetting() * 10;
    // The outgoing fragment is paused before anything else so that it stops its work. Index 5 only
    // opens the cycle dialog and re-presses the previous tab, leaving the real switch to the
    // dialog callback.
    this.stockGroupView.setOnSwitchListener(new StockGroupView.OnSwitchViewClickListener()
    {
      @Override
      public void onSwitchView(int index)
      {
        if (StockGroupFragment.this.currentFragment != null) {
          StockGroupFragment.this.currentFragment.onPause();
        }
        if (index == 5)
        {
          StockGroupFragment.this.klineAlertDialog.show();
          StockGroupFragment.this.stockGroupView.getIndexBar().setPressed(StockGroupFragment.this.cilckBefore);
          return;
        }
        // A direct tab choice restores the sixth button's default label, replacing the cycle label
        // switchView set for indexes above 5.
        StockGroupFragment.this.stockGroupView.getIndexBar().setButtonText(5, "分钟");
        StockGroupFragment.this.cilckBefore = index;
        StockGroupFragment.this.groupBtnClickListener.onGroupBtnClick(index);
        StockGroupFragment.this.switchView(index, true, true);
        if (StockGroupFragment.this.currentFragment != null)
        {
          StockGroupFragment.this.currentFragment.onResume();
          // Restarting the counter makes the first automatic resend for the new view wait a full
          // count.
          StockGroupFragment.this.iFlashIndex = 0;
        }
      }
    });
    // Event keys indexed by the dialog choice, 0 to 4, the same index that becomes switchView
    // index 6 to 10.
    final String[] cycleEventKeys = new String[5];
    cycleEventKeys[0] = "fx.btn.fz5";
    cycleEventKeys[1] = "fx.btn.fz15";
    cycleEventKeys[2] = "fx.btn.fz30";
    cycleEventKeys[3] = "fx.btn.fz60";
    cycleEventKeys[4] = "fx.btn.fz120";
    // The choice `which` maps to switchView index which + 6. For example, choice 2 gives index 8,
    // which is slot 5 with cycle KLineFragment.cycles[2].
    this.klineAlertDialog = KLineFragment.initCycleSelector(new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Button 5 is pressed here because the single-argument switchView passes press as false.
        StockGroupFragment.this.stockGroupView.makeButtonPressed(5);
        EMLogEvent.onEvent(StockGroupFragment.this.mContext, cycleEventKeys[which]);
        StockGroupFragment.this.switchView(which + 6);
        if (StockGroupFragment.this.currentFragment != null)
        {
          StockGroupFragment.this.currentFragment.onResume();
          StockGroupFragment.this.iFlashIndex = 0;
        }
        if (StockGroupFragment.this.groupBtnClickListener != null) {
          StockGroupFragment.this.groupBtnClickListener.onGroupBtnClick(which + 6);
        }
        // Recording 5 keeps tab 5 pressed if the dialog is opened again and dismissed.
        StockGroupFragment.this.cilckBefore = 5;
      }
    }, this.mContext);
    this.noDataView = new NoDataView(this.mContext);
    this.loadingView = new LoadingView(this.mContext);
  }
  
  /**
   * Builds price bar data from a 2203 quote. Prices are formatted with the given decimals, and
   * fields this source lacks are shown as a dash. The caller passes it only when 2203 data exists.
   */
  private StockGroupPriceData getPriceDataBy2203(BaojiaData baojiaData, int decimals)
  {
    StockGroupPriceData data = new StockGroupPriceData();
    String newPrice = PriceFormatter.formatPrice(baojiaData.getNewPrice(), decimals);
    String deltaPrice = ValueFormatter.formatDifference(baojiaData.getNewPrice(), baojiaData.getClosePrice(), decimals);
    String deltaRate = ValueFormatter.formatPercent(baojiaData.getNewPrice(), baojiaData.getClosePrice());
    data.setStrHighPrice(PriceFormatter.formatPrice(baojiaData.getHighPrice(), decimals));
    data.setStrLowPrice(PriceFormatter.formatPrice(baojiaData.getLowPrice(), decimals));
    data.setStrOpenPrice(PriceFormatter.formatPrice(baojiaData.getOpenPrice(), decimals));
    data.setStrNewPrice(newPrice);
    data.setStrDeltaPrice(deltaPrice);
    data.setStrDeltaRate(deltaRate);
    data.setStrChangeRate("—");
    data.setShiyin("—");
    data.setZongshizhi("—");
    data.setLiutongshizhi("—");
    data.setChenjiaoE("—");
    data.setShiJin("—");
    int volume = baojiaData.getVolume();
    String volumeText = String.valueOf(volume);
    // volumes of six or more digits are shown in units of ten thousand
    if (volume <= 0) {
      data.setStrAmount("—");
    } else if (volumeText.length() > 6) {
      data.setStrAmount(volume / 10000 + "万");
    } else if (volumeText.length() == 6) {
      data.setStrAmount(new DecimalFormat("#0.0").format(volume / 10000.0D) + "万");
    } else {
      data.setStrAmount(volumeText);
    }
    data.setHighPrice(baojiaData.getHighPrice());
    data.setLowPrice(baojiaData.getLowPrice());
    data.setNewPrice(baojiaData.getNewPrice());
    data.setYesterdayClosePrice(baojiaData.getClosePrice());
    data.setNewPriceColor(PriceFormatter.getPriceColor(baojiaData.getNewPrice(), baojiaData.getClosePrice()));
    data.setAmountColor(-1);
    data.setHighPriceColor(PriceFormatter.getPriceColor(baojiaData.getHighPrice(), baojiaData.getClosePrice()));
    data.setLowPriceColor(PriceFormatter.getPriceColor(baojiaData.getLowPrice(), baojiaData.getClosePrice()));
    data.setOpenPriceColor(PriceFormatter.getPriceColor(baojiaData.getOpenPrice(), baojiaData.getClosePrice()));
    // Both decimal lengths come from the price scale that onCompleted parsed.
    data.setDelLen(decimals);
    data.setDelLen2(decimals);
    return data;
  }
  
  /**
   * Option price bar data built entirely by ResponseParser; onCompleted skips a null result.
   */
  private StockGroupPriceData getPriceDataBy5028(PacketResponse response)
  {
    return ResponseParser.parse5028(response);
  }
  
  /**
   * Fills extra 5028 fields into the existing data. getPushRespLinux uses it for market type 2 to
   * get the bd price and its decimals.
   */
  private StockGroupPriceData getPriceDataBy5028QH(PacketResponse response, StockGroupPriceData data)
  {
    return ResponseParser.parse5028QH(response, data);
  }
  
  /**
   * Copies the 5048 package onto the price bar. Its strings arrive formatted, so decimals only
   * sets the two decimal lengths. Unlike the other builders it fills PE, market value and turnover
   * fields, and only its result is stored as priceData.
   */
  private StockGroupPriceData getPriceDataBy5048(Package5048 package5048, int decimals)
  {
    StockGroupPriceData data = new StockGroupPriceData();
    data.setNewPrice(package5048.getCurrentPriceInt());
    data.setStrNewPrice(package5048.getCurrentPrice());
    data.setStrDeltaPrice(package5048.getZdz());
    data.setStrDeltaRate(package5048.getZdf());
    data.setStrHighPrice(package5048.getMaxPrice());
    data.setStrLowPrice(package5048.getMinPrice());
    data.setStrAmount(package5048.getTotalCount());
    data.setStrChangeRate(package5048.getChangeHand());
    data.setShiyin(package5048.getPE());
    data.setZongshizhi(package5048.getZongshizhi());
    data.setLiutongshizhi(package5048.getLiuTongShiZhi());
    data.setChenjiaoE(package5048.getTotalMoney());
    data.setShiJin(package5048.getShiJin());
    data.setNewPriceColor(package5048.getCurrentPriceColor());
    data.setHighPriceColor(package5048.getMaxPriceColor());
    data.setLowPriceColor(package5048.getMinPriceColor());
    data.setAmountColor(package5048.getTotalCountColor());
    data.setOpenPriceColor(package5048.getOpenPriceColor());
    data.setStrOpenPrice(package5048.getOpenPrice());
    data.setYesterdayClosePrice(package5048.getClosePriceInt() / 10);
    data.setDelLen(decimals);
    data.setDelLen2(decimals);
    data.setStrYesterdayClosePrice(package5048.getClosePrice());
    return data;
  }
  
  /**
   * Used by onCompleted for market types 1 and 4. Fields this source lacks get a dash, and zero
   * up, equal or down counts also become a dash through zeroToLine.
   */
  private StockGroupPriceData getPriceDataBy5049(TransactionBean transaction, int decimals)
  {
    StockGroupPriceData data = new StockGroupPriceData();
    data.setStrNewPrice(transaction.getNewPrice());
    data.setStrDeltaPrice(transaction.getDeltaPrice());
    data.setStrDeltaRate(transaction.getDeltaRate());
    data.setStrHighPrice(transaction.getHighPrice());
    data.setStrLowPrice(transaction.getLowPrice());
    data.setStrAmount(transaction.getAmount());
    data.setStrChangeRate(transaction.getChangeRate());
    data.setShiyin("—");
    data.setZongshizhi("—");
    data.setLiutongshizhi("—");
    data.setChenjiaoE(transaction.getTurnover());
    data.setShiJin("—");
    data.setNewPriceColor(transaction.getNewPriceColor());
    data.setHighPriceColor(transaction.getHighPriceColor());
    data.setLowPriceColor(transaction.getLowPriceColor());
    data.setYesterdayClosePrice(transaction.getClosePrice() / 10);
    data.setOpenPriceColor(transaction.getOpenPriceColor());
    data.setStrOpenPrice(transaction.getOpenPrice());
    data.setDelLen(decimals);
    data.setDelLen2(decimals);
    data.setUpCnt(zeroToLine(transaction.getUpCount()));
    data.setEqualCnt(zeroToLine(transaction.getEqualCount()));
    data.setDownCnt(zeroToLine(transaction.getDownCount()));
    return data;
  }
  
  /**
   * Used by onCompleted for market type 2. The mapping matches the 5049 builder without change
   * rate or counts. The close price is copied as is, while the 5048 and 5049 builders divide
   * theirs by ten.
   */
  private StockGroupPriceData getPriceDataBy5050(PankouExtBean pankouExt, int decimals)
  {
    StockGroupPriceData data = new StockGroupPriceData();
    data.setStrNewPrice(pankouExt.getNewPrice());
    data.setStrDeltaPrice(pankouExt.getDeltaPrice());
    data.setStrDeltaRate(pankouExt.getDeltaRate());
    data.setStrHighPrice(pankouExt.getHighPrice());
    data.setStrLowPrice(pankouExt.getLowPrice());
    data.setStrAmount(pankouExt.getAmount());
    data.setStrChangeRate("—");
    data.setShiyin("—");
    data.setZongshizhi("—");
    data.setLiutongshizhi("—");
    data.setShiJin("—");
    data.setChenjiaoE(pankouExt.getTurnover());
    data.setNewPriceColor(pankouExt.getNewPriceColor());
    data.setHighPriceColor(pankouExt.getHighPriceColor());
    data.setLowPriceColor(pankouExt.getLowPriceColor());
    data.setYesterdayClosePrice(pankouExt.getClosePrice());
    data.setOpenPriceColor(pankouExt.getOpenPriceColor());
    data.setStrOpenPrice(pankouExt.getOpenPrice());
    data.setDelLen(decimals);
    data.setDelLen2(decimals);
    return data;
  }
  
  /**
   * Returns the dash for 0 and the plain decimal text otherwise, so 12 gives "12" and -3 gives
   * "-3".
   */
  private String zeroToLine(int value)
  {
    if (value == 0) {
      return "—";
    }
    return "" + value;
  }
  
  /**
   * Needs both priceData and ahPriceData, and otherwise returns false without changing anything.
   * The premium and its color are stored even when the method then returns false. It returns false
   * when the pair quote is all zero for market type 0, or the stock's own quote is all zero for an
   * HK stock. Otherwise it returns true only if the ex price or ex close is nonzero, and callers
   * call refreshAH only on true.
   */
  boolean calAHPriceData()
  {
    if ((this.priceData != null) && (this.ahPriceData != null))
    {
      log4j.debug("aClosePrice===>>" + this.priceData.getStrYesterdayClosePrice());
      log4j.debug("exClosePrice===>>" + this.ahPriceData.getExClosePrice());
      log4j.debug("exNowPrice===>>" + this.ahPriceData.getExPrice());
      log4j.debug("aNewprice===>>" + this.priceData.getStrNewPrice());
      log4j.debug("hNewprice===>>" + this.ahPriceData.getAhPrice());
      // EmOuterXmlManager gives the pair type: 1 is A/B; 2 and 3 go to the A/H reader in
      // getPriceDataBy5501.
      int abhType = EmOuterXmlManager.checkStockABHType(this.mStock.getStockNum());
      double newPrice = ColorResources.parseDouble(this.priceData.getStrNewPrice());
      double closePrice = ColorResources.parseDouble(this.priceData.getStrYesterdayClosePrice());
      double pairPrice = ColorResources.parseDouble(this.ahPriceData.getAhPrice());
      double pairClosePrice = ColorResources.parseDouble(this.ahPriceData.getAhClosPrice());
      // for a B share of an A/B pair the A share quote sits in ahPriceData
      if ((abhType == 1) && (this.mStock.isBShare()))
      {
        pairPrice = ColorResources.parseDouble(this.priceData.getStrNewPrice());
        pairClosePrice = ColorResources.parseDouble(this.priceData.getStrYesterdayClosePrice());
        newPrice = ColorResources.parseDouble(this.ahPriceData.getAhPrice());
        closePrice = ColorResources.parseDouble(this.ahPriceData.getAhClosPrice());
      }
      // The ex price pair is filled by the 5501 readers, which is why a stock with no 5501 data
      // ends in the final false.
      double exPrice = ColorResources.parseDouble(this.ahPriceData.getExPrice());
      double exClosePrice = ColorResources.parseDouble(this.ahPriceData.getExClosePrice());
      String premium = ColorResources.calcPremium(newPrice, closePrice, pairPrice, pairClosePrice, exPrice, exClosePrice);
      this.ahPriceData.setAhYijia(premium);
      this.ahPriceData.setAhYijiaColor(ColorResources.getPremiumColor(premium));
      // A zero pair quote and a zero own quote are checked separately, because the swap above
      // decides which side holds which share.
      if ((pairPrice == 0.0D) && (pairClosePrice == 0.0D) && (this.mStock.getMarketType() == 0)) {
        return false;
      }
      if ((newPrice == 0.0D) && (closePrice == 0.0D) && (this.mStock.isGangGu())) {
        return false;
      }
      return (exPrice != 0.0D) || (exClosePrice != 0.0D);
    }
    return false;
  }
  
  /**
   * Walks the 5028 payload: a skipped byte, a width flag (0 means one-byte field ids, otherwise
   * shorts), a count and the field ids, a skipped short, then the record count. With exactly two
   * field ids it reads two bytes and stops. Otherwise it reads each record's decimals, code, two
   * flag bytes, price and close. It returns true whenever the payload exists, even with zero
   * records.
   */
  private boolean get5028ABandFLAG(PacketResponse response)
  {
    byte[] payload = response.getPayload(5028);
    if (payload != null)
    {
      ByteStreamReader reader = new ByteStreamReader(payload);
      reader.readByte();
      int fieldIdWidth = reader.readByte();
      // The id count is one byte, so it is at most 255 when readByte returns it unsigned.
      int[] fieldIds = new int[reader.readByte()];
      for (int j = 0; j < fieldIds.length; j++) {
        fieldIds[j] = (fieldIdWidth == 0) ? reader.readByte() : reader.readShort();
      }
      reader.readShort();
      int recordCount = reader.readShort();
      if (fieldIds.length == 2)
      {
        reader.readByte();
        reader.readByte();
      }
      else
      {
        for (int j = 0; j < recordCount; j++)
        {
          int decimals = reader.readByte();
          String code = reader.readDefaultString();
          int rongziFlag = reader.readByte();
          int hkFlag = reader.readByte();
          int price = reader.readInt();
          int closePrice = reader.readInt();
          log4j.debug("rongziFlag====>>>>>" + rongziFlag);
          log4j.debug("hkFlag====>>>>>" + hkFlag);
          // Created on first record so the pair fields below always have a target.
          if (this.ahPriceData == null) {
            this.ahPriceData = new StockGroupPriceData();
          }
          // The record for the current stock only yields title bar flags. Any other record is
          // taken as the pair quote, and with several such records the last one wins.
          if (code.equals(this.mStock.getStockNum()))
          {
            // title bar flags: +2 for margin trading, +1 for the HK flag
            Message message = new Message();
            message.what = 0;
            if (rongziFlag == 1) {
              message.what += 2;
            }
            if (hkFlag == 1) {
              message.what += 1;
            }
            this.refreshTitleBarHandle.sendMessage(message);
          }
          else
          {
            this.ahPriceData.setAhPrice(PriceFormatter.formatPrice(price, decimals));
            this.ahPriceData.setAhClosPrice(PriceFormatter.formatPrice(closePrice, decimals));
            this.ahPriceData.setAhDeltaRate(ValueFormatter.formatPercent(price, closePrice));
            this.ahPriceData.setAhPriceColor(PriceFormatter.getPriceColor(price, closePrice));
            // Both share types use the same B/A premium label; only the quote title differs.
            if (this.mStock.isAShare())
            {
              this.ahPriceData.setAhTitle("B股报价");
              this.ahPriceData.setAhTitle2("溢价(B/A)");
            }
            if (this.mStock.isBShare())
            {
              this.ahPriceData.setAhTitle("A股报价");
              this.ahPriceData.setAhTitle2("溢价(B/A)");
            }
          }
        }
      }
      return true;
    }
    return false;
  }
  
  /**
   * Creates ahPriceData first so each reader writes into an object. Pair type 1 uses the A/B
   * layout, and types 2 and 3 the A/H layout. Any other type goes to getPriceData5501ABH, which
   * returns false.
   */
  private boolean getPriceDataBy5501(ResponseHandler response)
  {
    int abhType = EmOuterXmlManager.checkStockABHType(this.mStock.getStockNum());
    if (this.ahPriceData == null) {
      this.ahPriceData = new StockGroupPriceData();
    }
    if (abhType == 2) {
      return getPriceData5501AH(response);
    }
    if (abhType == 1) {
      return getPriceData5501AB(response);
    }
    if (abhType == 3) {
      return getPriceData5501AH(response);
    }
    return getPriceData5501ABH(response);
  }
  
  /**
   * The 5501 payload starts with a type byte and a count of bytes to skip. After those come the
   * new and close prices as longs narrowed to int, then the decimals and a second length byte that
   * is only logged. Only the ex price fields are filled; calAHPriceData combines them with
   * priceData. A missing or empty payload returns false and leaves ahPriceData untouched.
   */
  private boolean getPriceData5501AB(ResponseHandler response)
  {
    boolean parsed = false;
    byte[] payload = ((PacketResponse)response).getPayload(5501);
    if ((payload != null) && (payload.length != 0))
    {
      ByteStreamReader reader = new ByteStreamReader(payload);
      int type = reader.readByte();
      int count = reader.readByte();
      log4j.debug("type2==>>" + type);
      log4j.debug("count2==>>" + count);
      for (int k = 0; k < count; k++) {
        reader.readByte();
      }
      int newPrice = (int)reader.readLong();
      int closePrice = (int)reader.readLong();
      int decimals = reader.readByte();
      int len2 = reader.readByte();
      log4j.debug("len1==>>" + decimals);
      log4j.debug("len2==>>" + len2);
      log4j.debug("closePrice==>>" + closePrice);
      log4j.debug("newPrice==>>" + newPrice);
      String newPriceText = PriceFormatter.formatPrice(newPrice, decimals);
      String closePriceText = PriceFormatter.formatPrice(closePrice, decimals);
      this.ahPriceData.setExPrice(newPriceText);
      this.ahPriceData.setExClosePrice(closePriceText);
      // Defaults first, then the quote title is replaced by share type, so a stock that is neither
      // keeps the B quote title.
      this.ahPriceData.setAhTitle("B股报价");
      this.ahPriceData.setAhTitle2("溢价(B/A)");
      if (this.mStock.isAShare()) {
        this.ahPriceData.setAhTitle("B股报价");
      }
      if (this.mStock.isBShare()) {
        this.ahPriceData.setAhTitle("A股报价");
      }
      parsed = true;
    }
    return parsed;
  }
  
  /**
   * Reads two blocks laid out like the A/B reader's single block. The first becomes the pair quote
   * (price, close, change rate, color) and the second the ex price pair. Each block takes its
   * decimals from its own first length byte. The locals i, j, k and m are reused for each block's
   * header, prices and lengths.
   */
  private boolean getPriceData5501AH(ResponseHandler response)
  {
    boolean parsed = false;
    byte[] payload = ((PacketResponse)response).getPayload(5501);
    if ((payload != null) && (payload.length != 0))
    {
      ByteStreamReader reader = new ByteStreamReader(payload);
      int i = reader.readByte();
      int j = reader.readByte();
      log4j.debug("type1==>>" + i);
      log4j.debug("count1==>>" + j);
      for (int k = 0; k < j; k++) {
        reader.readByte();
      }
      i = (int)reader.readLong();
      j = (int)reader.readLong();
      int k = reader.readByte();
      int m = reader.readByte();
      log4j.debug("len1==>>" + k);
      log4j.debug("len2==>>" + m);
      log4j.debug("closePrice==>>" + j);
      log4j.debug("newPrice==>>" + i);
      String priceText = PriceFormatter.formatPrice(i, k);
      String closePriceText = PriceFormatter.formatPrice(j, k);
      String deltaRate = ValueFormatter.formatPercent(i, j);
      this.ahPriceData.setAhClosPrice(closePriceText);
      this.ahPriceData.setAhPrice(priceText);
      this.ahPriceData.setAhDeltaRate(deltaRate);
      this.ahPriceData.setAhPriceColor(PriceFormatter.getPriceColor(i, j));
      // Second block: the reader is now just past the first block's two length bytes.
      i = reader.readByte();
      j = reader.readByte();
      log4j.debug("type2==>>" + i);
      log4j.debug("count2==>>" + j);
      for (int n = 0; n < j; n++) {
        reader.readByte();
      }
      i = (int)reader.readLong();
      j = (int)reader.readLong();
      k = reader.readByte();
      m = reader.readByte();
      log4j.debug("len1==>>" + k);
      log4j.debug("len2==>>" + m);
      log4j.debug("closePrice==>>" + j);
      log4j.debug("newPrice==>>" + i);
      priceText = PriceFormatter.formatPrice(i, k);
      closePriceText = PriceFormatter.formatPrice(j, k);
      this.ahPriceData.setExPrice(priceText);
      this.ahPriceData.setExClosePrice(closePriceText);
      // The premium label depends on whether the current stock is an A or a B share.
      this.ahPriceData.setAhTitle("H股报价");
      if (this.mStock.isAShare()) {
        this.ahPriceData.setAhTitle2("溢价(H/A)");
      }
      if (this.mStock.isBShare()) {
        this.ahPriceData.setAhTitle2("溢价(H/B)");
      }
      parsed = true;
    }
    return parsed;
  }
  
  private boolean getPriceData5501ABH(ResponseHandler response)
  {
    return false;
  }
  
  /**
   * The server kind decides which push format the response is parsed as.
   */
  private void getPushResp(ResponseHandler response)
  {
    if (this.mStock.isToWindowsServer()) {
      getPushRespWindows(response);
    } else {
      getPushRespLinux(response);
    }
  }
  
  /**
   * When BuySellDataParser reports new data, it refreshes the pair row, the bar and the title bar.
   * The fragment's price context (close, decimals, range, guben, amount, times) is then set on
   * every push, whatever the parse returned. Pair data comes next, then the fragment gets the
   * response, and at state 1 refreshHandler shows its view. Needs a current fragment.
   */
  private void getPushRespLinux(ResponseHandler response)
  {
    if (this.priceData == null)
    {
      this.priceData = new StockGroupPriceData();
      this.priceData.setStock(this.mStock);
    }
    if (BuySellDataParser.parse(this.screenID, (PacketResponse)response, this.priceData, this.currentFragment.getWudangData()))
    {
      checkAndRefreshAH(this.ahPriceData);
      this.stockGroupView.refreshPriceBar(this.priceData);
      refreshTitleBar(this.priceData);
    }
    this.currentFragment.setClosePrice(this.priceData.getYesterdayClosePrice());
    this.currentFragment.setDecLen(this.priceData.getDelLen());
    this.currentFragment.setUpDownPrice(this.priceData.getLowPrice(), this.priceData.getHighPrice());
    this.currentFragment.setGuben(this.priceData.getLiutongguben() * 1.0D);
    this.currentFragment.setStrAmount(this.priceData.getStrAmount());
    this.currentFragment.setStartEndTime(this.priceData.getStartTime(), this.priceData.getEndTime());
    // Runs before setPriceBarDat and onCompleted so that the fragment is handed priceData after
    // the pair step.
    handleABH(response);
    this.currentFragment.setPriceBarDat(this.priceData);
    this.currentFragment.onCompleted(response);
    if (this.currentFragment.getState() == 1) {
      this.refreshHandler.sendEmptyMessage(0);
    }
    // Market type 2 adds a difference between the new price and the bd price, each first rendered
    // as text with its own decimals and then parsed as a float. For example, 3520.4 against 3518.2
    // gives a difference of 2.2 after rounding to two places, and the positive scaled difference
    // picks the color.
    if (this.mStock.getMarketType() == 2)
    {
      getPriceDataBy5028QH((PacketResponse)response, this.priceData);
      float bdPrice = Float.parseFloat(ValueFormatter.formatDecimal(this.priceData.getBdPriceInt(), this.priceData.getBdDecNumber()));
      float newPrice = Float.parseFloat(ValueFormatter.formatDecimal(this.priceData.getNewPrice(), this.priceData.getDelLen()));
      this.priceData.setQixianCha(String.valueOf(ColorResources.round(newPrice - bdPrice, 2)));
      this.priceData.setQixianChaColor(ValueFormatter.colorForSign((int)(newPrice * 1000.0F - bdPrice * 1000.0F)));
      this.stockGroupView.refreshPriceBar(this.priceData);
    }
  }
  
  /**
   * Same fragment update as the Linux path but without five-level data or pair quotes. The HK flag
   * goes to the title bar only when the fragment has just reached state 1. The bar and title bar
   * refresh only when WindowsPushParser returns true.
   */
  private void getPushRespWindows(ResponseHandler response)
  {
    log4j.debug("getPushRespWindows========>>>>>>>>");
    if (this.priceData == null)
    {
      this.priceData = new StockGroupPriceData();
      this.priceData.setStock(this.mStock);
    }
    boolean parsed = WindowsPushParser.parse(this.screenID, (PacketResponse)response, this.priceData);
    this.currentFragment.setClosePrice(this.priceData.getYesterdayClosePrice());
    this.currentFragment.setDecLen(this.priceData.getDelLen());
    this.currentFragment.setUpDownPrice(this.priceData.getLowPrice(), this.priceData.getHighPrice());
    this.currentFragment.setGuben(this.priceData.getLiutongguben() * 1.0D);
    this.currentFragment.setStrAmount(this.priceData.getStrAmount());
    this.currentFragment.setPriceBarDat(this.priceData);
    this.currentFragment.onCompleted(response);
    if (this.currentFragment.getState() == 1)
    {
      this.refreshHandler.sendEmptyMessage(0);
      this.refreshTitleBarHandle.sendEmptyMessage(this.priceData.getHkFlag());
    }
    if (parsed)
    {
      this.stockGroupView.refreshPriceBar(this.priceData);
      refreshTitleBar(this.priceData);
    }
  }
  
  /**
   * Only non-Windows stocks of market type 0 are handled. A 5501 pair quote is tried first and
   * then AHPriceParser, and both results go through checkAndRefreshAH, which stores them as
   * ahPriceData. For a request response, as opposed to a push, it also sends the margin and HK
   * flags from priceData to the title bar.
   */
  private void handleABH(ResponseHandler response)
  {
    if ((!this.mStock.isToWindowsServer()) && (this.mStock.getMarketType() == 0))
    {
      if (getPriceDataBy5501(response))
      {
        checkAndRefreshAH(this.ahPriceData);
        this.stockGroupView.refreshPriceBar(this.priceData);
      }
      StockGroupPriceData parsedAh = AHPriceParser.parse(this.screenID, (PacketResponse)response, this.ahPriceData);
      if (parsedAh != null)
      {
        if (this.mStock.isAShare())
        {
          parsedAh.setAhTitle("B股报价");
          this.ahPriceData.setAhTitle2("溢价(B/A)");
        }
        if (this.mStock.isBShare())
        {
          parsedAh.setAhTitle("A股报价");
          this.ahPriceData.setAhTitle2("溢价(B/A)");
        }
        if (checkAndRefreshAH(parsedAh)) {
          this.stockGroupView.refreshPriceBar(this.priceData);
        }
      }
      if (!((PacketResponse)response).isPushResponse())
      {
        Message message = new Message();
        message.what = 0;
        if (this.priceData.getRongziFlag() == 1) {
          message.what += 2;
        }
        if (this.priceData.getHkFlag() == 1) {
          message.what += 1;
        }
        this.refreshTitleBarHandle.sendMessage(message);
      }
    }
  }
  
  /**
   * Stores the given data as ahPriceData before calculating, so the premium is written into it.
   * The row is shown only when calAHPriceData returns true. Null input or a missing priceData
   * returns false and keeps the old state.
   */
  private boolean checkAndRefreshAH(StockGroupPriceData ahData)
  {
    if ((ahData == null) || (this.priceData == null)) {
      return false;
    }
    this.ahPriceData = ahData;
    boolean shown = calAHPriceData();
    if (shown)
    {
      this.stockGroupView.refreshAH(this.ahPriceData);
      return shown;
    }
    return shown;
  }
  
  /**
   * Copies the latest quote into the activity's Stock so that the title bar shows it. The change
   * rate is stored without its percent sign, which swithStock adds back when seeding. Needs a
   * StockActivity context and a non-null delta rate.
   */
  private void refreshTitleBar(StockGroupPriceData data)
  {
    Stock stock = ((StockActivity)this.mContext).getStock();
    if (stock != null)
    {
      stock.setCurrentPrice(data.getStrNewPrice());
      stock.setDeltaRate(data.getStrDeltaRate().replace("%", ""));
      stock.setDeltaPrice(data.getStrDeltaPrice());
      stock.setPriceColor(data.getNewPriceColor());
    }
  }
  
  @Override
  public ListView getDetailListView()
  {
    if (this.currentFragment != null) {
      return this.currentFragment.getDetailListView();
    }
    return null;
  }
  
  @Override
  public View getCurrentDetailView()
  {
    if (this.currentFragment == null) {
      return null;
    }
    return this.currentFragment.getCurrentView();
  }
  
  @Override
  public View getView()
  {
    return this.stockGroupView;
  }
  
  @Override
  public String[] getQuotationBoardViewData()
  {
    return this.stockGroupView.getUSPriceBoardView().getData();
  }
  
  /**
   * Returns the layout parameter, which can be a size constant such as MATCH_PARENT rather than a
   * pixel height.
   */
  @Override
  public int getQuotationBoardViewHeight()
  {
    return this.stockGroupView.getUSPriceBoardView().getLayoutParams().height;
  }
  
  public PriceBoardView getQuotationBoardView()
  {
    return this.stockGroupView.getUSPriceBoardView();
  }
  
  /**
   * A push-capable current fragment takes the push path and returns. Otherwise every builder is
   * tried in turn while a price scale is parsed and no line is shown; each one whose payload and
   * market type match refreshes the bar, so a later one overwrites an earlier one. Non-Windows
   * market type 0 stocks then get pair data. The fragment finally handles the response, and at
   * state 1 refreshHandler shows its view.
   */
  @Override
  public void onCompleted(ResponseHandler response)
  {
    if (!checkAndRemoveResp(response, this.mStock)) {}
    PriceInfo priceInfo;
    Package5048 package5048;
    StockGroupPriceData data;
    if ((this.currentFragment != null) && (this.currentFragment.hasSupportPush()))
    {
      getPushResp(response);
      return;
    }
    priceInfo = PriceParser.parse((PacketResponse)response, this.mStock.getMarketType());
    // While the current fragment reports isLineShow, no builder runs and the bar keeps its last
    // data.
    if ((priceInfo != null) && (this.currentFragment != null) && (!this.currentFragment.isLineShow()))
    {
      package5048 = PankouParser.parse((PacketResponse)response, priceInfo.getPriceScale());
      if (package5048 != null)
      {
        data = getPriceDataBy5048(package5048, priceInfo.getPriceScale());
        // Only the 5048 result is kept in priceData. The other builders' results are shown but not
        // stored, so pair calculations and push parsing work from this data.
        this.priceData = data;
        this.stockGroupView.refreshPriceBar(data);
        refreshTitleBar(data);
        this.currentFragment.setPriceBarDat(data);
        // The premium is recalculated because priceData has just been replaced.
        if ((this.ahPriceData != null) && (this.priceData != null) && (calAHPriceData())) {
          this.stockGroupView.refreshAH(this.ahPriceData);
        }
      }
      TransactionBean transaction = TransactionParser.parse((PacketResponse)response, priceInfo.getPriceScale());
      if ((transaction != null) && ((this.mStock.getMarketType() == 1) || (this.mStock.getMarketType() == 4)))
      {
        data = getPriceDataBy5049(transaction, priceInfo.getPriceScale());
        this.stockGroupView.refreshPriceBar(data);
        refreshTitleBar(data);
        this.currentFragment.setPriceBarDat(data);
      }
      PankouExtBean pankouExt = PankouExtParser.parse((PacketResponse)response, priceInfo.getPriceScale());
      if ((pankouExt != null) && (this.mStock.getMarketType() == 2))
      {
        data = getPriceDataBy5050(pankouExt, priceInfo.getPriceScale());
        this.stockGroupView.refreshPriceBar(data);
        refreshTitleBar(data);
        this.currentFragment.setPriceBarDat(data);
      }
      if (this.mStock.isStockOptions())
      {
        data = getPriceDataBy5028((PacketResponse)response);
        if (data != null)
        {
          this.stockGroupView.refreshPriceBar(data);
          refreshTitleBar(data);
          this.currentFragment.setPriceBarDat(data);
        }
      }
      BaojiaData baojiaData = BaojiaParser.parse((PacketResponse)response);
      // getPriceDataBy2203 is called only when the 2203 payload exists, and only for market types
      // 3 and 5.
      if ((((PacketResponse)response).getPayload(2203) != null) && ((this.mStock.getMarketType() == 3) || (this.mStock.getMarketType() == 5)))
      {
        data = getPriceDataBy2203(baojiaData, priceInfo.getPriceScale());
        this.stockGroupView.refreshPriceBar(data);
        refreshTitleBar(data);
        this.currentFragment.setPriceBarDat(data);
      }
    }
    if ((!this.mStock.isToWindowsServer()) && (this.mStock.getMarketType() == 0))
    {
      // A response carrying a 5501 pair quote ends here, so the current fragment never sees it.
      // The progress dialog is closed via post on the view, which runs it on the UI thread.
      if (getPriceDataBy5501(response))
      {
        if (checkAndRefreshAH(this.ahPriceData)) {
          this.stockGroupView.post(new Runnable()
          {
            @Override
            public void run()
            {
              ((HttpListenerActivity)StockGroupFragment.this.mContext).closeProgress();
            }
          });
        }
        return;
      }
      // Without 5501 data, the 5028 records supply the title bar flags and possibly the pair
      // quote.
      if (get5028ABandFLAG((PacketResponse)response)) {
        checkAndRefreshAH(this.ahPriceData);
      }
    }
    // Needs a current fragment, which exists once switchView has run.
    this.currentFragment.onCompleted(response);
    if (this.currentFragment.getState() == 1) {
      this.refreshHandler.sendEmptyMessage(0);
    }
  }
  
  /**
   * On the first failure since the last resume, the current fragment resends once. Any failure
   * while the fragment is short of state 2 shows the no-data view, whose tap resends.
   */
  @Override
  public void exception(Exception e, HttpHandler handler)
  {
    if ((this.currentFragment != null) && (!this.hasSendExceptionRequest))
    {
      this.hasSendExceptionRequest = true;
      this.currentFragment.send((HttpListenerActivity)this.mContext);
    }
    if ((this.currentFragment != null) && (this.currentFragment.getState() != 2)) {
      this.noDataRefreshHandler.sendEmptyMessage(0);
    }
  }
  
  /**
   * Push mode is recomputed for this fragment and for each created detail fragment, including
   * those not shown.
   */
  @Override
  public void onReciveNetWorkChage()
  {
    setPushMode();
    for (int i = 0; i < this.fragments.length; i++)
    {
      if (this.fragments[i] != null) {
        this.fragments[i].setPushMode();
      }
    }
  }
  
  /**
   * Cancelling push and clearing isRun makes the polling loop exit after its current sleep.
   */
  @Override
  public void onPause()
  {
    setPushCancel();
    this.isRun = false;
    this.iFlashIndex = 0;
    if (this.currentFragment != null) {
      this.currentFragment.onPause();
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.hasSendExceptionRequest = false;
    if (this.currentFragment != null)
    {
      Log.d("StockGroupFragment", "StockGroupFragment onResume");
      this.currentFragment.onResume();
    }
    this.isRun = true;
    this.iFlashIndex = 0;
    // repaintThread is set before start, so a task still sleeping from an earlier resume fails its
    // identity check and exits, even though isRun is true again.
    AutoRepaintThread task = new AutoRepaintThread(this);
    this.repaintThread = task;
    new Thread(task).start();
  }
  
  /**
   * Destroys every created detail fragment. A notify bar still showing is hidden and its stored
   * message removed, as the close buttons in showNotify do.
   */
  @Override
  public void onDestroy()
  {
    Log.d("KLineWidth", "StockGroupFragment call onDestroy");
    super.onDestroy();
    StockDetailFragment[] slots = this.fragments;
    int count = slots.length;
    int i = 0;
    while (i < count)
    {
      StockDetailFragment fragment = slots[i];
      if (fragment != null) {
        fragment.onDestroy();
      }
      i += 1;
    }
    if (this.stockGroupView.findViewById(R.id.notify_layout).getVisibility() == View.VISIBLE)
    {
      this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(View.GONE);
      MessageStore.removeMessage(this.mStock.getStockNum(), this.mContext);
    }
  }
  
  /**
   * Passes press as false, so the caller presses the button itself, as the cycle dialog does.
   */
  final void switchView(int index)
  {
    switchView(index, true, false);
  }
  
  /**
   * Index 0..5 selects a slot directly, and 6..10 select slot 5 with a minute K-line cycle. The
   * outgoing fragment's bundle is handed to the new one so its state carries over. The press flag
   * decides whether the tab button is pressed here.
   */
  @Override
  public void switchView(int index, boolean animate, boolean press)
  {
    Logger3.debug("", "switchView" + index);
    // indexes above 5 are minute K-line cycles sharing the sixth slot
    int slot;
    if (index > 5) {
      slot = 5;
    } else {
      slot = index;
    }
    makeStockgroupViewStyle(index);
    // The full-screen button stays gone while a level-2 minute view is shown at index 0, matching
    // makeStockgroupViewStyle.
    if ((index == 0) && (this.mStock.supportLevel2()) && (Level2Switch.getInstance().isLevel2Enabled())) {
      this.stockGroupView.getToFullScreenButton().setVisibility(View.GONE);
    } else if ((index == 0) && (this.mStock.isGangGu()) && (Level2Switch.getInstance().isHKLevel2Enabled())) {
      this.stockGroupView.getToFullScreenButton().setVisibility(View.GONE);
    } else {
      this.stockGroupView.getToFullScreenButton().setVisibility(View.VISIBLE);
    }
    // The bundle is taken from the outgoing fragment before currentFragment changes, so its state
    // passes to the new one.
    Bundle bundle = null;
    if (this.currentFragment != null) {
      bundle = this.currentFragment.getBundleData();
    }
    if (this.fragments[slot] != null)
    {
      this.currentFragment = this.fragments[slot];
    }
    else
    {
      // createFragMentById returns null for slots outside 0 to 5, and the null check below then
      // skips the view swap.
      this.fragments[slot] = createFragMentById(slot);
      this.currentFragment = this.fragments[slot];
    }
    if ((this.currentFragment != null) && (this.currentFragment.getCurrentView() != null))
    {
      log4j.debug("loading view height==========>>>>>>>>>>>>>" + this.stockGroupView.getContainer().getLayoutParams().height);
      // Both placeholders take the container's layout height so they fill the same area as the
      // fragment view.
      this.loadingView.setHeight(this.stockGroupView.getContainer().getLayoutParams().height);
      this.noDataView.setHeight(this.stockGroupView.getContainer().getLayoutParams().height);
      // A fragment still in state 0 shows the loading view until refreshHandler swaps in its own
      // view.
      if (this.currentFragment.getState() == 0)
      {
        this.stockGroupView.setCurrentDetailView(this.loadingView);
        this.loadingView.paint();
        this.loadingView.invalidate();
      }
      else
      {
        this.stockGroupView.setCurrentDetailView(this.currentFragment.getCurrentView());
      }
      // Slot 5 is always built as a KLineFragment, so the cast holds. The cycle and label come
      // from the choice index, index - 6.
      if (index > 5)
      {
        Log.d(KLineFragment.class.getSimpleName(), "KLineFragment.cycles = " + (int)KLineFragment.cycles[(index - 6)]);
        ((KLineFragment)this.currentFragment).setCycleType(KLineFragment.cycles[(index - 6)]);
        this.stockGroupView.setBtnSixText(KLineFragment.cycleItems[(index - 6)]);
      }
      else
      {
        this.stockGroupView.setBtnSixText("分钟");
      }
      // The fragment gets the reduced slot, not the 6 to 10 index.
      this.currentFragment.onSwitchView(slot, bundle);
    }
    if (press) {
      this.stockGroupView.makeButtonPressed(slot);
    }
    this.currentViewIndex = index;
  }
  
  @Override
  public void send(HttpListenerActivity activity)
  {
    if (this.currentFragment != null) {
      this.currentFragment.send(activity);
    }
  }
  
  /**
   * Hides the pair row and clears every created fragment. Each is set back to state 0, so the next
   * switchView or refresh shows the loading view first.
   */
  @Override
  public void clearCurrentViewData()
  {
    this.stockGroupView.getUSPriceBoardView().hideAH();
    StockDetailFragment[] slots = this.fragments;
    int count = slots.length;
    int i = 0;
    while (i < count)
    {
      StockDetailFragment fragment = slots[i];
      if (fragment != null)
      {
        fragment.clearCurrentViewData();
        fragment.setState(0);
      }
      i += 1;
    }
  }
  
  /**
   * Slot 0 is rebuilt because createMinuteFragment picks its level-2 variant from the stock. The
   * old one is paused if it was shown, and destroyed either way. Price state is cleared, and the
   * bar is seeded from the Stock's cached quote. Every fragment is rebound, and the stored market
   * message is loaded on a background thread.
   */
  @Override
  public void swithStock(Stock stock)
  {
    if ((stock != null) && (this.fragments[0] != null)) {
      StockDetailFragment oldMinuteFragment = this.fragments[0];
      this.fragments[0] = createMinuteFragment(stock);
      // When the old minute fragment was shown, the new one takes its place behind the loading
      // view until it receives data.
      if (this.currentFragment == oldMinuteFragment)
      {
        oldMinuteFragment.onPause();
        this.currentFragment = this.fragments[0];
        this.stockGroupView.setCurrentDetailView(this.loadingView);
      }
      oldMinuteFragment.onDestroy();
    }
    this.mStock = stock;
    this.priceData = null;
    this.ahPriceData = null;
    makeStockgroupViewStyle(this.currentViewIndex);
    this.stockGroupView.getBoardViewNew().setStock(stock);
    this.stockGroupView.getBoardViewNew().setMoreButtonClickListener(this.clicklistener);
    StockGroupPriceData data = new StockGroupPriceData();
    // Seeds only when the cached price is non-empty and nonzero. For example "0.00" passes isZero,
    // so the bar gets an empty data object.
    if ((stock != null) && (!"".equals(stock.getCurrentPrice())) && (!isZero(stock.getCurrentPrice())))
    {
      data.setStrNewPrice(stock.getCurrentPrice());
      if ((stock.getDeltaRate() != null) && (!"".equals(stock.getDeltaRate()))) {
        // refreshTitleBar stores the rate without its percent sign, so it is added back here.
        data.setStrDeltaRate(stock.getDeltaRate() + "%");
      }
      if (stock.getDeltaPrice() != null) {
        data.setStrDeltaPrice(stock.getDeltaPrice());
      }
      data.setNewPriceColor(stock.getPriceColor());
      data.setStrHighPrice(stock.getHighPrice());
      data.setStrLowPrice(stock.getLowPrice());
      data.setStrAmount(stock.getAmont());
      if (!"".equals(stock.getChange())) {
        data.setStrChangeRate(stock.getChange() + "%");
      }
      data.setHighPriceColor(stock.getHighPriceColor());
      data.setLowPriceColor(stock.getLowPriceColor());
    }
    this.stockGroupView.refreshPriceBar(data);
    // Fragments are rebound only after the first switchView, since none exist before it.
    if (this.currentFragment != null)
    {
      StockDetailFragment[] slots = this.fragments;
      int count = slots.length;
      int i = 0;
      while (i < count)
      {
        StockDetailFragment fragment = slots[i];
        if (fragment != null) {
          fragment.switchStock(this.mStock, false);
        }
        i += 1;
      }
    }
    if (this.mStock != null)
    {
      // The message is loaded off the calling thread and handed to showNotifyHandler, which shows
      // or hides the bar on the handler's thread.
      new Thread()
      {
        @Override
        public void run()
        {
          MarketMessage marketMessage = MessageStore.loadMessage(StockGroupFragment.this.mStock.getStockNum(), StockGroupFragment.this.mContext);
          Message message = new Message();
          message.obj = marketMessage;
          StockGroupFragment.this.showNotifyHandler.sendMessage(message);
        }
      }.start();
      // Tapping the board opens the paired stock. Pair types 2 and 3 query the A code for an H
      // share on the Windows server and the H code otherwise. Type 1 picks the B code for an A
      // share and the A code for a B share. Other types keep the empty code and nothing opens.
      this.stockGroupView.getBoardViewNew().setOnBoardClickListener(new PriceBoardView.OnButtonFundPositionClickListener()
      {
        @Override
        public void onFundPositionClick()
        {
          int abhType = EmOuterXmlManager.checkStockABHType(StockGroupFragment.this.mStock.getStockNum());
          String pairCode = "";
          if (abhType == 2)
          {
            if (StockGroupFragment.this.mStock.isToWindowsServer()) {
              pairCode = EmOuterXmlManager.queryResultAForH(StockGroupFragment.this.mStock.getStockNum());
            } else {
              pairCode = EmOuterXmlManager.queryResultHForAB(StockGroupFragment.this.mStock.getStockNum());
            }
          }
          else if (abhType == 1)
          {
            if (StockGroupFragment.this.mStock.isAShare()) {
              pairCode = EmOuterXmlManager.queryResultBForA(StockGroupFragment.this.mStock.getStockNum());
            } else {
              pairCode = EmOuterXmlManager.queryResultAForB(StockGroupFragment.this.mStock.getStockNum());
            }
          }
          else if (abhType == 3)
          {
            if (StockGroupFragment.this.mStock.isToWindowsServer()) {
              pairCode = EmOuterXmlManager.queryResultAForH(StockGroupFragment.this.mStock.getStockNum());
            } else {
              pairCode = EmOuterXmlManager.queryResultHForAB(StockGroupFragment.this.mStock.getStockNum());
            }
          }
          StockGroupFragment.log4j.debug("result==>>>>" + pairCode);
          // Opens only when a pair code was found and the board currently shows the pair row.
          if ((!pairCode.equals("")) && (StockGroupFragment.this.stockGroupView.getBoardViewNew().isNeedShowAH()))
          {
            String pairName = StockDataBaseHelper.getInstance().queryNameByCode(pairCode);
            StockGroupFragment.log4j.debug("ahStockName==>>>>" + pairName);
            Stock pairStock = new Stock(pairCode, pairName);
            Intent intent = new Intent();
            intent.setClass(StockGroupFragment.this.mContext, StockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", pairStock);
            bundle.putBoolean("fromGuba", true);
            bundle.putBoolean("noclearcache", true);
            intent.putExtras(bundle);
            StockGroupFragment.this.mContext.startActivity(intent);
          }
        }
      });
    }
  }
  
  /**
   * Runs on the polling thread on each tick. The autoSend branch runs when push is disabled, when
   * the fragment lacks push or when it is a KLineFragment. When that branch runs on every tick,
   * the counter rises by two per tick, so autoSendInFragemnt reaches 100 after 50 ticks and resets
   * before the check below. In that case the check below fires only on ticks where the branch is
   * skipped, after 100 ticks.
   */
  final void AutoRepaint()
  {
    this.iFlashIndex += 1;
    if ((this.currentFragment != null) && ((isDisablePushMode()) || (!this.currentFragment.hasSupportPush()) || ((this.currentFragment instanceof KLineFragment)))) {
      autoSendInFragemnt();
    }
    if (this.iFlashIndex >= 100)
    {
      log4j.debug("sendNotPushRequest");
      if (NetworkUtil2.isTradeTime()) {
        // During trading time only, the current fragment sends its requests that are not covered
        // by push.
        this.currentFragment.sendNotPushRequest();
      }
      this.iFlashIndex = 0;
    }
  }
  
  /**
   * Adds a second increment to the shared counter. At 100 it resets the counter and asks the
   * current fragment to autoSend, gated by market hours. Global indexes always send, and HK stocks
   * only in HK trading hours. Stocks matching isWaiHui, isUSA, isGJQH, isSpot or isSPQH always
   * send, and all others only while isTradeTime holds.
   */
  private void autoSendInFragemnt()
  {
    this.iFlashIndex += 1;
    if (this.iFlashIndex >= 100)
    {
      this.iFlashIndex = 0;
      if (this.currentFragment != null)
      {
        log4j.debug("autoSendInFragemnt");
        if (this.mStock.isGlobalIndex())
        {
          this.currentFragment.autoSend();
          // Each send records its message in AppConstant.lastSendMsg as well as logging it.
          Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
          AppConstant.lastSendMsg = AppConstant.AUTO_SEND_MSG;
        }
        else if (this.mStock.isGangGu())
        {
          if (NetworkUtil2.isMarketTradeTime("HK"))
          {
            this.currentFragment.autoSend();
            Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
            AppConstant.lastSendMsg = AppConstant.AUTO_SEND_MSG;
          }
        }
        else if ((!this.mStock.isWaiHui()) && (!this.mStock.isUSA()) && (!this.mStock.isGJQH()) && (!this.mStock.isSpot()) && (!this.mStock.isSPQH()))
        {
          if (NetworkUtil2.isTradeTime())
          {
            this.currentFragment.autoSend();
            Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
            AppConstant.lastSendMsg = AppConstant.AUTO_SEND_MSG;
          }
        }
        else
        {
          this.currentFragment.autoSend();
          Log.e(AppConstant.LOG_TAG, AppConstant.AUTO_SEND_MSG);
          AppConstant.lastSendMsg = AppConstant.AUTO_SEND_MSG;
        }
      }
    }
  }
  
  /**
   * A null request is refused. With a current fragment, a match with mLastSendRequest is accepted
   * and anything else is left to that fragment. Without one, the base class decides.
   */
  @Override
  public boolean acceptResponse(Request2 request)
  {
    if (request == null) {
      return false;
    }
    if (this.currentFragment != null)
    {
      if (request.equals(this.mLastSendRequest)) {
        return true;
      }
      return this.currentFragment.acceptResponse(request);
    }
    return super.acceptResponse(request);
  }
  
  /**
   * One listener serves both the tab bar and the full-screen button. It is kept for the tab switch
   * callback built in the constructor.
   */
  @Override
  public void setStockGroupBtnClickListener(final StockGroupBtnClickListener listener)
  {
    this.stockGroupView.setStockGroupBtnClickListener(listener);
    this.stockGroupView.getToFullScreenButton().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        listener.onFullScreenClick();
      }
    });
    this.groupBtnClickListener = listener;
  }
  
  /**
   * May return 6 to 10 after a minute cycle choice, not only a slot index.
   */
  @Override
  public int getCurrentViewIndex()
  {
    return this.currentViewIndex;
  }
  
  @Override
  public boolean isLineShow()
  {
    if (this.currentFragment != null) {
      return this.currentFragment.isLineShow();
    }
    return false;
  }
  
  /**
   * Skipped while a level-2 minute view is shown at index 0, where the button stays gone.
   * Otherwise a touch in progress hides and disables the button while a line is shown, and lifting
   * or cancelling the touch restores it.
   */
  private final void updateToFullScreenBtnState(MotionEvent event)
  {
    if (((this.currentViewIndex != 0) || (!Level2Switch.getInstance().isLevel2Enabled()) || (!this.mStock.supportLevel2()))
        && ((this.currentViewIndex != 0) || (!Level2Switch.getInstance().isHKLevel2Enabled()) || (!this.mStock.isGangGu())))
    {
      View button = this.stockGroupView.getToFullScreenButton();
      if (button != null)
      {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_CANCEL: 
          if (button.getVisibility() != View.VISIBLE)
          {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
          }
          break;
        default: 
          if ((button.getVisibility() == View.VISIBLE) && (isLineShow()))
          {
            button.setVisibility(View.INVISIBLE);
            button.setEnabled(false);
          }
          break;
        }
      }
    }
  }
  
  @Override
  public void handleTouchEvent(MotionEvent event)
  {
    if (this.currentFragment != null)
    {
      // The button state is updated before the fragment handles the touch, so the button reacts to
      // the same event the fragment sees.
      updateToFullScreenBtnState(event);
      this.currentFragment.handleTouchEvent(event);
    }
  }
  
  /**
   * The cast needs every minute fragment class built for slot 0 to be an AbsMinuteFragment. Full
   * screen gives 1. A missing slot 0 or controller gives 0.
   */
  @Override
  public float getMinLeftRate()
  {
    if (this.fragments[0] != null)
    {
      MinuteController controller = ((AbsMinuteFragment)this.fragments[0]).getMinuteController();
      if (controller != null)
      {
        MinuteViewData viewData = controller.getViewData();
        if (viewData.isFullScreen()) {
          return 1.0F;
        }
        return viewData.leftRate;
      }
    }
    return 0.0F;
  }
  
  @Override
  public View getMinuteVeiw()
  {
    if (this.fragments[0] != null) {
      return this.fragments[0].getCurrentView();
    }
    return null;
  }
  
  @Override
  public Bundle getViewData()
  {
    if (this.currentFragment != null) {
      return this.currentFragment.getViewData();
    }
    return null;
  }
  
  /**
   * Needs a current fragment, because there is no null check here unlike getViewData.
   */
  @Override
  public void setViewData(Bundle bundle)
  {
    this.currentFragment.setViewData(bundle);
  }
  
  /**
   * Shows the notify bar with the message detail. Text up to and including the first '于' is
   * dropped when that character is not at index 0. The hour:minute time is prefixed unless it
   * already appears. For example, hour 9 and minute 30 give "9:30", since the parts are joined
   * without padding.
   */
  @Override
  public void showNotify(MarketMessage message)
  {
    this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(View.VISIBLE);
    String detail = message.getShowDetail(false);
    if (detail != null)
    {
      int index = detail.indexOf('于');
      if (index > 0)
      {
        index++;
        detail = detail.substring(index);
      }
      String time = message.getHour() + ":" + message.getMinute();
      if (detail.indexOf(time) < 0) {
        detail = time + detail;
      }
    }
    ((Button)this.stockGroupView.findViewById(R.id.notify_button)).setText(detail);
    ((Button)this.stockGroupView.findViewById(R.id.notify_button)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // When openLoginDialog returns true, the tap stops there; otherwise the warning settings
        // open for the current stock's code and name.
        if (StockGroupFragment.this.mContext != null)
        {
          BaseActivity activity = (BaseActivity)StockGroupFragment.this.mContext;
          if (activity.openLoginDialog()) {
            return;
          }
          Intent intent = new Intent();
          intent.setClass(StockGroupFragment.this.mContext, WarningSettingActivity.class);
          Bundle bundle = new Bundle();
          bundle.putSerializable("stockCode", StockGroupFragment.this.mStock.getStockNum());
          bundle.putSerializable("stockName", StockGroupFragment.this.mStock.getStockName());
          intent.putExtras(bundle);
          StockGroupFragment.this.mContext.startActivity(intent);
        }
      }
    });
    ((Button)this.stockGroupView.findViewById(R.id.close_notify_button)).setOnClickListener(new View.OnClickListener()
    {
      // Closing hides the bar and removes the stored message for the stock, the same as the second
      // close control below.
      @Override
      public void onClick(View v)
      {
        StockGroupFragment.this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(View.GONE);
        MessageStore.removeMessage(StockGroupFragment.this.mStock.getStockNum(), StockGroupFragment.this.mContext);
      }
    });
    this.stockGroupView.findViewById(R.id.close_notify_button_layout).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        StockGroupFragment.this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(View.GONE);
        MessageStore.removeMessage(StockGroupFragment.this.mStock.getStockNum(), StockGroupFragment.this.mContext);
      }
    });
  }
  
  public void hideNotify() {}
  
  /**
   * Needs a current fragment.
   */
  @Override
  public int getTabIndexLevel2()
  {
    return this.currentFragment.getTabIndexLevel2();
  }
  
  /**
   * At index 0, style 1 is used for a level-2 stock and style 2 for an HK stock with HK level 2,
   * and both hide the full-screen button. Every other case, including indexes 6 to 10, uses style
   * 0 and shows the button.
   */
  public void makeStockgroupViewStyle(int viewIndex)
  {
    if (viewIndex == 0)
    {
      if ((this.mStock.supportLevel2()) && (Level2Switch.getInstance().isLevel2Enabled()))
      {
        this.stockGroupView.makeStyle(1);
        this.stockGroupView.getToFullScreenButton().setVisibility(View.GONE);
        return;
      }
      if ((this.mStock.isGangGu()) && (Level2Switch.getInstance().isHKLevel2Enabled()))
      {
        this.stockGroupView.makeStyle(2);
        this.stockGroupView.getToFullScreenButton().setVisibility(View.GONE);
        return;
      }
      this.stockGroupView.makeStyle(0);
      this.stockGroupView.getToFullScreenButton().setVisibility(View.VISIBLE);
      return;
    }
    this.stockGroupView.makeStyle(0);
    this.stockGroupView.getToFullScreenButton().setVisibility(View.VISIBLE);
  }
  
  /**
   * True only for text that parses to zero, such as "0" or "0.000". Text that does not parse, such
   * as "" or "—", makes valueOf throw, so it returns false.
   */
  public static boolean isZero(String text)
  {
    try
    {
      double d = Double.valueOf(text).doubleValue();
      return d == 0.0D;
    }
    catch (Exception e) {}
    return false;
  }
  
  /**
   * Level 2 is checked before HK level 2, so a stock matching both gets MinuteFragmentLevel2.
   */
  public StockDetailFragment createMinuteFragment(Stock stock)
  {
    if ((stock.supportLevel2()) && (Level2Switch.getInstance().isLevel2Enabled())) {
      return new MinuteFragmentLevel2(this.stockGroupView, this.mContext);
    }
    if ((stock.isGangGu()) && (Level2Switch.getInstance().isHKLevel2Enabled())) {
      return new MinuteFragmentHKLevel2(this.stockGroupView, this.mContext);
    }
    return new MinuteFragment(this.stockGroupView, this.mContext);
  }
  
  /**
   * Maps a slot to a new fragment bound to mStock. Slots 2 to 4 get fixed cycle types, and slot 5
   * gets kLineSubIndex. Any other slot returns null.
   */
  public StockDetailFragment createFragMentById(int slot)
  {
    Log.d(KLineFragment.class.getSimpleName(), "createFragMentById i = " + slot);
    StockDetailFragment fragment = null;
    switch (slot)
    {
    default: 
      return fragment;
    case 0: 
      fragment = createMinuteFragment(this.mStock);
      fragment.switchStock(this.mStock, false);
      return fragment;
    case 1: 
      fragment = new MinuteFiveFragment(this.stockGroupView, this.mContext);
      fragment.switchStock(this.mStock, false);
      return fragment;
    case 2: 
      fragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)fragment).setCycleType((byte)7);
      fragment.switchStock(this.mStock, false);
      return fragment;
    case 3: 
      fragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)fragment).setCycleType((byte)8);
      fragment.switchStock(this.mStock, false);
      return fragment;
    case 4: 
      fragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)fragment).setCycleType((byte)9);
      fragment.switchStock(this.mStock, false);
      return fragment;
    case 5: 
      fragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)fragment).setCycleType(this.kLineSubIndex);
      fragment.switchStock(this.mStock, false);
      return fragment;
    }
  }

  /**
   * Loops until the fragment's isRun is cleared or a later resume replaces it, ticking AutoRepaint
   * and then sleeping refreshRate ms.
   */
  static class AutoRepaintThread
    implements Runnable
  {
    /**
     * The owning fragment whose flag, task reference and refresh rate the loop rereads on each
     * pass.
     */
    final StockGroupFragment fragment;

    AutoRepaintThread(StockGroupFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void run()
    {
      // The identity test ends an older task once onResume has stored a newer one.
      while ((this.fragment.isRun) && (this.fragment.repaintThread == this))
      {
        this.fragment.AutoRepaint();
        try
        {
          Thread.sleep(this.fragment.refreshRate);
        }
        catch (InterruptedException e)
        {
          // Restores the interrupt status that Thread.sleep cleared when it threw.
          Thread.currentThread().interrupt();
        }
      }
    }
  }
}
