/*
 * Base controller for the pages inside a stock detail screen. It holds the current stock, one of
 * two host views, the latest quote and the linked A/H quote. The refresh methods store incoming
 * price data and, once both quote flags are set, compute the premium and push it to the view. The
 * request builders look up the linked A, B or H share code through EmOuterXmlManager and wrap
 * quote, buy/sell or outer-position requests, mostly in RequestGroups. get5028AHPriceData turns a
 * binary payload into linked-share price data, and refreshPriceBarFull2 routes a landscape
 * price-bar update through a Handler.
 */
package com.elveza.android.stockdetail.view.controller;

import common.format.ColorResources;
import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.base.stock.StockDetailBase;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.nsm.ServerListReader;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.req.BuySellReqFactory;
import com.elveza.android.network.req.MultiStockReqFactory;
import com.elveza.android.network.req.outer.OuterPositionRequest;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.util.Vector;

import skin.lib.SkinManager;

/**
 * 股票详情内部页面的基类
 */

public abstract class StockDetailFragment extends StockDetailBase {

    private static final String TAG = "StockDetailFragment";
    private static final Logger4 log4j = LoggerFactory.getLogger(TAG);
    /**
     * Set only by the first constructor; when the second constructor is used this stays null, and
     * refreshPriceBar and refreshAHPriceData then update no view.
     */
    protected StockGroupView stockGroupView = null;// 外部含有stockGroup的view
    /**
     * Not assigned in this class, yet every request builder dereferences it, so it must be set
     * before any of them is called.
     */
    protected Stock stock;// 对象
    /**
     * Set only by the second constructor; nothing in this class reads it.
     */
    protected StockGroupViewFull stockGroupViewFull = null;// 外部含有stockGroup的view（上下布局）
    /**
     * The latest quote from refreshPriceBar; calAHPriceData reads its new price, previous close
     * and ex prices.
     */
    protected StockGroupPriceData priceData = null;// 存在控件的数据类实例
    /**
     * Linked-share data from refreshAHPriceData; calAHPriceData writes the premium text and colour
     * back into this object.
     */
    protected StockGroupPriceData ahPriceData = null;
    /**
     * Together with isHpriceBack this gates the A/H panel: both must be true before any premium is
     * computed. Nothing here sets them true; clearCurrentViewData resets both.
     */
    protected boolean isApriceBack = false;
    protected boolean isHpriceBack = false;

    /**
     * An opaque int that is only stored and returned here; its meaning is up to callers.
     */
    private int state = 0;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * refreshPriceBarFullInHandler casts this to HorizontalStockActivity, so that path works only
     * when the fragment was built with such an activity.
     */
    protected Context mContext;

    /**
     * detail页面控制接口
     *
     * @param pStockGroupView
     * @param pContext
     */
    public StockDetailFragment(StockGroupView pStockGroupView, Context pContext) {
        super(pContext);
        mContext = pContext;
        stockGroupView = pStockGroupView;
    }

    /**
     * detail页面控制接口
     *
     * @param pStockGroupViewFull
     * @param context
     */
    public StockDetailFragment(StockGroupViewFull pStockGroupViewFull, Context context) {
        super(context);
        mContext = context;
        stockGroupViewFull = pStockGroupViewFull;
    }

    /**
     * 重载用来保存当前view的状态作用到data中
     *
     * @return Bundle data
     */
    public abstract Bundle getViewData();

    /**
     * 重载用来把data中的状态恢复到当前view
     *
     * @param data
     */
    public abstract void setViewData(Bundle data);

    public abstract void autoSend();

    /**
     * 只重载当前的可见视图的初始化用
     */
    public abstract View getCurrentView();

    /**
     * 设置报价条数据
     *
     * @param pSgpd
     */
    public abstract void setPriceBarDat(StockGroupPriceData pSgpd);

    /**
     * 是否显示线状图
     *
     * @return boolean
     */
    public abstract boolean isLineShow();

    /**
     * 进行基本的带动画可以展开的不在屏幕上的切换
     *
     * @param pLeftOrRight
     */
    public abstract void onSwitchView(int pLeftOrRight, Bundle saveReloadOnceCache);

