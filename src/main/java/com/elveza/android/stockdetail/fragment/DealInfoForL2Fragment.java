/*
 * Shows a stock's tick-by-tick deals as a pull-to-refresh list that pages backwards. requestDeals
 * builds a RequestGroup (five levels plus the newest ticks, or one page of older ticks), keeps it
 * in currentRequest and sends it with this fragment as listener; acceptResponse lets only that
 * request's reply through. completed parses priceData first, then the ticks with its decimals and
 * previous close, and posts the list change to the main looper. loadingMore and oldestSequence
 * carry the paging state from a request to its reply.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.BuySellReqFactory;
import com.elveza.android.network.req.TickReqFactory;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.DetailParser;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoAdapter;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.monkeyflow.DealRecord;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tick-by-tick deals tab (逐笔成交) of the stock's "more" screen (StockMoreActivity names it by
 * class, for Shanghai/Shenzhen stocks): the same data as the tick-by-tick deals screen
 * DealInfoActivity, in a tab. Activated (or pulled down) it asks the quote host for the stock's
 * five levels (decimals, previous close) and its newest 61 deals, and lists the newest 60, newest
 * first; at the bottom it asks for the 61 deals before the oldest shown and adds them below.
 */
public class DealInfoForL2Fragment extends StockItemBaseFragment implements HttpListener {

    /**
     * Requests ask for one more deal than this. On the first load the extra, oldest deal only
     * gives the next deal its previous price and is cut after reversing; on an older page, any
     * deal not older than the oldest shown is dropped.
     */
    private static final int PAGE = 60;

    private View rootView;
    private DealInfoList dealList;
    private DealInfoAdapter adapter;
    private final ArrayList<DealRecord> deals = new ArrayList<DealRecord>();
    private final StockGroupPriceData priceData = new StockGroupPriceData();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Stock stock;
    private Request2 currentRequest;
    /**
     * Written when a request is sent and read in completed and in the failure runnable, which may
     * run on other threads.
     */
    private volatile boolean loadingMore;
    private volatile int oldestSequence;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        // The view, list and adapter are built once and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_deal_info_l2, parent, false);
            dealList = (DealInfoList) rootView.findViewById(R.id.list);
            dealList.setOnRefreshListener(new PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pulling down replaces the list with the newest deals.
                    requestDeals(0);
                }

