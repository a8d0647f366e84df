/*
 * Shows one stock's tick-by-tick deals in a pull-to-refresh list, filled from socket jobs whose
 * protocol family depends on the market: HS, HK, US, stock options or two futures groups. A load
 * usually starts one job whose callback stores typeFlag, shortFlag and sequence in fields, and
 * another that posts rows to dataHandler under a what code naming the parser. Parsers build
 * reversed TradeRecord lists, which showDeals puts in place of dealItems after a pull-to-refresh
 * or merges in, by time for HS and by position elsewhere. Fail callbacks post to uiHandler, which
 * settles the header or footer; both paths then clear refreshing and loadFailed.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p2200.StockBasicProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.PositionDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.pullablelist.RefreshListener;
import com.elveza.android.ui.trade.TradeDetails;
import com.elveza.android.ui.trade.TradeDetails.TradeRecord;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.Collections;

import skin.lib.SkinManager;

/**
 * Calls must come in order: onCreateView builds the views, onBindStock then uses them to set the
 * header columns and the adapter, and onActivate starts the first load of 61 rows once getStock()
 * returns a stock. Calling onBindStock before the views exist fails on the first view it touches.
 */
public class DealInfoFragment extends StockItemBaseFragment {
    /**
     * Inflated on the first onCreateView call and kept, so later calls return the same view with
     * its list state and listeners.
     */
    private View rootView;
    /**
     * Header labels of the deal columns: onBindStock sets the volume label's text for option and
     * futures kinds and shows or hides the order, warehouseBad and property labels by instrument
     * kind.
     */
    private TextView volumeLabel;
    private TextView orderLabel;
    private TextView warehouseBadView;
    private TextView propertyView;
    /**
     * The pull-to-refresh list; its header, footer and bottom state are driven by showDeals on
     * success and by uiHandler on failure.
     */
    private DealInfoList dealList;
    /**
     * Built once in onBindStock over dealItems; the options, SPQH and option-code kinds use the
     * constructor with an extra true argument.
     */
    private DealInfoList.DealAdapter dealAdapter;
    /**
     * Set from getStock() in onBindStock; loadData, loadMore and the three market tests check it
     * for null, so nothing loads before a stock is bound.
     */
    private Stock stock;
    /**
     * Rows on screen, changed only in place with clear and addAll by showDeals and the merge
     * methods. The merges treat element 0 as the greatest key (time for HS, position elsewhere)
     * and the last element as the tail, which loadMore reads to request the next page.
     */
    private ArrayList<TradeDetails.TradeRecord> dealItems = new ArrayList<TradeRecord>();
    /**
     * True from a pull-to-refresh until showDeals or uiHandler finishes handling a result; while
     * set, showDeals replaces dealItems instead of merging, and the parsers do not take prePrice
     * from the current head.
     */
    private boolean refreshing = false;
    /**
     * Set only by onLoadMore before it requests; uiHandler then uses bottom state 1 with a
     * message. While set, the parsers leave prePrice at 0 unless dealItems is empty.
     */
    private boolean loadFailed = false;
    /**
     * When true after showDeals, the footer is disabled so no further load-more can start. Set by
     * the parsers on an empty page (parseHsDeals also on some short pages) and by showDeals on a
     * null page or a tail position of 0, or 1 for HK and options; only parseHsDeals sets it back
     * to false.
     */
    private boolean noMoreData = false;
    /**
     * typeFlag, shortFlag and sequence are written by job success callbacks and read by
     * dataHandler when it handles a message, not when the message was posted. typeFlag is the flag
     * argument of the HS and option parsers and the marketType argument of the HK, US and futures
     * parsers.
     */
    private int typeFlag = 0;
    /**
     * Passed as the flag argument of the HK, US and futures parsers; the HS and option parsers do
     * not take it.
     */
    private int shortFlag = 0;
    /**
     * Starts at 0. Every row callback except the option ones posts rows only when it is non-zero,
     * and the parsers use it as the starting prePrice when dealItems is empty.
     */
    private int sequence = 0;

