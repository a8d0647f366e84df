/*
 * Builds the network requests, parses the binary replies and keeps the state behind a minute price
 * chart for one stock that shows the current day beside up to four earlier days. The request
 * builders return arrays of packets. Their replies go through the parsers (getMinLineData,
 * getGZQHMinLineData, the getMinLineDataFive variants, getMinLineDataOut, getCommonBaseResp,
 * getBaojiaResp). Then setViewData, setViewDataGZQH or setViewDataOut copy prices into viewData,
 * merge history and today rows through setMinData, and compute the vertical ranges with setScale
 * or setGZQHScale. viewData is the shared state: its data rows, length, historyLength,
 * dayStartIndexs and isFirstIn flag decide whether a later reply is appended or overwrites rows
 * already there. switchStock replaces viewData and priceData, so it must run before any parsing
 * for a new stock; the getMoveLine helpers then read the filled viewData to turn a screen x into a
 * row, a time, a price and a y position.
 */
package com.elveza.android.stockdetail.view.controller;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.bean.CommonBaseResp;
import com.elveza.android.network.bean.GZQHPriceData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.manager.MinuteRequestFactory;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.BuySellReqFactory;
import com.elveza.android.network.req.CommonReqFactory;
import com.elveza.android.network.req.GZQHReqFactory;
import com.elveza.android.network.req.MinuteTrendRequest;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.BaojiaParser;
import com.elveza.android.network.resp.GzqhMinLineData;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.util.CapFormat;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.Logger3;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.ServerTypeResolver;
import common.format.ColorResources;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;
import app.format.ValueFormatter;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One instance serves one stock at a time; mStock, priceData and viewData are replaced and mutated
 * by the public methods without any locking.
 */
public class MinuteFiveController
{
  private static final String TAG = "MinuteController";
  private static Logger4 log4j = LoggerFactory.getLogger("MinuteFiveController");
  /**
   * Chart widths in pixels, fixed once in the constructor; minuteWidth is used by the normal
   * layout and minuteWidthFull by the full layout.
   */
  private int minuteWidth = 0;
  private int minuteWidthFull = 0;
  private Stock mStock = new Stock();
  private StockGroupPriceData priceData = new StockGroupPriceData();
  private MinuteFiveViewData viewData = new MinuteFiveViewData();
  /**
   * Resolved from the stock number in switchStock; a value of 1 makes the minute request and reply
   * use packet id 5041 instead of 2117.
   */
  private byte serverType = 0;
  int marginLeft = 0;

