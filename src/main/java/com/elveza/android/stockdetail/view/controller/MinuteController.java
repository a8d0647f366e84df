package com.elveza.android.stockdetail.view.controller;

import android.graphics.Color;
import android.graphics.Paint;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.network.bean.BuySellQueueData;
import com.elveza.android.network.bean.CommonBaseResp;
import com.elveza.android.network.bean.DetailData;
import com.elveza.android.network.bean.GZQHPriceData;
import com.elveza.android.network.bean.PriceDetailData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.manager.MinuteRequestFactory;
import com.elveza.android.network.req.BuySellReqFactory;
import com.elveza.android.network.req.CommonReqFactory;
import com.elveza.android.network.req.DetailRequest;
import com.elveza.android.network.req.FuturesPriceReqFactory;
import com.elveza.android.network.req.GZQHReqFactory;
import com.elveza.android.network.req.Level2ReqFactory;
import com.elveza.android.network.req.MinuteDataReqFactory;
import com.elveza.android.network.req.PankouLevelRequest;
import com.elveza.android.network.req.QiandangReqFactory;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.req.StockPriceReqFactory;
import com.elveza.android.network.req.TickReqFactory;
import com.elveza.android.network.resp.BaojiaParser;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.GzqhMinLineData;
import com.elveza.android.network.resp.outer.OuterPriceParser;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CapFormat;
import com.elveza.android.util.LogUtils.DebugLog;
import com.elveza.android.util.LogUtils.LogUtil;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.ServerTypeResolver;

import com.elveza.android.data.PriceFormatter;
import common.format.ColorResources;
import com.elveza.android.data.NumberFormatUtil;
import app.format.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import skin.lib.SkinManager;

/**
 * An instance is bound to one stock at a time through switchStock, and nearly every method reads
 * or mutates the shared viewData. A caller that swaps the model with setViewData(MinuteViewData)
 * therefore changes what every later parse and scale call writes into.
 */
public class MinuteController {
    private static final String TAG = "MinuteController";
    private static final Logger4 log4j = LoggerFactory.getLogger(TAG);

    /**
     * Cached pixel widths of the axis labels. 0 doubles as the not-yet-measured flag, so
     * getMarginLeft and getMarginRight measure lazily on first use.
     */
    private int marginLeft = 0;
    private int marginRight = 0;
    public BuySellFiveData lastBuySellFiveData = new BuySellFiveData();
    private Stock mStock = new Stock();
    /**
     * getMinLineDataOut replaces this with a freshly built object on each successful quote parse.
     * setScaleJiJin reads its getJjJinZhi to decide whether column 4 joins the price range.
     */
    private StockGroupPriceData priceData = new StockGroupPriceData();
    private StockGroupPriceData ahPriceData = null;
    /**
     * The chart model shared with the view. As the parsers fill it, data rows hold the time in
     * column 0, the price times ten in column 1, a second price-axis series in column 2,
     * per-minute volume in column 3 and a cumulative or extra value in column 4 or 5. Columns 5
     * and 6 are the buy and sell order counts read by the scale methods. length counts the filled
     * rows, which can be fewer than data.length.
     */
    private MinuteViewData viewData = new MinuteViewData();
    /**
     * Resolved from the stock code in switchStock. A value of 1 selects packet key 5041 instead of
     * 2117 in setMinuteReq, and the value is also passed to the minute and common request
     * factories.
     */
    private byte serverType = 0;