    /*** 横屏隐藏导航条用此获取touch事件进行隐藏 */
    public abstract void handleTouchEvent(MotionEvent motionevent);

    /**
     * 切换股票做的事情
     *
     * @param pNewStock
     */
    public abstract void switchStock(Stock pNewStock, boolean isLock);

    /**
     * Hook with an empty default; subclasses override it to send A/H requests.
     */
    public void autoSendWindowsAHReq() {
    }

    /**
     * Only the two arrival flags are reset; priceData and ahPriceData keep their old objects, but
     * no premium is recalculated until both flags are set again.
     */
    public void clearCurrentViewData() {
        isApriceBack = false;
        isHpriceBack = false;
    }

    /**
     * 刷新报价条内容
     *
     * @param pPriceData
     */
    public void refreshPriceBar(StockGroupPriceData pPriceData) {
        // Stored before the view check so a later refreshAHPriceData can still compute the premium
        // from it.
        priceData = pPriceData;
        if (stockGroupView != null) {
            stockGroupView.refreshPriceBar(priceData);
        }
        if (isApriceBack && isHpriceBack) {
            // Unlike refreshAHPriceData, this path also skips the A/H panel while the line chart
            // is shown.
            if (stockGroupView != null && ahPriceData != null && priceData != null && !isLineShow()) {
                // calAHPriceData writes the premium into ahPriceData even when it returns false;
                // only the view refresh is skipped.
                if (calAHPriceData()) {
                    stockGroupView.refreshAH(ahPriceData);
                }
            }
        }
    }

    /**
     * 刷新A/H界面内容
     *
     * @param pPriceData
     */
    public void refreshAHPriceData(StockGroupPriceData pPriceData) {
        // Stored unconditionally; the premium is computed only once both flags are set and a quote
        // is present.
        ahPriceData = pPriceData;
        if (isApriceBack && isHpriceBack) {
            if (stockGroupView != null && ahPriceData != null && priceData != null) {
                if (calAHPriceData()) {
                    stockGroupView.refreshAH(ahPriceData);
                }
            }
        }

    }

    /**
     * 刷新报价条内容(新)
     *
     * @param pPriceData
     */
    public void refreshPriceBarFull(StockGroupPriceData pPriceData) {
    }