                @Override
                public void onGetDown() {
                    // Reaching the bottom appends the page before the oldest deal shown.
                    requestDeals(1);
                }
            });
            dealList.setRefreshable(true);
            dealList.setRefreshBottomAuto(true);
            dealList.setBottomEnable(true);
            adapter = new DealInfoAdapter(dealList, inflater, deals);
            dealList.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        this.stock = stock;
        // A new stock drops the old deals at once; the new ones arrive with the next activation or
        // pull.
        deals.clear();
        if (dealList != null) {
            dealList.setStock(stock);
            // Shanghai codes have no order count column
            String prefix = stock.getStockNum().substring(0, 2);
            // The prefix check needs a code of at least two characters; only SH and BI codes hide
            // the column.
            rootView.findViewById(R.id.order).setVisibility(prefix.equals("SH") || prefix.equals("BI") ? View.GONE : View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivate() {
        if (stock != null) {
            requestDeals(0);
        }
    }

    @Override
    protected void onInactivate() {
        // With no current request, acceptResponse turns down any reply still on its way after the
        // tab leaves the screen.
        currentRequest = null;
    }

    /** Load type 0: the five levels and the newest deals; 1: the deals before the oldest shown. */
    private void requestDeals(int loadType) {
        // Only market type 0 is requested; for any other market the list stays as it is.
        if (stock == null || stock.getMarketType() != 0) {
            return;
        }
        byte mode = (byte) EMPushMode.NORMAL.ordinal();
        BaseRequest[] requests;
        if (loadType == 0) {
            requests = new BaseRequest[]{
                    BuySellReqFactory.createBuySellRequest((short) 0, mode, stock.getStockNum()),
                    TickReqFactory.createTickRequest((short) 0, mode, stock.getStockNum(), loadType, PAGE + 1)
            };
        } else {
            if (deals.isEmpty()) {
                return;
            }
            // The list is newest first, so its last deal is the oldest shown and the page starts
            // from that deal's sequence.
            int lastDealId = deals.get(deals.size() - 1).getSequence();
            oldestSequence = lastDealId;
            requests = new BaseRequest[]{
                    TickReqFactory.createTickPageRequest((short) 0, mode, stock.getStockNum(), loadType, lastDealId, -1 * (PAGE + 1))
            };
        }
        // Set before sending so completed knows which kind of reply it is handling; a newer
        // request replaces both this flag and currentRequest.
        loadingMore = loadType == 1;
        currentRequest = new RequestGroup(requests, 0, true, true, (byte) 5);
        NetManager.getInstance().send(currentRequest, false, this);
    }

    @Override
    public void completed(ResponseHandler response) {
        if (!(response instanceof PacketResponse)) {
            return;
        }
        // The five levels are parsed first because parsing the ticks needs their decimal length
        // and previous close.
        BuySellDataParser.parse((short) 0, (PacketResponse) response, priceData);
        int[][] ticks = DetailParser.parseTicks((short) 0, (PacketResponse) response, (byte) priceData.getDelLen(),
                priceData.getYesterdayClosePrice());
        // Missing ticks, or a previous close that is still zero, count as a failure.
        if (ticks == null || priceData.getYesterdayClosePrice() == 0) {
            exception(null, null);
            return;
        }
        // Copied before posting because another request can change the field before the runnable
        // runs.
        final boolean more = loadingMore;
        final List<DealRecord> page = parseDeals(ticks, more);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (more) {
                    deals.addAll(page);
                } else {
                    deals.clear();
                    // A full first load of 61 deals keeps the newest 60.
                    deals.addAll(page.size() > PAGE ? page.subList(0, PAGE) : page);
                }
                adapter.notifyDataSetChanged();
                dealList.onRefreshComplete();
                // a page shorter than asked is the day's first deals
                dealList.setBottomEnable(page.size() >= PAGE);
            }
        });
    }

    /**
     * The deals, newest first: each coloured by its side (1 sold green, 2 bought red) and its price
     * arrow against the deal before it. On an older page, deals not older than the oldest shown are
     * dropped.
     */
    private List<DealRecord> parseDeals(int[][] ticks, boolean more) {
        ArrayList<DealRecord> page = new ArrayList<DealRecord>();
        int lastPrice = 0;
        for (int[] tick : ticks) {
            // Skipped deals also leave lastPrice unchanged.
            if (more && tick[0] >= oldestSequence) {
                continue;
            }
            // lastPrice is 0 for the first kept tick, so that deal has no earlier price to compare
            // with.
            DealRecord deal = new DealRecord(tick[0], 0, tick[1], tick[2], tick[3],
                    priceData.getYesterdayClosePrice(), (byte) priceData.getDelLen(), lastPrice);
            if (tick[4] == 1) {
                deal.setColor(0xFF00CC00);
            } else if (tick[4] == 2) {
                deal.setColor(0xFFFF0000);
            } else {
                deal.setColor(getResources().getColor(R.color.money_mealdeal_item_text_yellow));
            }
            page.add(deal);
            // Updated after the record is built, so each deal compares with the kept tick just
            // before it in reply order.
            lastPrice = tick[1];
        }
        // Ticks are handled in reply order and reversed at the end so the newest is on top.
        Collections.reverse(page);
        return page;
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dealList != null) {
                    dealList.onRefreshComplete();
                    // Only a failed older page shows a retry row; a failed reload just ends the
                    // pull.
                    if (loadingMore) {
                        dealList.showRetryBottom("加载失败，点击重试");
                    }
                }
            }
        });
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return request != null && request.equals(currentRequest);
    }
}