    /**
     * All setup goes through switchStock, so a null stock leaves the field defaults (an empty
     * Stock and serverType 0) in place.
     */
    public MinuteController(Stock stock) {
        switchStock(stock);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the live model, not a copy, so parses mutate what the caller holds. switchStock
     * swaps in a new instance, and a reference kept from before a switch then no longer receives
     * updates.
     */
    public MinuteViewData getViewData() {
        return viewData;
    }

    public StockGroupPriceData getPriceData() {
        return this.priceData;
    }

    public void setPriceData(StockGroupPriceData priceData) {
        this.priceData = priceData;
    }

    /**
     * Measures the sample text "99999.99" at the left-axis text size once and caches the width. If
     * the measured width were 0, it would be measured again on every call, because 0 is also the
     * unset marker.
     */
    public int getMarginLeft() {
        if (this.marginLeft == 0) {
            Paint tmpPaint = new Paint();
            tmpPaint.setTextSize(AppContext.getContext().getResources()
                    .getDimension(R.dimen.minline_textsize_left));
            this.marginLeft = (int) tmpPaint.measureText("99999.99");
            return this.marginLeft;
        } else {
            return this.marginLeft;
        }
    }

    /**
     * Measures the sample "99.00%" with the same left-axis text size dimension and caches the
     * result, using the same zero-means-unset rule as getMarginLeft.
     */
    public int getMarginRight() {
        if (this.marginRight == 0) {
            Paint tmpPaint = new Paint();
            tmpPaint.setTextSize(AppContext.getContext().getResources()
                    .getDimension(R.dimen.minline_textsize_left));
            this.marginRight = (int) tmpPaint.measureText("99.00%");
            return this.marginRight;
        } else {
            return this.marginRight;
        }
    }

    /**
     * Bundles the one-shot snapshot requests in a fixed order: the quote request for the market
     * type, minute rows from minutePosition, the 2200 base info, the minute-factory request, an
     * order-book request, the common-factory request, and extraReq. The order-book slot depends on
     * viewData.type: 0 gives the five-level request from setWudangReq, 1 gives a DetailRequest for
     * 10 items, and any other type leaves the slot null. Null entries (that slot, a null extraReq,
     * or a null from getPriceReqByMarketType) are placed in the array as they are.
     */
    public Request2 getCommonRequest(int minutePosition, BaseRequest extraReq) {
        BaseRequest wudangReq = null;

        if (viewData.type == 0) {
            wudangReq = setWudangReq();
        } else if (viewData.type == 1) {
            wudangReq = DetailRequest.create(mStock
                .getStockNum(), 10);
        }

        BaseRequest[] baseReqs = {
            getPriceReqByMarketType(),
            setMinuteReq(minutePosition),
            setCommonBaseReq(),
            MinuteRequestFactory.create(mStock.getStockNum(), serverType),
            wudangReq,
            CommonReqFactory.create(mStock.getStockNum(), serverType),
            extraReq
        };

        return new RequestGroup(baseReqs, 0, true);
    }

    /**
     * Builds the push group of order book, minute rows and ticks, with 0 and 9 passed to the tick
     * factory. isFirstRequst picks createFirst over create for the minute request. Both variants
     * take viewData.getPosition(), which the parsers set to the time of the last minute row they
     * stored.
     */
    public Request2 getPushRequest(short position, byte mode, boolean isFirstRequst,
            BaseRequest level2) {
        log4j.debug("5057 mode===>>>" + mode + "stock Num==>>>" + mStock.getStockNum());
        BaseRequest baseReq1;
        if (isFirstRequst) {
            baseReq1 = MinuteDataReqFactory.createFirst(position, mode, mStock
                .getStockNum(), getViewData().getPosition());
        } else {
            baseReq1 = MinuteDataReqFactory.create(position, mode, mStock
                .getStockNum(), getViewData().getPosition());
        }

        BaseRequest[] baseReqs = {
            BuySellReqFactory.createBuySellRequest(position, mode, mStock.getStockNum()),
            baseReq1,
            TickReqFactory.createTickRequest(position, mode, mStock.getStockNum(), 0, 9)
        };
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
        // optional level2 request is appended at the end.
        List<BaseRequest> reqslist = new ArrayList<BaseRequest>(Arrays.asList(baseReqs));
        if (level2 != null) {
            reqslist.add(level2);
        }
        BaseRequest[] reqs = reqslist.toArray(new BaseRequest[0]);
        return createRequestByMode(mode, reqs);
    }

    /**
     * Follows the same shape as getPushRequest with four differences: the order-book request also
     * takes issametype, the tick factory gets 0 and 18 instead of 0 and 9, the minute request uses
     * the level-2 factory methods, and a Level2ReqFactory request comes before the optional level2
     * one.
     */
    public Request2 getPushRequestLevel2(short position, byte mode, boolean isFirstRequst,
            boolean issametype, BaseRequest level2) {
        log4j.debug("5057 mode===>>>" + mode + "stock Num==>>>" + mStock.getStockNum());
        BaseRequest baseReq1;
        if (isFirstRequst) {
            baseReq1 = MinuteDataReqFactory.createLevel2First(position, mode, mStock
                .getStockNum(), getViewData().getPosition());
        } else {
            baseReq1 = MinuteDataReqFactory.createLevel2(position, mode, mStock
                .getStockNum(), getViewData().getPosition());
        }

        BaseRequest[] baseReqs = {
            BuySellReqFactory.createLevel2(position, mode, mStock.getStockNum(), issametype),
            baseReq1,
            TickReqFactory.createTickRequest(position, mode, mStock.getStockNum(), 0, 18),
            Level2ReqFactory.create(position, mode, mStock.getStockNum())
        };
        List<BaseRequest> reqslist = new ArrayList<BaseRequest>(Arrays.asList(baseReqs));
        if (level2 != null) {
            reqslist.add(level2);
        }
        BaseRequest[] reqs = reqslist.toArray(new BaseRequest[0]);
        return createRequestByMode(mode, reqs);
    }

    /**
     * Negative times are normalised pair by pair: if either end of a pair is below zero, both ends
     * of that pair become 0. For example (930, -1) becomes (0, 0), while the other pair is sent
     * unchanged.
     */
    public Request2 getQiandangRequest(short position, byte mode, int startTime1, int endTime1,
            int startTime2, int endTime2) {
        if (endTime2 < 0 || startTime2 < 0) {
            endTime2 = 0;
            startTime2 = 0;
        }
        if (startTime1 < 0 || endTime1 < 0) {
            endTime1 = 0;
            startTime1 = 0;
        }
        BaseRequest baseReq1 = QiandangReqFactory.create(position, mode, mStock
            .getStockNum(), startTime1,
            endTime1, startTime2, endTime2);
        return createRequestByMode(mode, new BaseRequest[] {
            baseReq1
        });
    }

    /**
     * Push group with order book, minute rows and ticks (0 and 9). Unlike getPushRequest, it has
     * no first-request variant and no optional extra request.
     */
    public Request2 getGZQHRequest(short position, byte mode) {
        return createRequestByMode(mode, new BaseRequest[] {
            BuySellReqFactory
                .createGZQH(position, mode, mStock.getStockNum()),
            MinuteDataReqFactory.create(position, mode, mStock.getStockNum(),
                getViewData().getPosition()),
            TickReqFactory.createTickRequest(position, mode, mStock.getStockNum(), 0, 9)
        });
    }

    /**
     * Static, so it reads no controller state. Every push-style builder in this class funnels its
     * array through here, with the same fixed group flags.
     */
    public static Request2 createRequestByMode(byte mode, BaseRequest[] reqs) {

        return new RequestGroup(reqs, 0, true, true, (byte) 5);
    }

    /**
     * Builds the same group as getCommonRequest for viewData.type 0, except that the five-level
     * request is always included and there is no extra request slot.
     */
    public Request2 getQQRequest(int minutePosition) {

        BaseRequest wudangReq = setWudangReq();
        BaseRequest[] baseReqs = {
            getPriceReqByMarketType(),
            setMinuteReq(minutePosition),
            setCommonBaseReq(),
            MinuteRequestFactory.create(mStock.getStockNum(), serverType),
            wudangReq,
            CommonReqFactory.create(mStock.getStockNum(), serverType)
        };

        return new RequestGroup(baseReqs, 0, true);
    }

    /**
     * The 2118 trading-hours request from setGlobalStockTimeReq is added only while
     * viewData.hasGlobalMinTime is false. Its reply is parsed by setGlobalTime.
     */
    public Request2 getQuanqiuRequest(int minutePosition) {
        BaseRequest[] baseReqs;
        if (viewData.hasGlobalMinTime) {
            baseReqs = new BaseRequest[] {
                getPriceReqByMarketType(),
                setMinuteReq(minutePosition),
                setCommonBaseReq(),
                MinuteRequestFactory.create(mStock.getStockNum(), serverType)
            };
        } else {
            baseReqs = new BaseRequest[] {
                getPriceReqByMarketType(),
                setMinuteReq(minutePosition),
                setCommonBaseReq(),
                MinuteRequestFactory.create(mStock.getStockNum(), serverType),
                setGlobalStockTimeReq()
            };
        }

        return new RequestGroup(baseReqs, 0, true);
    }

    /**
     * Packet 2118 carries just the stock code; setGlobalTime reads the reply.
     */
    public BaseRequest setGlobalStockTimeReq() {
        PacketWriter req = new PacketWriter(2118);
        req.writeString(mStock.getStockNum());

        return new DataRequest(req);
    }

    /**
     * The smallest push group: order book and minute rows only, with no ticks.
     */
    public Request2 getBkRequest(short position, byte mode) {
        return createRequestByMode(mode, new BaseRequest[] {
            BuySellReqFactory.createBk(
                position, mode, mStock.getStockNum()),
            MinuteDataReqFactory.create(position, mode, mStock.getStockNum(),
                getViewData().getPosition())
        });
    }

    /**
     * Snapshot group in which GZQHReqFactory takes the place of the minute-factory request. There
     * is no order-book request.
     */
    public Request2 getGZQHRequest(int minutePosition) {
        BaseRequest[] baseReqs = {
            getPriceReqByMarketType(),
            setMinuteReq(minutePosition),
            setCommonBaseReq(),
            GZQHReqFactory.create(mStock.getStockNum()),
            CommonReqFactory.create(mStock.getStockNum(), serverType)
        };

        return new RequestGroup(baseReqs, 0, true);
    }

    /**
     * Builds the same group as getQQRequest, but without the order-book request.
     */
    public Request2 getGangGuRequest(int minutePosition) {
        BaseRequest[] baseReqs = {
            getPriceReqByMarketType(),
            setMinuteReq(minutePosition),
            setCommonBaseReq(),
            MinuteRequestFactory.create(mStock.getStockNum(), serverType),
            CommonReqFactory.create(mStock.getStockNum(), serverType)
        };

        return new RequestGroup(baseReqs, 0, true);
    }

    /**
     * Rebinds the controller to a new stock and rebuilds all per-stock state, so it must run
     * before any request builder or parser is used for that stock. A null stock is ignored and
     * keeps the old state. Later assignments override earlier ones: market-type defaults come
     * first, then the isToWindowsServer branch, then isQhTemplet, so an isQhTemplet stock always
     * ends with full screen off and rightPriceDetailType 1.
     */
    public void switchStock(Stock stock) {
        if (stock != null) {
            this.ahPriceData = null;
            this.mStock = stock;
            // The new priceData and viewData drop the previous stock's rows, scale bounds, order
            // book and tick table.
            priceData = new StockGroupPriceData();
            viewData = new MinuteViewData();
            // Must be set before any request is built, because setMinuteReq and the factories read
            // serverType.
            serverType = ServerTypeResolver.resolve(stock.getStockNum());
            // Market type 3 and the single code SF040120 are exempt from
            // checkAmountWhenDrawMinLine.
            if (stock.getMarketType() == 3 || stock.getStockNum().equals("SF040120")) {
                viewData.checkAmountWhenDrawMinLine = false;
            }

            // needPaintAvgLine and isGcOrR read mStock, so they depend on the assignment above
            // having run.
            viewData.needPaintAvgLine = needPaintAvgLine();
            viewData.isGcOrR = isGcOrR();
            viewData
                .needPaintChiCangLine = stock.getMarketType() == 2 || stock.isStockOptions();
            viewData.amountColor = 0;
            viewData.isWaihui = mStock.isWaiHui();
            viewData.isNeedPaintJinZhi = false;
            // These per-market times survive only for stock options. The block near the end of
            // this method blanks them for every other stock, leaving setGlobalTime as the other
            // source of times.
            switch (stock.getMarketType()) {
                case 2:
                    viewData.startTime = "09:15";
                    viewData.endTime = "15:15";
                    break;
                case 5:
                    viewData.startTime = "09:30";
                    viewData.endTime = "16:00";
                    break;
                default:
                    viewData.startTime = "09:30";
                    viewData.endTime = "15:00";
            }

            // Market types 1, 4 and 3 start in full screen. The windows-server branch and
            // isQhTemplet below may still change that.
            if (stock.getMarketType() == 1 || stock.getMarketType() == 4
                || stock.getMarketType() == 3) {
                this.viewData.setFullScreen(true);
            } else {
                this.viewData.setFullScreen(false);
            }

            if (stock.getMarketType() == 3) {
                this.viewData.isQuanqiu = true;
            }

            // The more button is painted only for market type 0.
            if (stock.getMarketType() == 0) {
                viewData.paintMoreButton = true;
            } else {
                viewData.paintMoreButton = false;
            }
            // For stocks routed to the windows server, the instrument kind picks the right-hand
            // detail panel. isUSA gets type 1 with leftRate 0.625 and no average line. isGangGu is
            // forced to full screen. isSPQH gets type 0 with the holding line unless isSGE.
            // isWaiHui gets type 4, a skin colour for volume and no average line. Everything else
            // gets type 0.
            if (stock.isToWindowsServer()) {
                if (stock.isUSA()) {
                    viewData.rightPriceDetailType = 1;
                    viewData.leftRate = 0.625f;
                    viewData.needPaintAvgLine = false;
                } else if (stock.isGangGu()) {
                    viewData.setFullScreen(true);
                } else if (stock.isSPQH()) {
                    viewData.needPaintChiCangLine = stock.isSGE() ? false : true;
                    viewData.rightPriceDetailType = 0;
                } else if (stock.isWaiHui()) {
                    viewData.needPaintAvgLine = false;
                    viewData.rightPriceDetailType = 4;
                    viewData.amountColor =
                        SkinManager.getResources()
                            .getColor(R.color.stock_minute_waihui_yellow);
                } else {
                    viewData.rightPriceDetailType = 0;
                }
            } else {
                // Outside the windows-server route, only options change the panel type; other
                // stocks keep the MinuteViewData default.
                if (stock.isStockOptions()) {
                    viewData.rightPriceDetailType = 3;
                }
            }

            // Applied last, so it overrides every earlier full-screen and panel-type choice.
            if (mStock.isQhTemplet()) {
                viewData.setFullScreen(false);
                viewData.rightPriceDetailType = 1;
            }

            // Because OuterPriceParser results are only written when not full screen, the
            // full-screen choices above also decide whether getMinLineDataOut refreshes the tick
            // table.
            if (!stock.isStockOptions()) {
                viewData.startTime = "";
                viewData.endTime = "";
            }

            lastBuySellFiveData = new BuySellFiveData();
        }
    }

    // 获取今日分时走势图
    public BaseRequest setMinuteReq(int startPos) {
        int type;
        // The reply is looked up under the same key rule (5041 when the resolver gives 1, else
        // 2117) in getMinLineData and getGZQHMinLineData.
        type = serverType == 1 ? 5041 : 2117;
        PacketWriter req = new PacketWriter(type);
        req.writeString(mStock.getStockNum());
        // A positive start position is sent one lower, so 5 is written as 4. Zero and negative
        // values are sent unchanged. The merge in setMinData overwrites from the row whose time
        // matches the first returned row, so a repeated row does no harm there.
        if (startPos <= 0) {
            req.writeInt(startPos);
        } else {
            req.writeInt(startPos - 1);
        }
        return new DataRequest(req);
    }

    /**
     * Packet 2200 carries only the stock code; getCommonBaseResp decodes the reply.
     */
    public BaseRequest setCommonBaseReq() {
        PacketWriter req = new PacketWriter(2200);

        req.writeString(mStock
            .getStockNum());
        return new DataRequest(req);
    }

    // 获取五档数据
    public BaseRequest setWudangReq() {
        // Packet 2204 carries only the stock code; getWuDangData decodes the reply.
        PacketWriter req = new PacketWriter(2204);
        req.writeString(mStock
            .getStockNum());
        return new DataRequest(req);
    }

    /**
     * Reads a fixed sequence from the 2204 payload: the latest price as an int, a short that is
     * discarded, then five sell levels from level 5 down to level 1 and five buy levels from level
     * 1 to level 5, each as a price int followed by a volume int. Returns null when the response
     * has no 2204 payload. The result is shaped for setBuySellData, which colours each level
     * against currentPrice.
     */
    public BuySellFiveData getWuDangData(PacketResponse resp) {
        byte[] bytes = resp.getPayload(2204);
        if (bytes != null) {

            ByteStreamReader reader = new ByteStreamReader(bytes);
            BuySellFiveData data = new BuySellFiveData();
            data.currentPrice = reader.readInt();// 最新
            // The short must still be read; skipping it would shift every following field.
            reader.readShort();// 最新量
            data.sell5Price = reader.readInt();// 卖5
            data.sell5Volume = reader.readInt();// 量
            data.sell4Price = reader.readInt();// 卖4
            data.sell4Volume = reader.readInt();// 量
            data.sell3Price = reader.readInt();// 卖3
            data.sell3Volume = reader.readInt();// 量
            data.sell2Price = reader.readInt();// 卖2
            data.sell2Volume = reader.readInt();// 量
            data.sell1Price = reader.readInt();// 卖1
            data.sell1Volume = reader.readInt();// 量
            data.buy1Price = reader.readInt();// 买1
            data.buy1Volume = reader.readInt();// 量
            data.buy2Price = reader.readInt();// 买2
            data.buy2Volume = reader.readInt();// 量
            data.buy3Price = reader.readInt();// 买3
            data.buy3Volume = reader.readInt();// 量
            data.buy4Price = reader.readInt();// 买4
            data.buy4Volume = reader.readInt();// 量
            data.buy5Price = reader.readInt();// 买5
            data.buy5Volume = reader.readInt();// 量
            return data;
        }
        return null;
    }

    /**
     * Reads the same ten levels from an already positioned reader, but as unsigned 32-bit values
     * cast to int, so a value above Integer.MAX_VALUE wraps to a negative int. It reads no latest
     * price and leaves currentPrice unset, so the caller must fill it before the data is coloured
     * by setBuySellData or setBuySell.
     */
    public BuySellFiveData getWudangDataOut(ByteStreamReader reader) {
        BuySellFiveData data = new BuySellFiveData();
        data.sell5Price = (int) reader.readUnsignedInt();// 卖5
        data.sell5Volume = (int) reader.readUnsignedInt();// 量
        data.sell4Price = (int) reader.readUnsignedInt();// 卖4
        data.sell4Volume = (int) reader.readUnsignedInt();// 量
        data.sell3Price = (int) reader.readUnsignedInt();// 卖3
        data.sell3Volume = (int) reader.readUnsignedInt();// 量
        data.sell2Price = (int) reader.readUnsignedInt();// 卖2
        data.sell2Volume = (int) reader.readUnsignedInt();// 量
        data.sell1Price = (int) reader.readUnsignedInt();// 卖1
        data.sell1Volume = (int) reader.readUnsignedInt();// 量
        data.buy1Price = (int) reader.readUnsignedInt();// 买1
        data.buy1Volume = (int) reader.readUnsignedInt();// 量
        data.buy2Price = (int) reader.readUnsignedInt();// 买2
        data.buy2Volume = (int) reader.readUnsignedInt();// 量
        data.buy3Price = (int) reader.readUnsignedInt();// 买3
        data.buy3Volume = (int) reader.readUnsignedInt();// 量
        data.buy4Price = (int) reader.readUnsignedInt();// 买4
        data.buy4Volume = (int) reader.readUnsignedInt();// 量
        data.buy5Price = (int) reader.readUnsignedInt();// 买5
        data.buy5Volume = (int) reader.readUnsignedInt();// 量
        return data;
    }

    /**
     * Decodes the 2200 payload in order: code and name as UTF-8 strings, a market byte, the
     * decimal length, then three ints. Returns null when there is no 2200 payload. setViewData and
     * setViewDataGZQH take decLen from here, and setViewDataGZQH compares code with the current
     * stock.
     */
    public CommonBaseResp getCommonBaseResp(PacketResponse resp) {
        byte[] bytes = resp.getPayload(2200);
        if (bytes != null) {
            ByteStreamReader reader = new ByteStreamReader(bytes);
            CommonBaseResp data = new CommonBaseResp();
            data.code = reader.readUtf8String();// code

            data.name = reader.readUtf8String();// name
            int marketCode = reader.readByte();
            data.market = (byte) marketCode;

            // This decimal length is what setViewData copies into both viewData.decLen and
            // decLen2.
            data.decLen = (byte) reader.readByte();
            DebugLog.log("iPackage2200_NEW.dec", data.decLen + "");
            data.leadingValue = reader.readInt();

            data.middleValue = reader.readInt();
            // For market type 5, the second and third ints are still read to keep the reader
            // aligned, and then replaced with 0.
            data.middleValue = mStock.getMarketType() == 5 ?
                0
                : data.middleValue;

            data.trailingValue = reader.readInt();
            data.trailingValue = mStock.getMarketType() == 5 ? 0 : data.trailingValue;

            return data;
        }
        return null;
    }

    /**
     * Only checks that a 2203 payload exists, then hands the whole response to BaojiaParser.
     * Market type 2 always gets null, even when the payload is there.
     */
    public BaojiaData getBaojiaResp(PacketResponse resp) {
        byte[] bytes = resp.getPayload(2203);
        final BaojiaData baojiaResp;
        if (bytes != null && mStock.getMarketType() != 2) {
            baojiaResp = BaojiaParser.parse(resp);
        } else {
            baojiaResp = null;
        }
        return baojiaResp;
    }

    // *********************************************************
    public boolean getMinLineDataOut(PacketResponse resp) {
        // Parses the combined 5501 payload in one strictly sequential pass, so every field,
        // including skipped and merely logged ones, must be read in this order. The pass reads a
        // quote block that becomes a new priceData and the viewData prices, then minute rows
        // merged into viewData.data, the sell1/buy1 rows of the order book, optional extra prices,
        // and finally the tick table through OuterPriceParser. Returns false when a reset is
        // signalled after the first load, when the counts are inconsistent, or when merged rows
        // would overflow the array. Otherwise it returns true, even for a missing or empty
        // payload.
        byte[] bytes = resp.getPayload(5501);

        int openPrice, closePrice, upPrice, downPrice, highPrice, lowPrice, newPrice;
        int len1, len2;
        int buyOnePrice, buySellSize1, sellOnePrice, sellSellSize1;
        int outPan, chenjiaoLiang;
        long chenjiaoE;
        long guBen, gangzhi, zongzhi;
        int SHIJIN, PE;
        int chicang;
        long deltaChicang, yesterdayChicang;
        int settle, yesterdaySettle;
        int high52, low52;

        if (bytes != null && bytes.length != 0) {

            ByteStreamReader reader = new ByteStreamReader(bytes);
            // == ================ 昨收/开盘/涨停/跌停/最新价 ========================
            int type1 = reader.readByte();
            // A type byte and a count byte head a list of count1 bytes that are read and
            // discarded.
            int count1 = reader.readByte();
            log4j.debug("type1==>>" + type1);
            log4j.debug("count1==>>" + count1);
            for (int i = 0; i < count1; i++) {
                reader.readByte();
            }
            // Prices here are raw integers. They are formatted below with len1 as the decimal
            // length and are never converted to floating point, except in the isWaiHui
            // calculations.
            closePrice = (int) reader.readUnsignedInt();
            openPrice = (int) reader.readUnsignedInt();
            upPrice = (int) reader.readUnsignedInt();
            downPrice = (int) reader.readUnsignedInt();
            newPrice = (int) reader.readUnsignedInt();

            // == ================ 长度1/ 长度2 ========================

            len1 = reader.readByte();
            // len1 is the decimal length passed to every price formatter below. len2 travels with
            // it as the formatters' second length argument.
            len2 = reader.readByte();

            // == ================ 买入价/买入量/卖出价/卖出量 ========================
            buyOnePrice = (int) reader.readUnsignedInt();
            buySellSize1 = (int) reader.readUnsignedInt();
            sellOnePrice = (int) reader.readUnsignedInt();
            sellSellSize1 = (int) reader.readUnsignedInt();
            // == ================ 高/低/外盘/成交量/成交额 ========================
            highPrice = (int) reader.readUnsignedInt();
            lowPrice = (int) reader.readUnsignedInt();
            // Out-volume and total volume arrive as 8-byte values but are narrowed to int;
            // turnover (chenjiaoE) stays long.
            outPan = (int) reader.readLong();
            chenjiaoLiang = (int) reader.readLong();
            chenjiaoE = reader.readLong();
            log4j.debug("lowPrice=>>" + lowPrice);
            log4j.debug("highPrice=>>" + highPrice);
            log4j.debug("outPan=>>" + outPan);
            log4j.debug("chenjiaoLiang=>>" + chenjiaoLiang);
            log4j.debug("chenjiaoE=>>" + chenjiaoE);
            // == ================ 总市值/流通市值/PE/市净/股本 ========================
            zongzhi = reader.readLong();
            gangzhi = reader.readLong();
            PE = reader.readInt();
            SHIJIN = reader.readInt();
            // There are two share-capital figures: mGuBen feeds setGudong for isUSA stocks, and
            // guBen feeds it for isGangGu stocks. Other stocks keep whatever gudong they had,
            // which the getChangeHand methods divide by.
            long mGuBen = reader.readLong();
            guBen = reader.readLong();

            viewData.setHuGangTongFlag(reader.readByte());

            // == ================ 52周最高/52周最低 ========================
            high52 = (int) reader.readUnsignedInt();
            low52 = (int) reader.readUnsignedInt();
            // 持仓差，可以是负数
            int deltaChicangTMP = reader.readInt();
            // The int read just before is passed into decodeVarint. Both reads belong to the
            // layout.
            deltaChicang = reader.decodeVarint(deltaChicangTMP);

            // The holding count is narrowed from long to int; yesterday's holding below stays
            // long.
            chicang = (int) reader.readLong();
            settle = (int) reader.readUnsignedInt();

            yesterdayChicang = reader.readLong();
            yesterdaySettle = (int) reader.readUnsignedInt();

            log4j.debug("zongzhi=>>" + zongzhi);
            log4j.debug("gangzhi=>>" + gangzhi);
            log4j.debug("PE=>>" + PE);
            log4j.debug("shijin=>>" + SHIJIN);
            log4j.debug("mGuBen=>>" + mGuBen);
            log4j.debug("guBen=>>" + guBen);

            log4j.debug("high52=>>" + high52);
            log4j.debug("low52=>>" + low52);
            log4j.debug("deltaChicang=>>" + deltaChicang);
            log4j.debug("chicang=>>" + chicang);
            log4j.debug("settle=>>" + settle);
            log4j.debug("yesterdayChicang=>>" + yesterdayChicang);
            log4j.debug("yesterdaySettle=>>" + yesterdaySettle);

            viewData.setCurrentPrice(newPrice);
            viewData.setUpPrice(upPrice);
            viewData.setDownPrice(downPrice);
            viewData.setOpenPrice(openPrice);
            // These decimal lengths stay in viewData and later govern getMoveLinePriceByIndex and
            // setDetailDataDec.
            viewData.decLen = len1;
            viewData.decLen2 = len2;
            if (mStock.isGangGu()) {
                viewData.setGudong(guBen * 1.0f);
            }
            if (mStock.isUSA()) {
                viewData.setGudong(mGuBen * 1.0f);
            }

            // Built in a local that shadows the field and published only through setPriceData at
            // the end of the quote block, so an exception thrown midway leaves the previous
            // priceData in place.
            StockGroupPriceData priceData = new StockGroupPriceData();
            // When isUseYesterdaySettle holds, yesterday's settlement replaces yesterday's close
            // as the reference price for every change, rate and colour computed below through
            // viewData.getClosePrice().
            if (mStock.isUseYesterdaySettle()) {
                this.viewData.setClosePrice(yesterdaySettle);
                priceData.setYesterdayClosePrice(yesterdaySettle);
            } else {
                this.viewData.setClosePrice(closePrice);
                priceData.setYesterdayClosePrice(closePrice);
            }

            boolean isWaihui = mStock.isWaiHui();

            long lNewPrice = newPrice;

            priceData.setStrNewPrice(PriceFormatter.formatPrice(lNewPrice, viewData.decLen,
                len2, isWaihui));
            // The change string is first built with the generic trimmed-difference formatter, then
            // overwritten for isWaiHui stocks by NumberFormatUtil's precision formatting.
            priceData.setStrDeltaPrice(ValueFormatter.formatDecimalPlaces(ValueFormatter.formatTrimmedDifference(newPrice,
                this.viewData.getClosePrice(), viewData.decLen, isWaihui), len2));
            if (isWaihui) {
                priceData.setStrDeltaPrice(NumberFormatUtil.formatDiffPrecisionInt(newPrice,
                    this.viewData.getClosePrice(), viewData.decLen, len2));
            }
            priceData.setStrDeltaRate(PriceFormatter.formatRate(newPrice,
                this.viewData.getClosePrice()));
            priceData.setStrHighPrice(PriceFormatter
                .formatPrice((long) highPrice, viewData.decLen, len2, isWaihui));
            priceData.setStrLowPrice(PriceFormatter
                .formatPrice((long) lowPrice, viewData.decLen, len2, isWaihui));
            priceData
                .setStrOpenPrice(PriceFormatter.formatPrice((long) openPrice, viewData.decLen, len2, isWaihui));
            priceData.setStrYesterdayClosePrice(PriceFormatter.formatPrice((long) closePrice,
                this.viewData.decLen, len2, isWaihui));
            // Inner volume is derived as total volume minus out-volume, so 1200 and 700 give 500.
            priceData.setOut(outPan + "");
            priceData.setInner((chenjiaoLiang - outPan) + "");
            priceData.setStrAmount(ValueFormatter.formatLargeNumberLong((long) chenjiaoLiang));
            priceData.setDelLen(len1);
            priceData.setDelLen2(len2);
            priceData.setChenjiaoE(NumberFormatUtil.formatAmountWanYi(chenjiaoE));
            priceData.setStrChangeRate(getChangeHand(chenjiaoLiang, "0.000"));
            priceData.setZongshizhi(PriceFormatter.formatMarketValue(zongzhi));
            priceData.setLiutongshizhi(PriceFormatter.formatMarketValue(gangzhi));
            priceData.setShiyin(ValueFormatter.formatScaled(PE, 3, 2));
            priceData.setShiJin(ValueFormatter.formatScaled(SHIJIN, 3, 2));
            priceData.setStrChangeRate(getChangeHand(chenjiaoLiang, "0.000"));
            priceData.setHigh52(ValueFormatter.formatLongScaled((long) high52, viewData.decLen, len2));
            priceData.setLow52(ValueFormatter.formatLongScaled((long) low52, viewData.decLen, len2));
            log4j.debug("high52 str=>>" + priceData.getHigh52());
            log4j.debug("low52 str =>>" + priceData.getLow52());

            priceData.setNewPriceColor(PriceFormatter.getPriceColor(newPrice, this.viewData
                .getClosePrice()));
            priceData.setHighPriceColor(PriceFormatter.getPriceColor(highPrice, this.viewData
                .getClosePrice()));
            priceData.setLowPriceColor(PriceFormatter.getPriceColor(lowPrice, this.viewData
                .getClosePrice()));
            priceData.setOpenPriceColor(PriceFormatter.getPriceColor(openPrice, this.viewData
                .getClosePrice()));
            priceData.setAmountColor(Color.WHITE);
            priceData.setOutColor(Color.RED);
            priceData.setInnerColor(Color.GREEN);

            // The holding change is formatted from its absolute value and the sign is added back,
            // so -15000 is formatted as 15000 and then prefixed with "-".
            priceData.setDeltaChicang(ValueFormatter.formatLargeNumberLong(Math.abs(deltaChicang)));
            if (deltaChicang < 0) {
                priceData.setDeltaChicang("-" + priceData.getDeltaChicang());
            }
            priceData.setChiCang(ValueFormatter.formatLargeNumber(chicang));
            priceData.setSettle(PriceFormatter.formatPrice((long) settle, viewData.decLen, len2, isWaihui));
            priceData.setYesterdaySettle(PriceFormatter.formatPrice((long) yesterdaySettle,
                viewData.decLen, len2, isWaihui));

            priceData.setBuyOne(PriceFormatter.formatPrice((long) buyOnePrice, viewData.decLen,
                len2, isWaihui));
            priceData.setSellOne(PriceFormatter.formatPrice((long) sellOnePrice, viewData.decLen,
                len2, isWaihui));

            priceData.setBuyOneColor(PriceFormatter.getPriceColor(buyOnePrice, this.viewData
                .getClosePrice()));
            priceData.setSellOneColor(PriceFormatter.getPriceColor(sellOnePrice, this.viewData
                .getClosePrice()));
            priceData.setSettleColor(PriceFormatter.getPriceColor(settle, this.viewData
                .getClosePrice()));
            priceData.setYesterdaySettleColor(PriceFormatter.getPriceColor(yesterdaySettle,
                this.viewData.getClosePrice()));

            // For isWaiHui, the spread is (sell1 - buy1) * 10000 / 10^len1: with len1 4 and prices
            // 11234 and 11230, this gives 4 * 10000 / 10000 = 4. The range percentage is (high -
            // low) / reference close * 100, so a zero close produces Infinity or NaN before
            // formatting.
            if (isWaihui) {
                long lDianCha = (long) ((sellOnePrice - buyOnePrice) * 10000 / Math
                    .pow(10, len1));
                priceData.setDiancha(lDianCha + "");

                double dZhenfu = ((highPrice - lowPrice) * 1.0 / this.viewData.getClosePrice()) * 100;
                priceData.setZhenfu(ColorResources.formatDecimal(dZhenfu + "", 2) + "%");
            }
            // Publishing here means priceData is updated even when the minute block below is
            // rejected and false is returned.
            setPriceData(priceData);
            // ********************* price data over

            // ********************* min data
            log4j.debug("len1==>>" + len1);
            log4j.debug("len2==>>" + len2);
            // count2 bytes are read and only logged.
            int count2 = reader.readByte();
            log4j.debug("count2==>>" + count2);
            for (int i = 0; i < count2; i++) {
                int byte2 = reader.readByte();
                log4j.debug("byte2==>>" + byte2);
            }
            // When this flag is 1 after the first load, the method returns before viewData.data,
            // the sell1/buy1 rows or the tick table are touched. priceData and the viewData prices
            // set above stay updated.
            int needClearLocal = reader.readByte();
            if (needClearLocal == 1 && !viewData.isFirstIn) {
                // 需要清本地缓存，但是此刻不是第一次进入，抛弃数据
                log4j.debug("needClearLocal==>>" + needClearLocal + ", return!!!");
                return false;
            }
            int totalCnt = reader.readShort();
            log4j.debug("totalCntError==>>" + totalCnt);

            int cnt = reader.readShort();
            // Rejecting negative counts and cnt above totalCnt guarantees that temp, sized by
            // totalCnt, has room for the cnt rows read below.
            if (totalCnt < 0 || cnt < 0 || cnt > totalCnt) {
                log4j.debug("invalid count, totalCnt==>>" + totalCnt + ", cnt==>>" + cnt);
                return false;
            }
            long[][] temp = new long[totalCnt][7];

            log4j.debug("data totalCnt==>>" + totalCnt);

            log4j.debug("data cnt==>>" + cnt);
            for (int i = 0; i < cnt; i++) {

                // Each row is read as an int, an unsigned int, a long, an unsigned int and a long.
                // Note that the long goes to column 3 and the second unsigned int to column 2.
                int minType2 = reader.readInt();
                long price2 = reader.readUnsignedInt();
                long temp1 = reader.readLong();
                long temp2 = reader.readUnsignedInt();
                long guzhi2 = reader.readLong();

                temp[i][0] = minType2;
                // The cast applies to price2 before the multiplication, so a raw price of 1234 is
                // stored as 12340, the tenths unit that setScale compares with close * 10.
                temp[i][1] = (int) price2 * 10;
                temp[i][2] = (int) temp2;
                temp[i][3] = (int) temp1;
                temp[i][4] = (int) guzhi2;

                // Called for every row, so after the loop the position is the last row's time,
                // which the push builders send back.
                viewData.setPosition(minType2);
            }
            // =========================
            if (cnt > 0) {
                // Later loads look for the newest held row whose time equals the first incoming
                // row's time and overwrite from there. If no row matches, realStartPos stays at
                // length and the rows are appended. For example, held times 930 to 935 (length 6)
                // with incoming 935 and 936 are copied into indexes 5 and 6, and length becomes 7.
                if (!viewData.isFirstIn) {
                    final long pos = temp[0][0];
                    int realStartPos = viewData.length;
                    for (int i = viewData.length - 1; i >= 0; --i) {
                        if (viewData.data[i][0] == pos) {
                            realStartPos = i;
                            break;
                        }
                    }
                    // The merged rows must fit inside the array allocated on the first load.
                    // Otherwise nothing is copied and false is returned.
                    if (viewData.data == null || realStartPos + cnt > viewData.data.length) {
                        log4j.debug("data out of range, realStartPos==>>" + realStartPos + ", cnt==>>" + cnt);
                        return false;
                    }
                    // arraycopy copies row references, so viewData.data then shares its row arrays
                    // with temp.
                    System
                        .arraycopy(temp, 0, viewData.data, realStartPos, cnt);
                    viewData.length = realStartPos + cnt;
                } else {
                    // On the first load temp becomes the backing array itself. It is sized by
                    // totalCnt, which leaves later merges room for up to that many rows.
                    viewData.data = temp;
                    viewData.length = cnt;
                    viewData.isFirstIn = false;
                }
            }

            // ****************** min data over
            if (!mStock.isSPQH() && !mStock.isStockOptions()) {
                // Stocks that are neither isSPQH nor options get setScale, or setScaleNotSymmetric
                // when viewData.isNotSymmetric is set. isSPQH stocks and options get setGZQHScale,
                // which also ranges column 4.
                if (viewData.isNotSymmetric) {
                    setScaleNotSymmetric();
                } else {
                    setScale();
                }
            } else {
                setGZQHScale();
            }

            // ******************** 盘口数据
            // ******************** 买卖一状态和色彩 *********begin****
            viewData.iBuyAndSaleArray[4][0] = PriceFormatter.formatPrice((long) sellOnePrice,
                len1, len2, viewData.isWaihui);
            // Rows 4 and 5 are the sell1 and buy1 rows of the ten-row book that setBuySellData
            // fills. A price above the reference close is red. A zero close or zero price is grey
            // 0xffaaaaaa. Anything else, including a price equal to the close, is green, unlike
            // setBuySellData, where equal is white.
            if (sellOnePrice > viewData.getClosePrice()) {
                viewData.bynsale[4] = Color.RED;
            } else if (viewData.getClosePrice() == 0 || sellOnePrice == 0) {
                viewData.bynsale[4] = 0xffaaaaaa;
            } else {
                viewData.bynsale[4] = Color.GREEN;
            }
            viewData.iBuyAndSaleArray[4][1] = sellSellSize1 + "";

            viewData.iBuyAndSaleArray[5][0] = PriceFormatter.formatPrice(
                (long) buyOnePrice, len1, len2, viewData.isWaihui);
            if (buyOnePrice > viewData.getClosePrice()) {
                viewData.bynsale[5] = Color.RED;
            } else if (viewData.getClosePrice() == 0 || buyOnePrice == 0) {
                viewData.bynsale[5] = 0xffaaaaaa;
            } else {
                viewData.bynsale[5] = Color.GREEN;
            }
            viewData.iBuyAndSaleArray[5][1] = buySellSize1 + "";
            // This trailing block appears only in some replies. Its first byte and count4 further
            // bytes are skipped. Then an extra new price and close are formatted with their own
            // decimal length exLen1 and stored on the priceData published above.
            if (reader.hasRemaining()) {
                reader.readByte();
                int count4 = reader.readByte();
                log4j.debug("ex type2==>>" + type1);
                log4j.debug("ex count2==>>" + count4);
                for (int i = 0; i < count4; i++) {
                    reader.readByte();
                }
                int exNewPrice = (int) reader.readUnsignedInt();
                int exClosePrice = (int) reader.readUnsignedInt();
                int exLen1 = reader.readByte();
                int exLen2 = reader.readByte();
                log4j.debug("ex len1==>>" + exLen1);
                log4j.debug("ex len2==>>" + exLen2);
                log4j.debug("ex closePrice==>>" + exClosePrice);
                log4j.debug("ex newPrice==>>" + exNewPrice);
                String exPrice = ValueFormatter.formatDashOrDecimal(exNewPrice, exLen1);
                String exClosePriceStr = ValueFormatter.formatDashOrDecimal(exClosePrice, exLen1);
                this.priceData.setExPrice(exPrice);
                this.priceData.setExClosePrice(exClosePriceStr);
            }
        } else {
            len1 = 0;
            len2 = 0;
        }

        // Runs even for a missing or empty 5501 payload, with len1 and len2 then 0. The nine-row
        // tick table is replaced only when the chart is not full screen.
        PriceDetailData priceDetailData = OuterPriceParser.parse(resp, viewData
            .getClosePrice());
        if (priceDetailData != null && !viewData.isFullScreen()) {
            String[][] dataTemp = new String[9][4];
            int[][] colorTemp = new int[9][3];

            // Rows beyond what the parser returned keep the previous table's row and colours, so a
            // reply with 3 ticks replaces rows 0 to 2 and keeps rows 3 to 8.
            for (int i = 0; i < 9; i++) {
                if (i >= priceDetailData.details.length) {
                    dataTemp[i] = viewData.detailData[i];
                    colorTemp[i] = viewData.detailColor[i];
                } else {
                    colorTemp[i] = priceDetailData.colors[i];

                    // isWaiHui ticks get HH:MM:SS from formatTimeWaihui; all others get HH:MM from
                    // formatTimeOut.
                    String tmpTime = String.valueOf(priceDetailData.details[i][0]);
                    if (mStock.isWaiHui()) {
                        dataTemp[i][0] = formatTimeWaihui(tmpTime);
                    } else {
                        dataTemp[i][0] = formatTimeOut(tmpTime);
                    }

                    dataTemp[i][1] = PriceFormatter.formatPrice((long) priceDetailData.details[i][1],
                        len1, len2, mStock.isWaiHui());
                    dataTemp[i][2] = formatBuySellCnt(priceDetailData.details[i][2]);
                    // Column 3 is the price difference from the previous tick in raw units: prices
                    // 1000 then 1003 give "3". Row 0 has no predecessor and gets "0".
                    dataTemp[i][3] = (i == 0 ? "0" : Integer
                        .toString(priceDetailData.details[i][1]
                            - priceDetailData.details[i - 1][1]));
                }
            }
            viewData.detailData = dataTemp;
            viewData.detailColor = colorTemp;
        }

        return true;
    }

    // *********************************************************

    public boolean setMinLineDataPush(GzqhMinLineData minLineData) {
        // Merges a minute packet whose leading getTotalCountJJ rows are folded into one chart row.
        // dataWithJJ keeps every row as received. data is then rebuilt from it: indexes 0 to
        // totalCntJJ collapse into row 0, and each later index i lands at i - totalCntJJ. Returns
        // true only when rows arrived and the reference close is non-zero; the scale is recomputed
        // before returning true.
        boolean draw = false;
        if (minLineData != null && minLineData.getData() != null) {
            int tmpTotal = minLineData.getTotalCount() - minLineData.getTotalCountJJ();

            // On the first load, a packet with no rows beyond the folded part is ignored and
            // nothing is stored, so the next packet is again treated as the first.
            if (tmpTotal <= 0 && viewData.isFirstIn) {
                log4j.debug("isFirstIn and totalCnt 0 ===>>>>>> " + tmpTotal);
                return draw;
            }

            if (viewData.isFirstIn) {
                // 第一次进来的时候
                log4j.debug(mStock.getStockNum() + "setMinLineDataPush   fisrst in ");
                // dataWithJJ is sized to the full total so later merges can fill it in place,
                // while data gets the total minus the folded rows. totalCntJJ is captured only
                // here and is reused by every later packet.
                long[][] tempStore = new long[minLineData.getTotalCount()][7];
                viewData.data = new long[tmpTotal][7];
                System.arraycopy(minLineData.getData(), 0, tempStore, 0, minLineData
                    .getCount());
                viewData.dataWithJJ = tempStore;
                viewData.isFirstIn = false;
                //current totalcount
                viewData.totalCntJJ = minLineData.getTotalCountJJ();
                //current count
                viewData.lengthWithJJ = minLineData.getCount();
            } else {
                // Later packets merge into dataWithJJ with the same matching-time rule as
                // getMinLineDataOut, but without a bounds check before arraycopy.
                if (minLineData.getCount() > 0) {
                    log4j
                        .debug(mStock.getStockNum() + "setMinLineDataPush not fisrst in ");
                    long[][] temp = minLineData.getData();
                    final long pos = temp[0][0];
                    int realStartPos = viewData.lengthWithJJ;
                    for (int i = viewData.lengthWithJJ - 1; i >= 0; --i) {
                        if (viewData.dataWithJJ[i][0] == pos) {
                            realStartPos = i;
                            break;
                        }
                    }
                    System.arraycopy(temp, 0, viewData.dataWithJJ, realStartPos, minLineData
                        .getCount());
                    viewData.lengthWithJJ = realStartPos + minLineData.getCount();
                }
            }

            if (minLineData.getCount() > 0) {
                log4j.debug(mStock.getStockNum() + "setMinLineDataPush data count=>>>" + viewData.length + "," + viewData.lengthWithJJ);
                // Row 0's columns 3 and 4 are cleared first because column 3 is summed across the
                // folded rows, while the other columns take the last folded row's values. For
                // example, column-3 values 10, 20 and 5 with totalCntJJ 2 give data[0][3] = 35.
                viewData.data[0][3] = 0;
                viewData.data[0][4] = 0;
                int count = 0;
                for (int i = 0; i < viewData.lengthWithJJ; ++i) {
                    if (i <= viewData.totalCntJJ) {
                        viewData.data[0][3] += viewData.dataWithJJ[i][3];
                        viewData.data[0][4] = viewData.dataWithJJ[i][4];
                        viewData.data[0][1] = viewData.dataWithJJ[i][1];
                        viewData.data[0][2] = viewData.dataWithJJ[i][2];
                        viewData.data[0][0] = viewData.dataWithJJ[i][0];
                        viewData.data[0][5] = viewData.dataWithJJ[i][5];
                        viewData.data[0][6] = viewData.dataWithJJ[i][6];
                        count = 1;
                    } else {
                        viewData.data[i - viewData.totalCntJJ][3] = viewData.dataWithJJ[i][3];
                        viewData.data[i - viewData.totalCntJJ][4] = viewData.dataWithJJ[i][4];
                        viewData.data[i - viewData.totalCntJJ][1] = viewData.dataWithJJ[i][1];
                        viewData.data[i - viewData.totalCntJJ][2] = viewData.dataWithJJ[i][2];
                        viewData.data[i - viewData.totalCntJJ][0] = viewData.dataWithJJ[i][0];
                        viewData.data[i - viewData.totalCntJJ][5] = viewData.dataWithJJ[i][5];
                        viewData.data[i - viewData.totalCntJJ][6] = viewData.dataWithJJ[i][6];
                        count++;
                    }
                }
                viewData.length = count;

                // With no reference close, the rebuilt rows are kept, but the scale is not
                // computed and false is returned.
                if (viewData.getClosePrice() == 0) {
                    return draw;
                }

                // Scale choice here is by market type 2, then isJiJin. Unlike getMinLineDataOut,
                // isNotSymmetric is not consulted.
                if (mStock.getMarketType() == 2) {
                    setGZQHScale();
                } else if (mStock.isJiJin()) {
                    setScaleJiJin();
                } else {
                    setScale();
                }

                draw = true;
            }
        }

        return draw;
    }

    /**
     * Fills display text and colours for the best bid and ask queues. Prices are formatted with
     * the queue's own decimal length, colours are taken against viewData's close, and each queued
     * volume goes through formatWanYiNumber. A null volume array leaves that side's text
     * untouched.
     */
    public void formattBuySellQueueData(BuySellQueueData queueData) {
        queueData.setBuyPriceText(PriceFormatter.formatPriceByDecLen(queueData.getBuyPrice(), queueData
            .getDecLen()));
        queueData.setSellPriceText(PriceFormatter.formatPriceByDecLen(queueData.getSellPrice(), queueData
            .getDecLen()));
        queueData.setBuyPriceColor(PriceFormatter.getLongPriceColor(queueData.getBuyPrice(), (long) this.viewData
            .getClosePrice()));
        queueData.setSellPriceColor(PriceFormatter.getLongPriceColor(queueData.getSellPrice(), (long) this.viewData
            .getClosePrice()));

        if (queueData.getBuyQueueVolumes() != null) {
            String[] tmpData = new String[queueData.getBuyQueueVolumes().length];
            for (int i = 0, size = tmpData.length, tmp = 0; i < size; ++i) {
                tmp = (int) (queueData.getBuyQueueVolumes()[i] + tmp);
                tmpData[i] = NumberFormatUtil.formatWanYiNumber(queueData.getBuyQueueVolumes()[i]);
            }
            queueData.setBuyQueueText(tmpData);
        }

        if (queueData.getSellQueueVolumes() != null) {
            String[] tmpData = new String[queueData.getSellQueueVolumes().length];
            for (int i = 0, size = tmpData.length, tmp = 0; i < size; ++i) {
                tmp = (int) (queueData.getSellQueueVolumes()[i] + tmp);
                tmpData[i] = NumberFormatUtil.formatWanYiNumber(queueData.getSellQueueVolumes()[i]);
            }
            queueData.setSellQueueText(tmpData);
        }
    }

    /** The level-2 queue at the best prices: each queued volume shown in wan/yi units. */
    public void formattBuySellQueueData(com.elveza.android.network.bean.BuySellQueueData2 queueData) {
        // Only entries made up entirely of digits are parsed and reformatted. Anything else, such
        // as an already formatted value or a dash, stays as it is, so a second call leaves
        // formatted entries alone. A digit string too long for a long makes Long.parseLong throw
        // NumberFormatException.
        String[][] queues = { queueData.getBuyQueue(), queueData.getSellQueue() };
        for (String[] queue : queues) {
            for (int i = 0; queue != null && i < queue.length; i++) {
                if (queue[i] != null && queue[i].matches("\\d+")) {
                    queue[i] = NumberFormatUtil.formatWanYiNumber(Long.parseLong(queue[i]));
                }
            }
        }
    }

    /**
     * Formats the fresh items in place: the price with viewData's decimal length, the volume
     * through formatWanYiNumber, and the colour from the price compared with the close, mapped to
     * skin colours by convertColor.
     */
    public void formattBuySellData(java.util.List<BuySellItem> freshData, Map<String, BuySellItem> allData) {
        // A decimal length of 0 or below falls back to 2, so before any quote has been parsed,
        // prices still show two decimals.
        int decLen = viewData.decLen > 0 ? viewData.decLen : 2;
        int closePrice = viewData.getClosePrice();
        // 格式转换
        for (BuySellItem bi : freshData) {
            bi.setPriceText(PriceFormatter.formatPriceByDecLen(bi.getPrice(), decLen));
            bi.setVolumeText(NumberFormatUtil.formatWanYiNumber(bi.getVolume()));
            // An item with zero price and zero volume is treated as an empty level and shows a
            // dash instead of a formatted zero.
            if (bi.getVolume() == 0 && bi.getPrice() == 0) {
                bi.setVolumeText("—");
            }
            bi.setColor(convertColor(PriceFormatter.getLongPriceColor(bi.getPrice(), (long) closePrice)));
        }
    }

    /**
     * Maps the plain colours produced by PriceFormatter onto skin resources: Color.RED becomes the
     * minute red, 0xff00cc00 or Color.GREEN becomes the minute green, and everything else becomes
     * the normal text colour.
     */
    public int convertColor(int color) {
        if (color == Color.RED || color == Color.RED) {
            return SkinManager.getResources().getColor(
                R.color.stock_minute_red_color);
        }
        if (color == 0xff00cc00
            || color == Color.GREEN) {
            return SkinManager.getResources().getColor(
                R.color.stock_minute_green_color);
        }
        return SkinManager.getResources().getColor(
            R.color.stock_minute_text_normal_color);
    }

    /**
     * Keys are "sell,<level>" for side 1 and "buy,<level>" for side 2; any other positive side
     * gives ",<level>". Null items and items whose side or level is not above 0 are skipped. A
     * later item with the same key replaces the earlier one. The map stores what cloneItem
     * returns, and an item whose clone fails is logged and left out.
     */
    public Map<String, BuySellItem> listToMap(List<BuySellItem> data) {
        Map<String, BuySellItem> map = new HashMap<String, BuySellItem>();
        for (BuySellItem bi : data) {
            if (bi != null && bi.getSide() > 0 && bi.getLevel() > 0) {
                String key = (bi.getSide() == 1 ? "sell" : (bi.getSide() == 2 ? "buy"
                    : ""))
                    + "," + bi.getLevel();
                try {
                    map.put(key, bi.cloneItem());
                } catch (CloneNotSupportedException e) {
                    log4j
                        .error(bi.getSide() + "," + bi.getLevel() + "clone fail!!!!!!!!!!!!");
                }
            }
        }
        return map;
    }

    /**
     * Merges pushed ticks into the fixed-size tick table. Packets that are not appends start from
     * a list of placeholder rows, appends start from the current rows, and incoming rows with a
     * non-empty time are added at the end. When the list outgrows the table, placeholders are
     * moved to the front and only the newest rows that fit are kept. Then placeholders are moved
     * to the end so real rows lead. Returns false and changes nothing for a null or empty packet.
     */
    public boolean setDetailDataPush(DetailData dData) {
        boolean draw = false;
        if (dData != null && !dData.isEmpty()) {
            List<String[]> listData = new ArrayList<String[]>(Arrays.asList(viewData.detailData));
            List<int[]> listColor = new ArrayList<int[]>(Arrays.asList(viewData.detailColor));
            if (!dData.isAppend()) {
                listData.clear();
                listColor.clear();
                for (int i = 0; i < viewData.detailData.length; ++i) {
                    listData.add(new String[]{
                        "—", "—", "—", "0", "0"
                    });
                    listColor.add(new int[]{
                        Color.WHITE, Color.WHITE, Color.WHITE
                    });
                }
            }

            for (int i = 0; i < dData.getDetails().length; i++) {
                if (!"".equals(dData.getDetails()[i][0])) {
                    String[] tmpItem = dData.getDetails()[i];
                    // Only the first incoming row gets column 3 recomputed, as its price minus the
                    // last existing row's price. 10.5 after 10.0 gives "0.5", and a non-numeric
                    // price on either side gives "0". Later incoming rows keep column 3 as sent.
                    if (listData.size() > 0 && i == 0) {
                        String[] lastData = listData.get(listData.size() - 1);
                        try {
                            tmpItem[3] = Double.toString(Double.valueOf(tmpItem[1])
                                .doubleValue()
                                - Double.valueOf(lastData[1]).doubleValue());
                        } catch (NumberFormatException e) {
                            tmpItem[3] = "0";
                        }
                    }
                    listData.add(tmpItem);
                }
            }
            // Colours are filtered with the same empty-time test on the details array, which keeps
            // each colour next to its row. getColors must therefore not be longer than getDetails.
            for (int i = 0; i < dData.getColors().length; i++) {
                if (!"".equals(dData.getDetails()[i][0])) {
                    listColor.add(dData.getColors()[i]);
                }
            }

            // For example, a 9-row table that is not appending gets 9 placeholders plus 4 new
            // rows, 13 in all. Placeholders go to the front, the last 9 are kept (5 placeholders
            // and the 4 new rows), and the final move puts the 4 real rows first.
            if (listData.size() > viewData.detailData.length) {
                moveData(listData, listColor, 1);
                listColor = listColor.subList(
                    listData.size() - viewData.detailData.length,
                    listData.size());
                listData = listData.subList(
                    listData.size() - viewData.detailData.length,
                    listData.size());
            }

            // This final move to the end also runs when no trimming happened, so placeholders
            // always trail real rows in the stored table.
            moveData(listData, listColor, 0);

            viewData.detailData = listData.toArray(new String[0][]);
            viewData.detailColor = listColor.toArray(new int[0][]);

            draw = true;
        }
        return draw;
    }

    /**
     * Moves placeholder rows (first column "—") to one end while keeping the order of the others.
     * filter 0 scans from the front and moves each placeholder to the end; any other value scans
     * from the back and moves each to the front. The colour list must be the same size, because
     * the same index is removed from both. For example, [A, —, B] with filter 0 becomes [A, B, —],
     * and with filter 1 it becomes [—, A, B].
     */
    private void moveData(List<String[]> listData, List<int[]> listColor, int filter) {
        int filtedIndex = filter == 0 ? 0 : listData.size() - 1;
        for (int i = 0; i < listData.size(); i++) {
            String[] item = listData.get(filtedIndex);
            if (item[0].equals("—")) {
                listData.remove(filtedIndex);
                int[] temp = listColor.remove(filtedIndex);
                if (0 == filter)
                    listData.add(item);
                else
                    listData.add(0, item);
                if (0 == filter)
                    listColor.add(temp);
                else
                    listColor.add(0, temp);
            } else {
                // The index only advances past real rows. After a removal, the next element has
                // shifted into the same index, and the loop count equals the size, so each element
                // is visited once.
                filtedIndex = filter == 0 ? (filtedIndex + 1)
                    : (filtedIndex - 1);
            }
        }
    }

    /**
     * Reformats every tick row's displayed price from the raw integer in column 4, using the
     * current viewData.decLen, and recolours it against the close. This is for when the decimal
     * length becomes known after the rows arrived. Rows shorter than five entries, or whose column
     * 4 does not parse as an int, are logged and left as they were.
     */
    public void setDetailDataDec() {
        boolean tmpNoDataFlag = true;
        int pos = 0;
        for (String[] item : viewData.detailData) {
            try {
                item[1] = ValueFormatter.formatDashOrDecimal(Integer.valueOf(item[4]).intValue(), viewData.decLen);
                viewData.detailColor[pos][1] = PriceFormatter.getCompareColor(Integer.valueOf(item[4]).intValue(),
                    viewData.getClosePrice());
            } catch (Exception ex) {
                log4j.exception(ex, ex);
            }
            pos++;
        }
        // noDetailData ends true only when every row's time cell is "—" or empty.
        for (int i = 0; i < viewData.detailData.length; ++i) {
            String str = viewData.detailData[i][0];
            if (!"—".equals(str) && !"".equals(str)) {
                tmpNoDataFlag = false;
            }
        }
        this.viewData.noDetailData = tmpNoDataFlag;
    }

    /**
     * Left-pads a time number to six digits and keeps HH:MM, so "93005" becomes "093005" and then
     * "09:30". Longer strings are not trimmed, so "1234567" yields "12:34". A null input is logged
     * and yields "".
     */
    public static String formatTimeOut(String time) {
        String result = "";
        try {
            int length = 6 - time.length();
            for (int i = 0; i < length; i++) {
                time = "0" + time;
            }
            result = time.substring(0, 2) + ":" + time.substring(2, 4);
        } catch (Exception ex) {
            log4j.exception(ex, ex);
        }
        return result;
    }

    // ==================================================================
    public GzqhMinLineData getMinLineData(PacketResponse resp) {
        // Parses the 2117 or 5041 minute reply in order: two strings, three ints (the first only
        // logged), two bytes, the position int, the row count, cnt rows of five ints, and finally
        // the total count. The key is recomputed from the stock code with the same rule
        // setMinuteReq applies. Returns null without a payload.
        int type;
        type = ServerTypeResolver.resolve(mStock.getStockNum()) == 1 ? 5041
            : 2117;
        byte[] bytes = resp.getPayload(type);
        if (bytes != null && bytes.length != 0) {
            GzqhMinLineData data = new GzqhMinLineData();
            ByteStreamReader reader = new ByteStreamReader(bytes);
            reader.readUtf8String();
            reader.readUtf8String();
            // The first int is consumed inside the log call; it must still be read to keep the
            // reader aligned.
            LogUtil.debug(TAG, "close price:" + reader.readInt());
            reader.readInt();
            reader.readInt();
            reader.readByte();
            reader.readByte();
            int position = reader.readInt();
            int cnt = reader.readShort();
            int[][] tmpData;
            if (cnt == 0) {
                tmpData = new int[0][];
            } else {
                tmpData = new int[cnt][5];
            }
            boolean noDeviation = true;
            for (int i = 0, size = tmpData.length; i < size; ++i) {
                tmpData[i][0] = reader.readInt();// 时间
                // The raw price is rounded from tenths by format45Price and multiplied back by
                // ten, so 12346 becomes 1235 and then 12350, the unit the scale methods use.
                tmpData[i][1] = format45Price(reader.readInt()) * 10;// 价格
                tmpData[i][3] = reader.readInt();
                // For isGcOrR stocks the second-series value is read and discarded, leaving column
                // 2 at 0 so it never affects the price range.
                if (isGcOrR()) {
                    tmpData[i][2] = 0;
                    reader.readInt();
                } else {
                    tmpData[i][2] = reader.readInt();
                }
                reader.readInt();
                // Column 4 keeps the cumulative value. checkPriceNull later turns column 3 into
                // per-row differences of column 4.
                tmpData[i][4] = tmpData[i][3];// 保存累计值，供计算增量

                // noDeviation stays true only when every row's price is 0. setMinData then uses it
                // to clear needPaintMinute.
                if (tmpData[i][1] != 0) {// 匹配其中一个价格即可
                    noDeviation = false;
                }
            }
            int count = tmpData.length;
            // The total count comes after the rows. setMinData sizes viewData.data from it on the
            // first load.
            int totalCount = reader.readShort();
            data.setCount(count);// totalcnt
            data.setTotalCount(totalCount);
            data.setData(tmpData);
            data.setPosition(position);
            data.setNoDeviation(noDeviation);
            return data;
        }
        return null;
    }

    /**
     * Same layout as getMinLineData but with six columns. Column 2 is always read, the fifth int
     * is kept in column 4 instead of being dropped, and the cumulative copy moves to column 5,
     * which checkGZQHPriceNull differences.
     */
    public GzqhMinLineData getGZQHMinLineData(PacketResponse resp) {
        int type;
        type = ServerTypeResolver.resolve(mStock.getStockNum()) == 1 ? 5041
            : 2117;
        byte[] bytes = resp.getPayload(type);
        if (bytes != null && bytes.length != 0) {
            GzqhMinLineData data = new GzqhMinLineData();
            ByteStreamReader reader = new ByteStreamReader(bytes);
            reader.readUtf8String();
            reader.readUtf8String();
            LogUtil.debug(TAG, "close price:" + reader.readInt());
            reader.readInt();
            reader.readInt();
            reader.readByte();
            reader.readByte();
            int position = reader.readInt();
            int cnt = reader.readShort();
            int[][] tmpData;
            if (cnt == 0) {
                tmpData = new int[0][];
            } else {
                tmpData = new int[cnt][6];
            }
            boolean noDeviation = true;
            for (int i = 0, size = tmpData.length; i < size; ++i) {
                tmpData[i][0] = reader.readInt();// 时间
                tmpData[i][1] = format45Price(reader.readInt()) * 10;// 价格
                tmpData[i][3] = reader.readInt();
                tmpData[i][2] = reader.readInt();
                tmpData[i][4] = reader.readInt();
                tmpData[i][5] = tmpData[i][3];// 保存累计值，供计算增量
                if (tmpData[i][1] != 0) {// 匹配其中一个价格即可
                    noDeviation = false;
                }
            }
            int count = tmpData.length;
            int totalCount = reader.readShort();
            data.setCount(count);
            data.setTotalCount(totalCount);
            data.setData(tmpData);
            data.setPosition(position);
            data.setNoDeviation(noDeviation);
            return data;
        }
        return null;
    }

    // =================================================================

    private boolean doCheck(Object... args) {
        // True only when no argument is null; with no arguments it is true.
        for (Object item : args) {
            if (item == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies a snapshot. It takes the quote fields from data and the decimal length from data2
     * (used for both decLen and decLen2), then fills minute rows through setMinData, the order
     * book, the tick rows and the no-data flag, and rescales. Nothing happens and false is
     * returned unless data and data2 are both non-null; data3, data5 and data6 may be null.
     */
    public boolean setViewData(BaojiaData data, CommonBaseResp data2,
                               GzqhMinLineData data3, BuySellFiveData data5, DetailData data6) {
        boolean draw = false;
        if (doCheck(data, data2)) {
            viewData.setCurrentPrice(data.getCurrentPrice());
            viewData.setUpPrice(data.getUpPrice());
            viewData.setDownPrice(data.getDownPrice());
            viewData.setClosePrice(data.getClosePrice());
            viewData.setGudong(data.getGudong());
            viewData.setOpenPrice(data.getOpenPrice());
            viewData.decLen = data2.decLen;
            viewData.decLen2 = data2.decLen;

            setMinData(data3);

            // A missing order book is shown as an empty BuySellFiveData with decimal length 0, but
            // only for viewData.type 0. Other types keep the old book.
            if (data5 == null) {
                if (viewData.type == 0) {
                    setBuySellData(0, new BuySellFiveData());
                }
            } else {
                setBuySellData(data2.decLen, data5);
            }

            // Tick rows are written by index into the existing table, so getDetails must not be
            // longer than viewData.detailData. Rows with an empty time keep their old content.
            if (data6 != null && !data6.isEmpty()) {
                for (int i = 0; i < data6.getDetails().length; i++) {
                    if (!"".equals(data6.getDetails()[i][0])) {
                        viewData.detailData[i] = data6.getDetails()[i];
                    }
                }
                for (int i = 0; i < data6.getColors().length; i++) {
                    if (!"".equals(data6.getDetails()[i][0])) {
                        viewData.detailColor[i] = data6.getColors()[i];
                    }
                }
            }

            // The flag is recomputed from the whole table, so it reflects rows kept from earlier
            // calls as well.
            boolean tmpNoDataFlag = true;
            for (int i = 0; i < viewData.detailData.length; ++i) {
                String str = viewData.detailData[i][0];
                if (!"—".equals(str) && !"".equals(str)) {
                    tmpNoDataFlag = false;
                }
            }
            viewData.noDetailData = tmpNoDataFlag;

            // This path never uses setScaleNotSymmetric or setScaleJiJin, whatever
            // viewData.isNotSymmetric or isJiJin say.
            if (!mStock.isSPQH() && !mStock.isStockOptions()) {
                setScale();
            } else {
                setGZQHScale();
            }

            draw = true;
        }
        return draw;
    }

    /**
     * Applies a price snapshot only when the 2200 code equals the current stock's code. A reply
     * whose code differs from mStock is logged and false is returned. Only the sell1 and buy1 rows
     * (4 and 5) of the book are filled. Colours use gzqhPriceData's own close: red above it, grey
     * when equal or when the close is 0, green below.
     */
    public boolean setViewDataGZQH(GZQHPriceData gzqhPriceData, CommonBaseResp data2,
                                   GzqhMinLineData data3) {
        boolean draw = false;
        if (doCheck(gzqhPriceData, data2)) {
            if (data2.code.equals(mStock.getStockNum())) {
                viewData.setCurrentPrice(gzqhPriceData.getCurrentPrice());
                viewData.setUpPrice(gzqhPriceData.getUpPrice());
                viewData.setDownPrice(gzqhPriceData.getDownPrice());
                viewData.setClosePrice(gzqhPriceData.getClosePrice());
                viewData.setGudong(0.0);
                viewData.setOpenPrice(gzqhPriceData.getOpenPrice());
                viewData.decLen = data2.decLen;

                viewData.iBuyAndSaleArray[4][0] = ValueFormatter.formatDashOrDecimal(gzqhPriceData
                    .getSellOnePrice(), data2.decLen);
                if (gzqhPriceData.getSellOnePrice() > gzqhPriceData.getClosePrice()) {
                    viewData.bynsale[4] = Color.RED;
                } else if (gzqhPriceData.getSellOnePrice() == gzqhPriceData.getClosePrice()
                    || gzqhPriceData.getClosePrice() == 0) {
                    viewData.bynsale[4] = 0xffaaaaaa;
                } else {
                    viewData.bynsale[4] = Color.GREEN;
                }
                viewData.iBuyAndSaleArray[4][1] = gzqhPriceData.getSellOneVolume() + "";

                viewData.iBuyAndSaleArray[5][0] = ValueFormatter.formatDashOrDecimal(gzqhPriceData
                    .getBuyOnePrice(), data2.decLen);
                if (gzqhPriceData.getBuyOnePrice() > gzqhPriceData.getClosePrice()) {
                    viewData.bynsale[5] = Color.RED;
                } else if (gzqhPriceData.getBuyOnePrice() == gzqhPriceData.getClosePrice()
                    || gzqhPriceData.getClosePrice() == 0) {
                    viewData.bynsale[5] = 0xffaaaaaa;
                } else {
                    viewData.bynsale[5] = Color.GREEN;
                }
                viewData.iBuyAndSaleArray[5][1] = gzqhPriceData.getBuyOneVolume() + "";

                setMinData(data3);

                setGZQHScale();

                draw = true;
            } else {
                LogUtil.info(TAG,
                    "package2200.code==>>>" + data2.code + ",mStock.getStockNum()==>>>" + mStock.getStockNum() + " is not match");
            }

        }
        return draw;
    }

    /**
     * Stores a parsed minute packet using the same matching-time merge as getMinLineDataOut. On
     * the first load, data is allocated with getTotalCount rows that stay null until filled, and
     * rows are copied from index 0. After each copy, the zero-filling pass for the market type
     * runs. A null packet changes nothing.
     */
    private void setMinData(GzqhMinLineData data3) {
        if (data3 != null) {
            // A first-load packet with no rows still reallocates data and resets length, but
            // leaves isFirstIn true, so the next packet reallocates again.
            if (viewData.isFirstIn) {
                viewData.data = new long[data3.getTotalCount()][];
                viewData.length = 0;
            }
            if (data3.getCount() > 0) {
                viewData.setPosition(data3.getPosition());
                long[][] temp = data3.getData();
                LogUtil.debug(TAG,
                    "setdata时候:" + temp[0][3]);
                // The branch depends on length, not isFirstIn, so a later call made while length
                // is still 0 also copies from index 0 and marks the first load done.
                if (viewData.length != 0) {
                    final long pos = temp[0][0];
                    int realStartPos = viewData.length;
                    for (int i = viewData.length - 1; i >= 0; --i) {
                        if (viewData.data[i][0] == pos) {
                            realStartPos = i;
                            break;
                        }
                    }
                    System.arraycopy(temp, 0, viewData.data, realStartPos, data3.getCount());
                    viewData.length = realStartPos + data3.getCount();
                    if (mStock.getMarketType() == 2 || mStock.isStockOptions()) {
                        checkGZQHPriceNull(viewData);
                    } else {
                        checkPriceNull(viewData);
                    }
                } else {
                    System.arraycopy(temp, 0, viewData.data, 0, data3.getCount());
                    viewData.length = data3.getCount();
                    viewData.isFirstIn = false;
                    if (mStock.getMarketType() == 2 || mStock.isStockOptions()) {
                        checkGZQHPriceNull(viewData);
                    } else {
                        checkPriceNull(viewData);
                    }
                }
            }
            // ANDed with the negated noDeviation, so an all-zero-price packet turns the minute
            // line off. The scale methods that setViewData and setViewDataGZQH call afterwards
            // assign needPaintMinute again from max1 and the close.
            viewData.needPaintMinute = viewData.needPaintMinute & !data3.isNoDeviation();
        }

    }

    /**
     * The 2118 reply puts the end time first and the start time second, both as numbers that
     * formatTime turns into "HH:MM", so 1600 becomes "16:00" and 930 becomes "09:30". Without a
     * 2118 payload the times stay as they were.
     */
    public void setGlobalTime(PacketResponse resp) {
        byte[] bytes = resp.getPayload(2118);
        if (bytes != null) {
            ByteStreamReader reader = new ByteStreamReader(bytes);
            int endTime = reader.readShort();
            String startStr = formatTime(reader.readShort());
            String endStr = formatTime(endTime);
            viewData.startTime = startStr;
            viewData.endTime = endStr;
        }
    }


    // ==========================================

    public String getChangeHand(int currentPos, int type) {
        return getChangeHand(currentPos, type, "0.000");
    }

    /**
     * Turnover rate for one minute row: the value in column type is multiplied by 100 * 100 (or by
     * 100 for isGangGu), divided by gudong, and formatted with mode plus "%". For example, 50 with
     * gudong 1000000 on a stock that is not isGangGu gives 50 * 10000 / 1000000 = 0.5, shown as
     * "0.500%". A zero gudong gives zero formatted with mode, and no rows gives "—". currentPos
     * must be a valid row index.
     */
    public String getChangeHand(int currentPos, int type, String mode) {
        String str = "—";
        if (viewData.data != null) {
            if (viewData.getGudong() == 0) {
                str = (new DecimalFormat(mode)).format(0) + "%";
                return str;
            }
            float result3tmp;
            result3tmp = (viewData.data[currentPos][type] * 100.0f * 100.0f);
            float result2;
            if (mStock.isGangGu()) {
                result2 = (viewData.data[currentPos][type] * 100f);// 手数直接转换为股数
            }
            else{
                result2 = result3tmp;
            }
            float result = result2 / (float) viewData.getGudong();
            str = (new DecimalFormat(mode)).format(result) + "%";
        }
        return str;
    }

    /**
     * Whole-day turnover: the multiplier is 100 for isGangGu and isUSA and 100 * 100 otherwise,
     * and the product is divided by gudong. A zero gudong or zero volume gives "—" rather than 0%.
     * For example, 200000 with gudong 40000000 on another stock gives 200000 * 10000 / 40000000 =
     * 50, shown as "50.000%".
     */
    public String getChangeHand(float chenjiao, String mode) {
        float result2;
        String str = "—";
        if (viewData.getGudong() != 0 && chenjiao != 0) {
            if (mStock.isGangGu() || mStock.isUSA()) {
                result2 = chenjiao * 100.0f;
            } else {
                result2 = chenjiao * 100.0f * 100.0f;
            }
            float result = result2 / (float) viewData.getGudong();
            str = (new DecimalFormat(mode)).format(result) + "%";
        }
        return str;
    }

    /**
     * Widens max1/min1 (price axis, in tenths) from columns 1 and 2 and max2/min2 from column 3,
     * starting from the current bounds rather than resetting them. Zero prices never lower min1,
     * and for isGcOrR stocks column 2 never lowers min1. The range is then stretched to include
     * the non-zero limit prices and the close, all times ten. Unlike setScale, the centre is the
     * midpoint of the range rather than the close.
     */
    private void setScaleNotSymmetric() {
        boolean isGcOrR = isGcOrR();
        for (int i = 0; i < viewData.length; ++i) {
            if (viewData.data[i][1] > viewData.max1) {
                viewData.max1 = viewData.data[i][1];
            }
            if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0) {
                viewData.min1 = viewData.data[i][1];
            }

            if (viewData.data[i][2] > viewData.max1 && viewData.data[i][2] != 0) {
                viewData.max1 = viewData.data[i][2];
            }
            if (viewData.data[i][2] < viewData.min1 && !isGcOrR && viewData.data[i][2] != 0) {
                viewData.min1 = viewData.data[i][2];
            }

            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }
        }

        log4j.debug("max" + "1 before====>>>>" + viewData.max1);
        log4j.debug("min" + "1 before=====>>>>>"
            + viewData.min1);

        // A limit price of 0 means none is known and leaves the bound alone.
        if (viewData.max1 < viewData.getUpPrice() * 10
            && viewData.getUpPrice() != 0) {
            viewData.max1 = viewData.getUpPrice() * 10;
        }
        if (viewData.min1 > viewData.getDownPrice() * 10
            && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10;
        }

        if (viewData.max1 < viewData.getClosePrice() * 10) {
            viewData.max1 = viewData.getClosePrice() * 10;
        }

        if (viewData.min1 > viewData.getClosePrice() * 10) {
            viewData.min1 = viewData.getClosePrice() * 10;
        }

        // The midpoint is converted back from tenths, so min1 98000 and max1 102000 give (98000 +
        // 102000) / 2 / 10 = 10000.
        viewData.setCenterPrice((int) ((viewData.min1 + viewData.max1) / 2 / 10));

        log4j.debug("max" + "1 after====>>>>" + viewData.max1);
        log4j.debug("min" + "1 after=====>>>>>"
            + viewData.min1);

        // The volume axis gets a floor of 2 so that a quiet session still has a non-zero span.
        if (viewData.max2 < 2) {
            viewData.max2 = 2;
        }
        viewData
            .setCenterRate(PriceFormatter.formatRate(viewData.getCenterPrice(), viewData
                .getClosePrice()));
        viewData.setCenterPriceColor(PriceFormatter.getPriceColor(viewData.getCenterPrice(),
            viewData.getClosePrice()));

        // ====================================
        int max12 = format45Price(viewData.max1);
        // format45Price drops the extra digit with half-up rounding, so max1 102004 gives 10200
        // and 102005 gives 10201.
        int min12 = format45Price(viewData.min1);
        // Labels sit at the max, the max minus half of the max-to-centre gap, the centre minus
        // that same amount, and the min. For example, max 10200 and centre 10000 give a step of
        // 100 and labels 10200, 10100, 9900 and min12.
        int deltaCenter = (max12 - viewData.getCenterPrice()) / 2;
        viewData.upPrices[0] = PriceFormatter.formatPrice(max12,
            viewData.decLen, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPrice(max12 - deltaCenter,
            viewData.decLen, viewData.isWaihui);

        viewData.upRates[0] = PriceFormatter.formatRate(max12, viewData
            .getClosePrice());
        viewData.upRates[1] = PriceFormatter.formatRate(max12 - deltaCenter, viewData
            .getClosePrice());

        viewData.downRates[0] = PriceFormatter.formatRate(Math.abs(viewData.getCenterPrice()
            - deltaCenter), viewData.getClosePrice());
        viewData.downRates[1] = PriceFormatter.formatRate(min12, viewData
            .getClosePrice());
        viewData.downPrices[0] = PriceFormatter.formatPrice(Math.abs(viewData.getCenterPrice()
            - deltaCenter), viewData.decLen, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPrice(min12, viewData.decLen,
            viewData.isWaihui);
        // Colours are set only when the range has not collapsed onto the close; the collapsed case
        // below uses fixed percentage labels instead.
        if (max12 != min12 || max12 != viewData.getClosePrice()) {
            viewData.upPriceColors[0] = PriceFormatter.getPriceColor(max12, viewData
                .getClosePrice());
            viewData.upPriceColors[1] = PriceFormatter.getPriceColor(max12
                - deltaCenter, viewData.getClosePrice());
            viewData.downPriceColors[0] = PriceFormatter.getPriceColor(viewData.getCenterPrice()
                - deltaCenter, viewData.getClosePrice());
            viewData.downPriceColors[1] = PriceFormatter.getPriceColor(min12, viewData
                .getClosePrice());
        }

        log4j.debug("max" + "1 final====>>>>" + viewData.max1);
        log4j.debug("min" + "1 final=====>>>>>"
            + viewData.min1);

        // When max, min and close coincide, fixed ±0.5% and ±1% labels are derived from the centre
        // price. max1/min1 are then re-centred on close * 10 with a half-range of at least 2 when
        // needCalDelta allows.
        if (max12 == min12 && max12 == viewData.getClosePrice()) {
            float deltaPercent05 = viewData.getCenterPrice() * 1.005f;
            float deltaPercent10 = viewData.getCenterPrice() * 1.01f;
            float deltaPercent05Min = viewData.getCenterPrice() * 0.995f;
            float deltaPercent10Min = viewData.getCenterPrice() * 0.99f;

            viewData.upRates[0] = "1.00%";
            viewData.upRates[1] = "0.50%";
            viewData.downRates[0] = "0.50%";
            viewData.downRates[1] = "1.00%";

            viewData.upPrices[0] = PriceFormatter.formatIntPrice((int) deltaPercent10,
                viewData.decLen, viewData.isWaihui);
            viewData.upPrices[1] = PriceFormatter.formatIntPrice((int) deltaPercent05,
                viewData.decLen, viewData.isWaihui);
            viewData.downPrices[0] = PriceFormatter.formatIntPrice(Math
                .round(deltaPercent05Min), viewData.decLen, viewData.isWaihui);
            viewData.downPrices[1] = PriceFormatter.formatIntPrice(Math
                .round(deltaPercent10Min), viewData.decLen, viewData.isWaihui);

            if (needCalDelta()) {
                int deltaPrice10 = (int) Math.max(Math.abs(viewData.max1
                    - viewData.getClosePrice() * 10), Math.abs(viewData.min1
                    - viewData.getClosePrice() * 10));
                // delta 如果上下都没有变化,比如停牌
                if (deltaPrice10 < 2) {
                    deltaPrice10 = 2;
                }
                viewData.max1 = viewData.getClosePrice() * 10 + deltaPrice10;
                viewData.min1 = viewData.getClosePrice() * 10 - deltaPrice10;
            }
        }
    }


    // 计算最大与最小
    public synchronized void setScaleJiJin() {
        // Follows setScale's ranging without zero-filling column 1 and without the minimum
        // half-range of 20. Column 4 joins the price range only when priceData.getJjJinZhi() is
        // positive, which also sets isNeedPaintJinZhi. The order-count bounds are reset here and
        // then track buy minus sell from columns 5 and 6, plus the raw buy and sell values when
        // getIndexTypeLevel2() is 1.
        viewData.maxBuySellOrder = 0;
        viewData.minBuySellOrder = 0;

        boolean isGcOrR = isGcOrR();

        for (int i = 0; i < viewData.length; ++i) {
            // 求出均线与走势的最大最小值
            if (viewData.data[i][1] > viewData.max1) {
                viewData.max1 = viewData.data[i][1];
            }
            if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0) {
                viewData.min1 = viewData.data[i][1];
            }

            if (viewData.data[i][2] > viewData.max1 && viewData.data[i][2] != 0) {
                viewData.max1 = viewData.data[i][2];
            }
            if (viewData.data[i][2] < viewData.min1 && !isGcOrR && viewData.data[i][2] != 0) {
                viewData.min1 = viewData.data[i][2];
            }
            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }

            {
                // 净值
                if (viewData.data[i][4] > viewData.max1) {
                    if (priceData.getJjJinZhi() > 0) {
                        viewData.max1 = viewData.data[i][4];
                    }
                }
                if (viewData.data[i][4] < viewData.min1 && viewData.data[i][4] != 0) {
                    if (priceData.getJjJinZhi() > 0) {
                        viewData.min1 = viewData.data[i][4];
                    }
                }

                // 买卖单
                int buy = (int) viewData.data[i][5];
                int sell = (int) viewData.data[i][6];
                // The difference can be negative, which is why minBuySellOrder starts at 0 and can
                // go below it while maxBuySellOrder stays at least 0.
                int value = (buy - sell);
                if (viewData.getIndexTypeLevel2() == 1) {
                    if (buy > viewData.maxBuySellOrder) {
                        viewData.maxBuySellOrder = buy;
                    }
                    if (sell > viewData.maxBuySellOrder) {
                        viewData.maxBuySellOrder = sell;
                    }
                }
                if (value > viewData.maxBuySellOrder) {
                    viewData.maxBuySellOrder = value;
                }

                if (viewData.getIndexTypeLevel2() == 1) {
                    if (buy < viewData.minBuySellOrder) {
                        viewData.minBuySellOrder = buy;
                    }
                    if (sell < viewData.minBuySellOrder) {
                        viewData.minBuySellOrder = sell;
                    }
                }
                if (value < viewData.minBuySellOrder) {
                    viewData.minBuySellOrder = value;
                }

                if (viewData.data[i][4] > 0) {
                }
            }
        }

        if (viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            viewData.max1 = viewData.getUpPrice() * 10;
        }
        if (viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10;
        }

        // The axis is centred on the close, and the half-range is the larger distance of max1 or
        // min1 from close * 10 with a floor of 2. For example, close 1000 with max1 10300 and min1
        // 9950 gives max(300, 50) = 300, so the bounds become 10300 and 9700.
        viewData.setCenterPrice(viewData.getClosePrice());
        if (needCalDelta()) {
            int deltaPrice10 = (int) Math.max(Math.abs(viewData.max1 - viewData.getClosePrice() * 10), Math
                .abs(viewData.min1 - viewData.getClosePrice() * 10));
            // delta 如果上下都没有变化,比如停牌
            if (deltaPrice10 < 2) {
                deltaPrice10 = 2;
            }
            viewData.max1 = viewData.getClosePrice() * 10 + deltaPrice10;
            viewData.min1 = viewData.getClosePrice() * 10 - deltaPrice10;
        }

        if (priceData.getJjJinZhi() > 0) {
            viewData.isNeedPaintJinZhi = true;
        } else {
            viewData.isNeedPaintJinZhi = false;
        }
        // Painting is turned off only when both max1 and the close are 0, which is the case with
        // no data and no quote.
        if (viewData.max1 == 0 && viewData.getClosePrice() == 0) {
            viewData.needPaintMinute = false;
        } else {
            viewData.needPaintMinute = true;
        }

    }

    // 计算最大与最小
    public synchronized void setScale() {
        // Synchronized on the controller, like setScaleJiJin, so the two never overlap on one
        // instance; setGZQHScale and the parsers are not synchronized. The order-count bounds are
        // reset here, and the price bounds continue from their current values.
        viewData.maxBuySellOrder = 0;
        viewData.minBuySellOrder = 0;

        boolean isGcOrR = isGcOrR();

        for (int i = 0; i < viewData.length; ++i) {
            // 求出均线与走势的最大最小值
            if (viewData.data[i][1] == 0) {
                // A zero price is replaced by close * 10 in the stored row itself, so gaps plot on
                // the close line and checkPriceNull's fill does not see them as zero later.
                viewData.data[i][1] = viewData.getClosePrice() * 10;
            }
            if (viewData.data[i][1] > viewData.max1) {
                viewData.max1 = viewData.data[i][1];
            }
            if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0) {
                viewData.min1 = viewData.data[i][1];
            }

            if (viewData.data[i][2] > viewData.max1 && viewData.data[i][2] != 0) {
                viewData.max1 = viewData.data[i][2];
            }
            if (viewData.data[i][2] < viewData.min1 && !isGcOrR && viewData.data[i][2] != 0) {
                viewData.min1 = viewData.data[i][2];
            }
            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }

            {
                // 买卖单
                int buy = (int) viewData.data[i][5];
                int sell = (int) viewData.data[i][6];
                int value = (buy - sell);
                if (viewData.getIndexTypeLevel2() == 1) {
                    if (buy > viewData.maxBuySellOrder) {
                        viewData.maxBuySellOrder = buy;
                    }
                    if (sell > viewData.maxBuySellOrder) {
                        viewData.maxBuySellOrder = sell;
                    }
                }
                if (value > viewData.maxBuySellOrder) {
                    viewData.maxBuySellOrder = value;
                }

                if (viewData.getIndexTypeLevel2() == 1) {
                    if (buy < viewData.minBuySellOrder) {
                        viewData.minBuySellOrder = buy;
                    }
                    if (sell < viewData.minBuySellOrder) {
                        viewData.minBuySellOrder = sell;
                    }
                }
                if (value < viewData.minBuySellOrder) {
                    viewData.minBuySellOrder = value;
                }

            }
        }

        log4j.debug(mStock + " max" + "1 before====>>>>" + viewData.max1);
        log4j.debug(mStock + " min" + "1 before=====>>>>>" + viewData.min1);
        log4j.debug(mStock + " max" + "2 before====>>>>" + viewData.max2);
        log4j.debug(mStock + " min" + "2 before=====>>>>>" + viewData.min2);

        // A non-zero limit price pulls the range out to the limit. When limits are known, the
        // symmetric half-range below is therefore at least the distance from the close to the
        // further limit.
        if (viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            viewData.max1 = viewData.getUpPrice() * 10;
        }
        if (viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10;
        }

        viewData.setCenterPrice(viewData.getClosePrice());

        // Half-range rule: 2 or less becomes 2, 3 to 19 becomes 20, and 20 and above stays. For
        // example, close 1000 with prices between 9995 and 10008 in tenths gives max(8, 5) = 8,
        // raised to 20, so max1 is 10020 and min1 is 9980.
        if (needCalDelta()) {
            int deltaPrice10 = (int) Math.max(Math.abs(viewData.max1 - viewData.getClosePrice() * 10), Math
                .abs(viewData.min1 - viewData.getClosePrice() * 10));
            log4j.debug("delta is===>>>>" + deltaPrice10);
            // delta 如果上下都没有变化,比如停牌
            if (deltaPrice10 > 2) {
                if (deltaPrice10 > 2 && deltaPrice10 < 20) {
                    deltaPrice10 = 20;
                }
            } else {
                deltaPrice10 = 2;
            }
            viewData.max1 = viewData.getClosePrice() * 10 + deltaPrice10;
            viewData.min1 = viewData.getClosePrice() * 10 - deltaPrice10;
        }

        log4j.debug("max" + "1 final====>>>>" + viewData.max1);
        log4j.debug("min" + "1 final=====>>>>>" + viewData.min1);
        log4j.debug("max" + "2 before====>>>>" + viewData.max2);
        log4j.debug("min" + "2 before=====>>>>>" + viewData.min2);
        // As in setScaleJiJin, painting is off only when max1 and the close are both 0.
        if (viewData.max1 == 0 && viewData.getClosePrice() == 0) {
            viewData.needPaintMinute = false;
        } else {
            viewData.needPaintMinute = true;
        }

    }