    /**
     * Posts the data instead of calling refreshPriceBarFullInHandler directly, so the update runs
     * on the thread that owns refreshHandler.
     */
    public final void refreshPriceBarFull2(StockGroupPriceData pPriceData) {
        Message msg = new Message();
        msg.obj = pPriceData;
        refreshHandler.sendMessage(msg);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * object, so the fragment must be created on a looper thread, normally the main thread.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is filled only by refreshPriceBarFull2, so the cast matches what was posted.
            final StockGroupPriceData spd = (StockGroupPriceData) msg.obj;
            refreshPriceBarFullInHandler(spd);
            super.handleMessage(msg);
        }
    };

    public void refreshPriceBarFullInHandler(StockGroupPriceData pPriceData) {
        int[] retColor = new int[] {};
        // Each colour is mapped through convertColor so that it follows the active skin.
        for (int ii = 0; ii < retColor.length; ii++) {
            retColor[ii] = convertColor(retColor[ii]);
        }
        // HorizontalStockActivity.updatePriceBar receives these values as a positional array, so
        // their order must stay in step with how it reads them.
        String[] vStrs = new String[] { pPriceData.getStrNewPrice(), pPriceData.getStrDeltaRate(),
                pPriceData.getStrDeltaPrice(), pPriceData.getStrOpenPrice(), pPriceData.getStrChangeRate(),
                pPriceData.getStrHighPrice(), pPriceData.getChenjiaoE(), pPriceData.getStrLowPrice(),
                pPriceData.getStrAmount(), pPriceData.getZongshizhi(), pPriceData.getLiutongshizhi(), };
        HorizontalStockActivity stockActivity = (HorizontalStockActivity) mContext;
        stockActivity.updatePriceBar(retColor, vStrs);
    }

    /**
     * Chooses the request by ABH type: 2 gives the A/H pair, 1 the A/B request, 3 the combined
     * path (currently the same as A/H), and any other value gives null.
     */
    public Request2 getOuterRequestABH() {
        String stock = this.stock.getStockNum();
        int whichKind = EmOuterXmlManager.checkStockABHType(stock);
        if (whichKind == 2) {
            return geOuterRequestOnlyAH();
        }
        if (whichKind == 1) {
            return getOuterRequestOnlyAB();
        }
        if (whichKind == 3) {
            return getOuterRequestBothABH();
        }
        return null;
    }

    private Request2 getOuterRequestBothABH() {
        // 目前与只请求AH相同
        return geOuterRequestOnlyAH();
    }

    private Request2 getOuterRequestOnlyAB() {
        String pOtherStockCode = "";
        int[] needfield = {};
        BaseRequest reqa = OuterPositionRequest.create(pOtherStockCode, needfield);
        if (stock.getStockNum().startsWith("")) {
            reqa = OuterPositionRequest.create(pOtherStockCode, needfield);
        }
        // Outer-position requests in this class use priority 2, while the quote requests use 1.
        reqa.setPriority((byte) 2);
        BaseRequest[] br = new BaseRequest[] { reqa };
        return new RequestGroup(br, 0, true);
    }

    /**
     * Looks up the H-share code for the current A/B stock and sends two outer-position requests in
     * one group, both at priority 2.
     */
    private Request2 geOuterRequestOnlyAH() {
        String pOtherStockCode = EmOuterXmlManager.queryResultHForAB(stock.getStockNum());
        int[] needfield = {};
        BaseRequest reqa = OuterPositionRequest.create(pOtherStockCode, needfield);
        BaseRequest reqb = OuterPositionRequest.create("", needfield);
        reqa.setPriority((byte) 2);
        reqb.setPriority((byte) 2);
        BaseRequest[] br = new BaseRequest[] { reqa, reqb };
        return new RequestGroup(br, 0, true);
    }

    /**
     * Returns a quote request only for the linked stock, and only when the stock is not routed to
     * the other server, market type is 0 and the ABH type is 1.
     */
    public BaseRequest getRequestAB() {
        BaseRequest retRequest = null;
        if (stock.isToWindowsServer()) {
            return null;// 如果是隶属于港股则返回null,下面的不用再计算了
        }
        if (stock.getMarketType() != 0) {
            return null;
        }
        int draw = EmOuterXmlManager.checkStockABHType(stock.getStockNum());
        if (draw != 1) {
            return null;// 如果不属于ab联动，则返回null
        }
        String pOtherStockCode = "";
        // A shares look up their B code and B shares their A code; any other stock keeps the
        // initial value and returns null at the next check.
        if (stock.isAShare()) {
            pOtherStockCode = EmOuterXmlManager.queryResultBForA(stock.getStockNum());
        } else if (stock.isBShare()) {
            pOtherStockCode = EmOuterXmlManager.queryResultAForB(stock.getStockNum());
        }
        if (pOtherStockCode.equals(""))
            return null;// 找不到对应的b/a股，则返回null,下面不用再算了
        Vector<String> vStockcode = new Vector<String>();
        vStockcode.add(pOtherStockCode);
        // mode comes from setPushMode, so that method should run before this one; screenID comes
        // from the base class.
        BaseRequest reqa = MultiStockReqFactory.createRequest(screenID, vStockcode, mode);
        reqa.setPriority((byte) 1);// 设置优先级
        retRequest = reqa;
        return retRequest;
    }

    /**
     * Unlike getRequestAB, this skips the ABH type check and always includes the current stock,
     * adding the linked code when one is found. For example, an A share with a B counterpart
     * yields two codes, so the count argument is 2; without one the count is 1.
     */
    public BaseRequest getRequestAB5028() {
        int[] needfield = {};
        BaseRequest retRequest = null;
        if (stock.isToWindowsServer()) {
            return null;// 如果是隶属于港股则返回null,下面的不用再计算了
        }
        if (stock.getMarketType() != 0) {
            return null;
        }

        String pOtherStockCode = "";
        if (stock.isAShare()) {
            pOtherStockCode = EmOuterXmlManager.queryResultBForA(stock.getStockNum());
        } else if (stock.isBShare()) {
            pOtherStockCode = EmOuterXmlManager.queryResultAForB(stock.getStockNum());
        }

        Vector<String> vStockcode = new Vector<String>();
        vStockcode.add(stock.getStockNum());
        if (!pOtherStockCode.equals("")) {
            vStockcode.add(pOtherStockCode);
        }
        BaseRequest reqa = RequestFactory2.build(0, 0, 0, 0, vStockcode.size(), 0, needfield, vStockcode);
        reqa.setPriority((byte) 1);// 设置优先级
        retRequest = reqa;
        return retRequest;
    }

    /**
     * Only for Hong Kong stocks (isGangGu) that have a mapped A-share code; it sends one quote
     * request for that A code, wrapped in a group.
     */
    public Request2 getARequestForH() {
        RequestGroup retRequest = null;
        boolean draw = stock.isGangGu();
        if (!draw) {
            return null;// 如果不是gg,则返回null,下面不用再算了
        }
        String pOtherStockCode = EmOuterXmlManager.queryResultAForH(stock.getStockNum());// 找不到对应的a股，则返回null,下面不用再算了
        if ("".equals(pOtherStockCode)) {
            return null;
        }

        Vector<String> vStockcode = new Vector<String>();
        vStockcode.add(pOtherStockCode);
        BaseRequest request = RequestFactory2.build(0, 0, 0, 0, 1, 0, new int[] {}, vStockcode);
        request.setPriority((byte) 1);// 设置优先级
        BaseRequest[] _requests = new BaseRequest[] { request };
        retRequest = new RequestGroup(_requests, 0, true);
        return retRequest;
    }

    /**
     * The push variant sends a buy/sell request for the mapped A share at the caller's priority,
     * using the group constructor that takes two extra arguments.
     */
    public Request2 getPushRequestAForH(byte priority) {
        RequestGroup retRequest = null;
        boolean draw = stock.isGangGu();
        if (!draw) {
            return null;// 如果不是gg,则返回null,下面不用再算了
        }
        String pOtherStockCode = EmOuterXmlManager.queryResultAForH(stock.getStockNum());// 找不到对应的a股，则返回null,下面不用再算了
        if ("".equals(pOtherStockCode)) {
            return null;
        }
        BaseRequest request = BuySellReqFactory.createBuySellRequest(screenID, priority, pOtherStockCode);
        BaseRequest[] _requests = new BaseRequest[] { request };
        retRequest = new RequestGroup(_requests, 0, true, true, (byte) 5);
        return retRequest;
    }

    /**
     * The mapped A code only decides whether a request is built. Unlike the methods around it,
     * there is no isGangGu check here.
     */
    public BaseRequest getExStructRequest() {
        BaseRequest reqa = null;
        String pOtherStockCode = EmOuterXmlManager.queryResultAForH(stock.getStockNum());// 找不到对应的a股，则返回null,下面不用再算了
        if ("".equals(pOtherStockCode)) {
            return null;
        }
        int[] needfield = {};
        reqa = OuterPositionRequest.create("", needfield);
        reqa.setPriority((byte) 2);
        return reqa;
    }

    /**
     * Same checks and request as getARequestForH, but returns the bare request so callers can
     * place it in their own group.
     */
    public BaseRequest getAStructRequesForH() {
        boolean draw = stock.isGangGu();
        if (!draw) {
            return null;// 如果不是gg,则返回null,下面不用再算了
        }
        String pOtherStockCode = EmOuterXmlManager.queryResultAForH(stock.getStockNum());// 找不到对应的a股，则返回null,下面不用再算了
        if ("".equals(pOtherStockCode)) {
            return null;
        }

        Vector<String> vStockcode = new Vector<String>();
        vStockcode.add(pOtherStockCode);
        BaseRequest request = RequestFactory2.build(0, 0, 0, 0, 1, 0, new int[] {}, vStockcode);
        request.setPriority((byte) 1);// 设置优先级
        return request;
    }

    /**
     * Builds linked A-share price data from the type-5028 payload. It returns null if the stock is
     * not a Hong Kong stock, has no mapped A code, or the response carries no such payload.
     */
    public StockGroupPriceData get5028AHPriceData(PacketResponse response) {
        StockGroupPriceData retData = null;
        boolean draw = stock.isGangGu();
        if (!draw) {
            return null;// 如果不是gg,则返回null,下面不用再算了
        }
        String pOtherStockCode = EmOuterXmlManager.queryResultAForH(stock.getStockNum());// 找不到对应的a股，则返回null,下面不用再算了
        if ("".equals(pOtherStockCode)) {
            return null;
        }
        byte[] aStockData = response.getPayload(5028);
        if (aStockData != null) {
            retData = new StockGroupPriceData();
            ByteStreamReader reader;
            reader = new ByteStreamReader(aStockData);

            int count;
            int dataCount;
            int shareFlag;
            int decodingLength;
            int tmpDecodingNum;
            int[] values;

            // Layout: one skipped byte, a width flag and an entry count, then that many entries of
            // one byte each when the flag is 0 and two bytes otherwise. The entries are read so
            // the reader reaches the price fields.
            reader.readByte();
            shareFlag = reader.readByte();
            dataCount = reader.readByte();
            values = new int[dataCount];

            for (int i = 0; i < dataCount; i++) {
                if (shareFlag == 0) {
                    values[i] = reader.readByte();
                } else {
                    values[i] = reader.readShort();
                }
            }

            // With flag 1 and count 3, the entries take bytes 3 to 8, so these two skipped shorts
            // begin at offset 9, followed by the decimal length, the latest price and the previous
            // close.
            reader.readShort();
            reader.readShort();
            decodingLength = reader.readByte();
            tmpDecodingNum = reader.readInt();
            count = reader.readInt();

            String mLatestPrice = PriceFormatter.formatPrice(tmpDecodingNum, decodingLength);
            String mYestodayPrice = PriceFormatter.formatPrice(count, decodingLength);

            retData.setAhPrice(mLatestPrice);
            retData.setAhClosPrice(mYestodayPrice);
            // Rate and colour come from the raw integers; both share one decimal scaling, so no
            // conversion is needed first.
            retData.setAhDeltaRate(ValueFormatter.formatPercent(tmpDecodingNum, count));
            retData.setAhPriceColor(PriceFormatter.getPriceColor(tmpDecodingNum, count));
            String title;
            title = "";
            retData.setAhTitle(title);
            retData.setAhTitle2("");
        }
        return retData;
    }

    /**
     * Callers must make sure priceData and ahPriceData are non-null. The premium comes from six
     * parsed prices in this order: linked price, linked close, own new price, own close, ex price
     * and ex close. The result is false when the linked prices or the ex prices are both zero.
     */
    boolean calAHPriceData() {
        log4j.debug("hClosePrice===>>" + priceData.getStrYesterdayClosePrice());
        log4j.debug("ExClosePrice===>>" + priceData.getExClosePrice());
        log4j.debug("exNowPrice===>>" + priceData.getExPrice());
        double hClosePrice = ColorResources.parseDouble(priceData.getStrNewPrice());// 当前价
        double ClosePrice = ColorResources.parseDouble(priceData.getStrYesterdayClosePrice());// 昨收

        double hPrice = ColorResources.parseDouble(ahPriceData.getAhPrice());// -ds,H价
        double nPrice = ColorResources.parseDouble(ahPriceData.getAhClosPrice());// -ds,H昨收

        double exPrice = ColorResources.parseDouble(priceData.getExPrice());// 现价(ex)
        double exClosePrice = ColorResources.parseDouble(priceData.getExClosePrice());// 昨收(ex)

        String yijiaString = ColorResources.calcPremium(hPrice, nPrice, hClosePrice, ClosePrice, exPrice, exClosePrice);
        ahPriceData.setAhYijia(yijiaString);
        ahPriceData.setAhYijiaColor(ColorResources.getPremiumColor(yijiaString));
        // The premium string and colour are already stored when these checks return false; the
        // caller then simply does not refresh the view.
        if (hPrice == 0x00 && nPrice == 0x00) {
            return false;
        }
        if (exPrice == 0x00 && exClosePrice == 0x00) {
            return false;
        }

        return true;
    }

    /**
     * 设置最新价格状态的item
     *
     * @param strAmount 成交量
     */
    protected void setStrAmount(String strAmount) {

    }

    /**
     * 设置昨收的item
     *
     * @param closePrice 昨收
     */
    protected void setClosePrice(int closePrice) {

    }

    /**
     * 设置价格保留小数点位数
     *
     * @param decLen 小数点个数
     */
    protected void setDecLen(int decLen) {

    }

    /**
     * Hook returning null by default; subclasses that show order-book data override it.
     */
    protected BuySellFiveData getWudangData() {
        return null;
    }

    /**
     * 设置股票的份数
     *
     * @param guben 股本
     */
    protected void setGuben(double guben) {

    }

    /**
     * 设置满板的时候的涨停 跌停价格
     *
     * @param upPrice 涨停价格
     * @param downPrice 跌停价格
     */
    protected void setUpDownPrice(int upPrice, int downPrice) {

    }

    /** The push mode follows the server list's switch: NORMAL when push is off, else PUSH. */
    public void setPushMode() {
        // The ordinal is stored as a byte in the inherited mode field, which getRequestAB passes
        // to MultiStockReqFactory.
        mode = ServerListReader.isDisablePushMode() ? (byte) EMPushMode.NORMAL.ordinal() : (byte) EMPushMode.PUSH.ordinal();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @return ListView
     */
    public ListView getDetailListView() {
        return null;
    }

    /**
     * -1 is the default for pages without a second tab level.
     */
    public int getTabIndexLevel2() {
        return -1;
    }

    public void setStartEndTime(int stopTime, int initTime) {
    }

    /**
     * Defaults to false; subclasses that support push override it.
     */
    boolean hasSupportPush() {
        return false;
    }

    @Override
    public void send(HttpListenerActivity activity) {

    }

    /**
     * 取得相关数据清单
     *
     * @param stock
     * @return
     */
    public Request2 getBdFroGzqhRequest(Stock stock, HttpListenerActivity activityParam) {
        // Uses the stock argument, not the field, and wraps its single request in a group.
        return new RequestGroup(new BaseRequest[] { getBdFroGzqStructReq(stock) }, 0, true);
    }

    /**
     * One quote request for the given stock at priority 1.
     */
    public BaseRequest getBdFroGzqStructReq(Stock stock) {
        Vector<String> vStockcode = new Vector<String>();
        vStockcode.add(stock.getStockNum());
        BaseRequest request = RequestFactory2.build(0, 0, 0, 0, 1, 0, new int[] {}, vStockcode);
        request.setPriority((byte) 1);
        return request;
    }

    /**
     * 实时颜色值
     *
     * @param color 原始颜色值
     * @return int 转换后的皮肤颜色值
     */
    public int convertColor(int color) {
        // Pure red or the skin's K-line red map to the skin's price red, 0xFF00CC00, 0xFF00FF00 or
        // the K-line green map to price green, and everything else maps to the normal text colour.
        // For example, 0xFF00CC00 becomes stock_price_text_green.
        if (color == 0xFFFF0000 || color == 0xFFFF0000
                || color == SkinManager.getResources().getColor(R.color.kline_red)) {
            return SkinManager.getResources().getColor(R.color.stock_price_text_red);
        } else if (color == 0xFF00CC00 || color == 0xFF00FF00
                || color == SkinManager.getResources().getColor(R.color.kline_green)) {
            return SkinManager.getResources().getColor(R.color.stock_price_text_green);
        } else {
            return SkinManager.getResources().getColor(R.color.stock_minute_text_normal_color);
        }
    }

    /**
     * Hook with an empty default, for pages that send requests without push.
     */
    public void sendNotPushRequest() {

    }
}
