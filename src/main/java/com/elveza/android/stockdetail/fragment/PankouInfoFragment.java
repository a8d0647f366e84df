/*
 * Each activation sends one request group for the bound stock and remembers it, and only the reply
 * to that group is taken. The reply's packets are parsed into either depth levels (type 2) or an
 * order-book package (other requested types), and that result is pushed into the PankouView on the
 * main thread. The view is then put into the tab container if it is not there yet. Inactivation
 * forgets the request, so a reply that arrives afterwards is refused.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.CapitalFlowRequest;
import com.elveza.android.network.req.DetailRequest;
import com.elveza.android.network.req.DetailRequest2;
import com.elveza.android.network.req.PankouTradeRequest;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.DepthParser;
import com.elveza.android.network.resp.PankouParser;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.stock.R;
import com.elveza.android.ui.monkeyflow.PankouView;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.ServerTypeResolver;

/**
 * The order-book tab (盘口) of the stock's "more" screen (StockMoreActivity names it by class): the
 * same data as the order-book screen PanKouInfoActivity, in a tab. Activated, it asks the quote host
 * for the stock's price, detail, deals and order-book packets (Shanghai/Shenzhen stocks), price
 * and detail (types 1 and 4) or levels (type 2), and shows them in a PankouView; other market
 * types ask nothing.
 */
public class PankouInfoFragment extends StockItemBaseFragment implements HttpListener {

    /**
     * Inflated once and kept, so later onCreateView calls return the same layout with whatever
     * view it already holds.
     */
    private LinearLayout container;
    private PankouView pankouView;
    private Stock stock;
    /**
     * The group now in flight; acceptResponse takes a reply only for this exact request, and null
     * refuses every reply.
     */
    private Request2 currentRequest;
    /**
     * View work from completed goes through this handler to the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        if (container == null) {
            container = (LinearLayout) inflater.inflate(R.layout.fragment_pankou_info, parent, false);
        }
        return container;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        this.stock = stock;
        // Each bind builds a fresh view, so the old one stays in the container until show finds a
        // different parent and replaces it.
        pankouView = new PankouView(getActivity(), stock);
    }

    @Override
    protected void onActivate() {
        // Nothing is requested until a stock has been bound.
        if (stock != null) {
            requestData();
        }
    }

    @Override
    protected void onInactivate() {
        // Clearing this makes acceptResponse refuse the group still in flight.
        currentRequest = null;
    }

    private void requestData() {
        Request2 request;
        if (stock.getMarketType() == 0) {
            request = new RequestGroup(new BaseRequest[]{
                    DetailRequest2.create(stock.getStockNum()),
                    CapitalFlowRequest.create(stock.getStockNum(), ServerTypeResolver.resolve(stock.getStockNum())),
                    DetailRequest.create(stock.getStockNum(), 50),
                    PankouTradeRequest.create(stock.getStockNum()),
                    RequestFactory2.createFieldRequest(0, 0, 0, 0, 1, new int[]{209, 210}, new String[]{stock.getStockNum()})
            }, 0, true);
        } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
            request = new RequestGroup(new BaseRequest[]{
                    DetailRequest2.create(stock.getStockNum()),
                    CapitalFlowRequest.create(stock.getStockNum(), ServerTypeResolver.resolve(stock.getStockNum()))
            }, 0, true);
        } else if (stock.getMarketType() == 2) {
            request = new RequestGroup(new BaseRequest[]{
                    PankouTradeRequest.create(stock.getStockNum()),
                    CapitalFlowRequest.create(stock.getStockNum(), ServerTypeResolver.resolve(stock.getStockNum()))
            }, 0, true);
        } else {
            // Other market types send nothing and leave currentRequest as it was.
            return;
        }
        // Set before sending so that acceptResponse already recognises the reply when it comes.
        currentRequest = request;
        NetManager.getInstance().send(request, false, this);
    }

    @Override
    public void completed(ResponseHandler response) {
        // Skips replies of other kinds, and replies that come before any stock was bound, when
        // there is no view to update.
        if (!(response instanceof PacketResponse) || pankouView == null) {
            return;
        }
        PacketResponse packets = (PacketResponse) response;
        // Parsed for every reply, but only its price scale is used, in the order-book branch
        // below.
        PriceInfo priceInfo = PriceParser.parse(packets, stock.getMarketType());
        if (stock.getMarketType() == 2) {
            final BuySellFiveData levels = DepthParser.parse(packets);
            if (levels != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pankouView.update(levels);
                    }
                });
                // Posted after the update on the same main looper, so the view is filled before it
                // is added.
                show();
            }
        } else {
            // The order-book figures are scaled by the price scale from the price packet of the
            // same reply.
            final Package5048 pankou = PankouParser.parse(packets, priceInfo.getPriceScale());
            if (pankou != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pankouView.update(pankou);
                    }
                });
                show();
            }
        }
    }

    /** Puts the updated view into the tab, on the main thread. */
    private void show() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Adds the view only when it is not already the container's child; removeAllViews
                // drops any view from an earlier bind.
                if (container != null && pankouView.getParent() != container) {
                    container.removeAllViews();
                    container.addView(pankouView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * Failures are ignored, so the tab keeps whatever it last showed.
     */
    @Override
    public void exception(Exception e, HttpHandler handler) {
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Uses equals, so a new request that equals the old one would also be accepted.
        return request != null && request.equals(currentRequest);
    }
}