    /**
     * Ranges columns 1 and 2 into max1/min1, column 3 into max2/min2 and column 4 into max3/min3,
     * zero-filling column 1 with close * 10 first. It then always centres symmetrically on close *
     * 10, without the needCalDelta check or the floor of 20 that setScale uses.
     * setMinLineDataPush, getMinLineDataOut, setViewData and setViewDataGZQH call it for their
     * futures or option paths.
     */
    public void setGZQHScale() {
        for (int i = 0; i < viewData.length; ++i) {
            if (viewData.data[i][1] == 0) {
                viewData.data[i][1] = viewData.getClosePrice() * 10;
            }
            if (viewData.data[i][1] > viewData.max1) {
                viewData.max1 = viewData.data[i][1];
            }
            if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0) {
                viewData.min1 = viewData.data[i][1];
            }

            if (viewData.data[i][2] > viewData.max1) {
                viewData.max1 = viewData.data[i][2];
            }
            if (viewData.data[i][2] < viewData.min1 && viewData.data[i][2] != 0) {
                viewData.min1 = viewData.data[i][2];
            }

            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }

            if (viewData.data[i][4] > viewData.max3) {
                viewData.max3 = viewData.data[i][4];
            }
            if (viewData.data[i][4] < viewData.min3) {
                viewData.min3 = viewData.data[i][4];
            }
        }

        if (viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            viewData.max1 = viewData.getUpPrice() * 10;
        }
        if (viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10;
        }

        // The half-range floor is 2, so a close of 1000 with all prices at 10000 tenths still
        // gives a 9998 to 10002 span rather than a zero division in getY1.
        int deltaPrice10 = (int) Math.max(Math.abs(viewData.max1
            - viewData.getClosePrice() * 10), Math.abs(viewData.min1
            - viewData.getClosePrice() * 10));
        if (deltaPrice10 < 2) {
            deltaPrice10 = 2;
        }
        viewData.max1 = viewData.getClosePrice() * 10 + deltaPrice10;
        viewData.min1 = viewData.getClosePrice() * 10 - deltaPrice10;
        viewData.setCenterPrice(viewData.getClosePrice());

        if (viewData.max1 == 0 && viewData.getClosePrice() == 0) {
            viewData.needPaintMinute = false;
        } else {
            viewData.needPaintMinute = true;
        }
    }

    // 当前买卖五档
    public void setBuySellData(int decLen, BuySellFiveData buySellData) {
        // 卖
        viewData.iBuyAndSaleArray[0][0] = ValueFormatter.formatDashOrDecimal(buySellData.sell5Price,
            decLen);
        // Rows 0 to 4 hold sell5 down to sell1 and rows 5 to 9 hold buy1 to buy5, so the book
        // reads from the highest ask down. Each price is coloured against
        // buySellData.currentPrice, not the close: red above, white when equal or 0, green below.
        // For example, with current 1000, sell1 1001 is red, buy1 1000 is white and buy2 999 is
        // green.
        if (buySellData.sell5Price > buySellData.currentPrice) {
            viewData.bynsale[0] = Color.RED;
        } else if (buySellData.sell5Price == buySellData.currentPrice
            || buySellData.sell5Price == 0) {
            viewData.bynsale[0] = Color.WHITE;
        } else {
            viewData.bynsale[0] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[0][1] = String.valueOf(buySellData.sell5Volume);

        viewData.iBuyAndSaleArray[1][0] = ValueFormatter.formatDashOrDecimal(buySellData.sell4Price,
            decLen);
        if (buySellData.sell4Price > buySellData.currentPrice) {
            viewData.bynsale[1] = Color.RED;
        } else if (buySellData.sell4Price == buySellData.currentPrice
            || buySellData.sell4Price == 0) {
            viewData.bynsale[1] = Color.WHITE;
        } else {
            viewData.bynsale[1] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[1][1] = String.valueOf(buySellData.sell4Volume);

        viewData.iBuyAndSaleArray[2][0] = ValueFormatter.formatDashOrDecimal(buySellData.sell3Price,
            decLen);
        if (buySellData.sell3Price > buySellData.currentPrice) {
            viewData.bynsale[2] = Color.RED;
        } else if (buySellData.sell3Price == buySellData.currentPrice
            || buySellData.sell3Price == 0) {
            viewData.bynsale[2] = Color.WHITE;
        } else {
            viewData.bynsale[2] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[2][1] = String.valueOf(buySellData.sell3Volume);

        viewData.iBuyAndSaleArray[3][0] = ValueFormatter.formatDashOrDecimal(buySellData.sell2Price,
            decLen);
        if (buySellData.sell2Price > buySellData.currentPrice) {
            viewData.bynsale[3] = Color.RED;
        } else if (buySellData.sell2Price == buySellData.currentPrice
            || buySellData.sell2Price == 0) {
            viewData.bynsale[3] = Color.WHITE;
        } else {
            viewData.bynsale[3] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[3][1] = String.valueOf(buySellData.sell2Volume);

        viewData.iBuyAndSaleArray[4][0] = ValueFormatter.formatDashOrDecimal(buySellData.sell1Price,
            decLen);
        if (buySellData.sell1Price > buySellData.currentPrice) {
            viewData.bynsale[4] = Color.RED;
        } else if (buySellData.sell1Price == buySellData.currentPrice
            || buySellData.sell1Price == 0) {
            viewData.bynsale[4] = Color.WHITE;
        } else {
            viewData.bynsale[4] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[4][1] = String.valueOf(buySellData.sell1Volume);

        // 买
        viewData.iBuyAndSaleArray[5][0] = ValueFormatter.formatDashOrDecimal(buySellData.buy1Price,
            decLen);
        if (buySellData.buy1Price > buySellData.currentPrice) {
            viewData.bynsale[5] = Color.RED;
        } else if (buySellData.buy1Price == buySellData.currentPrice
            || buySellData.buy1Price == 0) {
            viewData.bynsale[5] = Color.WHITE;
        } else {
            viewData.bynsale[5] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[5][1] = String.valueOf(buySellData.buy1Volume);

        viewData.iBuyAndSaleArray[6][0] = ValueFormatter.formatDashOrDecimal(buySellData.buy2Price,
            decLen);
        if (buySellData.buy2Price > buySellData.currentPrice) {
            viewData.bynsale[6] = Color.RED;
        } else if (buySellData.buy2Price == buySellData.currentPrice
            || buySellData.buy2Price == 0) {
            viewData.bynsale[6] = Color.WHITE;
        } else {
            viewData.bynsale[6] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[6][1] = String.valueOf(buySellData.buy2Volume);

        viewData.iBuyAndSaleArray[7][0] = ValueFormatter.formatDashOrDecimal(buySellData.buy3Price,
            decLen);
        if (buySellData.buy3Price > buySellData.currentPrice) {
            viewData.bynsale[7] = Color.RED;
        } else if (buySellData.buy3Price == buySellData.currentPrice
            || buySellData.buy3Price == 0) {
            viewData.bynsale[7] = Color.WHITE;
        } else {
            viewData.bynsale[7] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[7][1] = String.valueOf(buySellData.buy3Volume);

        viewData.iBuyAndSaleArray[8][0] = ValueFormatter.formatDashOrDecimal(buySellData.buy4Price,
            decLen);
        if (buySellData.buy4Price > buySellData.currentPrice) {
            viewData.bynsale[8] = Color.RED;
        } else if (buySellData.buy4Price == buySellData.currentPrice
            || buySellData.buy4Price == 0) {
            viewData.bynsale[8] = Color.WHITE;
        } else {
            viewData.bynsale[8] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[8][1] = String.valueOf(buySellData.buy4Volume);

        viewData.iBuyAndSaleArray[9][0] = ValueFormatter.formatDashOrDecimal(buySellData.buy5Price,
            decLen);
        if (buySellData.buy5Price > buySellData.currentPrice) {
            viewData.bynsale[9] = Color.RED;
        } else if (buySellData.buy5Price == buySellData.currentPrice
            || buySellData.buy5Price == 0) {
            viewData.bynsale[9] = Color.WHITE;
        } else {
            viewData.bynsale[9] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[9][1] = String.valueOf(buySellData.buy5Volume);
    }

    /**
     * Single-row form of the rule in setBuySellData: format with decLen, colour against
     * currentPrice, store the volume as text.
     */
    private void setBuySell(int decLen, BuySellFiveData buySell, int pos,
                            int value, int quant) {
        viewData.iBuyAndSaleArray[pos][0] = ValueFormatter.formatDashOrDecimal(value,
            decLen);
        if (value > buySell.currentPrice) {
            viewData.bynsale[pos] = Color.RED;
        } else if (value == buySell.currentPrice
            || value == 0) {
            viewData.bynsale[pos] = Color.WHITE;
        } else {
            viewData.bynsale[pos] = Color.GREEN;
        }
        viewData.iBuyAndSaleArray[pos][1] = String.valueOf(quant);
    }

    // 当前买卖五档 pushdata
    public void setsetBuySellDataPush(int decLen, BuySellFiveData buySell) {
        // Fills the rows in the reverse side order of setBuySellData: rows 0 to 4 get buy5 down to
        // buy1, and rows 5 to 9 get sell1 up to sell5.
        int pos = 0;
        setBuySell(decLen, buySell, pos++, buySell.buy5Price, buySell.buy5Volume);
        setBuySell(decLen, buySell, pos++, buySell.buy4Price, buySell.buy4Volume);
        setBuySell(decLen, buySell, pos++, buySell.buy3Price, buySell.buy3Volume);
        setBuySell(decLen, buySell, pos++, buySell.buy2Price, buySell.buy2Volume);
        setBuySell(decLen, buySell, pos++, buySell.buy1Price, buySell.buy1Volume);
        setBuySell(decLen, buySell, pos++, buySell.sell1Price, buySell.sell1Volume);

        setBuySell(decLen, buySell, pos++, buySell.sell2Price, buySell.sell2Volume);
        setBuySell(decLen, buySell, pos++, buySell.sell3Price, buySell.sell3Volume);
        setBuySell(decLen, buySell, pos++, buySell.sell4Price, buySell.sell4Volume);
        setBuySell(decLen, buySell, pos++, buySell.sell5Price, buySell.sell5Volume);
    }

    //只修改B1 S1
    public void setsetBuySellDataPushGZQH(int decLen, BuySellFiveData buySell) {
        // Starting at row 4, only two rows change: buy1 goes into row 4 and sell1 into row 5.
        // getMinLineDataOut and setViewDataGZQH use row 4 for sell1 instead.
        int pos = 4;
        setBuySell(decLen, buySell, pos++, buySell.buy1Price, buySell.buy1Volume);
        setBuySell(decLen, buySell, pos++, buySell.sell1Price, buySell.sell1Volume);
    }

    /**
     * Callers must check this before the move-line helpers, which index viewData.data without
     * their own checks.
     */
    public boolean isDataNull() {
        return viewData == null || viewData.data == null || viewData.length == 0;
    }

    /**
     * Maps a touch x (passed as height) to a row and returns that row's x in pixels and its
     * price's y. x is spread over data.length (the allocated total, not the filled length): 240
     * rows, width 480 and index 60 give x 120. y is 2 * yuReate at min1 and 0 at max1.
     */
    public int[] getMoveLineY(float height, float yuReate, int width) {
        int currentPos = getMoveLineIndex(height, width);
        float y = getY1(viewData.data[currentPos][1]
            - viewData.min1, viewData.max1 - viewData.min1, yuReate);
        int x3 = currentPos * width
            / viewData.data.length;
        int[] ret = new int[]{
            x3, (int) y
        };
        return ret;
    }

    /**
     * The index is data.length * x / width, clamped to 0 through length - 1, so touches past the
     * last received row stick to it. For example, 240 rows, width 480 and x 300 give 150, clamped
     * to 99 when only 100 rows are filled. With length 0 the upper clamp yields -1.
     */
    public int getMoveLineIndex(float x, int width) {
        int currentPos = (int) (viewData.data.length
            * x / (float) width);
        if (currentPos <= 0) {
            currentPos = 0;
        }
        if (currentPos >= viewData.length - 1) {
            currentPos = viewData.length - 1;
        }
        return currentPos;
    }

    /**
     * Column 0 holds the row's time number, which formatTime turns into "HH:MM".
     */
    public String getMoveLineTimeByIndex(int currentPos) {
        String time = formatTime((int) viewData.data[currentPos][0]);
        return time;
    }

    /**
     * The stored tenths are rounded back to raw price units before formatting with
     * viewData.decLen. A result ending in "." has that character removed.
     */
    public String getMoveLinePriceByIndex(int currentPos) {
        String currentPriceStr = ValueFormatter.formatDashOrDecimal(format45Price(viewData.data[currentPos][1]), viewData.decLen);
        if (currentPriceStr.endsWith(".")) {
            currentPriceStr = currentPriceStr.substring(0, currentPriceStr.length() - 1);
        }
        return currentPriceStr;
    }

    // 获取y坐标
    /** {@link #getY1(int, int, float)} of a minute row's value (the rows are kept as long). */
    private final float getY1(long y, long max, float yuReate) {
        return getY1((int) y, (int) max, yuReate);
    }

    private final float getY1(int y, int max, float yuReate) {
        // The value runs linearly from 2 * yuReate at y 0 to 0 at y equal to max, so y at half of
        // max gives yuReate.
        return yuReate * 2.0f * 1 * (1 - y * 1.0f / max * 1.0f);
    }

    // 十字星线专用
    public int[] getMoveLineYFull(float x1, float yuReate, int wdith, int marginleft) {
        // Works like getMoveLineY, but x is measured from marginleft and marginleft is added back
        // to the returned x. For example, marginleft 60, width 480, 240 rows and a touch at 180
        // give index 60 and x 120 + 60 = 180.
        int currentPos = getMoveLineIndexFull(x1, wdith, marginleft);
        float y = getY1(viewData.data[currentPos][1]
            - viewData.min1, viewData.max1 - viewData.min1, yuReate);
        int x3 = currentPos * wdith
            / viewData.data.length + marginleft;
        int[] ret = new int[]{
            x3, (int) y
        };
        String xy = "x1 is ====>>>>>>>>>>>>" + x3 + ",index==>>" + currentPos;
        LogUtil.info("", xy);
        return ret;
    }

    /**
     * A touch left of the margin gives a negative index, which is clamped to 0.
     */
    public int getMoveLineIndexFull(float x1, int width, int marginleft) {
        int currentPos = (int) ((x1 - marginleft) * viewData.data.length
            / (width));
        if (currentPos <= 0) {
            currentPos = 0;
        }
        if (currentPos >= viewData.length - 1) {
            currentPos = viewData.length - 1;
        }
        String xy = "x is ====>>>>>>>>>>>>" + x1 + ",getMarginLeft()==>>" + marginleft;
        LogUtil.info("", xy);

        String xy2 = "index is ====>>>>>>>>>>>>" + currentPos + ",all==>>" + viewData.data.length;
        LogUtil.info("", xy2);
        return currentPos;
    }

    /** {@link #format45Price(int)} of a minute row's value (the rows are kept as long). */
    public int format45Price(long currentRawPrice) {
        return format45Price((int) currentRawPrice);
    }

    /**
     * Divides a value in tenths by ten with half-up rounding on the last digit, so 12345 gives
     * 1235 and 12344 gives 1234. For negative input the remainder is never 5 or more, so the
     * result truncates toward zero: -15 gives -1.
     */
    public int format45Price(int currentRawPrice) {
        if (currentRawPrice % 10 >= 5) {
            return currentRawPrice / 10 + 1;
        } else {
            return currentRawPrice / 10;
        }
    }

    /**
     * A prefix test on the stock name. For these stocks getMinLineData zeroes column 2, and the
     * scale methods other than setGZQHScale never let column 2 lower min1.
     */
    private boolean isGcOrR() {
        return mStock.getStockName().startsWith("GC")
            || mStock.getStockName().startsWith("Ｒ-");
    }

    /**
     * True when max1 is not Integer.MIN_VALUE and min1 is not Integer.MAX_VALUE. setScale,
     * setScaleJiJin and setScaleNotSymmetric skip their symmetric re-centring otherwise.
     */
    private boolean needCalDelta() {
        if (viewData.getUpPrice() > 0 && viewData.getDownPrice() > 0) {
        }
        boolean ret = viewData.max1 != Integer.MIN_VALUE
            && viewData.min1 != Integer.MAX_VALUE;
        log4j.debug("needCalDelta===>>>>" + ret);
        return ret;
    }

    /**
     * False for codes with the listed prefixes, for isZhaiQuan stocks and for market type 3.
     * switchStock can clear the flag further for isUSA and isWaiHui stocks.
     */
    private boolean needPaintAvgLine() {
        String stockNum = mStock.getStockNum();
        return !(stockNum.startsWith("SZ131") || stockNum.startsWith("SH201") ||
            stockNum.startsWith("SH202") || stockNum.startsWith("SH203")
            || stockNum.startsWith("SH204") || stockNum.startsWith("SZ395")
            || mStock.isZhaiQuan() || mStock.getMarketType() == 3);
    }

    /**
     * Three passes over the rows. First, zero cells in columns 1 to 3 are filled from the previous
     * row. Then zero cells still left are filled from the next row. Finally column 3 is rewritten
     * as the difference of the cumulative column 4 between neighbours, with row 0 taking column 4
     * itself. For example, cumulative 100, 150, 150, 210 becomes 100, 50, 0, 60. A failure in
     * either fill pass silently ends that pass.
     */
    private void checkPriceNull(MinuteViewData viewData2) {
        long[][] dd = viewData2.data;
        if (dd != null) {
            try {
                for (int i = 1, length = dd.length - 1; i < length; i++) {
                    if (dd[i] != null) {
                        if (dd[i][1] == 0) {
                            dd[i][1] = dd[i - 1][1];
                        }
                        if (dd[i][2] == 0) {
                            dd[i][2] = dd[i - 1][2];
                        }
                        if (dd[i][3] == 0) {
                            dd[i][3] = dd[i - 1][3];
                        }
                    }
                }
            } catch (Exception ex) {
            }
            try {
                for (int i = viewData2.length - 2; i >= 0; i--) {
                    if (dd[i] != null) {
                        if (dd[i][1] == 0) {
                            dd[i][1] = dd[i + 1][1];
                        }
                        if (dd[i][2] == 0) {
                            dd[i][2] = dd[i + 1][2];
                        }
                        if (dd[i][3] == 0) {
                            dd[i][3] = dd[i + 1][3];
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Each difference has its own try, so a failing row is skipped alone and the others
            // are still converted.
            for (int i = viewData2.length - 1; i > 0; i--) {
                try {
                    dd[i][3] = dd[i][4] - dd[i - 1][4];
                } catch (Exception ex) {
                }
            }
            dd[0][3] = dd[0][4];
        }
    }

    /**
     * Same three passes over columns 1 to 4, with the per-row column 3 derived from the cumulative
     * column 5 that getGZQHMinLineData keeps.
     */
    private void checkGZQHPriceNull(MinuteViewData viewData2) {
        long[][] dd = viewData2.data;
        if (dd != null) {
            try {
                for (int i = 1, length = dd.length - 1; i < length; i++) {
                    if (dd[i] != null) {
                        if (dd[i][1] == 0) {
                            dd[i][1] = dd[i - 1][1];
                        }
                        if (dd[i][2] == 0) {
                            dd[i][2] = dd[i - 1][2];
                        }
                        if (dd[i][3] == 0) {
                            dd[i][3] = dd[i - 1][3];
                        }
                        if (dd[i][4] == 0) {
                            dd[i][4] = dd[i - 1][4];
                        }
                    }
                }
            } catch (Exception ex) {
            }
            try {
                for (int i = viewData2.length - 2; i >= 0; i--) {
                    if (dd[i] != null) {
                        if (dd[i][1] == 0) {
                            dd[i][1] = dd[i + 1][1];
                        }
                        if (dd[i][2] == 0) {
                            dd[i][2] = dd[i + 1][2];
                        }
                        if (dd[i][3] == 0) {
                            dd[i][3] = dd[i + 1][3];
                        }
                        if (dd[i][4] == 0) {
                            dd[i][4] = dd[i + 1][4];
                        }
                    }
                }
            } catch (Exception ex) {
            }
            for (int i = viewData2.length - 1; i > 0; i--) {
                try {
                    dd[i][3] = dd[i][5] - dd[i - 1][5];
                } catch (Exception ex) {
                }
            }
            dd[0][3] = dd[0][5];
        }
    }

    /**
     * Keeps the last four digits and left-pads to four, then splits into "HH:MM": 930 gives
     * "09:30", 5 gives "00:05", and 91500 keeps "1500" and gives "15:00".
     */
    public static String formatTime(int inputTime) {
        String inputTime2 = Integer.toString(inputTime);
        if (inputTime2.length() > 4) {
            inputTime2 = inputTime2.substring(inputTime2.length() - 4,
                inputTime2.length());
        }
        String finalTimeStr = "";
        if (inputTime2.length() == 3) {
            inputTime2 = "0" + inputTime2;
            finalTimeStr += inputTime2.substring(0, 2);
            finalTimeStr += ":";
            finalTimeStr += inputTime2.substring(2, 4);
        } else if (inputTime2.length() == 2) {
            inputTime2 = "00" + inputTime2;
            finalTimeStr += inputTime2.substring(0, 2);
            finalTimeStr += ":";
            finalTimeStr += inputTime2.substring(2, 4);
        } else if (inputTime2.length() == 1) {
            inputTime2 = "000" + inputTime2;
            finalTimeStr += inputTime2.substring(0, 2);
            finalTimeStr += ":";
            finalTimeStr += inputTime2.substring(2, 4);
        } else {
            finalTimeStr += inputTime2.substring(0, 2);
            finalTimeStr += ":";
            finalTimeStr += inputTime2.substring(2, 4);
        }
        return finalTimeStr;
    }

    /**
     * Left-pads to six characters and splits into HH:MM:SS, so "93005" gives "09:30:05". Longer
     * input keeps only its first six characters in the output, and a null input is logged and
     * yields "".
     */
    public static String formatTimeWaihui(String time) {
        String result = "";
        try {
            int length = 6 - time.length();
            for (int i = 0; i < length; i++) {
                time = "0" + time;
            }
            result = time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
                + time.substring(4, 6);
        } catch (Exception ex) {
            log4j.exception(ex, ex);
        }
        return result;
    }


    /**
     * 根据市场类型获取对应的行情请求
     *
     * @return 行情请求，无匹配市场时为 null
     */
    protected BaseRequest getPriceReqByMarketType() {
        // Options take precedence over market type and get one RequestFactory2 request for this
        // code with a fixed list of field ids. Otherwise market 0 maps to the stock price factory,
        // 2 to the futures factory, and 1 or 4 to PankouLevelRequest.
        if(mStock.isStockOptions()) {
            Vector<String> allCode = new Vector<String>();
            allCode.add(mStock.getStockNum());

            int[] fieldIds = new int[]{
                0x3, 0x10, 0xd7, 0x5, 0x12,
                0x13, 0x11, 0xb5, 0x9, 0xb,
                0xc2, 0xc5, 0xb2, 0xc4, 0xd3,
                0xcf, 0xd4, 0xd5, 0xd6
            };

            BaseRequest headerReq = RequestFactory2.build(
                0, 0, 0, 0, 1,
                1, fieldIds, allCode);

            return headerReq;
        }
        else {
            if (mStock.getMarketType() == 0) {
                return StockPriceReqFactory.create(mStock.getStockNum());
            } else if (mStock.getMarketType() == 2)
            {
                return FuturesPriceReqFactory.create(mStock.getStockNum());
            } else if (mStock.getMarketType() == 1
                || mStock.getMarketType() == 4)
            {
                return PankouLevelRequest.create(mStock.getStockNum());
            }
        }

        return null;
    }

    /**
     * Replaces the model used by all later calls. Unlike switchStock, it sets no flags from
     * mStock.
     */
    public void setViewData(MinuteViewData viewData) {
        this.viewData = viewData;
    }

    /**
     * 格式化买卖盘口手数
     **/
    private String formatBuySellCnt(long cnt) {
        if (mStock.isUSA()) {
            return PriceFormatter.formatUsaVolume(cnt);
        } else {
            return Long.toString(cnt);
        }
    }
}
