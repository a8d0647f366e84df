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

/**
 * Holds up to six detail fragments in slots 0 to 5 and swaps the active one into stockGroupView.
 * It parses quote responses into StockGroupPriceData for the price bar and the paired-listing
 * (AH/AB) block. It also drives a polling thread while resumed. Slot 0 is a minute fragment, slot
 * 1 a MinuteFiveFragment, and slots 2 to 5 are KLineFragment.
 */
public class StockGroupFragment
  extends StockBaseFragment
{
  private static final String TAG = "StockGroupFragment";
  static final Logger4 log4j = LoggerFactory.getLogger("StockGroupFragment");
  private String testCode = "SO10000033";
  /**
   * Indexed by the view index clamped to 0..5. Slots are filled lazily in switchView and kept
   * until onDestroy, so each fragment keeps its state across tab switches.
   */
  private StockDetailFragment[] fragments = new StockDetailFragment[6];
  StockDetailFragment currentFragment;
  /**
   * Stores the unclamped index, so it can be above 5 when a minute K-line cycle is chosen.
   */
  private int currentViewIndex = 0;
  private byte kLineSubIndex = 0;
  /**
   * Index of the last tab actually switched to. Pressing tab 5 only opens the cycle dialog, so the
   * index bar is reset to this value. The dialog's click handler sets it to 5 afterwards.
   */
  int cilckBefore = 0;
  private LoadingView loadingView = null;
  NoDataView noDataView = null;
  private StockGroupPriceData priceData = null;
  private StockGroupPriceData ahPriceData = null;
  Stock mStock;
  /**
   * Sleep in milliseconds between AutoRepaint ticks, set to getRefreshRate() * 10 in the
   * constructor. Example: getRefreshRate() of 5 gives 50 ms. On the polling path the counter rises
   * by 2 per tick, so a send happens every 50 ticks (2.5 s). On the push path it rises by 1, so
   * sendNotPushRequest runs every 100 ticks (5 s).
   */
  int refreshRate = 50;
  /**
   * Each Handler here is built with the no-argument constructor, so it binds to the Looper of the
   * thread that constructs the fragment. Construction must therefore happen on the UI thread.
   * message.what carries the title flags, worth 2 for margin trading and 1 for the HK flag.
   * mContext must be a StockActivity.
   */
  private Handler refreshTitleBarHandle = new Handler()
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      ((StockActivity)StockGroupFragment.this.mContext).refreshTitleBar(paramAnonymousMessage.what);
    }
  };
  /**
   * Receives the market message loaded on a background thread in swithStock. A null obj hides the
   * notify layout, and 8 is View.GONE.
   */
  Handler showNotifyHandler = new Handler()
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      MarketMessage localMarketMessage = (MarketMessage)paramAnonymousMessage.obj;
      if (localMarketMessage != null) {
        StockGroupFragment.this.showNotify(localMarketMessage);
      } else {
        StockGroupFragment.this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(8);
      }
    }
  };
  private Request2 mLastSendRequest;
  /**
   * Allows at most one automatic resend per resume. onResume clears it again.
   */
  boolean hasSendExceptionRequest = false;
  /**
   * Loop condition of the polling thread. onPause clears it, and onResume sets it before starting
   * a new thread.
   */
  volatile boolean isRun = true;
  /**
   * The polling task started by the latest onResume. Older tasks stop once it is replaced.
   */
  volatile AutoRepaintThread repaintThread = null;
  /**
   * Tick counter shared by AutoRepaint and autoSendInFragemnt. It is reset to 0 whenever a
   * fragment is resumed, so a send never fires right after a switch.
   */
  int iFlashIndex = 0;
  AlertDialog klineAlertDialog;
  Context mContext;
  StockGroupBtnClickListener groupBtnClickListener = null;
  StockGroupView stockGroupView;
  /**
   * Shows the no-data view and makes a click on it resend through the current fragment. mContext
   * must be an HttpListenerActivity.
   */
  private Handler noDataRefreshHandler = new Handler()
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      StockGroupFragment.this.stockGroupView.setCurrentDetailView(StockGroupFragment.this.noDataView);
      StockGroupFragment.this.noDataView.invalidate();
      StockGroupFragment.this.noDataView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymous2View)
        {
          StockGroupFragment.this.send((HttpListenerActivity)StockGroupFragment.this.mContext);
        }
      });
    }
  };
  /**
   * Runs after data has reached a fragment in state 1. It moves the fragment to state 2 and swaps
   * its view in place of the loading view. exception() stops showing the no-data view once the
   * state is 2.
   */
  private Handler refreshHandler = new Handler()
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      StockGroupFragment.this.currentFragment.setState(2);
      StockGroupFragment.this.stockGroupView.setCurrentDetailView(StockGroupFragment.this.currentFragment.getCurrentView());
    }
  };
  /**
   * Opens StockMoreActivity for the current stock, anchored at the pankou info fragment.
   */
  private View.OnClickListener clicklistener = new View.OnClickListener()
  {
    @Override
    public void onClick(View paramAnonymousView)
    {
      Intent localIntent = new Intent();
      localIntent.setClass(StockGroupFragment.this.mContext, StockMoreActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("KEY_STOCK", StockGroupFragment.this.mStock);
      localBundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
      localIntent.putExtras(localBundle);
      StockGroupFragment.this.mContext.startActivity(localIntent);
    }
  };
  
  /**
   * Sets the static AbsView.isPortrait, which every AbsView sees, not only this fragment's views.
   * Also builds the K-line cycle dialog once, for reuse on every press of tab 5.
   */
  public StockGroupFragment(Context paramContext)
  {
    super(paramContext);
    this.mContext = paramContext;
    this.stockGroupView = new StockGroupView(paramContext);
    AbsView.isPortrait = true;
    this.refreshRate = SystemSettingActivity.getHqRefreshSetting() * 10;
    this.stockGroupView.setOnSwitchListener(new StockGroupView.OnSwitchViewClickListener()
    {
      @Override
      public void onSwitchView(int paramAnonymousInt)
      {
        if (StockGroupFragment.this.currentFragment != null) {
          StockGroupFragment.this.currentFragment.onPause();
        }
        // Tab 5 never switches directly; it only opens the cycle dialog. The fragment paused just
        // above is resumed only by the dialog's click handler.
        if (paramAnonymousInt == 5)
        {
          StockGroupFragment.this.klineAlertDialog.show();
          StockGroupFragment.this.stockGroupView.getIndexBar().setPressed(StockGroupFragment.this.cilckBefore);
          return;
        }
        // Leaving the cycle tab restores the sixth button's default label.
        StockGroupFragment.this.stockGroupView.getIndexBar().setButtonText(5, "分钟");
        StockGroupFragment.this.cilckBefore = paramAnonymousInt;
        // There is no null guard on this call, unlike in the dialog handler.
        // setStockGroupBtnClickListener must have run before the first tab click.
        StockGroupFragment.this.groupBtnClickListener.onGroupBtnClick(paramAnonymousInt);
        StockGroupFragment.this.switchView(paramAnonymousInt, true, true);
        if (StockGroupFragment.this.currentFragment != null)
        {
          StockGroupFragment.this.currentFragment.onResume();
          StockGroupFragment.this.iFlashIndex = 0;
        }
      }
    });
    // Event keys indexed by the dialog choice. Choice n also selects KLineFragment.cycles[n] and
    // cycleItems[n] in switchView, so the three must stay in the same order.
    final String[] arrayOfString = new String[5];
    arrayOfString[0] = "fx.btn.fz5";
    arrayOfString[1] = "fx.btn.fz15";
    arrayOfString[2] = "fx.btn.fz30";
    arrayOfString[3] = "fx.btn.fz60";
    arrayOfString[4] = "fx.btn.fz120";
    this.klineAlertDialog = KLineFragment.initCycleSelector(new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        StockGroupFragment.this.stockGroupView.makeButtonPressed(5);
        EMLogEvent.onEvent(StockGroupFragment.this.mContext, arrayOfString[paramAnonymousInt]);
        // Choice 0..4 becomes view index 6..10. switchView clamps these to slot 5. Example: choice
        // 2 gives index 8, slot 5, cycles[2].
        StockGroupFragment.this.switchView(paramAnonymousInt + 6);
        if (StockGroupFragment.this.currentFragment != null)
        {
          StockGroupFragment.this.currentFragment.onResume();
          StockGroupFragment.this.iFlashIndex = 0;
        }
        if (StockGroupFragment.this.groupBtnClickListener != null) {
          StockGroupFragment.this.groupBtnClickListener.onGroupBtnClick(paramAnonymousInt + 6);
        }
        // Keeps the sixth button pressed when the dialog is opened again later.
        StockGroupFragment.this.cilckBefore = 5;
      }
    }, this.mContext);
    this.noDataView = new NoDataView(this.mContext);
    this.loadingView = new LoadingView(this.mContext);
  }
  
  /**
   * Builds price bar data from a 2203 quote. Prices are formatted with paramInt decimals, and
   * fields this source lacks are shown as a dash. The caller passes it only when 2203 data exists.
   */
  private StockGroupPriceData getPriceDataBy2203(BaojiaData paramBaojiaData, int paramInt)
  {
    Object localObject = new StockGroupPriceData();
    String str1 = PriceFormatter.formatPrice(paramBaojiaData.getNewPrice(), paramInt);
    String str2 = ValueFormatter.formatDifference(paramBaojiaData.getNewPrice(), paramBaojiaData.getClosePrice(), paramInt);
    String str3 = ValueFormatter.formatPercent(paramBaojiaData.getNewPrice(), paramBaojiaData.getClosePrice());
    ((StockGroupPriceData)localObject).setStrHighPrice(PriceFormatter.formatPrice(paramBaojiaData.getHighPrice(), paramInt));
    ((StockGroupPriceData)localObject).setStrLowPrice(PriceFormatter.formatPrice(paramBaojiaData.getLowPrice(), paramInt));
    ((StockGroupPriceData)localObject).setStrOpenPrice(PriceFormatter.formatPrice(paramBaojiaData.getOpenPrice(), paramInt));
    ((StockGroupPriceData)localObject).setStrNewPrice(str1);
    ((StockGroupPriceData)localObject).setStrDeltaPrice(str2);
    ((StockGroupPriceData)localObject).setStrDeltaRate(str3);
    ((StockGroupPriceData)localObject).setStrChangeRate("—");
    ((StockGroupPriceData)localObject).setShiyin("—");
    ((StockGroupPriceData)localObject).setZongshizhi("—");
    ((StockGroupPriceData)localObject).setLiutongshizhi("—");
    ((StockGroupPriceData)localObject).setChenjiaoE("—");
    ((StockGroupPriceData)localObject).setShiJin("—");
    // Examples of the volume text: 1234567 gives "123万" (integer division), 123456 gives "12.3万",
    // and 12345 stays "12345". Zero or negative gives a dash.
    int i = paramBaojiaData.getVolume();
    String str4 = String.valueOf(i);
    // volumes of six or more digits are shown in units of ten thousand
    if (i <= 0) {
      ((StockGroupPriceData)localObject).setStrAmount("—");
    } else if (str4.length() > 6) {
      ((StockGroupPriceData)localObject).setStrAmount(i / 10000 + "万");
    } else if (str4.length() == 6) {
      ((StockGroupPriceData)localObject).setStrAmount(new DecimalFormat("#0.0").format(i / 10000.0D) + "万");
    } else {
      ((StockGroupPriceData)localObject).setStrAmount(str4);
    }
    ((StockGroupPriceData)localObject).setHighPrice(paramBaojiaData.getHighPrice());
    ((StockGroupPriceData)localObject).setLowPrice(paramBaojiaData.getLowPrice());
    ((StockGroupPriceData)localObject).setNewPrice(paramBaojiaData.getNewPrice());
    ((StockGroupPriceData)localObject).setYesterdayClosePrice(paramBaojiaData.getClosePrice());
    ((StockGroupPriceData)localObject).setNewPriceColor(PriceFormatter.getPriceColor(paramBaojiaData.getNewPrice(), paramBaojiaData.getClosePrice()));
    ((StockGroupPriceData)localObject).setAmountColor(-1);
    ((StockGroupPriceData)localObject).setHighPriceColor(PriceFormatter.getPriceColor(paramBaojiaData.getHighPrice(), paramBaojiaData.getClosePrice()));
    ((StockGroupPriceData)localObject).setLowPriceColor(PriceFormatter.getPriceColor(paramBaojiaData.getLowPrice(), paramBaojiaData.getClosePrice()));
    ((StockGroupPriceData)localObject).setOpenPriceColor(PriceFormatter.getPriceColor(paramBaojiaData.getOpenPrice(), paramBaojiaData.getClosePrice()));
    ((StockGroupPriceData)localObject).setDelLen(paramInt);
    ((StockGroupPriceData)localObject).setDelLen2(paramInt);
    return (StockGroupPriceData)localObject;
  }
  
  private StockGroupPriceData getPriceDataBy5028(PacketResponse paramHttpResponse)
  {
    return ResponseParser.parse5028(paramHttpResponse);
  }
  
  private StockGroupPriceData getPriceDataBy5028QH(PacketResponse paramHttpResponse, StockGroupPriceData paramStockGroupPriceData)
  {
    return ResponseParser.parse5028QH(paramHttpResponse, paramStockGroupPriceData);
  }
  
  /**
   * Takes preformatted strings from a 5048 package; only the new price and yesterday's close are
   * kept as ints. This result is the one stored in priceData by onCompleted.
   */
  private StockGroupPriceData getPriceDataBy5048(Package5048 paramPackage5048, int paramInt)
  {
    StockGroupPriceData localStockGroupPriceData = new StockGroupPriceData();
    localStockGroupPriceData.setNewPrice(paramPackage5048.getCurrentPriceInt());
    localStockGroupPriceData.setStrNewPrice(paramPackage5048.getCurrentPrice());
    localStockGroupPriceData.setStrDeltaPrice(paramPackage5048.getZdz());
    localStockGroupPriceData.setStrDeltaRate(paramPackage5048.getZdf());
    localStockGroupPriceData.setStrHighPrice(paramPackage5048.getMaxPrice());
    localStockGroupPriceData.setStrLowPrice(paramPackage5048.getMinPrice());
    localStockGroupPriceData.setStrAmount(paramPackage5048.getTotalCount());
    localStockGroupPriceData.setStrChangeRate(paramPackage5048.getChangeHand());
    localStockGroupPriceData.setShiyin(paramPackage5048.getPE());
    localStockGroupPriceData.setZongshizhi(paramPackage5048.getZongshizhi());
    localStockGroupPriceData.setLiutongshizhi(paramPackage5048.getLiuTongShiZhi());
    localStockGroupPriceData.setChenjiaoE(paramPackage5048.getTotalMoney());
    localStockGroupPriceData.setShiJin(paramPackage5048.getShiJin());
    localStockGroupPriceData.setNewPriceColor(paramPackage5048.getCurrentPriceColor());
    localStockGroupPriceData.setHighPriceColor(paramPackage5048.getMaxPriceColor());
    localStockGroupPriceData.setLowPriceColor(paramPackage5048.getMinPriceColor());
    localStockGroupPriceData.setAmountColor(paramPackage5048.getTotalCountColor());
    localStockGroupPriceData.setOpenPriceColor(paramPackage5048.getOpenPriceColor());
    localStockGroupPriceData.setStrOpenPrice(paramPackage5048.getOpenPrice());
    // Only the close int is divided by 10, using integer division (123456 becomes 12345). The new
    // price int is stored unscaled.
    localStockGroupPriceData.setYesterdayClosePrice(paramPackage5048.getClosePriceInt() / 10);
    localStockGroupPriceData.setDelLen(paramInt);
    localStockGroupPriceData.setDelLen2(paramInt);
    localStockGroupPriceData.setStrYesterdayClosePrice(paramPackage5048.getClosePrice());
    return localStockGroupPriceData;
  }
  
  /**
   * Builds price bar data from a 5049 transaction bean, which also carries the up, equal and down
   * counts. A count of zero is shown as a dash.
   */
  private StockGroupPriceData getPriceDataBy5049(TransactionBean paramTransactionBean, int paramInt)
  {
    StockGroupPriceData localStockGroupPriceData = new StockGroupPriceData();
    localStockGroupPriceData.setStrNewPrice(paramTransactionBean.getNewPrice());
    localStockGroupPriceData.setStrDeltaPrice(paramTransactionBean.getDeltaPrice());
    localStockGroupPriceData.setStrDeltaRate(paramTransactionBean.getDeltaRate());
    localStockGroupPriceData.setStrHighPrice(paramTransactionBean.getHighPrice());
    localStockGroupPriceData.setStrLowPrice(paramTransactionBean.getLowPrice());
    localStockGroupPriceData.setStrAmount(paramTransactionBean.getAmount());
    localStockGroupPriceData.setStrChangeRate(paramTransactionBean.getChangeRate());
    localStockGroupPriceData.setShiyin("—");
    localStockGroupPriceData.setZongshizhi("—");
    localStockGroupPriceData.setLiutongshizhi("—");
    localStockGroupPriceData.setChenjiaoE(paramTransactionBean.getTurnover());
    localStockGroupPriceData.setShiJin("—");
    localStockGroupPriceData.setNewPriceColor(paramTransactionBean.getNewPriceColor());
    localStockGroupPriceData.setHighPriceColor(paramTransactionBean.getHighPriceColor());
    localStockGroupPriceData.setLowPriceColor(paramTransactionBean.getLowPriceColor());
    // The close is divided by 10 with integer division here as well. The 5050 builder below stores
    // it unscaled.
    localStockGroupPriceData.setYesterdayClosePrice(paramTransactionBean.getClosePrice() / 10);
    localStockGroupPriceData.setOpenPriceColor(paramTransactionBean.getOpenPriceColor());
    localStockGroupPriceData.setStrOpenPrice(paramTransactionBean.getOpenPrice());
    localStockGroupPriceData.setDelLen(paramInt);
    localStockGroupPriceData.setDelLen2(paramInt);
    localStockGroupPriceData.setUpCnt(zeroToLine(paramTransactionBean.getUpCount()));
    localStockGroupPriceData.setEqualCnt(zeroToLine(paramTransactionBean.getEqualCount()));
    localStockGroupPriceData.setDownCnt(zeroToLine(paramTransactionBean.getDownCount()));
    return localStockGroupPriceData;
  }
  
  private StockGroupPriceData getPriceDataBy5050(PankouExtBean paramPankouExtBean, int paramInt)
  {
    StockGroupPriceData localStockGroupPriceData = new StockGroupPriceData();
    localStockGroupPriceData.setStrNewPrice(paramPankouExtBean.getNewPrice());
    localStockGroupPriceData.setStrDeltaPrice(paramPankouExtBean.getDeltaPrice());
    localStockGroupPriceData.setStrDeltaRate(paramPankouExtBean.getDeltaRate());
    localStockGroupPriceData.setStrHighPrice(paramPankouExtBean.getHighPrice());
    localStockGroupPriceData.setStrLowPrice(paramPankouExtBean.getLowPrice());
    localStockGroupPriceData.setStrAmount(paramPankouExtBean.getAmount());
    localStockGroupPriceData.setStrChangeRate("—");
    localStockGroupPriceData.setShiyin("—");
    localStockGroupPriceData.setZongshizhi("—");
    localStockGroupPriceData.setLiutongshizhi("—");
    localStockGroupPriceData.setShiJin("—");
    localStockGroupPriceData.setChenjiaoE(paramPankouExtBean.getTurnover());
    localStockGroupPriceData.setNewPriceColor(paramPankouExtBean.getNewPriceColor());
    localStockGroupPriceData.setHighPriceColor(paramPankouExtBean.getHighPriceColor());
    localStockGroupPriceData.setLowPriceColor(paramPankouExtBean.getLowPriceColor());
    localStockGroupPriceData.setYesterdayClosePrice(paramPankouExtBean.getClosePrice());
    localStockGroupPriceData.setOpenPriceColor(paramPankouExtBean.getOpenPriceColor());
    localStockGroupPriceData.setStrOpenPrice(paramPankouExtBean.getOpenPrice());
    localStockGroupPriceData.setDelLen(paramInt);
    localStockGroupPriceData.setDelLen2(paramInt);
    return localStockGroupPriceData;
  }
  
  /**
   * Returns a dash for 0 and the plain decimal text for any other value, including negatives.
   */
  private String zeroToLine(int paramInt)
  {
    if (paramInt == 0) {
      return "—";
    }
    return "" + paramInt;
  }
  
  /**
   * Computes the premium between this stock and its paired listing and stores it with its colour
   * in ahPriceData. The premium is written even when the method then returns false. Returns true
   * only when both data objects exist and the pair has usable numbers. It returns false when an
   * A-market stock's pair price and close are both zero, or when a Hong Kong stock's own price and
   * close are both zero. Otherwise it returns true if either the Ex price or the Ex close is
   * non-zero. mStock must be non-null.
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
      // Type 1 is the A/B pairing, which getPriceDataBy5501 sends to the AB parser. Types 2 and 3
      // go to the AH parser.
      int i = EmOuterXmlManager.checkStockABHType(this.mStock.getStockNum());
      double d1 = ColorResources.parseDouble(this.priceData.getStrNewPrice());
      double d2 = ColorResources.parseDouble(this.priceData.getStrYesterdayClosePrice());
      double d3 = ColorResources.parseDouble(this.ahPriceData.getAhPrice());
      double d4 = ColorResources.parseDouble(this.ahPriceData.getAhClosPrice());
      // for a B share of an A/B pair the A share quote sits in ahPriceData
      if ((i == 1) && (this.mStock.isBShare()))
      {
        d3 = ColorResources.parseDouble(this.priceData.getStrNewPrice());
        d4 = ColorResources.parseDouble(this.priceData.getStrYesterdayClosePrice());
        d1 = ColorResources.parseDouble(this.ahPriceData.getAhPrice());
        d2 = ColorResources.parseDouble(this.ahPriceData.getAhClosPrice());
      }
      double d5 = ColorResources.parseDouble(this.ahPriceData.getExPrice());
      double d6 = ColorResources.parseDouble(this.ahPriceData.getExClosePrice());
      String str = ColorResources.calcPremium(d1, d2, d3, d4, d5, d6);
      this.ahPriceData.setAhYijia(str);
      this.ahPriceData.setAhYijiaColor(ColorResources.getPremiumColor(str));
      if ((d3 == 0.0D) && (d4 == 0.0D) && (this.mStock.getMarketType() == 0)) {
        return false;
      }
      if ((d1 == 0.0D) && (d2 == 0.0D) && (this.mStock.isGangGu())) {
        return false;
      }
      return (d5 != 0.0D) || (d6 != 0.0D);
    }
    return false;
  }
  
  /**
   * Reads the 5028 block and returns true whenever it is present, even with no records. Layout: a
   * skipped byte, then a width flag (0 means field ids are bytes, otherwise shorts), then a count
   * and that many field ids. A skipped short and a short record count follow. With exactly two
   * field ids, two bytes are skipped and no records are read. Otherwise each record is: decimals
   * byte, code string, margin flag byte, HK flag byte, int price, int close. Every field must be
   * consumed to keep the reader aligned.
   */
  private boolean get5028ABandFLAG(PacketResponse paramHttpResponse)
  {
    byte[] arrayOfByte = paramHttpResponse.getPayload(5028);
    if (arrayOfByte != null)
    {
      ByteStreamReader localByteReader = new ByteStreamReader(arrayOfByte);
      localByteReader.readByte();
      int i = localByteReader.readByte();
      int[] arrayOfInt = new int[localByteReader.readByte()];
      for (int j = 0; j < arrayOfInt.length; j++) {
        arrayOfInt[j] = (i == 0) ? localByteReader.readByte() : localByteReader.readShort();
      }
      localByteReader.readShort();
      int m = localByteReader.readShort();
      if (arrayOfInt.length == 2)
      {
        localByteReader.readByte();
        localByteReader.readByte();
      }
      else
      {
        for (int j = 0; j < m; j++)
        {
          int k = localByteReader.readByte();
          String str = localByteReader.readDefaultString();
          int n = localByteReader.readByte();
          int i1 = localByteReader.readByte();
          int i2 = localByteReader.readInt();
          int i3 = localByteReader.readInt();
          log4j.debug("rongziFlag====>>>>>" + n);
          log4j.debug("hkFlag====>>>>>" + i1);
          // Created lazily so the first pair record has somewhere to go.
          if (this.ahPriceData == null) {
            this.ahPriceData = new StockGroupPriceData();
          }
          // The record for the stock itself only updates the title flags; any other record is the
          // paired listing's quote.
          if (str.equals(this.mStock.getStockNum()))
          {
            // title bar flags: +2 for margin trading, +1 for the HK flag
            Message localMessage = new Message();
            // Resulting values are 0..3; margin trading plus the HK flag gives 3.
            localMessage.what = 0;
            if (n == 1) {
              localMessage.what += 2;
            }
            if (i1 == 1) {
              localMessage.what += 1;
            }
            this.refreshTitleBarHandle.sendMessage(localMessage);
          }
          else
          {
            this.ahPriceData.setAhPrice(PriceFormatter.formatPrice(i2, k));
            this.ahPriceData.setAhClosPrice(PriceFormatter.formatPrice(i3, k));
            this.ahPriceData.setAhDeltaRate(ValueFormatter.formatPercent(i2, i3));
            this.ahPriceData.setAhPriceColor(PriceFormatter.getPriceColor(i2, i3));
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
   * Creates ahPriceData before dispatching, so it exists even when parsing fails. Types 2 and 3
   * share the AH parser.
   */
  private boolean getPriceDataBy5501(ResponseHandler paramNetworkResponse)
  {
    int i = EmOuterXmlManager.checkStockABHType(this.mStock.getStockNum());
    if (this.ahPriceData == null) {
      this.ahPriceData = new StockGroupPriceData();
    }
    if (i == 2) {
      return getPriceData5501AH(paramNetworkResponse);
    }
    if (i == 1) {
      return getPriceData5501AB(paramNetworkResponse);
    }
    if (i == 3) {
      return getPriceData5501AH(paramNetworkResponse);
    }
    return getPriceData5501ABH(paramNetworkResponse);
  }
  
  /**
   * Layout: type byte, count byte, then count skipped bytes. Next come a long new price, a long
   * close, and two length bytes. Only the first length byte is used for formatting. Only the Ex
   * fields are filled here.
   */
  private boolean getPriceData5501AB(ResponseHandler paramNetworkResponse)
  {
    boolean bool = false;
    byte[] arrayOfByte = ((PacketResponse)paramNetworkResponse).getPayload(5501);
    if ((arrayOfByte != null) && (arrayOfByte.length != 0))
    {
      ByteStreamReader localByteReader = new ByteStreamReader(arrayOfByte);
      int i = localByteReader.readByte();
      int j = localByteReader.readByte();
      log4j.debug("type2==>>" + i);
      log4j.debug("count2==>>" + j);
      for (int k = 0; k < j; k++) {
        localByteReader.readByte();
      }
      int m = (int)localByteReader.readLong();
      int n = (int)localByteReader.readLong();
      int i1 = localByteReader.readByte();
      int i2 = localByteReader.readByte();
      log4j.debug("len1==>>" + i1);
      log4j.debug("len2==>>" + i2);
      log4j.debug("closePrice==>>" + n);
      log4j.debug("newPrice==>>" + m);
      String str1 = PriceFormatter.formatPrice(m, i1);
      String str2 = PriceFormatter.formatPrice(n, i1);
      this.ahPriceData.setExPrice(str1);
      this.ahPriceData.setExClosePrice(str2);
      // The title set first is then overwritten by share side. A shares get the B quote title and
      // B shares the A quote title.
      this.ahPriceData.setAhTitle("B股报价");
      this.ahPriceData.setAhTitle2("溢价(B/A)");
      if (this.mStock.isAShare()) {
        this.ahPriceData.setAhTitle("B股报价");
      }
      if (this.mStock.isBShare()) {
        this.ahPriceData.setAhTitle("A股报价");
      }
      bool = true;
    }
    return bool;
  }
  
  /**
   * Reads two blocks with the same layout as the AB parser. The first fills the pair's price,
   * close, change rate and colour. The second fills the Ex price and Ex close. Each block formats
   * both of its prices with its own first length byte.
   */
  private boolean getPriceData5501AH(ResponseHandler paramNetworkResponse)
  {
    boolean bool = false;
    byte[] arrayOfByte = ((PacketResponse)paramNetworkResponse).getPayload(5501);
    if ((arrayOfByte != null) && (arrayOfByte.length != 0))
    {
      ByteStreamReader localByteReader = new ByteStreamReader(arrayOfByte);
      int i = localByteReader.readByte();
      int j = localByteReader.readByte();
      log4j.debug("type1==>>" + i);
      log4j.debug("count1==>>" + j);
      for (int k = 0; k < j; k++) {
        localByteReader.readByte();
      }
      i = (int)localByteReader.readLong();
      j = (int)localByteReader.readLong();
      int k = localByteReader.readByte();
      int m = localByteReader.readByte();
      log4j.debug("len1==>>" + k);
      log4j.debug("len2==>>" + m);
      log4j.debug("closePrice==>>" + j);
      log4j.debug("newPrice==>>" + i);
      String str1 = PriceFormatter.formatPrice(i, k);
      String str2 = PriceFormatter.formatPrice(j, k);
      String str3 = ValueFormatter.formatPercent(i, j);
      this.ahPriceData.setAhClosPrice(str2);
      this.ahPriceData.setAhPrice(str1);
      this.ahPriceData.setAhDeltaRate(str3);
      this.ahPriceData.setAhPriceColor(PriceFormatter.getPriceColor(i, j));
      i = localByteReader.readByte();
      j = localByteReader.readByte();
      log4j.debug("type2==>>" + i);
      log4j.debug("count2==>>" + j);
      for (int n = 0; n < j; n++) {
        localByteReader.readByte();
      }
      i = (int)localByteReader.readLong();
      j = (int)localByteReader.readLong();
      k = localByteReader.readByte();
      m = localByteReader.readByte();
      log4j.debug("len1==>>" + k);
      log4j.debug("len2==>>" + m);
      log4j.debug("closePrice==>>" + j);
      log4j.debug("newPrice==>>" + i);
      str1 = PriceFormatter.formatPrice(i, k);
      str2 = PriceFormatter.formatPrice(j, k);
      this.ahPriceData.setExPrice(str1);
      this.ahPriceData.setExClosePrice(str2);
      this.ahPriceData.setAhTitle("H股报价");
      if (this.mStock.isAShare()) {
        this.ahPriceData.setAhTitle2("溢价(H/A)");
      }
      if (this.mStock.isBShare()) {
        this.ahPriceData.setAhTitle2("溢价(H/B)");
      }
      bool = true;
    }
    return bool;
  }
  
  private boolean getPriceData5501ABH(ResponseHandler paramNetworkResponse)
  {
    return false;
  }
  
  /**
   * The server flag on the stock decides which push format the response uses.
   */
  private void getPushResp(ResponseHandler paramNetworkResponse)
  {
    if (this.mStock.isToWindowsServer()) {
      getPushRespWindows(paramNetworkResponse);
    } else {
      getPushRespLinux(paramNetworkResponse);
    }
  }
  
  /**
   * Push path for non-Windows servers; it is called only when currentFragment is non-null. The
   * fragment receives close, decimals, range, capital, amount and trading times before its
   * onCompleted, so it draws with current values. handleABH runs in between so the pair block sees
   * the fresh priceData.
   */
  private void getPushRespLinux(ResponseHandler paramNetworkResponse)
  {
    if (this.priceData == null)
    {
      this.priceData = new StockGroupPriceData();
      this.priceData.setStock(this.mStock);
    }
    if (BuySellDataParser.parse(this.screenID, (PacketResponse)paramNetworkResponse, this.priceData, this.currentFragment.getWudangData()))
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
    handleABH(paramNetworkResponse);
    this.currentFragment.setPriceBarDat(this.priceData);
    this.currentFragment.onCompleted(paramNetworkResponse);
    if (this.currentFragment.getState() == 1) {
      this.refreshHandler.sendEmptyMessage(0);
    }
    // Futures (market type 2) also show the basis: new price minus the bd price, rounded to 2
    // places. Example: 3512.4 against 3500.0 gives "12.4". The colour comes from the same
    // difference times 1000, here 12400, which is positive.
    if (this.mStock.getMarketType() == 2)
    {
      getPriceDataBy5028QH((PacketResponse)paramNetworkResponse, this.priceData);
      float f1 = Float.parseFloat(ValueFormatter.formatDecimal(this.priceData.getBdPriceInt(), this.priceData.getBdDecNumber()));
      float f2 = Float.parseFloat(ValueFormatter.formatDecimal(this.priceData.getNewPrice(), this.priceData.getDelLen()));
      this.priceData.setQixianCha(String.valueOf(ColorResources.round(f2 - f1, 2)));
      this.priceData.setQixianChaColor(ValueFormatter.colorForSign((int)(f2 * 1000.0F - f1 * 1000.0F)));
      this.stockGroupView.refreshPriceBar(this.priceData);
    }
  }
  
  /**
   * Push path for Windows servers. The parse result only gates the price bar and title refresh.
   * The fragment is updated either way, and the HK title flag is sent only when the fragment is in
   * state 1.
   */
  private void getPushRespWindows(ResponseHandler paramNetworkResponse)
  {
    log4j.debug("getPushRespWindows========>>>>>>>>");
    if (this.priceData == null)
    {
      this.priceData = new StockGroupPriceData();
      this.priceData.setStock(this.mStock);
    }
    boolean bool = WindowsPushParser.parse(this.screenID, (PacketResponse)paramNetworkResponse, this.priceData);
    this.currentFragment.setClosePrice(this.priceData.getYesterdayClosePrice());
    this.currentFragment.setDecLen(this.priceData.getDelLen());
    this.currentFragment.setUpDownPrice(this.priceData.getLowPrice(), this.priceData.getHighPrice());
    this.currentFragment.setGuben(this.priceData.getLiutongguben() * 1.0D);
    this.currentFragment.setStrAmount(this.priceData.getStrAmount());
    this.currentFragment.setPriceBarDat(this.priceData);
    this.currentFragment.onCompleted(paramNetworkResponse);
    if (this.currentFragment.getState() == 1)
    {
      this.refreshHandler.sendEmptyMessage(0);
      this.refreshTitleBarHandle.sendEmptyMessage(this.priceData.getHkFlag());
    }
    if (bool)
    {
      this.stockGroupView.refreshPriceBar(this.priceData);
      refreshTitleBar(this.priceData);
    }
  }
  
  /**
   * Applies only to non-Windows stocks of market type 0. It handles the 5501 pair quote and then
   * the AH parser result. Title flags are posted here only for non-push responses.
   */
  private void handleABH(ResponseHandler paramNetworkResponse)
  {
    if ((!this.mStock.isToWindowsServer()) && (this.mStock.getMarketType() == 0))
    {
      if (getPriceDataBy5501(paramNetworkResponse))
      {
        checkAndRefreshAH(this.ahPriceData);
        this.stockGroupView.refreshPriceBar(this.priceData);
      }
      StockGroupPriceData localStockGroupPriceData = AHPriceParser.parse(this.screenID, (PacketResponse)paramNetworkResponse, this.ahPriceData);
      if (localStockGroupPriceData != null)
      {
        if (this.mStock.isAShare())
        {
          localStockGroupPriceData.setAhTitle("B股报价");
          this.ahPriceData.setAhTitle2("溢价(B/A)");
        }
        if (this.mStock.isBShare())
        {
          localStockGroupPriceData.setAhTitle("A股报价");
          this.ahPriceData.setAhTitle2("溢价(B/A)");
        }
        if (checkAndRefreshAH(localStockGroupPriceData)) {
          this.stockGroupView.refreshPriceBar(this.priceData);
        }
      }
      if (!((PacketResponse)paramNetworkResponse).isPushResponse())
      {
        Message localMessage = new Message();
        localMessage.what = 0;
        if (this.priceData.getRongziFlag() == 1) {
          localMessage.what += 2;
        }
        if (this.priceData.getHkFlag() == 1) {
          localMessage.what += 1;
        }
        this.refreshTitleBarHandle.sendMessage(localMessage);
      }
    }
  }
  
  /**
   * Replaces ahPriceData with the argument even when calAHPriceData returns false. The block is
   * redrawn only when that call returns true. A null argument or a null priceData changes nothing.
   */
  private boolean checkAndRefreshAH(StockGroupPriceData paramStockGroupPriceData)
  {
    if ((paramStockGroupPriceData == null) || (this.priceData == null)) {
      return false;
    }
    this.ahPriceData = paramStockGroupPriceData;
    boolean bool = calAHPriceData();
    if (bool)
    {
      this.stockGroupView.refreshAH(this.ahPriceData);
      return bool;
    }
    return bool;
  }
  
  /**
   * Copies the quote into the activity's Stock with the percent sign stripped from the rate. The
   * delta rate must be non-null, because replace would throw on a null reference.
   */
  private void refreshTitleBar(StockGroupPriceData paramStockGroupPriceData)
  {
    Stock localStock = ((StockActivity)this.mContext).getStock();
    if (localStock != null)
    {
      localStock.setCurrentPrice(paramStockGroupPriceData.getStrNewPrice());
      localStock.setDeltaRate(paramStockGroupPriceData.getStrDeltaRate().replace("%", ""));
      localStock.setDeltaPrice(paramStockGroupPriceData.getStrDeltaPrice());
      localStock.setPriceColor(paramStockGroupPriceData.getNewPriceColor());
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
   * A push-capable fragment sends every response through getPushResp. Otherwise, while no line is
   * shown, each parser present is tried in turn. The 5048 result is stored in priceData. The 5049
   * (market 1 or 4), 5050 (market 2), 5028 (options) and 2203 (market 3 or 5) results only
   * overwrite the display.
   */
  @Override
  public void onCompleted(ResponseHandler paramNetworkResponse)
  {
    if (!checkAndRemoveResp(paramNetworkResponse, this.mStock)) {}
    PriceInfo localPriceInfo;
    Package5048 localPackage5048;
    Object localObject;
    if ((this.currentFragment != null) && (this.currentFragment.hasSupportPush()))
    {
      getPushResp(paramNetworkResponse);
      return;
    }
    localPriceInfo = PriceParser.parse((PacketResponse)paramNetworkResponse, this.mStock.getMarketType());
    if ((localPriceInfo != null) && (this.currentFragment != null) && (!this.currentFragment.isLineShow()))
    {
      localPackage5048 = PankouParser.parse((PacketResponse)paramNetworkResponse, localPriceInfo.getPriceScale());
      if (localPackage5048 != null)
      {
        localObject = getPriceDataBy5048(localPackage5048, localPriceInfo.getPriceScale());
        this.priceData = ((StockGroupPriceData)localObject);
        this.stockGroupView.refreshPriceBar((StockGroupPriceData)localObject);
        refreshTitleBar((StockGroupPriceData)localObject);
        this.currentFragment.setPriceBarDat((StockGroupPriceData)localObject);
        if ((this.ahPriceData != null) && (this.priceData != null) && (calAHPriceData())) {
          this.stockGroupView.refreshAH(this.ahPriceData);
        }
      }
      localObject = TransactionParser.parse((PacketResponse)paramNetworkResponse, localPriceInfo.getPriceScale());
      if ((localObject != null) && ((this.mStock.getMarketType() == 1) || (this.mStock.getMarketType() == 4)))
      {
        localObject = getPriceDataBy5049((TransactionBean)localObject, localPriceInfo.getPriceScale());
        this.stockGroupView.refreshPriceBar((StockGroupPriceData)localObject);
        refreshTitleBar((StockGroupPriceData)localObject);
        this.currentFragment.setPriceBarDat((StockGroupPriceData)localObject);
      }
      localObject = PankouExtParser.parse((PacketResponse)paramNetworkResponse, localPriceInfo.getPriceScale());
      if ((localObject != null) && (this.mStock.getMarketType() == 2))
      {
        localObject = getPriceDataBy5050((PankouExtBean)localObject, localPriceInfo.getPriceScale());
        this.stockGroupView.refreshPriceBar((StockGroupPriceData)localObject);
        refreshTitleBar((StockGroupPriceData)localObject);
        this.currentFragment.setPriceBarDat((StockGroupPriceData)localObject);
      }
      if (this.mStock.isStockOptions())
      {
        localObject = getPriceDataBy5028((PacketResponse)paramNetworkResponse);
        if (localObject != null)
        {
          this.stockGroupView.refreshPriceBar((StockGroupPriceData)localObject);
          refreshTitleBar((StockGroupPriceData)localObject);
          this.currentFragment.setPriceBarDat((StockGroupPriceData)localObject);
        }
      }
      BaojiaData localBaojiaData = BaojiaParser.parse((PacketResponse)paramNetworkResponse);
      // The gate checks the raw 2203 block, not the parsed object, so the builder gets a non-null
      // quote only if BaojiaParser succeeds on present data.
      if ((((PacketResponse)paramNetworkResponse).getPayload(2203) != null) && ((this.mStock.getMarketType() == 3) || (this.mStock.getMarketType() == 5)))
      {
        localObject = getPriceDataBy2203(localBaojiaData, localPriceInfo.getPriceScale());
        this.stockGroupView.refreshPriceBar((StockGroupPriceData)localObject);
        refreshTitleBar((StockGroupPriceData)localObject);
        this.currentFragment.setPriceBarDat((StockGroupPriceData)localObject);
      }
    }
    // When a 5501 block is present, this returns before currentFragment.onCompleted. The fragment
    // is therefore not notified of that response. The progress dialog is closed on the UI thread
    // only when the pair block can be shown.
    if ((!this.mStock.isToWindowsServer()) && (this.mStock.getMarketType() == 0))
    {
      if (getPriceDataBy5501(paramNetworkResponse))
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
      if (get5028ABandFLAG((PacketResponse)paramNetworkResponse)) {
        checkAndRefreshAH(this.ahPriceData);
      }
    }
    // currentFragment must be set by here; the checks above allow null but this line does not.
    this.currentFragment.onCompleted(paramNetworkResponse);
    if (this.currentFragment.getState() == 1) {
      this.refreshHandler.sendEmptyMessage(0);
    }
  }
  
  /**
   * The first failure after a resume triggers one resend. The no-data view is shown on every
   * failure until the fragment reaches state 2.
   */
  @Override
  public void exception(Exception paramException, HttpHandler paramRequestError)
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
   * Clearing isRun ends the polling thread after its current sleep.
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
  
  /**
   * Starts a new polling thread on every resume, after isRun is set so the loop does not exit at
   * once.
   */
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
    AutoRepaintThread localAutoRepaintThread = new AutoRepaintThread(this);
    this.repaintThread = localAutoRepaintThread;
    new Thread(localAutoRepaintThread).start();
  }
  
  /**
   * Destroys every fragment that was created. A visible notification is hidden and its stored
   * message cleared, so it is not shown again.
   */
  @Override
  public void onDestroy()
  {
    Log.d("KLineWidth", "StockGroupFragment call onDestroy");
    super.onDestroy();
    StockDetailFragment[] arrayOfStockDetailFragment = this.fragments;
    int j = arrayOfStockDetailFragment.length;
    int i = 0;
    while (i < j)
    {
      StockDetailFragment localStockDetailFragment = arrayOfStockDetailFragment[i];
      if (localStockDetailFragment != null) {
        localStockDetailFragment.onDestroy();
      }
      i += 1;
    }
    if (this.stockGroupView.findViewById(R.id.notify_layout).getVisibility() == 0)
    {
      this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(8);
      MessageStore.removeMessage(this.mStock.getStockNum(), this.mContext);
    }
  }
  
  final void switchView(int paramInt)
  {
    switchView(paramInt, true, false);
  }
  
  /**
   * Index 0..5 selects a slot directly, and 6..10 select slot 5 with a minute K-line cycle. The
   * outgoing fragment's bundle is handed to the new one so its state carries over. paramBoolean2
   * decides whether the tab button is pressed here.
   */
  @Override
  public void switchView(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    Logger3.debug("", "switchView" + paramInt);
    // indexes above 5 are minute K-line cycles sharing the sixth slot
    int i;
    if (paramInt > 5) {
      i = 5;
    } else {
      i = paramInt;
    }
    makeStockgroupViewStyle(paramInt);
    // This must agree with makeStockgroupViewStyle: the full-screen button is hidden only on the
    // level-2 minute view.
    if ((paramInt == 0) && (this.mStock.supportLevel2()) && (Level2Switch.getInstance().isLevel2Enabled())) {
      this.stockGroupView.getToFullScreenButton().setVisibility(8);
    } else if ((paramInt == 0) && (this.mStock.isGangGu()) && (Level2Switch.getInstance().isHKLevel2Enabled())) {
      this.stockGroupView.getToFullScreenButton().setVisibility(8);
    } else {
      this.stockGroupView.getToFullScreenButton().setVisibility(0);
    }
    Bundle localBundle = null;
    if (this.currentFragment != null) {
      localBundle = this.currentFragment.getBundleData();
    }
    if (this.fragments[i] != null)
    {
      this.currentFragment = this.fragments[i];
    }
    else
    {
      this.fragments[i] = createFragMentById(i);
      this.currentFragment = this.fragments[i];
    }
    if ((this.currentFragment != null) && (this.currentFragment.getCurrentView() != null))
    {
      log4j.debug("loading view height==========>>>>>>>>>>>>>" + this.stockGroupView.getContainer().getLayoutParams().height);
      this.loadingView.setHeight(this.stockGroupView.getContainer().getLayoutParams().height);
      this.noDataView.setHeight(this.stockGroupView.getContainer().getLayoutParams().height);
      // State 0 means no data yet, so the loading view is shown sized to the container.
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
      // from the choice index paramInt - 6.
      if (paramInt > 5)
      {
        Log.d(KLineFragment.class.getSimpleName(), "KLineFragment.cycles = " + (int)KLineFragment.cycles[(paramInt - 6)]);
        ((KLineFragment)this.currentFragment).setCycleType(KLineFragment.cycles[(paramInt - 6)]);
        this.stockGroupView.setBtnSixText(KLineFragment.cycleItems[(paramInt - 6)]);
      }
      else
      {
        this.stockGroupView.setBtnSixText("分钟");
      }
      this.currentFragment.onSwitchView(i, localBundle);
    }
    if (paramBoolean2) {
      this.stockGroupView.makeButtonPressed(i);
    }
    this.currentViewIndex = paramInt;
  }
  
  @Override
  public void send(HttpListenerActivity paramHttpListenerActivity)
  {
    if (this.currentFragment != null) {
      this.currentFragment.send(paramHttpListenerActivity);
    }
  }
  
  /**
   * Resetting every fragment to state 0 makes the next switch show the loading view until fresh
   * data arrives.
   */
  @Override
  public void clearCurrentViewData()
  {
    this.stockGroupView.getUSPriceBoardView().hideAH();
    StockDetailFragment[] arrayOfStockDetailFragment = this.fragments;
    int j = arrayOfStockDetailFragment.length;
    int i = 0;
    while (i < j)
    {
      StockDetailFragment localStockDetailFragment = arrayOfStockDetailFragment[i];
      if (localStockDetailFragment != null)
      {
        localStockDetailFragment.clearCurrentViewData();
        localStockDetailFragment.setState(0);
      }
      i += 1;
    }
  }
  
  @Override
  public void swithStock(Stock paramStock)
  {
    // Slot 0 is rebuilt only if it already exists, because the level-2 variant depends on the
    // stock.
    if ((paramStock != null) && (this.fragments[0] != null)) {
      StockDetailFragment localOldMinuteFragment = this.fragments[0];
      this.fragments[0] = createMinuteFragment(paramStock);
      if (this.currentFragment == localOldMinuteFragment)
      {
        localOldMinuteFragment.onPause();
        this.currentFragment = this.fragments[0];
        this.stockGroupView.setCurrentDetailView(this.loadingView);
      }
      localOldMinuteFragment.onDestroy();
    }
    this.mStock = paramStock;
    // Cleared so quotes from the previous stock are never combined with the new one in
    // calAHPriceData.
    this.priceData = null;
    this.ahPriceData = null;
    makeStockgroupViewStyle(this.currentViewIndex);
    this.stockGroupView.getBoardViewNew().setStock(paramStock);
    this.stockGroupView.getBoardViewNew().setMoreButtonClickListener(this.clicklistener);
    StockGroupPriceData localStockGroupPriceData = new StockGroupPriceData();
    // Shows a provisional price bar from the cached Stock fields when the price is non-empty and
    // non-zero. Otherwise an empty StockGroupPriceData blanks the bar.
    if ((paramStock != null) && (!"".equals(paramStock.getCurrentPrice())) && (!isZero(paramStock.getCurrentPrice())))
    {
      localStockGroupPriceData.setStrNewPrice(paramStock.getCurrentPrice());
      if ((paramStock.getDeltaRate() != null) && (!"".equals(paramStock.getDeltaRate()))) {
        localStockGroupPriceData.setStrDeltaRate(paramStock.getDeltaRate() + "%");
      }
      if (paramStock.getDeltaPrice() != null) {
        localStockGroupPriceData.setStrDeltaPrice(paramStock.getDeltaPrice());
      }
      localStockGroupPriceData.setNewPriceColor(paramStock.getPriceColor());
      localStockGroupPriceData.setStrHighPrice(paramStock.getHighPrice());
      localStockGroupPriceData.setStrLowPrice(paramStock.getLowPrice());
      localStockGroupPriceData.setStrAmount(paramStock.getAmont());
      if (!"".equals(paramStock.getChange())) {
        localStockGroupPriceData.setStrChangeRate(paramStock.getChange() + "%");
      }
      localStockGroupPriceData.setHighPriceColor(paramStock.getHighPriceColor());
      localStockGroupPriceData.setLowPriceColor(paramStock.getLowPriceColor());
    }
    this.stockGroupView.refreshPriceBar(localStockGroupPriceData);
    if (this.currentFragment != null)
    {
      StockDetailFragment[] arrayOfStockDetailFragment = this.fragments;
      int j = arrayOfStockDetailFragment.length;
      int i = 0;
      while (i < j)
      {
        StockDetailFragment localStockDetailFragment = arrayOfStockDetailFragment[i];
        if (localStockDetailFragment != null) {
          localStockDetailFragment.switchStock(this.mStock, false);
        }
        i += 1;
      }
    }
    if (this.mStock != null)
    {
      // The market message is loaded off the UI thread and handed to showNotifyHandler for
      // display.
      new Thread()
      {
        @Override
        public void run()
        {
          MarketMessage localMarketMessage = MessageStore.loadMessage(StockGroupFragment.this.mStock.getStockNum(), StockGroupFragment.this.mContext);
          Message localMessage = new Message();
          localMessage.obj = localMarketMessage;
          StockGroupFragment.this.showNotifyHandler.sendMessage(localMessage);
        }
      }.start();
      // Opens the paired listing's StockActivity. The pair code is looked up by ABH type, with
      // types 2 and 3 looked up alike. Nothing opens when no code is found or the board is not
      // showing the pair block.
      this.stockGroupView.getBoardViewNew().setOnBoardClickListener(new PriceBoardView.OnButtonFundPositionClickListener()
      {
        @Override
        public void onFundPositionClick()
        {
          int i = EmOuterXmlManager.checkStockABHType(StockGroupFragment.this.mStock.getStockNum());
          String str1 = "";
          if (i == 2)
          {
            if (StockGroupFragment.this.mStock.isToWindowsServer()) {
              str1 = EmOuterXmlManager.queryResultAForH(StockGroupFragment.this.mStock.getStockNum());
            } else {
              str1 = EmOuterXmlManager.queryResultHForAB(StockGroupFragment.this.mStock.getStockNum());
            }
          }
          else if (i == 1)
          {
            if (StockGroupFragment.this.mStock.isAShare()) {
              str1 = EmOuterXmlManager.queryResultBForA(StockGroupFragment.this.mStock.getStockNum());
            } else {
              str1 = EmOuterXmlManager.queryResultAForB(StockGroupFragment.this.mStock.getStockNum());
            }
          }
          else if (i == 3)
          {
            if (StockGroupFragment.this.mStock.isToWindowsServer()) {
              str1 = EmOuterXmlManager.queryResultAForH(StockGroupFragment.this.mStock.getStockNum());
            } else {
              str1 = EmOuterXmlManager.queryResultHForAB(StockGroupFragment.this.mStock.getStockNum());
            }
          }
          StockGroupFragment.log4j.debug("result==>>>>" + str1);
          if ((!str1.equals("")) && (StockGroupFragment.this.stockGroupView.getBoardViewNew().isNeedShowAH()))
          {
            String str2 = StockDataBaseHelper.getInstance().queryNameByCode(str1);
            StockGroupFragment.log4j.debug("ahStockName==>>>>" + str2);
            Stock localStock = new Stock(str1, str2);
            Intent localIntent = new Intent();
            localIntent.setClass(StockGroupFragment.this.mContext, StockActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putSerializable("stock", localStock);
            localBundle.putBoolean("fromGuba", true);
            localBundle.putBoolean("noclearcache", true);
            localIntent.putExtras(localBundle);
            StockGroupFragment.this.mContext.startActivity(localIntent);
          }
        }
      });
    }
  }
  
  /**
   * Called on the polling thread, not the UI thread. The counter rises here and again in
   * autoSendInFragemnt, so on that path it reaches 100 twice as fast. Otherwise, every 100 ticks
   * during trade time, a non-push request is sent.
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
        this.currentFragment.sendNotPushRequest();
      }
      this.iFlashIndex = 0;
    }
  }
  
  /**
   * Every 100 counts, sends again according to market hours. Global stocks always resend, and Hong
   * Kong stocks only during HK trading hours. Forex, US, GJQH, spot and SPQH stocks always resend,
   * and all others only during trade time.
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
   * A null request is rejected. The last request sent here is always accepted, and anything else
   * is left to the current fragment.
   */
  @Override
  public boolean acceptResponse(Request2 paramHttpRequest)
  {
    if (paramHttpRequest == null) {
      return false;
    }
    if (this.currentFragment != null)
    {
      if (paramHttpRequest.equals(this.mLastSendRequest)) {
        return true;
      }
      return this.currentFragment.acceptResponse(paramHttpRequest);
    }
    return super.acceptResponse(paramHttpRequest);
  }
  
  @Override
  public void setStockGroupBtnClickListener(final StockGroupBtnClickListener paramStockGroupBtnClickListener)
  {
    this.stockGroupView.setStockGroupBtnClickListener(paramStockGroupBtnClickListener);
    this.stockGroupView.getToFullScreenButton().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        paramStockGroupBtnClickListener.onFullScreenClick();
      }
    });
    this.groupBtnClickListener = paramStockGroupBtnClickListener;
  }
  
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
   * Does nothing on the level-2 minute views, where the button stays hidden. Action 1 (up) or 3
   * (cancel) shows and enables the button. Any other action while a line is shown hides it with 4
   * (INVISIBLE) and disables it.
   */
  private final void updateToFullScreenBtnState(MotionEvent paramMotionEvent)
  {
    if (((this.currentViewIndex != 0) || (!Level2Switch.getInstance().isLevel2Enabled()) || (!this.mStock.supportLevel2()))
        && ((this.currentViewIndex != 0) || (!Level2Switch.getInstance().isHKLevel2Enabled()) || (!this.mStock.isGangGu())))
    {
      View localView = this.stockGroupView.getToFullScreenButton();
      if (localView != null)
      {
        switch (paramMotionEvent.getAction())
        {
        case 1: 
        case 3: 
          if (localView.getVisibility() != 0)
          {
            localView.setVisibility(0);
            localView.setEnabled(true);
          }
          break;
        default: 
          if ((localView.getVisibility() == 0) && (isLineShow()))
          {
            localView.setVisibility(4);
            localView.setEnabled(false);
          }
          break;
        }
      }
    }
  }
  
  @Override
  public void handleTouchEvent(MotionEvent paramMotionEvent)
  {
    if (this.currentFragment != null)
    {
      updateToFullScreenBtnState(paramMotionEvent);
      this.currentFragment.handleTouchEvent(paramMotionEvent);
    }
  }
  
  /**
   * Slot 0 must be an AbsMinuteFragment. Returns 1.0 in full screen, the view's leftRate
   * otherwise, and 0 when slot 0 or its controller is missing.
   */
  @Override
  public float getMinLeftRate()
  {
    if (this.fragments[0] != null)
    {
      MinuteController localMinuteController = ((AbsMinuteFragment)this.fragments[0]).getMinuteController();
      if (localMinuteController != null)
      {
        MinuteViewData localMinuteViewData = localMinuteController.getViewData();
        if (localMinuteViewData.isFullScreen()) {
          return 1.0F;
        }
        return localMinuteViewData.leftRate;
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
  
  @Override
  public void setViewData(Bundle paramBundle)
  {
    this.currentFragment.setViewData(paramBundle);
  }
  
  /**
   * Keeps only the text after the first 于 when that character is not at index 0. The time is
   * prepended when it is missing, built by plain concatenation with no zero padding.
   */
  @Override
  public void showNotify(MarketMessage paramMarketMessage)
  {
    this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(0);
    String str1 = paramMarketMessage.getShowDetail(false);
    if (str1 != null)
    {
      int i = str1.indexOf('于');
      if (i > 0)
      {
        i++;
        str1 = str1.substring(i);
      }
      String str2 = paramMarketMessage.getHour() + ":" + paramMarketMessage.getMinute();
      if (str1.indexOf(str2) < 0) {
        str1 = str2 + str1;
      }
    }
    ((Button)this.stockGroupView.findViewById(R.id.notify_button)).setText(str1);
    ((Button)this.stockGroupView.findViewById(R.id.notify_button)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (StockGroupFragment.this.mContext != null)
        {
          BaseActivity localBaseActivity = (BaseActivity)StockGroupFragment.this.mContext;
          // The login dialog takes over when it opens; the warning settings screen opens only when
          // it does not. mContext must be a BaseActivity.
          if (localBaseActivity.openLoginDialog()) {
            return;
          }
          Intent localIntent = new Intent();
          localIntent.setClass(StockGroupFragment.this.mContext, WarningSettingActivity.class);
          Bundle localBundle = new Bundle();
          localBundle.putSerializable("stockCode", StockGroupFragment.this.mStock.getStockNum());
          localBundle.putSerializable("stockName", StockGroupFragment.this.mStock.getStockName());
          localIntent.putExtras(localBundle);
          StockGroupFragment.this.mContext.startActivity(localIntent);
        }
      }
    });
    ((Button)this.stockGroupView.findViewById(R.id.close_notify_button)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        StockGroupFragment.this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(8);
        MessageStore.removeMessage(StockGroupFragment.this.mStock.getStockNum(), StockGroupFragment.this.mContext);
      }
    });
    this.stockGroupView.findViewById(R.id.close_notify_button_layout).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        StockGroupFragment.this.stockGroupView.findViewById(R.id.notify_layout).setVisibility(8);
        MessageStore.removeMessage(StockGroupFragment.this.mStock.getStockNum(), StockGroupFragment.this.mContext);
      }
    });
  }
  
  public void hideNotify() {}
  
  @Override
  public int getTabIndexLevel2()
  {
    return this.currentFragment.getTabIndexLevel2();
  }
  
  /**
   * On tab 0, style 1 is used with level-2 enabled and style 2 with HK level-2; both hide the
   * full-screen button. Every other tab gets style 0 and the button.
   */
  public void makeStockgroupViewStyle(int paramInt)
  {
    if (paramInt == 0)
    {
      if ((this.mStock.supportLevel2()) && (Level2Switch.getInstance().isLevel2Enabled()))
      {
        this.stockGroupView.makeStyle(1);
        this.stockGroupView.getToFullScreenButton().setVisibility(8);
        return;
      }
      if ((this.mStock.isGangGu()) && (Level2Switch.getInstance().isHKLevel2Enabled()))
      {
        this.stockGroupView.makeStyle(2);
        this.stockGroupView.getToFullScreenButton().setVisibility(8);
        return;
      }
      this.stockGroupView.makeStyle(0);
      this.stockGroupView.getToFullScreenButton().setVisibility(0);
      return;
    }
    this.stockGroupView.makeStyle(0);
    this.stockGroupView.getToFullScreenButton().setVisibility(0);
  }
  
  /**
   * Any parse failure, including null or non-numeric text, returns false. Example: "0.00" gives
   * true and "abc" gives false.
   */
  public static boolean isZero(String paramString)
  {
    try
    {
      double d = Double.valueOf(paramString).doubleValue();
      return d == 0.0D;
    }
    catch (Exception localException) {}
    return false;
  }
  
  /**
   * Level-2 support takes precedence over HK level-2 when both apply.
   */
  public StockDetailFragment createMinuteFragment(Stock paramStock)
  {
    if ((paramStock.supportLevel2()) && (Level2Switch.getInstance().isLevel2Enabled())) {
      return new MinuteFragmentLevel2(this.stockGroupView, this.mContext);
    }
    if ((paramStock.isGangGu()) && (Level2Switch.getInstance().isHKLevel2Enabled())) {
      return new MinuteFragmentHKLevel2(this.stockGroupView, this.mContext);
    }
    return new MinuteFragment(this.stockGroupView, this.mContext);
  }
  
  /**
   * Slots 2 to 4 get fixed cycle types 7, 8 and 9, and slot 5 gets kLineSubIndex. Each new
   * fragment is bound to the current mStock. An index outside 0..5 returns null, which switchView
   * skips.
   */
  public StockDetailFragment createFragMentById(int paramInt)
  {
    Log.d(KLineFragment.class.getSimpleName(), "createFragMentById i = " + paramInt);
    StockDetailFragment localStockDetailFragment = null;
    switch (paramInt)
    {
    default: 
      return localStockDetailFragment;
    case 0: 
      localStockDetailFragment = createMinuteFragment(this.mStock);
      localStockDetailFragment.switchStock(this.mStock, false);
      return localStockDetailFragment;
    case 1: 
      localStockDetailFragment = new MinuteFiveFragment(this.stockGroupView, this.mContext);
      localStockDetailFragment.switchStock(this.mStock, false);
      return localStockDetailFragment;
    case 2: 
      localStockDetailFragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)localStockDetailFragment).setCycleType((byte)7);
      localStockDetailFragment.switchStock(this.mStock, false);
      return localStockDetailFragment;
    case 3: 
      localStockDetailFragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)localStockDetailFragment).setCycleType((byte)8);
      localStockDetailFragment.switchStock(this.mStock, false);
      return localStockDetailFragment;
    case 4: 
      localStockDetailFragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)localStockDetailFragment).setCycleType((byte)9);
      localStockDetailFragment.switchStock(this.mStock, false);
      return localStockDetailFragment;
    case 5: 
      localStockDetailFragment = new KLineFragment(this.stockGroupView, this.mContext);
      ((KLineFragment)localStockDetailFragment).setCycleType(this.kLineSubIndex);
      localStockDetailFragment.switchStock(this.mStock, false);
      return localStockDetailFragment;
    }
  }

  /**
   * Loops until the fragment's isRun is cleared or a later resume replaces it, ticking AutoRepaint
   * and then sleeping refreshRate ms.
   */
  static class AutoRepaintThread
    implements Runnable
  {
    final StockGroupFragment fragment;

    AutoRepaintThread(StockGroupFragment paramStockGroupFragment)
    {
      this.fragment = paramStockGroupFragment;
    }

    @Override
    public void run()
    {
      while ((this.fragment.isRun) && (this.fragment.repaintThread == this))
      {
        this.fragment.AutoRepaint();
        try
        {
          Thread.sleep(this.fragment.refreshRate);
        }
        catch (InterruptedException localInterruptedException)
        {
          Thread.currentThread().interrupt();
        }
      }
    }
  }
}