  /**
   * switchStock runs first so that the stock, serverType and viewData exist before the widths are
   * set. Because getMarginLeft and getMarginRight both return 0, minuteWidth equals
   * ScreenSize.width and minuteWidthFull equals ScreenSize.height. Neither width is recomputed
   * later.
   */
  public MinuteFiveController(Stock stock)
  {
    switchStock(stock);
    this.marginLeft = getMarginLeft();
    this.minuteWidth = (ScreenSize.width - this.marginLeft - getMarginRight());
    this.minuteWidthFull = (ScreenSize.height - this.marginLeft - getMarginRight());
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  /**
   * A null stock is ignored, which keeps the previous stock and all parsed data. Otherwise
   * priceData and viewData are replaced with new objects, so every row parsed for the old stock is
   * dropped. The flags read by drawing code are then filled from the new stock.
   */
  public void switchStock(Stock stock)
  {
    if (stock != null)
    {
      this.mStock = stock;
      this.priceData = new StockGroupPriceData();
      this.viewData = new MinuteFiveViewData();
      this.serverType = ServerTypeResolver.resolve(stock.getStockNum());
      // For market type 3 and for the single code "SF040120", checkAmountWhenDrawMinLine is
      // switched off in the fresh viewData.
      if ((this.mStock.getMarketType() == 3) || (this.mStock.getStockNum().equals("SF040120")))
      {
        this.viewData.checkAmountWhenDrawMinLine = false;
      }
      // times[4] is the label slot for the current day. It is built from characters 4–5 and 6–7 of
      // the date string, joined by "/". setMinData may replace it with the date sent by the
      // server.
      String date = NetworkUtil2.getCurrentDate();
      this.viewData.times[4] = (date.substring(4, 6) + "/" + date.substring(6, 8));
      this.viewData.needPaintAvgLine = needPaintAvgLine();
      this.viewData.isGcOrR = isGcOrR();
      this.viewData.needPaintChiCangLine = (this.mStock.getMarketType() == 2);
      this.viewData.setSupportMinuteFive(supportFiveMinute());
      // remindStr is non-empty exactly when the five-day view is unsupported, matching the flag
      // set just above.
      if (!supportFiveMinute())
        this.viewData.remindStr = "该证券暂不支持此数据";
      else
        this.viewData.remindStr = "";
    }
  }

  /**
   * For stocks routed to the Windows server, only GangGu or USA stocks qualify. For all other
   * stocks, anything qualifies except stock options and market type 3.
   */
  public boolean supportFiveMinute()
  {
    return this.mStock.isToWindowsServer() ? (this.mStock.isGangGu()) || (this.mStock.isUSA())
        : (!this.mStock.isStockOptions()) && (this.mStock.getMarketType() != 3);
  }

  public StockGroupPriceData getPriceData()
  {
    return this.priceData;
  }

  public MinuteFiveViewData getViewData()
  {
    return this.viewData;
  }

  public void setViewData(MinuteFiveViewData viewData)
  {
    this.viewData = viewData;
  }

  /**
   * Returns the packets to send together, in the order given. Market type 3 gets only the base
   * info and minute-factory requests. Stock options add the price request in front of those two.
   * When minuteIndex is positive, the request is incremental: minute rows, base info, minute
   * factory and extraRequest. Market types 0, 1 and 4 get the full set, which includes the trend
   * request and the common request. Any other market gets the same set without the common request
   * and without extraRequest. extraRequest is placed in the array as given, null included.
   */
  public BaseRequest[] getCommonRequest(int minuteIndex, int trendStart, short reqType, byte reqFlag, BaseRequest extraRequest)
  {
    if (this.mStock.getMarketType() == 3)
      return new BaseRequest[] { setCommonBaseReq(), MinuteRequestFactory.create(this.mStock.getStockNum(), this.serverType) };
    if (this.mStock.isStockOptions())
      return new BaseRequest[] { getPriceReqByMarketType(reqType, reqFlag), setCommonBaseReq(), MinuteRequestFactory.create(this.mStock.getStockNum(), this.serverType) };
    // Asks for rows from one index earlier than minuteIndex, so the last row already held is sent
    // again. setMinData then finds that row by its time and overwrites it from there.
    if (minuteIndex > 0)
      return new BaseRequest[] { setMinuteReq(minuteIndex - 1), setCommonBaseReq(), MinuteRequestFactory.create(this.mStock.getStockNum(), this.serverType), extraRequest };
    // A negative trend start is clamped to 0. This is only reached when minuteIndex is 0 or less.
    if (trendStart <= 0)
      trendStart = 0;
    if ((this.mStock.getMarketType() == 0) || (this.mStock.getMarketType() == 1) || (this.mStock.getMarketType() == 4))
      return new BaseRequest[] { setMinuteReq(minuteIndex), setCommonBaseReq(), MinuteTrendRequest.create(this.mStock.getStockNum(), trendStart), MinuteRequestFactory.create(this.mStock.getStockNum(), this.serverType), CommonReqFactory.create(this.mStock.getStockNum(), this.serverType), extraRequest };
    return new BaseRequest[] { setMinuteReq(minuteIndex), setCommonBaseReq(), MinuteTrendRequest.create(this.mStock.getStockNum(), trendStart), MinuteRequestFactory.create(this.mStock.getStockNum(), this.serverType) };
  }

  /**
   * Index futures variant. Incremental calls (minuteIndex > 0) again start one row earlier and
   * skip the trend and common requests. The common request here is built from getCode, not
   * getStockNum.
   */
  public BaseRequest[] getGZQHRequest(int minuteIndex, int trendStart, short reqType, byte reqFlag)
  {
    if (trendStart <= 0)
      trendStart = 0;
    if (minuteIndex > 0)
      return new BaseRequest[] { setMinuteReq(minuteIndex - 1), setCommonBaseReq(), GZQHReqFactory.create(this.mStock.getStockNum()) };
    return new BaseRequest[] { setMinuteReq(minuteIndex), setCommonBaseReq(), GZQHReqFactory.create(this.mStock.getStockNum()), MinuteTrendRequest.create(this.mStock.getStockNum(), trendStart), CommonReqFactory.create(this.mStock.getCode(), this.serverType) };
  }

  /**
   * Returns false without touching viewData when either argument is null, or when the base reply's
   * code differs from the current stock. The code check drops a late reply that belongs to the
   * stock shown before switchStock.
   */
  public boolean setViewData(BaojiaData baojiaData, CommonBaseResp baseResp, GzqhMinLineData todayData, List<GzqhMinLineData> historyList, int[] dates)
  {
    boolean result = false;
    if (doCheck(new Object[] { baojiaData, baseResp }))
    {
      if (!baseResp.code.equals(this.mStock.getStockNum()))
      {
        Logger3.info("MinuteController", "package2200.code==>>>" + baseResp.code + ",mStock.getStockNum()==>>>" + this.mStock.getStockNum() + " is not match");
        return result;
      }
      this.viewData.setCurrentPrice(baojiaData.getCurrentPrice());
      this.viewData.setUpPrice(baojiaData.getUpPrice());
      this.viewData.setDownPrice(baojiaData.getDownPrice());
      this.viewData.setClosePrice(baojiaData.getClosePrice());
      this.viewData.setGudong(baojiaData.getGudong());
      this.viewData.setOpenPrice(baojiaData.getOpenPrice());
      // decLen comes from the base reply and controls how many decimal places
      // getMoveLinePriceByIndex and the formatters print.
      this.viewData.decLen = baseResp.decLen;
      // setMinData must run before setScale, because setScale scans viewData.data up to
      // viewData.length and replaces zero prices with the close price.
      setMinData(todayData, historyList, dates);
      setScale();
      result = true;
    }
    return result;
  }

  /**
   * Same flow as setViewData for index futures. Gudong is forced to 0, so getChangeHand returns
   * the zero-rate text for this data. The scale is computed by setGZQHScale, which always centres
   * the range on the close price.
   */
  public boolean setViewDataGZQH(GZQHPriceData gzqhPriceData, CommonBaseResp baseResp, GzqhMinLineData todayData, List<GzqhMinLineData> historyList, int[] dates)
  {
    boolean result = false;
    if (doCheck(new Object[] { gzqhPriceData, baseResp }))
    {
      if (!baseResp.code.equals(this.mStock.getStockNum()))
      {
        Logger3.info("MinuteController", "package2200.code==>>>" + baseResp.code + ",mStock.getStockNum()==>>>" + this.mStock.getStockNum() + " is not match");
        return result;
      }
      this.viewData.setCurrentPrice(gzqhPriceData.getCurrentPrice());
      this.viewData.setUpPrice(gzqhPriceData.getUpPrice());
      this.viewData.setDownPrice(gzqhPriceData.getDownPrice());
      this.viewData.setClosePrice(gzqhPriceData.getClosePrice());
      this.viewData.setGudong(0.0D);
      this.viewData.setOpenPrice(gzqhPriceData.getOpenPrice());
      this.viewData.decLen = baseResp.decLen;
      setMinData(todayData, historyList, dates);
      setGZQHScale();
      result = true;
    }
    return result;
  }

  public void setMinDataPush()
  {
  }

  /**
   * Merges the history days and today's rows into one viewData.data array. History rows come
   * first, then today. On the first call (isFirstIn) the array is sized and the history is copied.
   * Later calls only splice today's rows in by time. historyList may be null, in which case only
   * today's rows are handled.
   */
  public void setMinData(GzqhMinLineData todayData, List<GzqhMinLineData> historyList, int[] dates)
  {
    int offset;
    if (historyList != null)
    {
      if (dates != null)
      {
        // today's data is already the last history day
        if (historyList.get(historyList.size() - 1).getDate() == dates[0])
        {
          todayData = null;
        }
        else
        {
          String date = "" + dates[0];
          this.viewData.times[4] = (date.substring(4, 6) + "/" + date.substring(6, 8));
        }
      }
      // The first call sizes the shared array once. Later calls reuse it, so a later history list
      // is not copied again unless viewData.length is 0.
      if (this.viewData.isFirstIn)
      {
        int historyTotal = 0;
        for (GzqhMinLineData dayData : historyList)
        {
          int dayLength = dayData.getLength();
          // A history day with no rows is filled with rows of -1 at today's total count. This
          // keeps every day the same width on the chart; todayData must be non-null for this step.
          if (dayLength == 0)
          {
            dayLength = todayData.getTotalCount();
            dayData.setLength(dayLength);
            dayData.setData(getEmptyArrays(dayLength, 5));
          }
          historyTotal += dayLength;
          // Days whose prices are all zero are filled from neighbouring rows. Index futures
          // (market type 2) use the variant that also fills column 4 and derives volume from
          // column 5.
          if (dayData.isAllPriceZero())
          {
            if (this.mStock.getMarketType() == 2)
              checkGZQHPriceNull(dayData.getData(), 0);
            else
              checkPriceNull(dayData.getData(), 0);
          }
          log4j.info("totalCnt history=>>>" + dayData.getLength());
        }
        this.viewData.historyLength = historyTotal;
        int total;
        // Capacity is today's total count plus all history rows. Without today it adds a quarter
        // of the history, which is one average day over the four history slots: four days of 240
        // rows give 960 + 960 / 4 = 1200.
        if (todayData != null)
        {
          total = todayData.getTotalCount() + historyTotal;
          log4j.info("totalCnt today=>>>" + todayData.getTotalCount());
        }
        else
        {
          total = this.viewData.historyLength / 4 + historyTotal;
        }
        this.viewData.data = new long[total][];
        this.viewData.length = 0;
      }
      // Rebuilds the history part. dayStartIndexs receives the starting offset of each day that
      // has a real date (padded days carry date -1 and get neither a label nor an offset),
      // followed by one closing offset. Example: padding day 240 rows, then three real days of 240
      // → starts 240, 480, 720 and the closing offset 960.
      if (this.viewData.length == 0)
      {
        this.viewData.historyDays = 0;
        this.viewData.dayStartIndexs.clear();
        int dayIndex = 0;
        offset = 0;
        for (GzqhMinLineData dayData : historyList)
        {
          System.arraycopy(dayData.getData(), 0, this.viewData.data, offset, dayData.getLength());
          if (dayData.getDate() > 0)
          {
            String date = "" + dayData.getDate();
            // The label uses characters 4–5 of the date and everything from character 6 to the
            // end, joined by "/". It is stored at the list position of the day, so padded days at
            // the front leave their slots unchanged.
            this.viewData.times[dayIndex] = (date.substring(4, 6) + "/" + date.substring(6));
            this.viewData.historyDays = (this.viewData.historyDays + 1);
            this.viewData.dayStartIndexs.add(Integer.valueOf(offset));
            log4j.info("dayStartIndexs=>>>" + offset);
          }
          offset += dayData.getLength();
          dayIndex++;
        }
        // The closing offset marks where today's rows begin, which lets the drawing code treat
        // today like the other days.
        this.viewData.dayStartIndexs.add(Integer.valueOf(offset));
        this.viewData.length = offset;
      }
      else
      {
        offset = 0;
      }
    }
    else
    {
      offset = 0;
    }
    // Today's rows are used only when some exist. position is taken from the reply before the rows
    // are copied.
    if ((todayData != null) && (todayData.getLength() > 0))
    {
      this.viewData.setPosition(todayData.getPosition());
      long[][] todayRows = todayData.getData();
      if (todayData.isAllPriceZero())
      {
        if (this.mStock.getMarketType() == 2)
          checkGZQHPriceNull(todayRows, 0);
        else
          checkPriceNull(todayRows, 0);
      }
      Logger3.debug("MinuteController", "setdata时候:" + todayRows[0][3]);
      // Later replies overlap the rows already held. The search walks back from the last row, but
      // not into the history part, looking for the row whose time equals the first incoming time.
      // If none is found, the rows are appended. Example: length 1000, historyLength 960, row 999
      // has the incoming first time → copy from 999, and three incoming rows give length 1002.
      if (!this.viewData.isFirstIn)
      {
        // overwrite from the row whose time matches the first new row, or append
        long firstTime = todayRows[0][0];
        int appendIndex = this.viewData.length;
        int start = this.viewData.length - 1;
        while (true)
        {
          if (start < this.viewData.historyLength)
          {
            start = appendIndex;
            break;
          }
          if (this.viewData.data[start][0] == firstTime)
            break;
          start--;
        }
        System.arraycopy(todayRows, 0, this.viewData.data, start, todayData.getLength());
        this.viewData.length = (start + todayData.getLength());
        // After splicing, zero prices are filled again, starting at historyLength. This lets the
        // filling read the earlier today rows rather than only the new ones.
        if (todayData.isAllPriceZero())
        {
          if (this.mStock.getMarketType() == 2)
          {
            checkGZQHPriceNull(this.viewData.data, this.viewData.historyLength);
            return;
          }
          checkPriceNull(this.viewData.data, this.viewData.historyLength);
        }
        return;
      }
      // Without history the array is allocated here at five times today's total count, which
      // leaves room for the four earlier days as well.
      if (this.viewData.data == null)
        this.viewData.data = new long[todayData.getTotalCount() * 5][];
      // On the first call today's rows go right after the history (offset is the history total),
      // or at 0 when there was no history list. isFirstIn is then cleared so that later calls take
      // the splicing branch.
      System.arraycopy(todayRows, 0, this.viewData.data, offset, todayData.getLength());
      this.viewData.length = (this.viewData.length + todayData.getLength());
      this.viewData.isFirstIn = false;
      if (todayData.isAllPriceZero())
      {
        if (this.mStock.getMarketType() == 2)
          checkGZQHPriceNull(todayRows, 0);
        else
          checkPriceNull(todayRows, 0);
      }
    }
  }

  /**
   * Keeps two buffers on currentData. The merged rows hold every pushed row, auction rows
   * included. The data rows hold the same series with all auction rows folded into row 0. On the
   * first push pushData becomes currentData. Later pushes overwrite the merged rows from the row
   * whose time matches the first pushed row, or append when no row matches. The data rows are then
   * rebuilt from the merged rows.
   */
  public GzqhMinLineData mergeMinuteData(GzqhMinLineData pushData, GzqhMinLineData currentData)
  {
    if (((currentData != null) && (currentData.getMergedData() != null)) || (!this.viewData.isFirstIn))
    {
      if (pushData.getLength() > 0)
      {
        log4j.info(this.mStock.getStockNum() + "setMinLineDataPush not fisrst in ");
        long[][] pushRows = pushData.getData();
        long[][] mergedRows = currentData.getMergedData();
        // Backward search for the first pushed time, the same way setMinData splices today's rows.
        // If no row matches, start becomes mergedLength and the pushed rows are appended.
        long firstTime = pushRows[0][0];
        int mergedLength = currentData.getMergedLength();
        int start = mergedLength - 1;
        while (true)
        {
          if (start < 0)
          {
            start = mergedLength;
            break;
          }
          if (mergedRows[start][0] == firstTime)
            break;
          start--;
        }
        System.arraycopy(pushRows, 0, mergedRows, start, pushData.getLength());
        currentData.setMergedLength(start + pushData.getLength());
        currentData.setMergedData(mergedRows);
      }
    }
    else
    {
      // First push. The data buffer gets totalCount − auctionCount rows, because all auction rows
      // collapse into one row. The merged buffer keeps the full totalCount. Both have 7 columns,
      // and the pushed rows are copied into the merged buffer. totalCount on the returned object
      // is reduced to the folded size.
      int[] dimensions = new int[2];
      int totalCount = dimensions[0] = pushData.getTotalCount() - pushData.getAuctionCount();
      dimensions[1] = 7;
      log4j.info(this.mStock.getStockNum() + "setMinLineDataPush   fisrst in ");
      int[] mergedDimensions = { pushData.getTotalCount(), 7 };
      long[][] mergedRows = (long[][])Array.newInstance(Long.TYPE, mergedDimensions);
      long[][] rows = (long[][])Array.newInstance(Long.TYPE, dimensions);
      System.arraycopy(pushData.getData(), 0, mergedRows, 0, pushData.getLength());
      pushData.setMergedData(mergedRows);
      pushData.setData(rows);
      pushData.setMergedLength(pushData.getLength());
      pushData.setTotalCount(totalCount);
      currentData = pushData;
    }
    if ((pushData.getLength() > 0) && (currentData != null))
    {
      long[][] rows = currentData.getData();
      long[][] mergedRows = currentData.getMergedData();
      // Row 0's volume (column 3) and column 4 are reset before folding. Without the reset, the
      // auction volumes would be added on top of the values left from the previous merge.
      rows[0][3] = 0;
      rows[0][4] = 0;
      log4j.info("");
      int length = 0;
      // rows up to the auction count are folded into the first row
      for (int i = 0; i < currentData.getMergedLength(); i++)
      {
        // Merged rows 0 through auctionCount fold into row 0: their column 3 values are summed,
        // and every other column takes the last such row's value. Later rows shift down by
        // auctionCount. Example: auctionCount 2, merged length 5 → row 0 from merged 0..2, row 1 =
        // merged 3, row 2 = merged 4, length 3.
        if (i <= currentData.getAuctionCount())
        {
          rows[0][3] += mergedRows[i][3];
          rows[0][4] = mergedRows[i][4];
          rows[0][1] = mergedRows[i][1];
          rows[0][2] = mergedRows[i][2];
          rows[0][0] = mergedRows[i][0];
          rows[0][5] = mergedRows[i][5];
          rows[0][6] = mergedRows[i][6];
          length = 1;
        }
        else
        {
          rows[(i - currentData.getAuctionCount())][3] = mergedRows[i][3];
          rows[(i - currentData.getAuctionCount())][4] = mergedRows[i][4];
          rows[(i - currentData.getAuctionCount())][1] = mergedRows[i][1];
          rows[(i - currentData.getAuctionCount())][2] = mergedRows[i][2];
          rows[(i - currentData.getAuctionCount())][0] = mergedRows[i][0];
          rows[(i - currentData.getAuctionCount())][5] = mergedRows[i][5];
          rows[(i - currentData.getAuctionCount())][6] = mergedRows[i][6];
          length++;
        }
      }
      currentData.setLength(length);
      currentData.setData(rows);
      log4j.info("length==>>>>" + length);
      log4j.info("totalCnt==>>>>" + currentData.getTotalCount());
      log4j.info("totalCntJJ==>>" + pushData.getAuctionCount() + "," + currentData.getAuctionCount());
    }
    return currentData;
  }

  /**
   * For a stock without five-minute support, data is cleared and the scale is not computed.
   * isDataNull then reports no data.
   */
  public void setViewDataOut(GzqhMinLineData todayData, List<GzqhMinLineData> historyList, int[] dates)
  {
    if (!supportFiveMinute())
    {
      this.viewData.data = ((long[][])null);
      return;
    }
    setMinData(todayData, historyList, dates);
    setScale();
  }

  /**
   * Reads the payload with id 6018. It holds a leading byte, a string, a short day count, and then
   * for each day an int date and a short row count. Each row is a short time, an int price (times
   * 10), a long read into column 3, an int into column 2 and a long into column 4. totalCount -1
   * marks a day that came from history.
   */
  public List<GzqhMinLineData> getMinLineDataFiveOut(PacketResponse response, int defaultCount, int currentDate)
  {
    byte[] bytes = response.getPayload(6018);
    List<GzqhMinLineData> list = new ArrayList<>();
    int rowCount = 0;
    if (bytes != null)
    {
      list = new ArrayList<>();
      ByteStreamReader reader = new ByteStreamReader(bytes);
      reader.readByte();
      reader.readUtf8String();
      int dayCount = reader.readShort();
      log4j.info("minCount2===>>>>>" + defaultCount);
      for (int day = 0; day < dayCount; day++)
      {
        GzqhMinLineData dayData = new GzqhMinLineData();
        int date = reader.readInt();
        int[] dimensions = new int[2];
        rowCount = reader.readShort();
        dimensions[0] = rowCount;
        dimensions[1] = 5;
        int[][] rows = (int[][])Array.newInstance(Integer.TYPE, dimensions);
        for (int i = 0; i < rowCount; i++)
        {
          rows[i][0] = reader.readShort();
          // Prices are multiplied by 10 to match the scale of the today rows, which setScale
          // compares against ten times the close price.
          rows[i][1] = (reader.readInt() * 10);
          rows[i][3] = ((int)reader.readLong());
          rows[i][2] = reader.readInt();
          rows[i][4] = ((int)reader.readLong());
        }
        dayData.setLength(rowCount);
        dayData.setTotalCount(-1);
        dayData.setData(rows);
        dayData.setPosition(0);
        dayData.setAllPriceZero(false);
        dayData.setDate(date);
        list.add(dayData);
      }
    }
    // Exactly one day is removed. If the last day's date without its first two characters equals
    // the first six characters of currentDate, that last day is dropped as today's own data.
    // Otherwise the oldest day is dropped.
    if ((list != null) && (list.size() > 0))
    {
      String lastDate = String.valueOf(list.get(list.size() - 1).getDate());
      if ((lastDate.length() > 2 ? String.valueOf(list.get(list.size() - 1).getDate()).substring(2) : lastDate).equals(String.valueOf(currentDate).substring(0, 6)))
        list = list.subList(0, list.size() - 1);
      else
        list = list.subList(1, list.size());
    }
    List<GzqhMinLineData> result;
    // Fewer than four days are padded at the front with empty days of -1 rows, so the real days
    // stay at the right end. The padding length is the last parsed day's row count, or
    // defaultCount when nothing was parsed.
    if ((list != null) && (list.size() < 4))
    {
      result = new ArrayList<>();
      // pad missing days with empty data
      for (int i = 0; i < 4 - list.size(); i++)
      {
        GzqhMinLineData emptyData = new GzqhMinLineData();
        int[][] emptyRows = getEmptyArrays(rowCount == 0 ? defaultCount : rowCount, 5);
        emptyData.setLength(rowCount == 0 ? defaultCount : rowCount);
        emptyData.setTotalCount(-1);
        emptyData.setData(emptyRows);
        emptyData.setPosition(0);
        emptyData.setAllPriceZero(false);
        emptyData.setDate(-1);
        result.add(emptyData);
      }
      result.addAll(list);
    }
    else
    {
      result = list;
    }
    return result;
  }

  /**
   * Parses the payload with id 5501. Its quote section fills viewData and builds a new
   * StockGroupPriceData through setPriceData. Then come a no-update flag and the day's minute
   * rows, and an optional trailing section with another price. The fields must be read in exactly
   * this order because the reader has no markers; skipping a read shifts every field after it. An
   * empty or missing payload returns null.
   */
  public GzqhMinLineData getMinLineDataOut(PacketResponse response)
  {
    byte[] bytes = response.getPayload(5501);
    GzqhMinLineData result;
    if ((bytes != null) && (bytes.length != 0))
    {
      log4j.info("getMinLineDataOut<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
      result = new GzqhMinLineData();
      ByteStreamReader reader = new ByteStreamReader(bytes);
      int type = reader.readByte();
      int fieldCount = reader.readByte();
      log4j.info("type1==>>" + type);
      log4j.info("count1==>>" + fieldCount);
      // The field-id list is read only to advance the reader; the ids themselves are not used.
      for (int i = 0; i < fieldCount; i++)
      {
        int field = reader.readByte();
        log4j.info("byte==>>" + field);
      }
      int date = reader.readInt();
      int closePrice = (int)reader.readUnsignedInt();
      int openPrice = (int)reader.readUnsignedInt();
      int upPrice = (int)reader.readUnsignedInt();
      int downPrice = (int)reader.readUnsignedInt();
      int newPrice = (int)reader.readUnsignedInt();
      int decLen = reader.readByte();
      int decLen2 = reader.readByte();
      int buyOnePrice = (int)reader.readUnsignedInt();
      int buyOneVolume = (int)reader.readUnsignedInt();
      int sellOnePrice = (int)reader.readUnsignedInt();
      int sellOneVolume = (int)reader.readUnsignedInt();
      int highPrice = (int)reader.readUnsignedInt();
      int lowPrice = (int)reader.readUnsignedInt();
      int outVolume = (int)reader.readLong();
      int volume = (int)reader.readLong();
      long amount = reader.readLong();
      long totalMarketValue = reader.readLong();
      long circulatingMarketValue = reader.readLong();
      int peRatio = reader.readInt();
      int pbRatio = reader.readInt();
      long mGuBen = reader.readLong();
      long guBen = reader.readLong();
      this.viewData.setCurrentPrice(newPrice);
      this.viewData.setUpPrice(upPrice);
      this.viewData.setDownPrice(downPrice);
      this.viewData.setClosePrice(closePrice);
      this.viewData.setOpenPrice(openPrice);
      this.viewData.decLen = decLen;
      // The HuGangTong flag sits between the quote fields and the 52-week prices, so it is read
      // here and not after them.
      this.viewData.setHuGangTongFlag(reader.readByte());
      // Gudong, the divisor in getChangeHand, is set from guBen for GangGu stocks and from mGuBen
      // for USA stocks. Other stocks keep the previous value.
      if (this.mStock.isGangGu())
        this.viewData.setGudong(guBen * 1.0F);
      if (this.mStock.isUSA())
        this.viewData.setGudong(mGuBen * 1.0F);
      int high52 = (int)reader.readUnsignedInt();
      int low52 = (int)reader.readUnsignedInt();
      // deltaChiCang is read with readLongValue and keeps its sign; its sign is added back as text
      // later.
      long deltaChiCang = reader.readLongValue();
      long chiCang = (int)reader.readLong();
      int settle = (int)reader.readUnsignedInt();
      reader.readLong();
      int yesterdaySettle = (int)reader.readUnsignedInt();
      log4j.info("high52=>>" + high52);
      log4j.info("low52=>>" + low52);
      log4j.info("mGuBen=>>" + mGuBen);
      log4j.info("guBen=>>" + guBen);
      StockGroupPriceData data = new StockGroupPriceData();
      // Stocks using yesterday's settlement take it as the reference price. The colours and delta
      // price below compare against it, while the yesterday-close text is still formatted from
      // closePrice.
      if (this.mStock.isUseYesterdaySettle())
      {
        this.viewData.setClosePrice(yesterdaySettle);
        data.setYesterdayClosePrice(yesterdaySettle);
      }
      else
      {
        this.viewData.setClosePrice(closePrice);
        data.setYesterdayClosePrice(closePrice);
      }
      long newPriceValue = newPrice;
      data.setStrNewPrice(PriceFormatter.formatPrice(newPriceValue, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      // The delta is first trimmed to decLen and then reformatted to decLen2 decimal places; for
      // WaiHui stocks the reformatting is dropped just after.
      data.setStrDeltaPrice(ValueFormatter.formatDecimalPlaces(ValueFormatter.formatTrimmedDifference(newPrice, this.viewData.getClosePrice(), decLen, this.mStock.isWaiHui()), decLen2));
      if (this.mStock.isWaiHui())
        data.setStrDeltaPrice(ValueFormatter.formatTrimmedDifference(newPrice, this.viewData.getClosePrice(), decLen, this.mStock.isWaiHui()));
      data.setStrDeltaRate(ValueFormatter.formatPercent(newPrice, this.viewData.getClosePrice()));
      data.setStrHighPrice(PriceFormatter.formatPrice((long)highPrice, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setStrLowPrice(PriceFormatter.formatPrice((long)lowPrice, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setStrOpenPrice(PriceFormatter.formatPrice((long)openPrice, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setStrYesterdayClosePrice(PriceFormatter.formatPrice((long)closePrice, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setOut(String.valueOf(outVolume));
      data.setInner(String.valueOf(volume - outVolume));
      data.setStrAmount(PriceFormatter.formatVolume((long)volume));
      data.setDelLen(decLen);
      data.setDelLen2(decLen2);
      data.setChenjiaoE(NumberFormatUtil.formatAmountWanYi(amount));
      data.setStrChangeRate(getChangeHand(volume, "0.000"));
      data.setZongshizhi(PriceFormatter.formatMarketValue(totalMarketValue));
      data.setLiutongshizhi(PriceFormatter.formatMarketValue(circulatingMarketValue));
      data.setShiyin(ValueFormatter.formatScaled(peRatio, 3, 2));
      data.setShiJin(ValueFormatter.formatScaled(pbRatio, 3, 2));
      data.setStrChangeRate(getChangeHand(volume, "0.000"));
      data.setHigh52(ValueFormatter.formatDecimal(high52, this.viewData.decLen));
      data.setLow52(ValueFormatter.formatDecimal(low52, this.viewData.decLen));
      log4j.info("high52 str=>>" + data.getHigh52());
      log4j.info("low52 str =>>" + data.getLow52());
      data.setNewPriceColor(PriceFormatter.getPriceColor(newPrice, this.viewData.getClosePrice()));
      data.setHighPriceColor(PriceFormatter.getPriceColor(highPrice, this.viewData.getClosePrice()));
      data.setLowPriceColor(PriceFormatter.getPriceColor(lowPrice, this.viewData.getClosePrice()));
      data.setOpenPriceColor(PriceFormatter.getPriceColor(openPrice, this.viewData.getClosePrice()));
      data.setAmountColor(-1);
      data.setOutColor(-65536);
      data.setInnerColor(-16711936);
      // The volume formatter gets the absolute value, and a "-" is added back for negative
      // changes.
      data.setDeltaChicang(PriceFormatter.formatVolume(Math.abs(deltaChiCang)));
      if (deltaChiCang < 0L)
        data.setDeltaChicang("-" + data.getDeltaChicang());
      data.setChiCang(PriceFormatter.formatVolume(chiCang));
      data.setSettle(PriceFormatter.formatPrice((long)settle, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setYesterdaySettle(PriceFormatter.formatPrice((long)yesterdaySettle, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setBuyOne(PriceFormatter.formatPrice((long)buyOnePrice, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setSellOne(PriceFormatter.formatPrice((long)sellOnePrice, this.viewData.decLen, decLen2, this.mStock.isWaiHui()));
      data.setBuyOneColor(PriceFormatter.getPriceColor(buyOnePrice, this.viewData.getClosePrice()));
      data.setSellOneColor(PriceFormatter.getPriceColor(sellOnePrice, this.viewData.getClosePrice()));
      data.setSettleColor(PriceFormatter.getPriceColor(settle, this.viewData.getClosePrice()));
      data.setYesterdaySettleColor(PriceFormatter.getPriceColor(yesterdaySettle, this.viewData.getClosePrice()));
      // For WaiHui stocks the spread is (sell − buy) × 10000 / 10^decLen, with the fraction cut
      // off. With decLen 4, sell 12345 and buy 12340 this gives 5. The range is (high − low) /
      // close × 100 with two decimals and "%".
      if (this.mStock.isWaiHui())
      {
        data.setDiancha("" + (long)((sellOnePrice - buyOnePrice) * 10000 / Math.pow(10.0D, decLen)));
        data.setZhenfu(ColorResources.formatDecimal("" + (highPrice - lowPrice) * 1.0D / this.viewData.getClosePrice() * 100.0D, 2) + "%");
      }
      // priceData is replaced here, so the optional trailing ex prices read later are written into
      // this new object.
      setPriceData(data);
      log4j.info("len1==>>" + decLen);
      log4j.info("len2==>>" + decLen2);
      int fieldCount2 = reader.readByte();
      log4j.info("count2==>>" + fieldCount2);
      for (int i = 0; i < fieldCount2; i++)
      {
        int field = reader.readByte();
        log4j.info("byte2==>>" + field);
      }
      // A flag of 1 after the first load means the rows did not change. The row section is then
      // not read, and the result carries only the noUpdate mark.
      if ((reader.readByte() == 1) && (!this.viewData.isFirstIn))
      {
        result.setNoUpdate(true);
      }
      else
      {
        int[] dimensions = new int[2];
        int totalCount = reader.readShort();
        // The capacity comes from totalCount, clamped to 0. Rows beyond the capacity are still
        // read so the reader stays aligned with the stream, but they are dropped.
        dimensions[0] = Math.max(totalCount, 0);
        dimensions[1] = 5;
        int count = reader.readShort();
        log4j.info("data totalCnt==>>" + totalCount);
        log4j.info("data cnt==>>" + count);
        int[][] rows = (int[][])Array.newInstance(Integer.TYPE, dimensions);
        int rowLength = 0;
        for (int i = 0; i < count; i++)
        {
          int time = reader.readInt();
          long price = reader.readUnsignedInt();
          long rowVolume = reader.readLong();
          long avgPrice = reader.readUnsignedInt();
          long rowAmount = reader.readLong();
          if (i < rows.length)
          {
            rows[i][0] = time;
            rows[i][1] = ((int)(price * 10L));
            rows[i][2] = ((int)avgPrice);
            rows[i][3] = ((int)rowVolume);
            rows[i][4] = ((int)rowAmount);
            rowLength = i + 1;
            // viewData's position follows the time of the last row kept.
            this.viewData.setPosition(time);
          }
        }
        result.setLength(rowLength);
        result.setTotalCount(totalCount);
        result.setData(rows);
        result.setPosition(0);
        result.setAllPriceZero(false);
        result.setDate(date);
        // The trailing section is optional. It is parsed only when bytes remain, and its prices
        // are formatted with its own decimal count.
        if (reader.hasRemaining())
        {
          reader.readByte();
          int exFieldCount = reader.readByte();
          log4j.info("ex type2==>>" + type);
          log4j.info("ex count2==>>" + exFieldCount);
          for (int i = 0; i < exFieldCount; i++)
            reader.readByte();
          int exNewPrice = (int)reader.readUnsignedInt();
          int exClosePrice = (int)reader.readUnsignedInt();
          int exDecLen = reader.readByte();
          int exDecLen2 = reader.readByte();
          log4j.info("ex len1==>>" + exDecLen);
          log4j.info("ex len2==>>" + exDecLen2);
          log4j.info("ex closePrice==>>" + exClosePrice);
          log4j.info("ex newPrice==>>" + exNewPrice);
          String exPriceText = ValueFormatter.formatDecimal(exNewPrice, exDecLen);
          String exClosePriceText = ValueFormatter.formatDecimal(exClosePrice, exDecLen);
          this.priceData.setExPrice(exPriceText);
          this.priceData.setExClosePrice(exClosePriceText);
        }
      }
    }
    else
    {
      result = null;
    }
    return result;
  }

  public String getChangeHand(int row, int column)
  {
    return getChangeHand(row, column, "0.000");
  }

  /**
   * Turnover rate for one row: the value is multiplied by 10000, or by 100 for GangGu stocks, then
   * divided by gudong. Without data the result is "—". When gudong is 0, it is a formatted 0
   * followed by "%", which avoids the division.
   */
  public String getChangeHand(int row, int column, String pattern)
  {
    String result;
    if (this.viewData.data != null)
    {
      if (this.viewData.getGudong() == 0.0D)
      {
        result = new DecimalFormat(pattern).format(0L) + "%";
      }
      else
      {
        float scaled = this.viewData.data[row][column] * 100.0F * 100.0F;
        float rate = (this.mStock.isGangGu() ? this.viewData.data[row][column] * 100.0F : scaled) / (float)this.viewData.getGudong();
        result = new DecimalFormat(pattern).format(rate) + "%";
      }
    }
    else
    {
      result = "—";
    }
    return result;
  }

  /**
   * Turnover rate from a volume: the volume is multiplied by 100 for GangGu or USA stocks and by
   * 10000 otherwise, then divided by gudong. Example: gudong 1,000,000 and volume 500 → 500 ×
   * 10000 / 1,000,000 = 5 → "5.000%" with the default pattern. A zero volume or zero gudong gives
   * "—".
   */
  public String getChangeHand(float volume, String pattern)
  {
    String result;
    if ((this.viewData.getGudong() != 0.0D) && (volume != 0.0F))
    {
      float rate = ((this.mStock.isGangGu()) || (this.mStock.isUSA()) ? volume * 100.0F : volume * 100.0F * 100.0F) / (float)this.viewData.getGudong();
      result = new DecimalFormat(pattern).format(rate) + "%";
    }
    else
    {
      result = "—";
    }
    return result;
  }

  /**
   * Packet 2200 carrying only the stock number; getCommonBaseResp parses its reply.
   */
  public BaseRequest setCommonBaseReq()
  {
    PacketWriter request = new PacketWriter(2200);
    request.writeString(this.mStock.getStockNum());
    return new DataRequest(request);
  }

  /**
   * The packet id depends on serverType and must match the id getMinLineData reads back.
   * startIndex is the first row the server should send.
   */
  public BaseRequest setMinuteReq(int startIndex)
  {
    PacketWriter request = new PacketWriter(this.serverType == 1 ? 5041 : 2117);
    request.writeString(this.mStock.getStockNum());
    request.writeInt(startIndex);
    return new DataRequest(request);
  }

  /**
   * Parses payload 6015 into per-day rows of 5 columns. The layout differs from
   * getMinLineDataFiveOut: a string, a byte day count, a short time, then ints for price, column
   * 3, column 2 and column 4. Prices are rounded to the nearest ten by format45Price before being
   * multiplied by 10. After each row is read, column 4 holds the same value as column 3. Unlike
   * the Out variant, no day is dropped; fewer than four days are padded at the front.
   */
  public List<GzqhMinLineData> getMinLineDataFive(PacketResponse response, int defaultCount)
  {
    byte[] bytes = response.getPayload(6015);
    List<GzqhMinLineData> list = new ArrayList<>();
    short rowCount = 0;
    if (bytes != null)
    {
      list = new ArrayList<>();
      ByteStreamReader reader = new ByteStreamReader(bytes);
      reader.readUtf8String();
      short dayCount = (short)reader.readByte();
      for (int day = 0; day < dayCount; day++)
      {
        GzqhMinLineData dayData = new GzqhMinLineData();
        int date = reader.readInt();
        int[] dimensions = new int[2];
        rowCount = (short)reader.readShort();
        dimensions[0] = rowCount;
        dimensions[1] = 5;
        int[][] rows = (int[][])Array.newInstance(Integer.TYPE, dimensions);
        for (int i = 0; i < rowCount; i++)
        {
          rows[i][0] = reader.readShort();
          rows[i][1] = (format45Price(reader.readInt()) * 10);
          rows[i][3] = reader.readInt();
          rows[i][2] = reader.readInt();
          rows[i][4] = reader.readInt();
          rows[i][4] = rows[i][3];
        }
        dayData.setLength(rowCount);
        dayData.setTotalCount(-1);
        dayData.setData(rows);
        dayData.setPosition(0);
        dayData.setAllPriceZero(false);
        dayData.setDate(date);
        list.add(dayData);
      }
    }
    List<GzqhMinLineData> result;
    if ((list != null) && (list.size() < 4))
    {
      result = new ArrayList<>();
      // pad missing days with empty data
      for (int i = 0; i < 4 - list.size(); i++)
      {
        GzqhMinLineData emptyData = new GzqhMinLineData();
        int[][] emptyRows = getEmptyArrays(rowCount == 0 ? defaultCount : (int)rowCount, 5);
        emptyData.setLength(rowCount == 0 ? defaultCount : (int)rowCount);
        emptyData.setTotalCount(-1);
        emptyData.setData(emptyRows);
        emptyData.setPosition(0);
        emptyData.setAllPriceZero(false);
        emptyData.setDate(-1);
        result.add(emptyData);
      }
      result.addAll(list);
    }
    else
    {
      result = list;
    }
    return result;
  }

  /**
   * Returns a rows × columns table filled with -1. Example: (2, 5) gives two rows of five -1
   * values. The -1 marks slots without data; setScale only takes prices above zero as minimums.
   */
  private int[][] getEmptyArrays(int rows, int columns)
  {
    int[] dimensions = { rows, columns };
    int[][] result = (int[][])Array.newInstance(Integer.TYPE, dimensions);
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < columns; j++)
        result[i][j] = -1;
    return result;
  }

  /**
   * Same layout as getMinLineDataFive but with 6 columns. Column 4 keeps its own value and column
   * 5 copies column 3, which checkGZQHPriceNull later uses as the cumulative column.
   */
  public List<GzqhMinLineData> getMinLineDataFiveGZQH(PacketResponse response, int defaultCount)
  {
    byte[] bytes = response.getPayload(6015);
    List<GzqhMinLineData> list = new ArrayList<>();
    short rowCount = 0;
    if (bytes != null)
    {
      list = new ArrayList<>();
      ByteStreamReader reader = new ByteStreamReader(bytes);
      reader.readUtf8String();
      short dayCount = (short)reader.readByte();
      for (int day = 0; day < dayCount; day++)
      {
        GzqhMinLineData dayData = new GzqhMinLineData();
        int date = reader.readInt();
        int[] dimensions = new int[2];
        rowCount = (short)reader.readShort();
        dimensions[0] = rowCount;
        dimensions[1] = 6;
        int[][] rows = (int[][])Array.newInstance(Integer.TYPE, dimensions);
        for (int i = 0; i < rowCount; i++)
        {
          rows[i][0] = reader.readShort();
          rows[i][1] = (format45Price(reader.readInt()) * 10);
          rows[i][3] = reader.readInt();
          rows[i][2] = reader.readInt();
          rows[i][4] = reader.readInt();
          rows[i][5] = rows[i][3];
        }
        dayData.setLength(rowCount);
        dayData.setTotalCount(-1);
        dayData.setData(rows);
        dayData.setPosition(0);
        dayData.setAllPriceZero(false);
        dayData.setDate(date);
        list.add(dayData);
      }
    }
    List<GzqhMinLineData> result;
    if ((list != null) && (list.size() < 4))
    {
      result = new ArrayList<>();
      // pad missing days with empty data
      for (int i = 0; i < 4 - list.size(); i++)
      {
        GzqhMinLineData emptyData = new GzqhMinLineData();
        int[][] emptyRows = getEmptyArrays(rowCount == 0 ? defaultCount : (int)rowCount, 6);
        emptyData.setLength(rowCount == 0 ? defaultCount : (int)rowCount);
        emptyData.setTotalCount(-1);
        emptyData.setData(emptyRows);
        emptyData.setPosition(0);
        emptyData.setAllPriceZero(false);
        emptyData.setDate(-1);
        result.add(emptyData);
      }
      result.addAll(list);
    }
    else
    {
      result = list;
    }
    return result;
  }

  /**
   * Parses today's minute rows from the payload whose id is chosen the same way as in
   * setMinuteReq. Two strings, three ints and two bytes of header are skipped, apart from logging.
   * Then come the position and a short count. Each row is an int time, the rounded price times 10,
   * the volume in column 3, the average in column 2 and one more int, which is skipped. The total
   * count follows the rows. allPriceZero stays true only if every row has a zero price; setMinData
   * uses it to decide whether to fill gaps.
   */
  public GzqhMinLineData getMinLineData(PacketResponse response)
  {
    GzqhMinLineData result = null;
    byte[] bytes = response.getPayload(ServerTypeResolver.resolve(this.mStock.getStockNum()) == 1 ? 5041 : 2117);
    if ((bytes != null) && (bytes.length != 0))
    {
      result = new GzqhMinLineData();
      ByteStreamReader reader = new ByteStreamReader(bytes);
      reader.readUtf8String();
      reader.readUtf8String();
      Logger3.debug("MinuteController", "close price:" + reader.readInt());
      reader.readInt();
      reader.readInt();
      reader.readByte();
      reader.readByte();
      int position = reader.readInt();
      int count = reader.readShort();
      int[][] rows;
      if (count == 0)
      {
        rows = new int[0][];
      }
      else
      {
        int[] dimensions = { count, 5 };
        rows = (int[][])Array.newInstance(Integer.TYPE, dimensions);
      }
      int length = rows.length;
      boolean allPriceZero = true;
      for (int i = 0; i < length; i++)
      {
        rows[i][0] = reader.readInt();
        rows[i][1] = (format45Price(reader.readInt()) * 10);
        rows[i][3] = reader.readInt();
        // For GC or R-prefixed names the average price is read and discarded, and column 2 is set
        // to 0. With 0 in column 2, setScale leaves the average out of the minimum.
        if (isGcOrR())
        {
          rows[i][2] = 0;
          reader.readInt();
        }
        else
        {
          rows[i][2] = reader.readInt();
        }
        reader.readInt();
        // Column 4 copies column 3, so checkPriceNull can later recompute each row's volume as the
        // difference between consecutive column 4 values.
        rows[i][4] = rows[i][3];
        if (rows[i][1] != 0)
          allPriceZero = false;
      }
      int rowLength = rows.length;
      int totalCount = reader.readShort();
      result.setLength(rowLength);
      result.setTotalCount(totalCount);
      result.setData(rows);
      result.setPosition(position);
      result.setAllPriceZero(allPriceZero);
    }
    return result;
  }

  /**
   * Index futures variant with 6 columns. Column 2 is always read, column 4 keeps its own value,
   * and column 5 copies column 3 for the difference step in checkGZQHPriceNull.
   */
  public GzqhMinLineData getGZQHMinLineData(PacketResponse response)
  {
    GzqhMinLineData result = null;
    byte[] bytes = response.getPayload(ServerTypeResolver.resolve(this.mStock.getStockNum()) == 1 ? 5041 : 2117);
    if ((bytes != null) && (bytes.length != 0))
    {
      result = new GzqhMinLineData();
      ByteStreamReader reader = new ByteStreamReader(bytes);
      reader.readUtf8String();
      reader.readUtf8String();
      Logger3.debug("MinuteController", "close price:" + reader.readInt());
      reader.readInt();
      reader.readInt();
      reader.readByte();
      reader.readByte();
      int position = reader.readInt();
      int count = reader.readShort();
      int[][] rows;
      if (count == 0)
      {
        rows = new int[0][];
      }
      else
      {
        int[] dimensions = { count, 6 };
        rows = (int[][])Array.newInstance(Integer.TYPE, dimensions);
      }
      int length = rows.length;
      boolean allPriceZero = true;
      for (int i = 0; i < length; i++)
      {
        rows[i][0] = reader.readInt();
        rows[i][1] = (format45Price(reader.readInt()) * 10);
        rows[i][3] = reader.readInt();
        rows[i][2] = reader.readInt();
        rows[i][4] = reader.readInt();
        rows[i][5] = rows[i][3];
        if (rows[i][1] != 0)
          allPriceZero = false;
      }
      int rowLength = rows.length;
      int totalCount = reader.readShort();
      result.setLength(rowLength);
      result.setTotalCount(totalCount);
      result.setData(rows);
      result.setPosition(position);
      result.setAllPriceZero(allPriceZero);
    }
    return result;
  }

  /**
   * Reads the 2200 reply: code, name, type byte, decimal count, then close, up and down prices. A
   * missing payload returns null, which makes setViewData return false.
   */
  public CommonBaseResp getCommonBaseResp(PacketResponse response)
  {
    int zero = 0;
    byte[] bytes = response.getPayload(2200);
    CommonBaseResp resp;
    if (bytes != null)
    {
      ByteStreamReader reader = new ByteStreamReader(bytes);
      resp = new CommonBaseResp();
      resp.code = reader.readUtf8String();
      resp.name = reader.readUtf8String();
      resp.stockType = ((byte)reader.readByte());
      resp.decLen = ((byte)reader.readByte());
      Logger2.debug("iPackage2200.dec", "" + (int)resp.decLen);
      resp.closePrice = reader.readInt();
      resp.upPrice = reader.readInt();
      // For market type 5 the up and down limits are zeroed. setScale then skips its limit
      // expansion, because that step requires a non-zero limit.
      resp.upPrice = (this.mStock.getMarketType() == 5 ? 0 : resp.upPrice);
      resp.downPrice = reader.readInt();
      resp.downPrice = (this.mStock.getMarketType() != 5 ? resp.downPrice : zero);
    }
    else
    {
      resp = null;
    }
    return resp;
  }

  /**
   * Returns null for market type 2 or when payload 2203 is absent, so index futures go through
   * setViewDataGZQH instead.
   */
  public BaojiaData getBaojiaResp(PacketResponse response)
  {
    return (response.getPayload(2203) != null) && (this.mStock.getMarketType() != 2) ? BaojiaParser.parse(response) : null;
  }

  /**
   * Scans the first length rows and updates max1/min1 from the price (column 1) and the average
   * (column 2), and max2/min2 from the volume (column 3). Zero prices are first replaced by ten
   * times the close price. The range is then widened to the up and down limits and, when
   * needCalDelta allows, made symmetric around ten times the close price. The scan only widens the
   * existing max/min values; it does not reset them first.
   */
  public void setScale()
  {
    boolean zhaiQuan = this.mStock.isZhaiQuan();
    for (int i = 0; i < this.viewData.length; i++)
    {
      if (this.viewData.data[i][1] == 0)
        this.viewData.data[i][1] = (10 * this.viewData.getClosePrice());
      if (this.viewData.data[i][1] > this.viewData.max1)
        this.viewData.max1 = this.viewData.data[i][1];
      // Only positive values can lower the minimum, so -1 padding rows and zero averages do not
      // pull the range down.
      if ((this.viewData.data[i][1] < this.viewData.min1) && (this.viewData.data[i][1] > 0))
        this.viewData.min1 = this.viewData.data[i][1];
      // For ZhaiQuan stocks the average column is left out of the price range.
      if ((this.viewData.data[i][2] > this.viewData.max1) && (!zhaiQuan))
        this.viewData.max1 = this.viewData.data[i][2];
      if ((this.viewData.data[i][2] < this.viewData.min1) && (!zhaiQuan) && (this.viewData.data[i][2] > 0))
        this.viewData.min1 = this.viewData.data[i][2];
      if (this.viewData.data[i][3] > this.viewData.max2)
        this.viewData.max2 = this.viewData.data[i][3];
      if ((this.viewData.data[i][3] < this.viewData.min2) && (this.viewData.data[i][3] >= 0))
        this.viewData.min2 = this.viewData.data[i][3];
    }
    // Limits are stored at a tenth of the row price scale, hence the factor of 10; a zero limit
    // means none and is skipped.
    if ((this.viewData.max1 < 10 * this.viewData.getUpPrice()) && (this.viewData.getUpPrice() != 0))
      this.viewData.max1 = (10 * this.viewData.getUpPrice());
    if ((this.viewData.min1 > 10 * this.viewData.getDownPrice()) && (this.viewData.getDownPrice() != 0))
      this.viewData.min1 = (10 * this.viewData.getDownPrice());
    // Example: close 1000 → centre 10000; max1 10150 and min1 9900 → delta = max(150, 100) = 150 →
    // range 9850..10150. A delta below 2 is raised to 2, so a flat line still has height.
    if (needCalDelta())
    {
      // keep the price range symmetric around the close price
      int delta = (int) Math.max(Math.abs(this.viewData.max1 - 10 * this.viewData.getClosePrice()), Math.abs(this.viewData.min1 - 10 * this.viewData.getClosePrice()));
      if (delta < 2)
        delta = 2;
      this.viewData.max1 = (delta + 10 * this.viewData.getClosePrice());
      this.viewData.min1 = (10 * this.viewData.getClosePrice() - delta);
    }
    // A floor of 2 on the volume maximum keeps the volume scale from having zero height when every
    // volume is 0 or 1.
    if (this.viewData.max2 < 2)
      this.viewData.max2 = 2;
  }

  /**
   * Same scan as setScale, but it always includes the average column. It also tracks max3/min3
   * from column 4 with no positivity filter. The price range is always made symmetric around ten
   * times the close price.
   */
  public void setGZQHScale()
  {
    for (int i = 0; i < this.viewData.length; i++)
    {
      if (this.viewData.data[i][1] == 0)
        this.viewData.data[i][1] = (10 * this.viewData.getClosePrice());
      if (this.viewData.data[i][1] > this.viewData.max1)
      {
        this.viewData.max1 = this.viewData.data[i][1];
        Logger3.debug("max1==>>" + this.viewData.data[i][1] + "[" + i + "]3");
      }
      if ((this.viewData.data[i][1] < this.viewData.min1) & (this.viewData.data[i][1] > 0))
        this.viewData.min1 = this.viewData.data[i][1];
      if (this.viewData.data[i][2] > this.viewData.max1)
      {
        this.viewData.max1 = this.viewData.data[i][2];
        Logger3.debug("max1==>>" + this.viewData.data[i][2] + "[" + i + "23");
      }
      if ((this.viewData.data[i][2] < this.viewData.min1) && (this.viewData.data[i][2] > 0))
        this.viewData.min1 = this.viewData.data[i][2];
      if (this.viewData.data[i][3] > this.viewData.max2)
        this.viewData.max2 = this.viewData.data[i][3];
      if ((this.viewData.data[i][3] < this.viewData.min2) && (this.viewData.data[i][3] >= 0))
      {
        this.viewData.min2 = this.viewData.data[i][3];
        if (this.viewData.min2 < 0)
          Logger3.debug("viewData.datai3<0" + i + this.viewData.data[i][3]);
      }
      if (this.viewData.data[i][4] > this.viewData.max3)
        this.viewData.max3 = this.viewData.data[i][4];
      if (this.viewData.data[i][4] < this.viewData.min3)
        this.viewData.min3 = this.viewData.data[i][4];
    }
    if ((this.viewData.max1 < 10 * this.viewData.getUpPrice()) && (this.viewData.getUpPrice() != 0))
    {
      this.viewData.max1 = (10 * this.viewData.getUpPrice());
      Logger3.debug("max1==>>upprice:" + this.viewData.getUpPrice() * 10);
    }
    if ((this.viewData.min1 > 10 * this.viewData.getDownPrice()) && (this.viewData.getDownPrice() != 0))
      this.viewData.min1 = (10 * this.viewData.getDownPrice());
    // keep the price range symmetric around the close price
    int delta = (int) Math.max(Math.abs(this.viewData.max1 - 10 * this.viewData.getClosePrice()), Math.abs(this.viewData.min1 - 10 * this.viewData.getClosePrice()));
    if (delta < 2)
      delta = 2;
    this.viewData.max1 = (delta + 10 * this.viewData.getClosePrice());
    this.viewData.min1 = (10 * this.viewData.getClosePrice() - delta);
    if (this.viewData.max2 < 2)
      this.viewData.max2 = 2;
  }

  /**
   * Fills zero prices, averages and volumes in rows from start onward. This runs only for stocks
   * not routed to the Windows server, and only for a non-empty array. The first pass copies from
   * the previous row, stopping before the last row. The second pass walks backward and copies from
   * the next row, which fixes leading zeros. Finally column 3 is rebuilt as the step between
   * consecutive column 4 values. The caught exceptions end a pass early on an index or null-row
   * error instead of failing the parse.
   */
  private void checkPriceNull(long[][] rows, int start)
  {
    if ((!this.mStock.isToWindowsServer()) && (rows != null) && (rows.length != 0))
    {
      // fill zero values from the previous row
      try
      {
        int last = rows.length - 1;
        for (int i = start + 1; i < last; i++)
        {
          if (rows[i] != null)
          {
            if (rows[i][1] == 0)
              rows[i][1] = rows[(i - 1)][1];
            if (rows[i][2] == 0)
              rows[i][2] = rows[(i - 1)][2];
            if (rows[i][3] == 0)
              rows[i][3] = rows[(i - 1)][3];
          }
        }
      }
      catch (Exception e)
      {
      }
      // fill remaining zero values from the next row
      try
      {
        for (int i = rows.length - 2; i >= start; i--)
        {
          if ((rows[i] != null) && (rows[(i + 1)] != null))
          {
            if (rows[i][1] == 0)
              rows[i][1] = rows[(i + 1)][1];
            if (rows[i][2] == 0)
              rows[i][2] = rows[(i + 1)][2];
            if (rows[i][3] == 0)
              rows[i][3] = rows[(i + 1)][3];
          }
        }
      }
      catch (Exception e)
      {
      }
      // derive each row's volume from the cumulative column
      for (int i = rows.length - 1; i > start; i--)
      {
        try
        {
          // Example: column 4 values 100, 150, 180 → column 3 becomes 100 (from row 0), 50 and 30.
          rows[i][3] = (rows[i][4] - rows[(i - 1)][4]);
        }
        catch (Exception e)
        {
        }
      }
      // Row 0 has no predecessor, so its volume is its cumulative value. This line is outside the
      // try blocks and runs even when start is above 0.
      rows[0][3] = rows[0][4];
    }
  }

  /**
   * Index futures version of checkPriceNull. It also fills column 4 and derives volume from column
   * 5, and it does not test for an empty array before indexing row 0.
   */
  private void checkGZQHPriceNull(long[][] rows, int start)
  {
    if ((!this.mStock.isToWindowsServer()) && (rows != null))
    {
      // fill zero values from the previous row
      try
      {
        int last = rows.length - 1;
        for (int i = start + 1; i < last; i++)
        {
          if (rows[i] != null)
          {
            if (rows[i][1] == 0)
              rows[i][1] = rows[(i - 1)][1];
            if (rows[i][2] == 0)
              rows[i][2] = rows[(i - 1)][2];
            if (rows[i][3] == 0)
              rows[i][3] = rows[(i - 1)][3];
            if (rows[i][4] == 0)
              rows[i][4] = rows[(i - 1)][4];
          }
        }
      }
      catch (Exception e)
      {
      }
      // fill remaining zero values from the next row
      try
      {
        for (int i = rows.length - 2; i >= start; i--)
        {
          if ((rows[i] != null) && (rows[(i + 1)] != null))
          {
            if (rows[i][1] == 0)
              rows[i][1] = rows[(i + 1)][1];
            if (rows[i][2] == 0)
              rows[i][2] = rows[(i + 1)][2];
            if (rows[i][3] == 0)
              rows[i][3] = rows[(i + 1)][3];
            if (rows[i][4] == 0)
              rows[i][4] = rows[(i + 1)][4];
          }
        }
      }
      catch (Exception e)
      {
      }
      // derive each row's volume from the cumulative column
      for (int i = rows.length - 1; i > start; i--)
      {
        try
        {
          rows[i][3] = (rows[i][5] - rows[(i - 1)][5]);
        }
        catch (Exception e)
        {
        }
      }
      rows[0][3] = rows[0][5];
    }
  }

  /**
   * Matches display names starting with "GC" or the full-width "Ｒ-". The result decides whether an
   * average line is drawn and whether getMinLineData discards the average column.
   */
  private boolean isGcOrR()
  {
    return (this.mStock.getStockName().startsWith("GC")) || (this.mStock.getStockName().startsWith("Ｒ-"));
  }

  /**
   * Divides by ten with half-up rounding of the last digit: 1234 → 123, 1235 → 124. For a negative
   * input the remainder is negative, so -1235 → -123.
   */
  public int format45Price(int price)
  {
    if (price % 10 >= 5)
      return price / 10 + 1;
    return price / 10;
  }

  /**
   * True when both limits are positive, or when max1 has moved off Integer.MIN_VALUE and min1 off
   * Integer.MAX_VALUE. In the latter case the scan found values to centre around.
   */
  private boolean needCalDelta()
  {
    return ((this.viewData.getUpPrice() > 0) && (this.viewData.getDownPrice() > 0)) || ((this.viewData.max1 != -2147483648) && (this.viewData.min1 != 2147483647));
  }

  /**
   * Returns false as soon as any argument is null; with no arguments it returns true.
   */
  private boolean doCheck(Object... objects)
  {
    boolean result = false;
    for (Object object : objects)
    {
      if (object == null)
        return result;
    }
    result = true;
    return result;
  }

  public boolean isDataNull()
  {
    return (this.viewData == null) || (this.viewData.data == null) || (this.viewData.length == 0);
  }

  /**
   * Returns the x position of the row under the finger, scaled by the full array length rather
   * than by the filled length, and the y position of its price within max1..min1. Without data it
   * returns {-1000, -1000}, which places the point outside the view.
   */
  public int[] getMoveLineY(float x, float halfHeight)
  {
    int[] result;
    if ((this.viewData != null) && (this.viewData.data != null) && (this.viewData.length != 0))
    {
      int index = getMoveLineIndex(x);
      // getY1 maps the price offset above min1 onto a height of 2 × halfHeight, where min1 lands
      // at the bottom and max1 at the top.
      result = new int[] { this.marginLeft + this.minuteWidth * index / this.viewData.data.length, (int)getY1(this.viewData.data[index][1] - this.viewData.min1, this.viewData.max1 - this.viewData.min1, halfHeight) };
    }
    else
    {
      result = new int[] { -1000, -1000 };
    }
    return result;
  }

  public int[] getMoveLineYFull(float x, float halfHeight)
  {
    int[] result;
    if ((this.viewData != null) && (this.viewData.data != null) && (this.viewData.length != 0))
    {
      int index = getMoveLineIndexFull(x);
      result = new int[] { this.marginLeft + this.minuteWidthFull * index / this.viewData.data.length, (int)getY1(this.viewData.data[index][1] - this.viewData.min1, this.viewData.max1 - this.viewData.min1, halfHeight) };
    }
    else
    {
      result = new int[] { -1000, -1000 };
    }
    return result;
  }

  public String getMoveLineTimeByIndex(int index)
  {
    // index must already be clamped, as getMoveLineIndex does; only the last four digits of the
    // stored time are printed.
    return formatTime((int) this.viewData.data[index][0]);
  }

  public String getMoveLinePriceByIndex(int index)
  {
    // The stored price carries one extra digit from the ×10 scaling. format45Price removes it with
    // rounding before the value is printed with decLen decimals. Example: 12345 → 1235.
    return ValueFormatter.formatDecimal(format45Price((int) this.viewData.data[index][1]), this.viewData.decLen);
  }

  /**
   * Example: halfHeight 100, range 200, value 50 → 200 × (1 − 0.25) = 150 pixels from the top.
   */
  private final float getY1(long value, long range, float halfHeight)
  {
    return 2.0F * halfHeight * 1.0F * (1.0F - value * 1.0F / range * 1.0F);
  }

  /**
   * Turns a touch x into a row index. The fraction of minuteWidth is multiplied by the array
   * capacity, then clamped to 0..length − 1. Example: width 1000, capacity 1200, x 500 → 600.
   */
  public int getMoveLineIndex(float x)
  {
    int index;
    // With fewer than four real history days, the left part of the chart is padding. A touch left
    // of where real data starts snaps to the first real day's start offset; dayStartIndexs must
    // hold at least one entry here.
    if ((this.viewData.historyDays != 4) && (x <= getMarginLeftForNewStock()))
      index = this.viewData.dayStartIndexs.get(0).intValue();
    else
      index = (int)((x - this.marginLeft) * 1.0F / (this.minuteWidth * 1.0F) * this.viewData.data.length);
    Logger3.info("MinuteController", "index===>>>>" + index);
    if (index <= 0)
      index = 0;
    return index >= this.viewData.length - 1 ? this.viewData.length - 1 : index;
  }

  public int getMoveLineIndexFull(float x)
  {
    int index;
    if ((this.viewData.historyDays != 4) && (x <= getMarginLeftForNewStockFull()))
      index = this.viewData.dayStartIndexs.get(0).intValue();
    else
      index = (int)((x - this.marginLeft) * 1.0F / (this.minuteWidthFull * 1.0F) * this.viewData.data.length);
    Logger3.info("MinuteController", "index===>>>>" + index);
    if (index <= 0)
      index = 0;
    return index >= this.viewData.length - 1 ? this.viewData.length - 1 : index;
  }

  /**
   * The chart is split into five equal day slots, and real data fills the right (historyDays + 1)
   * slots. Example: width 1000 and 2 history days → 1000 × (1 − 3/5) = 400 pixels from the left
   * margin.
   */
  public int getMarginLeftForNewStock()
  {
    return this.marginLeft + (int)(this.minuteWidth * (1.0F - (this.viewData.historyDays + 1) / 5.0F));
  }

  public int getMarginLeftForNewStockFull()
  {
    return this.marginLeft + (int)(this.minuteWidthFull * (1.0F - (this.viewData.historyDays + 1) / 5.0F));
  }

  public static int getMarginLeft()
  {
    return 0;
  }

  public static int getMarginRight()
  {
    return 0;
  }

  /**
   * Formats an integer time as "HH:MM" from its last four digits, adding leading zeros to shorter
   * values. Examples: 930 → "09:30", 5 → "00:05", 91500 → "15:00".
   */
  public static String formatTime(int time)
  {
    String text = Integer.toString(time);
    if (text.length() > 4)
      text = text.substring(text.length() - 4, text.length());
    String result;
    if (text.length() == 3)
    {
      String padded = "0" + text;
      result = padded.substring(0, 2) + ":" + padded.substring(2, 4);
    }
    else if (text.length() == 2)
    {
      String padded = "00" + text;
      result = padded.substring(0, 2) + ":" + padded.substring(2, 4);
    }
    else if (text.length() == 1)
    {
      String padded = "000" + text;
      result = padded.substring(0, 2) + ":" + padded.substring(2, 4);
    }
    else
    {
      result = text.substring(0, 2) + ":" + text.substring(2, 4);
    }
    return result;
  }

  /**
   * No average line for the listed code prefixes, for ZhaiQuan stocks, or for market type 1.
   */
  private boolean needPaintAvgLine()
  {
    return (!this.mStock.getStockNum().startsWith("SZ131")) && (!this.mStock.getStockNum().startsWith("SH201")) && (!this.mStock.getStockNum().startsWith("SH202")) && (!this.mStock.getStockNum().startsWith("SH203")) && (!this.mStock.getStockNum().startsWith("SH204")) && (!this.mStock.getStockNum().startsWith("SZ395")) && (!this.mStock.isZhaiQuan()) && (this.mStock.getMarketType() != 1);
  }

  public void setPriceData(StockGroupPriceData priceData)
  {
    this.priceData = priceData;
  }

  /**
   * Chooses the price request by stock kind. Stock options get a field request for their own code
   * with a fixed list of 19 field ids. Market type 0 and any unlisted type get the buy/sell
   * request, type 2 gets the index futures request, and types 5, 1 and 4 get the Bk request. Only
   * the options branch ignores reqType and reqFlag.
   */
  public BaseRequest getPriceReqByMarketType(short reqType, byte reqFlag)
  {
    if (this.mStock.isStockOptions())
    {
      Vector<String> codes = new Vector<>();
      codes.add(this.mStock.getStockNum());
      int[] fieldIds = new int[19];
      fieldIds[0] = 3;
      fieldIds[1] = 16;
      fieldIds[2] = 215;
      fieldIds[3] = 5;
      fieldIds[4] = 18;
      fieldIds[5] = 19;
      fieldIds[6] = 17;
      fieldIds[7] = 181;
      fieldIds[8] = 9;
      fieldIds[9] = 11;
      fieldIds[10] = 194;
      fieldIds[11] = 197;
      fieldIds[12] = 178;
      fieldIds[13] = 196;
      fieldIds[14] = 211;
      fieldIds[15] = 207;
      fieldIds[16] = 212;
      fieldIds[17] = 213;
      fieldIds[18] = 214;
      // the trailing flag byte 1 of the field request
      BaseRequest request = RequestFactory2.build(0, 0, 0, 0, 1, 1, fieldIds, codes);
      return request;
    }
    if (this.mStock.getMarketType() == 0)
      return BuySellReqFactory.createBuySellRequest(reqType, reqFlag, this.mStock.getStockNum());
    if (this.mStock.getMarketType() == 2)
      return BuySellReqFactory.createGZQH(reqType, reqFlag, this.mStock.getStockNum());
    if ((this.mStock.getMarketType() == 5) || (this.mStock.getMarketType() == 1) || (this.mStock.getMarketType() == 4))
      return BuySellReqFactory.createBk(reqType, reqFlag, this.mStock.getStockNum());
    return BuySellReqFactory.createBuySellRequest(reqType, reqFlag, this.mStock.getStockNum());
  }
}