    /**
     * Receives the empty message sent by every job's fail callback and ignores its contents; it
     * runs on the main looper because it changes the list's header, footer and bottom state.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any exception from the list calls is swallowed, and the flag reset at the end of the
            // block is then skipped as well.
            try {
                if (dealList != null) {
                    // Bottom state 1 is used when the failed request was a load-more started by
                    // onLoadMore, 0 otherwise; only that case also gets the fixed bottom message
                    // below.
                    dealList.setBottomState("", loadFailed ? 1 : 0);
                    if (loadFailed) {
                        dealList.setBottomMessage("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
                    } else {
                        // Without loadFailed, a failed refresh closes the pull header; any other
                        // failure closes the load-more footer, and with no rows at all the footer
                        // is disabled, since loadMore needs at least one row to build its request.
                        if (refreshing) {
                            dealList.resetHeader();
                        } else {
                            dealList.onLoadMoreComplete();
                            if (dealItems == null || dealItems.size() == 0) {
                                dealList.setBottomEnable(false);
                            }
                        }
                    }
                }
                // Clearing both flags ends the attempt: the next successful delivery is merged by
                // showDeals rather than replacing the list.
                refreshing = loadFailed = false;
            } catch (Exception exception) {
                // ignore the exception
            }
        }
    };

    /**
     * Turns posted rows into TradeRecord lists on the main looper. The what code, set by the row
     * callbacks, picks the parser; an unknown code leaves the empty list, which showDeals handles
     * as an empty page by closing the header or footer.
     */
    private Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeDetails.TradeRecord>();
            switch (message.what) {
                case 5514:
                    // HK rows come from P5514; shortFlag goes in as flag and typeFlag as
                    // marketType, the same order used for US and both futures groups.
                    deals = parseHkDeals((DataMap[]) message.obj, shortFlag, typeFlag, sequence);
                    break;

                case 5503:
                    deals = parseUsDeals((DataMap[]) message.obj, shortFlag, typeFlag, sequence);
                    break;

                case 5058:
                    // HS rows from P5058 take only typeFlag and sequence.
                    deals = parseHsDeals((DataMap[]) message.obj, typeFlag, sequence);
                    break;

                case 5033:
                    // Only this code carries a single DataMap rather than an array, because
                    // parseOptionDeals reads its own sequence from the response's dataPosition.
                    deals = parseOptionDeals((DataMap) message.obj, typeFlag);
                    break;

                case 55031:
                    // 55031 is posted by the SPQH and option-code branches, whose P5503 rows carry
                    // liCurOpenInterest and cFlagKaiPing; 55032 comes from the GJQH and spot
                    // branches without them.
                    deals = parseFuturesDeals((DataMap[]) message.obj, shortFlag, typeFlag, sequence);
                    break;

                case 55032:
                    deals = parseGlobalFuturesDeals((DataMap[]) message.obj, shortFlag, typeFlag, sequence);
                    break;
            }
            // Runs after every message, so each posted page ends in showDeals, which clears the
            // refresh and failure flags.
            showDeals(deals);
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Inflate and wire the views only once; the inflater from getLayoutInflater(null) is used
        // rather than the argument.
        if (rootView == null) {
            rootView = getLayoutInflater(null).inflate(R.layout.fragment_dealinfo, viewgroup, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Binds the header labels and the list, then registers the refresh callbacks. Both callbacks
     * ask for 61 rows; from a 61-row page one row is dropped, by the parser or by showDeals, yet
     * its price still serves as the prior price of the row received after it.
     */
    private void initViews() {
        volumeLabel = (TextView) rootView.findViewById(R.id.volume);
        orderLabel = (TextView) rootView.findViewById(R.id.order);
        warehouseBadView = (TextView) rootView.findViewById(R.id.warehousebad);
        propertyView = (TextView) rootView.findViewById(R.id.property);
        dealList = (DealInfoList) rootView.findViewById(R.id.list);
        dealList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets all three flags and reloads the first page; with refreshing set,
                // showDeals puts the new page in place of dealItems.
                refreshing = true;
                loadFailed = false;
                noMoreData = false;
                loadData(61);
            }

            @Override
            public void onLoadMore() {
                // loadFailed is raised before the request, so a fail callback reports through the
                // bottom state 1 path of uiHandler, and while it stays set the parsers keep
                // prePrice at 0 for a non-empty list.
                refreshing = false;
                loadFailed = true;
                noMoreData = false;
                loadMore(61);
            }
        });
        // The list starts refreshable, with automatic loading at the bottom and an enabled footer;
        // showDeals and uiHandler disable the footer later when no more rows can be fetched.
        dealList.setRefreshable(true);
        dealList.setRefreshBottomAuto(true);
        dealList.setBottomEnable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the two in-flight flags are reset; dealItems and the flag fields keep their values.
        refreshing = false;
        loadFailed = false;
    }

    /**
     * Starts the first-page jobs for the bound stock, or nothing when stock is null or matches no
     * branch. The branch order, HS by market type first, then HK, US, options, SPQH or option
     * code, GJQH or spot, is the same in loadMore and showDeals, so one stock uses one protocol
     * family and one merge method. size is the row count, 61 from both callers.
     */
    private void loadData(int size) {
        if (stock != null) {
            if (isHsStock()) {
                // isGuZhi stocks read their sequence from INDEX_FUTURES_SEQUENCE; other HS stocks
                // read it from SEQUENCE.
                if (stock.isGuZhi()) {
                    // P5056
                    DataMap requestParamDataMap = new DataMap();
                    requestParamDataMap.put(Protocol5056Fields.CODE, stock.getStockNum());
                    requestParamDataMap.put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{
                            Protocol5056Fields.TYPE_FLAG, Protocol5056Fields.INDEX_FUTURES_SEQUENCE
                    });
                    SocketJobBuilder.create(new Protocol5056Fields(), "DealInfoFragment_GZQH_P5056_1")
                            .setRequestParam(requestParamDataMap)
                            .setRunOnSuccess(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    DataMap dataMap = job.getResponse();
                                    if (dataMap != null) {
                                        // Only typeFlag and sequence are taken; shortFlag keeps
                                        // whatever it held, and the HS parser does not take it.
                                        typeFlag = dataMap.get(Protocol5056Fields.RESPONSE_FIELDS).get(Protocol5056Fields.TYPE_FLAG).shortValue();
                                        sequence = dataMap.get(Protocol5056Fields.RESPONSE_FIELDS).get(Protocol5056Fields.INDEX_FUTURES_SEQUENCE).intValue();
                                    }
                                }
                            })
                            .setRunOnFail(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    // Failures of either HS job reach uiHandler through the same
                                    // empty message.
                                    uiHandler.sendEmptyMessage(0);
                                }
                            })
                            .bindLifecycle(this)
                            .bindSessionLife(MarketSessionLife.commRunning)
                            .enableLooping()
                            .build()
                            .start();
                } else {
                    // P5056
                    DataMap requestParamDataMap = new DataMap();
                    requestParamDataMap.put(Protocol5056Fields.CODE, stock.getStockNum());
                    requestParamDataMap.put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{
                            Protocol5056Fields.TYPE_FLAG, Protocol5056Fields.SEQUENCE, Protocol5056Fields.HS_AUX_FIELD, Protocol5056Fields.HS_STATE_FIELD
                    });
                    SocketJobBuilder.create(new Protocol5056Fields(), "DealInfoFragment_HS_P5056_1")
                            .setRequestParam(requestParamDataMap)
                            .setRunOnSuccess(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    DataMap dataMap = job.getResponse();
                                    if (dataMap != null) {
                                        typeFlag = dataMap.get(Protocol5056Fields.RESPONSE_FIELDS).get(Protocol5056Fields.TYPE_FLAG).shortValue();
                                        sequence = dataMap.get(Protocol5056Fields.RESPONSE_FIELDS).get(Protocol5056Fields.SEQUENCE).intValue();
                                    }
                                }
                            })
                            .setRunOnFail(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    uiHandler.sendEmptyMessage(0);
                                }
                            })
                            .bindLifecycle(this)
                            .bindSessionLife(MarketSessionLife.commRunning)
                            .enableLooping()
                            .build()
                            .start();
                }

                // P5058
                DataMap requestParamDataMap = new DataMap();
                // The rows job starts right after the flag job without waiting for it; its
                // callback depends on sequence, which only the flag callback writes.
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.CODE, stock.getStockNum());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.REQUEST_FIELDS, new Packet2[]{
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.SEQ_NO,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.VOLUME,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TYPE,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TAG
                });
                // The first page is asked for by count: REQUEST_TYPE COUNT with START_VALUE set to
                // size. loadMore instead sends RequestType.TIME with the tail row's time and a
                // negative COUNT.
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.REQUEST_TYPE, RequestType.COUNT);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.START_VALUE, size);
                SocketJobBuilder
                        .create(new com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields(), "DealInfoFragment_HS_P5058_1")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                // A null response changes nothing, leaving the header or footer as
                                // it was.
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DEAL_LIST);
                                    if (dataMaps != null && dataMaps.length > 0) {
                                        // Rows arriving while sequence is still 0 are not parsed;
                                        // refresh() only scrolls to the top and resets the header,
                                        // so this delivery adds no rows.
                                        if (sequence != 0) {
                                            Message message = new Message();
                                            message.what = 5058;
                                            message.obj = dataMaps;
                                            dataHandler.sendMessage(message);
                                        } else {
                                            refresh();
                                        }
                                    } else {
                                        // An empty or missing row list goes to showDeals(null),
                                        // which sets noMoreData and so disables the footer.
                                        showDeals(null);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.commRunning)
                        .enableLooping()
                        .build()
                        .start();
            } else if (isHkStock()) {
                // 5514
                DataMap requestParamDataMap = new DataMap();
                // HK reads its flags and rows from one P5514 response, so there is no separate
                // flag job and no refresh() fallback.
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.CODE, stock.getStockNum());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.REQUEST_FIELDS, new Packet2[]{
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SEQ_NO,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.PRICE,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.BUY_VOLUME,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SELL_VOLUME,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.TAG,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SESSION_TYPE
                });
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.COUNT);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.START_VALUE, size);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields(), "DealInfoFragment_HK_P5514_1")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    // Flags are copied only when RESPONSE_STATE is non-empty;
                                    // otherwise the values from an earlier response stay.
                                    if (!dataMap.get(ProtocolKeys.RESPONSE_STATE).isEmpty()) {
                                        shortFlag = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SHORT_FLAG).shortValue();
                                        typeFlag = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.TYPE_FLAG).shortValue();
                                        sequence = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SEQUENCE).intValue();
                                    }
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.DEAL_LIST);
                                    // Unlike the HS and US branches, rows that come while sequence
                                    // is 0 are treated like an empty page and end paging through
                                    // showDeals(null).
                                    if (dataMaps != null && dataMaps.length > 0 && sequence != 0) {
                                        Message message = new Message();
                                        message.what = 5514;
                                        message.obj = dataMaps;
                                        dataHandler.sendMessage(message);
                                    } else {
                                        showDeals(null);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.hk)
                        .enableLooping()
                        .build()
                        .start();
            } else if (isUsStock()) {
                // P5501
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(StockDetailFields.CODE, stock.getStockNum());
                // P5501 with DataType.Nothing is used here only for the three listed flag fields;
                // US reads SEQUENCE, while both futures branches read FUTURES_SEQUENCE.
                requestParamDataMap.put(StockDetailFields.DATA_TYPE, DataType.Nothing);
                requestParamDataMap.put(StockDetailFields.REQUEST_FIELDS, new Packet2[]{
                        StockDetailFields.SEQUENCE,
                        StockDetailFields.SHORT_FLAG,
                        StockDetailFields.TYPE_FLAG
                });
                SocketJobBuilder.create(new StockDetailFields(), "DealInfoFragment_USA_P5501_1")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    // All three flags come from RESPONSE_FIELDS of this one
                                    // response.
                                    shortFlag = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.SHORT_FLAG).shortValue();
                                    typeFlag = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.TYPE_FLAG).shortValue();
                                    sequence = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.SEQUENCE).intValue();
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.usaPost)
                        .enableLooping()
                        .build()
                        .start();

                // P5503
                DataMap requestParamDataMap1 = new DataMap();
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.code, stock.getStockNum());
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate
                ));
                // locationGo -1 and dataTime 0 are the first-page values; loadMore sends the
                // negated tail position and a ten-digit time built from the tail row.
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.locationGo, -1);
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.dataTime, 0L);
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.requestCount, size);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol(), "DealInfoFragment_USA_P5503_1")
                        .setRequestParam(requestParamDataMap1)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    // tableData is a collection turned into an array so the
                                    // parsers can index it; an empty one leads to showDeals(null).
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
                                    if (dataMaps != null && dataMaps.length > 0) {
                                        if (sequence != 0) {
                                            Message message = new Message();
                                            message.what = 5503;
                                            message.obj = dataMaps;
                                            dataHandler.sendMessage(message);
                                        } else {
                                            refresh();
                                        }
                                    } else {
                                        showDeals(null);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.usaPost)
                        .enableLooping()
                        .build()
                        .start();
            } else if (stock.isStockOptions()) {
                // P2200
                DataMap requestParamDataMap = new DataMap();
                // P2200 supplies only typeFlag; the option parser derives its own sequence from
                // the P5033 response.
                requestParamDataMap.put(StockBasicProtocol.CODE, stock.getStockNum());
                SocketJobBuilder
                        .create(new StockBasicProtocol(), "DealInfoFragment_GGQQ_P2200_1")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    typeFlag = dataMap.get(StockBasicProtocol.TYPE_FLAG).shortValue();
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.commRunning)
                        .enableLooping()
                        .build()
                        .start();

                // P5033
                DataMap requestParamDataMap1 = new DataMap();
                requestParamDataMap1.put(PositionDataProtocol.code, stock.getStockNum());
                // startPosition -1 asks for the first page; requestCount is narrowed to short,
                // which holds 61 without loss.
                requestParamDataMap1.put(PositionDataProtocol.startPosition, -1);
                requestParamDataMap1.put(PositionDataProtocol.requestCount, (short) size);
                SocketJobBuilder.create(new PositionDataProtocol(), "DealInfoFragment_GGQQ_P5033_1")
                        .setRequestParam(requestParamDataMap1)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    // The whole response map is posted with no sequence check;
                                    // only a null response goes to showDeals(null).
                                    Message message = new Message();
                                    message.what = 5033;
                                    message.obj = dataMap;
                                    dataHandler.sendMessage(message);
                                } else {
                                    showDeals(null);
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.commRunning)
                        .enableLooping()
                        .build()
                        .start();
            } else if (stock.isSPQH() || StockCodeUtil.isOptionCode(stock.getStockNum())) {
                // P5501
                DataMap requestParamDataMap = new DataMap();
                // Both futures groups ask for FUTURES_SEQUENCE, and neither their flag job nor
                // their row job is bound to a session life, unlike the HS, HK, US and option jobs.
                requestParamDataMap.put(StockDetailFields.CODE, stock.getStockNum());
                requestParamDataMap.put(StockDetailFields.DATA_TYPE, DataType.Nothing);
                requestParamDataMap.put(StockDetailFields.REQUEST_FIELDS, new Packet2[]{
                        StockDetailFields.FUTURES_SEQUENCE,
                        StockDetailFields.SHORT_FLAG,
                        StockDetailFields.TYPE_FLAG
                });
                SocketJobBuilder.create(new StockDetailFields(), "DealInfoFragment_SPQH_P5501_1")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    typeFlag = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.TYPE_FLAG).shortValue();
                                    shortFlag = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.SHORT_FLAG).shortValue();
                                    sequence = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.FUTURES_SEQUENCE).intValue();
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .enableLooping()
                        .build()
                        .start();

                // P5503
                DataMap requestParamDataMap1 = new DataMap();
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.code, stock.getStockNum());
                // This row request adds liCurOpenInterest and cFlagKaiPing, which
                // parseFuturesDeals reads as status and position.
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liCurOpenInterest,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagKaiPing,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate
                ));
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.locationGo, -1);
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.dataTime, 0L);
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.requestCount, size);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol(), "DealInfoFragment_SPQH_P5503_1")
                        .setRequestParam(requestParamDataMap1)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
                                    if (dataMaps != null && dataMaps.length > 0) {
                                        if (sequence != 0) {
                                            Message message = new Message();
                                            // 55031 routes these rows to parseFuturesDeals.
                                            message.what = 55031;
                                            message.obj = dataMaps;
                                            dataHandler.sendMessage(message);
                                        } else {
                                            refresh();
                                        }
                                    } else {
                                        showDeals(null);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .enableLooping()
                        .build()
                        .start();
            } else if (stock.isGJQH() || stock.isSpot()) {
                // P5501
                DataMap requestParamDataMap = new DataMap();
                // Same pair of requests as the SPQH branch, but the row request omits the two
                // extra fields and posts 55032 so parseGlobalFuturesDeals handles the rows.
                requestParamDataMap.put(StockDetailFields.CODE, stock.getStockNum());
                requestParamDataMap.put(StockDetailFields.DATA_TYPE, DataType.Nothing);
                requestParamDataMap.put(StockDetailFields.REQUEST_FIELDS, new Packet2[]{
                        StockDetailFields.FUTURES_SEQUENCE,
                        StockDetailFields.SHORT_FLAG,
                        StockDetailFields.TYPE_FLAG
                });
                SocketJobBuilder.create(new StockDetailFields(), "DealInfoFragment_GJQH_P5501_1")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    typeFlag = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.TYPE_FLAG).shortValue();
                                    shortFlag = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.SHORT_FLAG).shortValue();
                                    sequence = dataMap.get(StockDetailFields.RESPONSE_FIELDS).get(StockDetailFields.FUTURES_SEQUENCE).intValue();
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .enableLooping()
                        .build()
                        .start();

                // P5503
                DataMap requestParamDataMap1 = new DataMap();
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.code, stock.getStockNum());
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate
                ));
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.locationGo, -1);
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.dataTime, 0L);
                requestParamDataMap1.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.requestCount, size);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol(), "DealInfoFragment_GJQH_P5503_1")
                        .setRequestParam(requestParamDataMap1)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
                                    if (dataMaps != null && dataMaps.length > 0) {
                                        if (sequence != 0) {
                                            Message message = new Message();
                                            message.what = 55032;
                                            message.obj = dataMaps;
                                            dataHandler.sendMessage(message);
                                        } else {
                                            refresh();
                                        }
                                    } else {
                                        showDeals(null);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .enableLooping()
                        .build()
                        .start();
            }
        }
    }

    /**
     * Requests the page after the tail of dealItems: HS and HK by the tail's time, US and both
     * futures groups by its date, time and negated position, options by a start position computed
     * from it. Nothing starts when stock is null or dealItems is empty, since every branch reads
     * the last row. Pages go through dataHandler and showDeals, where the merge methods add rows
     * behind the tail or, for a newer page, in front of the head.
     */
    private void loadMore(int size) {
        if (stock != null && dealItems != null && dealItems.size() > 0) {
            if (isHsStock()) {
                // P5058
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.CODE, stock.getStockNum());
                // PUSH_TYPE REQUEST appears only in the load-more requests, for HS and HK.
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol.PUSH_TYPE, PushType.REQUEST);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.REQUEST_FIELDS, new Packet2[]{
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.SEQ_NO,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.VOLUME,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TYPE,
                        com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TAG
                });
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.REQUEST_TYPE, RequestType.TIME);
                // The next page is asked for by time: START_VALUE is the tail row's time and COUNT
                // is -size, so -61 for the list's call.
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.START_VALUE, dealItems.get(dealItems.size() - 1).getTime());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.COUNT, -1 * size);
                SocketJobBuilder
                        .create(new com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields(), "DealInfoFragment_HS_P5058_2")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DEAL_LIST);
                                    // A non-null but empty array is still posted; the parser
                                    // returns no rows and showDeals closes the footer with bottom
                                    // state 1. A null array or a zero sequence posts nothing.
                                    if (dataMaps != null && sequence != 0) {
                                        Message message = new Message();
                                        message.what = 5058;
                                        message.obj = dataMaps;
                                        dataHandler.sendMessage(message);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.commRunning)
                        .bindLifecycle(LoopJob.UNTIL_SUCCEEDED)
                        .enableLooping()
                        .build()
                        .start();
            } else if (isHkStock()) {
                // 5514
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.CODE, stock.getStockNum());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol.PUSH_TYPE, PushType.REQUEST);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.REQUEST_FIELDS, new Packet2[]{
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SEQ_NO,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.PRICE,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.BUY_VOLUME,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SELL_VOLUME,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.TAG,
                        com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SESSION_TYPE
                });
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.TIME);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.START_VALUE, dealItems.get(dealItems.size() - 1).getTime());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.COUNT, -1 * size);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields(), "DealInfoFragment_HK_P5514_2")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    // Here all three flags are copied without the RESPONSE_STATE
                                    // check used by the first-page HK request.
                                    shortFlag = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SHORT_FLAG).shortValue();
                                    typeFlag = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.TYPE_FLAG).shortValue();
                                    sequence = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SEQUENCE).intValue();
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.DEAL_LIST);
                                    if (dataMaps != null && sequence != 0) {
                                        Message message = new Message();
                                        message.what = 5514;
                                        message.obj = dataMaps;
                                        dataHandler.sendMessage(message);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.hk)
                        .bindLifecycle(LoopJob.UNTIL_SUCCEEDED)
                        .enableLooping()
                        .build()
                        .start();
            } else if (isUsStock()) {
                // The start time is yyMMddHHmm taken from the last record's date and time
                String seqText = dealItems.get(dealItems.size() - 1).getDate()
                        + dealItems.get(dealItems.size() - 1).getTimeText().replace(":", "");
                // substring(2, 12) keeps ten characters: with an eight-digit date and a six-digit
                // time, the 14 joined digits lose two at each end. Text shorter than twelve
                // characters makes substring throw, and any non-digit makes Long.parseLong throw,
                // both before a job is built.
                seqText = seqText.substring(2, 12);
                // P5503
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.code, stock.getStockNum());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate
                ));
                // locationGo is the tail position negated and one extra row is asked for: a tail
                // position of 500 gives -500 and a requestCount of 62 for size 61.
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.locationGo, dealItems.get(dealItems.size() - 1).getPosition() * -1);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.dataTime, Long.parseLong(seqText));
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.requestCount, size + 1);

                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol(), "DealInfoFragment_USA_P5503_2")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
                                    if (dataMaps != null && sequence != 0) {
                                        Message message = new Message();
                                        message.what = 5503;
                                        message.obj = dataMaps;
                                        dataHandler.sendMessage(message);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.usaPost)
                        .bindLifecycle(LoopJob.UNTIL_SUCCEEDED)
                        .enableLooping()
                        .build()
                        .start();
            } else if (stock.isStockOptions()) {
                // P5033
                int seq = Math.max(0, dealItems.get(dealItems.size() - 1).getPosition() - size - 1);
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(PositionDataProtocol.code, stock.getStockNum());
                requestParamDataMap.put(PositionDataProtocol.startPosition, seq);
                requestParamDataMap.put(PositionDataProtocol.requestCount, (short) size);
                SocketJobBuilder.create(new PositionDataProtocol(), "DealInfoFragment_GGQQ_P5033_2")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    // The whole map is posted even when its table is empty;
                                    // parseOptionDeals then sets noMoreData.
                                    Message message = new Message();
                                    message.what = 5033;
                                    message.obj = dataMap;
                                    dataHandler.sendMessage(message);
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindSessionLife(MarketSessionLife.commRunning)
                        .bindLifecycle(LoopJob.UNTIL_SUCCEEDED)
                        .enableLooping()
                        .build()
                        .start();
            } else if (stock.isSPQH() || StockCodeUtil.isOptionCode(stock.getStockNum())) {
                // Same time and position keys as the US branch, with the two extra futures fields
                // and what code 55031.
                String seqText = dealItems.get(dealItems.size() - 1).getDate()
                        + dealItems.get(dealItems.size() - 1).getTimeText().replace(":", "");
                seqText = seqText.substring(2, 12);
                // P5503
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.code, stock.getStockNum());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liCurOpenInterest,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagKaiPing,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate
                ));
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.locationGo, dealItems.get(dealItems.size() - 1).getPosition() * -1);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.dataTime, Long.parseLong(seqText));
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.requestCount, size + 1);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol(), "DealInfoFragment_SPQH_P5503_2")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
                                    if (dataMaps != null && sequence != 0) {
                                        Message message = new Message();
                                        message.what = 55031;
                                        message.obj = dataMaps;
                                        dataHandler.sendMessage(message);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindLifecycle(LoopJob.UNTIL_SUCCEEDED)
                        .enableLooping()
                        .build()
                        .start();
            } else if (stock.isGJQH() || stock.isSpot()) {
                // Same keys as the US branch; rows go to what code 55032 and
                // parseGlobalFuturesDeals.
                String seqText = dealItems.get(dealItems.size() - 1).getDate()
                        + dealItems.get(dealItems.size() - 1).getTimeText().replace(":", "");
                seqText = seqText.substring(2, 12);
                // P5503
                DataMap requestParamDataMap = new DataMap();
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.code, stock.getStockNum());
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType,
                        com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate
                ));
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.locationGo, dealItems.get(dealItems.size() - 1).getPosition() * -1);
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.dataTime, Long.parseLong(seqText));
                requestParamDataMap.put(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.requestCount, size + 1);
                SocketJobBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol(), "DealInfoFragment_GJQH_P5503_2")
                        .setRequestParam(requestParamDataMap)
                        .setRunOnSuccess(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                DataMap dataMap = job.getResponse();
                                if (dataMap != null) {
                                    DataMap[] dataMaps = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
                                    if (dataMaps != null && sequence != 0) {
                                        Message message = new Message();
                                        message.what = 55032;
                                        message.obj = dataMaps;
                                        dataHandler.sendMessage(message);
                                    }
                                }
                            }
                        })
                        .setRunOnFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                uiHandler.sendEmptyMessage(0);
                            }
                        })
                        .bindLifecycle(this)
                        .bindLifecycle(LoopJob.UNTIL_SUCCEEDED)
                        .enableLooping()
                        .build()
                        .start();
            }
        }
    }

    /**
     * Turns P5058 rows into records whose prior price chains from row to row, reversed so the last
     * row received comes first; flag is the typeFlag field. Also updates noMoreData: an empty
     * page, or a page of 60 rows or fewer during a refresh or onto an empty list, marks the end,
     * and a load-more page of more than 60 rows clears the mark.
     */
    public ArrayList<TradeDetails.TradeRecord> parseHsDeals(DataMap[] dataMaps, int flag, int sequence) {
        int size = dataMaps.length;
        // Example: a refresh returning 61 rows leaves noMoreData unchanged, one returning 30 sets
        // it; a load-more returning 61 onto a non-empty list clears it, one returning 20 leaves
        // it.
        if (size != 0 && (!refreshing && dealItems.size() != 0 || size > 60)) {
            if (!refreshing && size > 60) {
                noMoreData = false;
            }
        } else {
            noMoreData = true;
        }
        int prePrice = 0;
        // The first row's prior price is sequence when the list is empty, the current head's price
        // on a plain merge, and 0 during a refresh or while loadFailed is set.
        if (dealItems != null && dealItems.size() == 0) {
            prePrice = sequence;
        } else {
            if (!loadFailed && !refreshing && dealItems != null && dealItems.size() > 0) {
                prePrice = dealItems.get(0).getPriceValue();
            }
        }

        ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeRecord>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int seqNo = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.SEQ_NO).intValue();
                int price = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE).intValue();
                int volume = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.VOLUME).intValue();
                int type = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TYPE).intValue();
                int tag = 0;
                // A missing TAG counts as 0 and gets the default color.
                if (dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TAG) == null) {
                    tag = 0;
                } else {
                    tag = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TAG).toValue();
                }
                // Row 0 is skipped only when the page has more than 60 rows and the list already
                // has rows, e.g. 61 rows onto a non-empty list keep rows 1 to 60; its price still
                // becomes row 1's prior price below.
                if (i != 0 || size <= 60 || dealItems.size() == 0) {
                    TradeRecord dealInfo = new TradeRecord(seqNo, 0, price, volume, type, sequence,
                            (byte) flag, prePrice);
                    // Tag 1 gets skin color 19 and tag 2 color 20 here, the opposite pair from the
                    // other parsers; every other tag gets color 12.
                    if (tag == 1) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                    } else if (tag == 2) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                    } else {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                    }
                    deals.add(dealInfo);
                }
                // Updated for skipped rows too, so each record's prior price is the price of the
                // row received just before it.
                prePrice = price;
            }
        }
        // Reversed so the last row received is element 0, the place the merge methods treat as
        // holding the greatest key.
        Collections.reverse(deals);
        return deals;
    }

    /**
     * Builds records from P5514 rows with buy and sell volumes, session type and an index; flag is
     * shortFlag and marketType is typeFlag. An empty page sets noMoreData; nothing here clears it.
     */
    public ArrayList<TradeDetails.TradeRecord> parseHkDeals(DataMap[] dataMaps, int flag, int marketType, int sequence) {
        int size = dataMaps.length;
        if (size == 0) {
            noMoreData = true;
        }
        int prevSeqNo = -1;
        if (dealItems != null && dealItems.size() > 0) {
            // Rows without an index (-1) are numbered upward from the head's position: with a head
            // at 120, two such rows get 121 and 122; with an empty list numbering starts at 0.
            prevSeqNo = (dealItems.get(0)).getPosition();
        }
        int prePrice = 0;
        if (dealItems != null && dealItems.size() == 0) {
            prePrice = sequence;
        } else {
            if (!loadFailed && !refreshing && dealItems != null && dealItems.size() > 0) {
                prePrice = dealItems.get(0).getPriceValue();
            }
        }

        ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeRecord>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int seqNo = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SEQ_NO).intValue();
                int price = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.PRICE).intValue();
                int buyVolume = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.BUY_VOLUME).intValue();
                int sellVolume = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SELL_VOLUME).intValue();
                int tag = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.TAG).toValue();
                int sessionType = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.SESSION_TYPE).intValue();
                int index = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields.INDEX).intValue();
                if (index == -1) {
                    prevSeqNo = prevSeqNo + 1;
                    index = prevSeqNo;
                }
                // Same skip rule as parseHsDeals: row 0 is dropped only from a page of more than
                // 60 rows merged onto existing rows.
                if (i != 0 || size <= 60 || dealItems.size() == 0) {
                    TradeRecord dealInfo = new TradeRecord(seqNo, 0, price, buyVolume, sellVolume,
                            sessionType, index, sequence, (byte) marketType, flag, prePrice);
                    // Tag 1 gets color 20, tag 2 color 19, tags 0 and 3 color 12, any other tag
                    // color 28.
                    if (tag == 1) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                    } else if (tag == 2) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                    } else if (tag == 0 || tag == 3) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                    } else {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                    }
                    deals.add(dealInfo);
                }
                prePrice = price;
            }
        }

        Collections.reverse(deals);
        return deals;
    }

    /**
     * Builds records from P5503 rows for US stocks: iTime becomes the first constructor argument,
     * iDate goes in the session-type slot, and the sell-volume slot is 0. Missing positions (-1)
     * are numbered up from the head's position as in parseHkDeals, and the skip, color and reverse
     * rules are the same.
     */
    public ArrayList<TradeDetails.TradeRecord> parseUsDeals(DataMap[] dataMaps, int flag, int marketType, int sequence) {
        int size = dataMaps.length;
        if (size == 0) {
            noMoreData = true;
        }
        int prevSeqNo = -1;
        if (dealItems != null && dealItems.size() > 0) {
            prevSeqNo = (dealItems.get(0)).getPosition();
        }
        int prePrice = 0;
        if (dealItems != null && dealItems.size() == 0) {
            prePrice = sequence;
        } else {
            if (!loadFailed && !refreshing && dealItems != null && dealItems.size() > 0) {
                prePrice = dealItems.get(0).getPriceValue();
            }
        }

        ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeRecord>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int seqNo = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime).intValue();
                int price = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice).intValue();
                int volume = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume).intValue();
                int tag = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType).toValue();
                int sessionType = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate).intValue();
                int index = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.position).intValue();
                if (index == -1) {
                    prevSeqNo = prevSeqNo + 1;
                    index = prevSeqNo;
                }
                if (i != 0 || size <= 60 || dealItems.size() == 0) {
                    TradeRecord dealInfo = new TradeRecord(seqNo, 0, price, volume, 0, sessionType,
                            index, sequence, (byte) marketType, flag, prePrice);
                    if (tag == 1) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                    } else if (tag == 2) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                    } else if (tag == 0 || tag == 3) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                    } else {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                    }
                    deals.add(dealInfo);
                }
                prePrice = price;
            }
        }
        Collections.reverse(deals);
        return deals;
    }

    /**
     * Like parseUsDeals but for GJQH and spot rows, using the thirteen-argument record constructor
     * with 0 in the two slots that parseFuturesDeals fills with open interest and cFlagKaiPing;
     * flag and marketType follow the same order.
     */
    public ArrayList<TradeDetails.TradeRecord> parseGlobalFuturesDeals(DataMap[] dataMaps, int flag, int marketType, int sequence) {
        int size = dataMaps.length;
        if (size == 0) {
            noMoreData = true;
        }
        int prevSeqNo = -1;
        if (dealItems != null && dealItems.size() > 0) {
            prevSeqNo = (dealItems.get(0)).getPosition();
        }

        int prePrice = 0;
        if (dealItems != null && dealItems.size() == 0) {
            prePrice = sequence;
        } else {
            if (!loadFailed && !refreshing && dealItems != null && dealItems.size() > 0) {
                prePrice = dealItems.get(0).getPriceValue();
            }
        }

        ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeRecord>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int seqNo = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime).intValue();
                int price = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice).intValue();
                int volume = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume).intValue();
                int tag = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType).toValue();
                int sessionType = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate).intValue();
                int index = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.position).intValue();

                if (index == -1) {
                    prevSeqNo = prevSeqNo + 1;
                    index = prevSeqNo;
                }
                if (i != 0 || size <= 60 || dealItems.size() == 0) {
                    TradeRecord dealInfo = new TradeRecord(seqNo, 0, price, volume, 0,
                            sessionType, index, 0, 0, sequence, flag,
                            (byte) marketType, prePrice);
                    if (tag == 1) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                    } else if (tag == 2) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                    } else if (tag == 0 || tag == 3) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                    } else {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                    }
                    deals.add(dealInfo);
                }
                prePrice = price;
            }
        }
        Collections.reverse(deals);
        return deals;
    }

    /**
     * Builds futures records for SPQH and option-code stocks: liCurOpenInterest goes in as status
     * and cFlagKaiPing as position, and each record gets its tag color both as highlight and as
     * tint. Index numbering, the skip rule and the reversal match the other parsers.
     */
    public ArrayList<TradeDetails.TradeRecord> parseFuturesDeals(DataMap[] dataMaps, int flag, int marketType, int sequence) {
        int size = dataMaps.length;
        if (size == 0) {
            noMoreData = true;
        }
        int prevSeqNo = -1;
        if (dealItems != null && dealItems.size() > 0) {
            prevSeqNo = (dealItems.get(0)).getPosition();
        }

        int prePrice = 0;
        if (dealItems != null && dealItems.size() == 0) {
            prePrice = sequence;
        } else {
            if (!loadFailed && !refreshing && dealItems != null && dealItems.size() > 0) {
                prePrice = dealItems.get(0).getPriceValue();
            }
        }

        ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeRecord>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int seqNo = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iTime).intValue();
                int price = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iPrice).intValue();
                int volume = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liVolume).intValue();
                int status = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.liCurOpenInterest).intValue();
                int tag = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagTradeType).toValue();
                int position = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.cFlagKaiPing).toValue();
                int sessionType = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.iDate).intValue();
                int index = dataMaps[i].get(com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol.position).intValue();
                if (index == -1) {
                    prevSeqNo = prevSeqNo + 1;
                    index = prevSeqNo;
                }
                if (i != 0 || size <= 60 || dealItems.size() == 0) {
                    TradeRecord dealInfo = new TradeRecord(seqNo, 0, price, volume, 0,
                            sessionType, index, status, position, sequence, flag,
                            (byte) marketType, prePrice);
                    if (tag == 1) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                    } else if (tag == 2) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                    } else if (tag == 0 || tag == 3) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                    } else {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                    }
                    deals.add(dealInfo);
                }
                prePrice = price;
            }
        }
        Collections.reverse(deals);
        return deals;
    }

    public ArrayList<TradeDetails.TradeRecord> parseOptionDeals(DataMap dataMap, int flag) {
        // sequence is derived here from dataPosition by integer division by 10, e.g. 12345 gives
        // 1234, rather than taken from a field; it seeds the first prior price when the list is
        // empty.
        int sequence = dataMap.get(PositionDataProtocol.dataPosition).intValue() / 10;
        DataMap[] dataMaps = dataMap.get(PositionDataProtocol.tableData).toArray(new DataMap[0]);
        int size = dataMaps.length;
        if (size == 0) {
            noMoreData = true;
        }
        int prevSeqNo = -1;
        if (dealItems != null && dealItems.size() > 0) {
            prevSeqNo = (dealItems.get(0)).getPosition();
        }

        int prePrice = 0;
        if (dealItems != null && dealItems.size() == 0) {
            prePrice = sequence;
        } else {
            if (!loadFailed && !refreshing && dealItems != null && dealItems.size() > 0) {
                prePrice = dealItems.get(0).getPriceValue();
            }
        }

        ArrayList<TradeDetails.TradeRecord> deals = new ArrayList<TradeRecord>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int seqNo = dataMaps[i].get(PositionDataProtocol.time).intValue();
                int price = dataMaps[i].get(PositionDataProtocol.dealPrice).intValue();
                int volume = dataMaps[i].get(PositionDataProtocol.volume).intValue();
                // mixData goes in as type, maiMaiType drives the color, propertyType goes in as
                // status and holdings as position.
                int type = dataMaps[i].get(PositionDataProtocol.mixData).intValue();
                int tag = dataMaps[i].get(PositionDataProtocol.maiMaiType).toValue();
                int status = dataMaps[i].get(PositionDataProtocol.propertyType).toValue();
                int position = dataMaps[i].get(PositionDataProtocol.holdings).intValue();
                // A holdings value of -1 is numbered up from the head's position, as the index is
                // in the other parsers.
                if (position == -1) {
                    prevSeqNo = prevSeqNo + 1;
                    position = prevSeqNo;
                }
                // Besides the usual skip rule, row 0 of a long page is kept when its position is
                // 1; showDeals treats a tail position of 1 as the end for options.
                if (i != 0 || size <= 60 || dealItems.size() == 0 || position == 1) {
                    TradeRecord dealInfo = new TradeRecord(seqNo, 0, price, volume, position, type,
                            status, (byte) flag, sequence, prePrice);
                    if (tag == 1) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_20));
                    } else if (tag == 2) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_19));
                    } else if (tag == 0 || tag == 3) {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_12));
                    } else {
                        dealInfo.setHighlight(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                        dealInfo.setTint(SkinManager.getResources().getColor(R.color.em_skin_color_28));
                    }
                    deals.add(dealInfo);
                }
                prePrice = price;
            }
        }
        Collections.reverse(deals);
        return deals;
    }

    // Merges a page into the list by seq no; returns 1 when the page was older than the list or empty.
    private int mergeDealsAsc(ArrayList<TradeDetails.TradeRecord> dealsData) {
        if (dealItems == null) {
            dealItems = new ArrayList<TradeRecord>();
        }
        int result = 0;
        // An empty list simply takes the page and reports 0; dealsData must then be non-null.
        if (dealItems.size() <= 0) {
            dealItems.clear();
            dealItems.addAll(dealsData);
        } else if (dealsData != null && dealsData.size() > 0) {
            // Page head newer than list head: if the whole page is newer, the old list follows it;
            // if the page ends inside the list, only list rows after the row matching the page's
            // tail time are kept; if it ends at or below the list's tail, the page alone becomes
            // the list. Example with times: list [50, 40, 30], page [60, 50, 40] finds 40 at index
            // 1 and gives [60, 50, 40, 30].
            if (dealsData.get(0).getTime() > dealItems.get(0).getTime()) {
                if (dealsData.get(dealsData.size() - 1).getTime() > dealItems.get(0).getTime()) {
                    dealsData.addAll(dealItems);
                } else if (dealsData.get(dealsData.size() - 1).getTime() > dealItems
                        .get(dealItems.size() - 1).getTime()) {
                    // If no list row has the page's tail time, k stays -1 and the whole list is
                    // appended.
                    int k = -1;
                    for (int j = (dealItems.size() - 1); j >= 0; j--) {
                        if (dealsData.get(dealsData.size() - 1).getTime() == dealItems.get(j).getTime()) {
                            k = j;
                            break;
                        }
                    }
                    dealsData.addAll(dealItems.subList(k + 1, dealItems.size()));
                }
                dealItems.clear();
                dealItems.addAll(dealsData);
            } else if (dealsData.get(0).getTime() == dealItems.get(0).getTime()) {
                if (dealsData.size() >= dealItems.size()) {
                    dealItems.clear();
                    dealItems.addAll(dealsData);
                }
            } else {
                // Page head not newer: a page wholly below the tail is appended; one overlapping
                // the tail contributes only rows after the row matching the tail's time, or all
                // rows when none matches. Example: list [50, 40, 30], page [35, 30, 20] matches 30
                // at index 1 and appends [20]. Either way the result is 1, as when nothing is
                // appended.
                if (dealsData.get(0).getTime() < dealItems.get(dealItems.size() - 1).getTime()) {
                    dealItems.addAll(dealsData);
                } else if (dealsData.get(dealsData.size() - 1).getTime() < dealItems.get(
                        dealItems.size() - 1).getTime()) {
                    int k = -1;
                    for (int j = 0; j < dealsData.size(); j++) {
                        if (dealItems.get(dealItems.size() - 1).getTime() == dealsData.get(j).getTime()) {
                            k = j;
                            break;
                        }
                    }
                    dealItems.addAll(dealsData.subList(k + 1, dealsData.size()));
                }
                result = 1;
            }
        } else {
            // A null or empty page changes nothing and reports 1, which showDeals handles as a
            // finished load-more.
            result = 1;
        }
        return result;
    }

    // Merges a page into the list by index; returns 1 when the page was older than the list or empty.
    private int mergeDealsDesc(ArrayList<TradeDetails.TradeRecord> dealsData) {
        // Same case analysis as mergeDealsAsc but keyed by getPosition, with its own rule for
        // equal heads; showDeals uses it for every market other than HS.
        if (dealItems == null) {
            dealItems = new ArrayList<TradeRecord>();
        }
        int result = 0;
        if (dealItems.size() <= 0) {
            dealItems.clear();
            dealItems.addAll(dealsData);
        } else if (dealsData != null && dealsData.size() > 0) {
            // Example with positions: list [9, 8, 7], page [11, 10, 9] finds 9 at index 0 and
            // gives [11, 10, 9, 8, 7]; a page [12, 11] is wholly newer and gets the whole list
            // behind it.
            if (dealsData.get(0).getPosition() > dealItems.get(0).getPosition()) {
                if (dealsData.get(dealsData.size() - 1).getPosition() > dealItems.get(0).getPosition()) {
                    dealsData.addAll(dealItems);
                } else if (dealsData.get(dealsData.size() - 1).getPosition() > dealItems
                        .get(dealItems.size() - 1).getPosition()) {
                    int k = -1;
                    for (int j = (dealItems.size() - 1); j >= 0; j--) {
                        if (dealsData.get(dealsData.size() - 1).getPosition() == dealItems.get(j).getPosition()) {
                            k = j;
                            break;
                        }
                    }
                    dealsData.addAll(dealItems.subList(k + 1, dealItems.size()));
                }
                dealItems.clear();
                dealItems.addAll(dealsData);
            } else if (dealsData.get(0).getPosition() == dealItems.get(0).getPosition()) {
                // On an equal newest index with a shorter page, the page stays on top. A
                // single-row page gets the list below its head behind it; a longer one gets only the
                // records older than its last row, or the whole list when no index matches. A page
                // as long or longer replaces the list.
                if (dealsData.size() < dealItems.size()) {
                    // Example: list [9, 8, 7, 6] with page [9] gives [9, 8, 7, 6] holding the
                    // page's row 9; page [9, 8] finds 8 at index 1 and also gives [9, 8, 7, 6].
                    if (dealsData.size() == 1) {
                        dealsData.addAll(dealItems.subList(1, dealItems.size()));
                    } else {
                        int k = -1;
                        for (int j = (dealItems.size() - 1); j >= 0; j--) {
                            if (dealsData.get(dealsData.size() - 1).getPosition() == dealItems.get(j).getPosition()) {
                                k = j;
                                break;
                            }
                        }
                        dealsData.addAll(dealItems.subList(k + 1, dealItems.size()));
                    }
                }
                dealItems.clear();
                dealItems.addAll(dealsData);
            } else {
                // Example: list [9, 8, 7], page [8, 7, 6] matches 7 at index 1 and appends [6]; a
                // page [5, 4] lies wholly below and is appended whole. Both report 1.
                if (dealsData.get(0).getPosition() < dealItems.get(dealItems.size() - 1).getPosition()) {
                    dealItems.addAll(dealsData);
                } else if (dealsData.get(dealsData.size() - 1).getPosition() < dealItems.get(
                        dealItems.size() - 1).getPosition()) {
                    int k = -1;
                    for (int j = 0; j < dealsData.size(); j++) {
                        if (dealItems.get(dealItems.size() - 1).getPosition() == dealsData.get(j).getPosition()) {
                            k = j;
                            break;
                        }
                    }
                    dealItems.addAll(dealsData.subList(k + 1, dealsData.size()));
                }
                result = 1;
            }
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Picks header columns and the adapter for the bound stock. It stores getStock() rather than
     * the argument and needs the views from onCreateView; the adapter is created only on the first
     * call, so a later bind to a different kind keeps the first adapter variant.
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        this.stock = getStock();
        // The stock number needs at least two characters, or substring throws; the prefix is
        // compared against SH and BI below.
        String prefix = this.stock.getStockNum().substring(0, 2);
        // Option and SPQH kinds show the warehouseBad and property columns and hide the order
        // column; GJQH and spot hide only the order column. Both set the volume label to the same
        // fixed text.
        if (this.stock.isStockOptions() || this.stock.isSPQH()
                || StockCodeUtil.isOptionCode(this.stock.getStockNum())) {
            volumeLabel.setText("现量");
            orderLabel.setVisibility(View.GONE);
            warehouseBadView.setVisibility(View.VISIBLE);
            propertyView.setVisibility(View.VISIBLE);
        } else if (this.stock.isGJQH() || this.stock.isSpot()) {
            volumeLabel.setText("现量");
            orderLabel.setVisibility(View.GONE);
        } else if (prefix.equals("SH") || prefix.equals("BI")
                || StockCodeUtil.isNeeqStock(this.stock.getStockNum())
                || this.stock.isGangGu()
                || this.stock.isUSA()
                || this.stock.isBankuai()
                || this.stock.getMarketType() == 2) {
            // These markets, including market type 2, hide the order column; all remaining stocks
            // show it.
            orderLabel.setVisibility(View.GONE);
        } else {
            orderLabel.setVisibility(View.VISIBLE);
        }
        if (dealAdapter == null) {
            if (this.stock.isStockOptions() || this.stock.isSPQH()
                    || StockCodeUtil.isOptionCode(this.stock.getStockNum())) {
                dealAdapter = dealList.new DealAdapter(getLayoutInflater(null), dealItems, true);
            } else {
                dealAdapter = dealList.new DealAdapter(getLayoutInflater(null), dealItems);
            }
        }
        // Set on every bind along with the stock, even when the adapter already existed.
        dealList.setAdapter(dealAdapter);
        dealList.setStock(this.stock);
    }

    /**
     * Loads the first page of 61 rows when a stock is bound; otherwise shows a short toast with a
     * fixed message.
     */
    @Override
    protected void onActivate() {
        if (getStock() != null) {
            loadData(61);
        } else {
            Toast.makeText(getActivity(), "没有股票数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches nothing: it scrolls the list to the top and resets the pull header through
     * ThreadUtil.runOnUiThread. The first-page row callbacks call it when rows arrive before
     * sequence is set.
     */
    @Override
    public void refresh() {
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (dealList != null) {
                    dealList.setSelection(0);
                    dealList.resetHeader();
                }
            }
        });
    }

    /**
     * Applies a parsed page through ThreadUtil.runOnUiThread and settles the list's header, footer
     * and bottom state; it does nothing when the list or adapter is not set yet. null means no
     * rows at all and ends paging, while an empty list only closes the header or footer.
     */
    private void showDeals(final ArrayList<TradeDetails.TradeRecord> deals) {
        if (dealList != null && dealAdapter != null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    if (deals != null) {
                        // A first page of 61 rows onto an empty list loses element 60, which after
                        // the parser's reversal is the first row received; its price has already
                        // served as the next row's prior price.
                        if (deals.size() > 60 && dealItems.size() == 0) {
                            deals.remove(60);
                        }
                        if (deals.size() > 0) {
                            // After a pull-to-refresh the page replaces the list outright, with no
                            // merging.
                            if (refreshing) {
                                dealItems.clear();
                                dealItems.addAll(deals);
                                dealList.onRefreshComplete();
                            } else {
                                // Otherwise HS pages merge by time and all other kinds by
                                // position; result 0 (page head at or above the list head) closes
                                // the refresh header, and 1 (page behind the head, or nothing
                                // added) closes the footer with bottom state 1.
                                if (isHsStock()) {
                                    int result = mergeDealsAsc(deals);
                                    if (result == 0) {
                                        dealList.onRefreshComplete();
                                    } else if (result == 1) {
                                        dealList.onLoadMoreComplete();
                                        dealList.setBottomState("", 1);
                                    }
                                } else if (isHkStock() || isUsStock() || stock.isSPQH()
                                        || stock.isGJQH() || stock.isStockOptions()
                                        || stock.isSpot()
                                        || StockCodeUtil.isOptionCode(stock.getStockNum())) {
                                    int result = mergeDealsDesc(deals);
                                    if (result == 0) {
                                        dealList.onRefreshComplete();
                                    } else if (result == 1) {
                                        dealList.onLoadMoreComplete();
                                        dealList.setBottomState("", 1);
                                    }
                                }
                            }
                            dealAdapter.notifyDataSetChanged();
                        } else {
                            if (refreshing) {
                                dealList.onRefreshComplete();
                            } else {
                                dealList.onLoadMoreComplete();
                                dealList.setBottomState("", 1);
                            }
                            dealAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null page always ends paging.
                        noMoreData = true;
                        if (refreshing) {
                            dealList.onRefreshComplete();
                        } else {
                            dealList.onLoadMoreComplete();
                            dealList.setBottomState("", 1);
                        }
                        dealAdapter.notifyDataSetChanged();
                    }
                    // Both flags are cleared before the end check, so the next delivery from any
                    // job merges instead of replacing.
                    refreshing = loadFailed = false;
                    if (dealItems.size() > 0) {
                        // A tail position of 0 marks the end for every market, and 1 as well for
                        // HK and options; for example an HK list whose last record has position 1
                        // disables the footer.
                        if (dealItems.get(dealItems.size() - 1).getPosition() == 0
                                || (isHkStock() || stock.isStockOptions())
                                && dealItems.get(dealItems.size() - 1).getPosition() == 1) {
                            noMoreData = true;
                        }
                    }

                    // The footer follows noMoreData; since this runs after every page, a later
                    // page can enable it again.
                    if (noMoreData) {
                        dealList.setBottomEnable(false);
                    } else {
                        dealList.setBottomEnable(true);
                    }
                }

            });
        }
    }

    /**
     * Market types 0, 1, 2 and 4 count as HS and take the HS protocols and the time-based merge;
     * false without a stock.
     */
    private boolean isHsStock() {
        if (stock != null) {
            return (stock.getMarketType() == 0 || stock.getMarketType() == 1
                    || stock.getMarketType() == 4 || stock.getMarketType() == 2);
        }
        return false;
    }

    /**
     * The US and HK tests delegate to the stock's isUSA and isGangGu and are false without a
     * stock.
     */
    private boolean isUsStock() {
        return stock == null ? false : stock.isUSA();
    }

    private boolean isHkStock() {
        return stock == null ? false : stock.isGangGu();
    }

}
