/*
 * Shows up to two stock fluctuation quotes in a bar, or an empty hint when neither is present.
 * While attached to a window it observes the PkydQuoteLoader singleton. Each notification that
 * carries a List is posted to the view's handler, where the list's first two PKYDQuoteData
 * elements are passed to setQuotes. Clicks on the close button, the title and each stock row go to
 * an optional BarClickListener, and title and stock clicks also log an event. A stock click builds
 * a Stock from that row's quote code-with-market and name.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.stocktable.helper.PkydQuoteLoader;
import com.elveza.stock.bean.Stock;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StockFluctuationBar extends FrameLayout implements Observer {
    /**
     * These hold the quotes last given to setQuotes. Either may be null, and a null quote makes
     * its row's click do nothing.
     */
    private PKYDQuoteData quote1;
    private PKYDQuoteData quote2;
    private BarClickListener barClickListener;

    private TextView emptyHint;
    private View fluctuationContainer;
    private TextView stockName1;
    private TextView stockName2;
    private TextView fluctuation1;
    private TextView fluctuation2;

    public StockFluctuationBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public StockFluctuationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StockFluctuationBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a detached bar gets no updates and the singleton
        // holds no reference to it after detach.
        PkydQuoteLoader.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PkydQuoteLoader.getInstance().deleteObserver(this);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the parent attaches the layout as the frame's children, so
        // the returned root is this view and the lookups below search the inflated children.
        View root = inflater.inflate(R.layout.stock_fluctuation_bar, this);
        emptyHint = (TextView) root.findViewById(R.id.tv_empty_hint);
        fluctuationContainer = root.findViewById(R.id.ll_fluctuation_container);
        stockName1 = (TextView) root.findViewById(R.id.tv_stock_name1);
        stockName2 = (TextView) root.findViewById(R.id.tv_stock_name2);
        fluctuation1 = (TextView) root.findViewById(R.id.tv_stock_fluctuation1);
        fluctuation2 = (TextView) root.findViewById(R.id.tv_stock_fluctuation2);
        root.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) {
                    barClickListener.onCloseClick(v);
                }
            }
        });
        root.findViewById(R.id.iv_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) {
                    barClickListener.onTitleClick(v);
                    // The event is logged only when a listener is set, after the listener has run.
                    EventLogger.logGgydEvent();
                }
            }
        });
        root.findViewById(R.id.ll_stock1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the row acts on whatever quote the latest
                // setQuotes stored.
                if (barClickListener != null && quote1 != null) {
                    String stockCodeWithMarket = quote1.getCodeWithMarket();
                    String stockName = quote1.getName();
                    Stock stock = new Stock(stockCodeWithMarket, stockName);
                    barClickListener.onStockClick(v, stock);
                    EventLogger.logGgfsEvent();
                }
            }
        });
        root.findViewById(R.id.ll_stock2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null && quote2 != null) {
                    String stockCodeWithMarket = quote2.getCodeWithMarket();
                    String stockName = quote2.getName();
                    Stock stock = new Stock(stockCodeWithMarket, stockName);
                    barClickListener.onStockClick(v, stock);
                    EventLogger.logGgfsEvent();
                }
            }
        });
    }

    /**
     * Stores both quotes and refreshes the rows. With both null, the container is hidden and the
     * hint is shown. When only one is null, that row's views are left as they were and keep the
     * text and colors of any earlier quote. For example, setQuotes(a, b) followed by setQuotes(c,
     * null) still displays b's name in row two, while clicking row two now does nothing.
     */
    public void setQuotes(PKYDQuoteData quote1, PKYDQuoteData quote2) {
        this.quote1 = quote1;
        this.quote2 = quote2;

        if (quote1 == null && quote2 == null) {
            emptyHint.setVisibility(VISIBLE);
            fluctuationContainer.setVisibility(GONE);
        } else {
            emptyHint.setVisibility(GONE);
            fluctuationContainer.setVisibility(VISIBLE);
            if (quote1 != null) {
                stockName1.setText(quote1.getName());
                fluctuation1.setText(quote1.getMsg());
                stockName1.setTextColor(quote1.getNameColor());
                fluctuation1.setTextColor(quote1.getColor());
            }
            if (quote2 != null) {
                stockName2.setText(quote2.getName());
                fluctuation2.setText(quote2.getMsg());
                stockName2.setTextColor(quote2.getNameColor());
                fluctuation2.setTextColor(quote2.getColor());
            }
        }
    }

    public void setOnBarClickListener(BarClickListener listener) {
        this.barClickListener = listener;
    }

    @Override
    public void update(Observable o, final Object arg) {
        if (arg instanceof List) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list gives two nulls and shows the hint. An element that is not
                        // PKYDQuoteData yields null for its slot, and a one-element list fills
                        // only row one.
                        PKYDQuoteData quoteData1 = ((List) arg).size() >= 1 && ((List) arg).get(0) instanceof PKYDQuoteData ? (PKYDQuoteData) ((List) arg).get(0) : null;
                        PKYDQuoteData quoteData2 = ((List) arg).size() >= 2 && ((List) arg).get(1) instanceof PKYDQuoteData ? (PKYDQuoteData) ((List) arg).get(1) : null;
                        setQuotes(quoteData1, quoteData2);
                    }
                });
            }
        }
    }

    /**
     * Receives the bar's clicks. onStockClick gets a newly built Stock for the row that was
     * tapped.
     */
    public interface BarClickListener {
        void onCloseClick(View v);
        void onTitleClick(View v);
        void onStockClick(View v, Stock stock);
    }
}
