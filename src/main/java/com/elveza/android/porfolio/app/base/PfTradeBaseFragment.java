/*
 * Drives a simulated buy or sell order screen: the user picks a stock by typing a code, gets live
 * five-level and minute quotes over socket jobs, fills in price and quantity, confirms, and hands
 * the order to a subclass through onSubmit. Typing in the code field starts a background database
 * search, and choosing a result replaces the stock, cancels the old quote push and starts new 5056
 * and 5066 requests tagged with a fresh requestSeq. Job callbacks parse into the shared quoteData
 * off the UI thread, then post view updates with runOnUiThread. The first quote after each stock
 * change fills the default price and calls onPriceUpdated. Quotes start on resume and on
 * server-change broadcasts, and stop on pause, destroy and reset.
 */
package com.elveza.android.porfolio.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.display.ui.DsyEditTextWithDel;
import com.elveza.android.display.ui.DsyScrollView;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.StockSearchAdapter;
import com.elveza.android.porfolio.app.fragment.VPfTradeBottomFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.common.PfIntentHelper;
import com.elveza.android.porfolio.common.TradeDefaults;
import com.elveza.android.porfolio.common.TradeInputHelper;
import com.elveza.android.porfolio.hq.QuoteHelper;
import com.elveza.android.porfolio.hq.model.QuoteData;
import com.elveza.android.porfolio.hq.request.QuoteRequestBuilder;
import com.elveza.android.porfolio.hq.request.TrendRequestBuilder;
import com.elveza.android.porfolio.hq.response.QuoteResponseParser;
import com.elveza.android.porfolio.hq.response.TrendResponseParser;
import com.elveza.android.porfolio.hq.view.PfFivePriceView;
import com.elveza.android.porfolio.hq.view.PfMinuteView;
import com.elveza.android.porfolio.ui.PfTouchListView;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.Logger;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide buy versus sell by type: a VPfTradeBuyFragment instance takes buy logging, buy
 * default price and the buy flag for quantity fractions, and every other subclass takes the sell
 * side.
 */
public abstract class PfTradeBaseFragment extends PfModelFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; when it is blank the hosting activity is finished and
     * the server-change receiver is never registered.
     */
    protected String accountId;
    protected String portfolioName;
    private StockSearchAdapter searchAdapter;
    protected View rootView;
    protected Button buyOrSellButton;
    protected Stock stock;

    /**
     * Base for the one-third, half and all quantity buttons; reset sets it back to null.
     */
    protected String holdingCount;
    protected DsyEditTextWithDel priceEdit;
    protected DsyEditTextWithDel countEdit;

    /**
     * Sent with each quote request and handed to both response parsers; it is bumped every time
     * quote data is cleared, so each stock change or re-request runs under a new value.
     */
    protected int requestSeq = 0;
    /**
     * When true, the next parsed 5056 quote also fills the price field and calls onPriceUpdated,
     * then the flag is cleared so later pushes leave the user's price alone.
     */
    protected boolean needsFirstLoad = true;
    /**
     * Set once the first quote has filled the price field.
     */
    protected boolean priceFilled = false;

    private EditText codeEdit;
    private TextView stockNameView;
    protected TextView maxBuyOrSellHint;
    private PfTouchListView resultListView;
    private PfFivePriceView fivePriceView;
    private PfMinuteView minuteView;
    private DsyScrollView scrollView;
    /**
     * Recreated for each change to the code field, because an AsyncTask instance can be executed
     * only once.
     */
    private AsyncTask<CharSequence, Void, ArrayList<StockSearchResult>> searchTask;

    /**
     * Written by job callbacks on worker threads and read on the UI thread, hence volatile; the
     * object itself is reused and only reset, never replaced.
     */
    protected volatile QuoteData quoteData = new QuoteData();
    /**
     * Mode of the most recent request pair: cancel, one-shot request when push is switched off, or
     * push subscription.
     */
    protected PushType pushType;
    /**
     * Created with the fragment and gets the same arguments in bindViews before it is added as a
     * child.
     */
    protected VPfTradeBottomFragment bottomFragment = new VPfTradeBottomFragment();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves accountId null, which the blank check below treats the same as
            // an empty value.
            accountId = bundle.getString("zjzh", null);
            portfolioName = bundle.getString("pf_name", "");
            String stockWithMarket = bundle.getString("stock_with_market");
            // Runs before any view exists, so only the stock field is set here; bindViews later
            // shows it through refreshStockInfo.
            loadStockByCode(stockWithMarket);
        }
        if (StringUtil.isBlank(accountId)) {
            getActivity().finish();
        } else {
            IntentFilter intentFilter = new IntentFilter("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
            LocalBroadcastUtil.registerReceiver(getActivity(), serverChangedReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; if it is still attached to an old
        // parent it is detached first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade, container, false);
            bindViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Resume and pause pair quote start with quote cancel, so pushes only run while the fragment
     * is in the foreground.
     */
    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        startQuotes();
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        stopQuotes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopQuotes();
        // Unregistered on every destroy, even when onCreate finished the activity without
        // registering.
        LocalBroadcastUtil.unregisterReceiver(getActivity(), serverChangedReceiver);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
    }

    /**
     * Clears the current stock and inputs, then loads the new code and shows it; needsFirstLoad is
     * set last so the next quote for the new stock fills the price again.
     */
    public void switchStock(String stockWithMarket) {
        if (scrollView != null) {
            scrollView.resetScroll();
        }
        reset();
        loadStockByCode(stockWithMarket);
        refreshStockInfo();
        needsFirstLoad = true;
    }

    /**
     * The name lookup returning the input unchanged is taken as code not found, and then the stock
     * is left as it was; after switchStock's reset that means no stock.
     */
    private void loadStockByCode(String stockWithMarket) {
        if (null != stockWithMarket){
            String name = StockDataBaseHelper.getInstance().queryNameByCode(stockWithMarket);
            if (!name.equals(stockWithMarket)) {
                stock = new Stock(stockWithMarket, name);
            }
        }
    }


    /**
     * Chooses the side's default price from the current quote; -1 means no default and clears the
     * field, and a formatted value equal to QuoteHelper.EMPTY_VALUE is also shown as an empty
     * field.
     */
    private void updatePriceField() {
        long price;
        if (this instanceof VPfTradeBuyFragment) {
            price = TradeDefaults.getBuyPriceValue(activity, quoteData);
        } else {
            price = TradeDefaults.getSellPriceValue(activity, quoteData);
        }
        if (price == -1L) {
            priceEdit.setText("");
        } else {
            String priceStr = QuoteHelper.formatWithDigits(price, quoteData);
            priceEdit.setText(priceStr.equals(QuoteHelper.EMPTY_VALUE) ? "" : priceStr);
        }
    }

    /**
     * Binds every control to this fragment's listeners; subclasses overriding it must call
     * through, since fields such as priceEdit, countEdit and maxBuyOrSellHint are assigned only
     * here.
     */
    protected void bindViews(View root) {
        scrollView = (DsyScrollView) root.findViewById(R.id.sv_trade);
        priceEdit = (DsyEditTextWithDel) root.findViewById(R.id.et_price);
        priceEdit.addTextChangedListener(new PriceWatcher());
        countEdit = (DsyEditTextWithDel) root.findViewById(R.id.et_count);

        codeEdit = (EditText) root.findViewById(R.id.actv_stock_code);
        codeEdit.addTextChangedListener(new StockCodeWatcher());
        resultListView = (PfTouchListView) root.findViewById(R.id.lv_query_result);
        // The result list gets the scroll view, presumably so touches on the list and the scroll
        // view can be coordinated.
        resultListView.setScrollView(scrollView);
        resultListView.setOnItemClickListener(new ResultItemClickListener());
        stockNameView = (TextView) root.findViewById(R.id.tv_stock_name);
        maxBuyOrSellHint = (TextView) root.findViewById(R.id.tv_max_buy_or_sell_hint);

        ImageButton btn_add_price = (ImageButton) root.findViewById(R.id.ib_add_price);
        ImageButton btn_add_count = (ImageButton) root.findViewById(R.id.ib_add_count);
        ImageButton btn_minus_price = (ImageButton) root.findViewById(R.id.ib_minus_price);
        ImageButton btn_minus_count = (ImageButton) root.findViewById(R.id.ib_minus_count);
        Button btn_count_1_3 = (Button) root.findViewById(R.id.btn_count_1_3);
        Button btn_count_1_2 = (Button) root.findViewById(R.id.btn_count_1_2);
        Button btn_count_all = (Button) root.findViewById(R.id.btn_count_all);
        Button btn_reset = (Button) root.findViewById(R.id.btn_reset);
        buyOrSellButton = (Button) root.findViewById(R.id.btn_buy_or_sell);

        btn_reset.setOnClickListener(this);
        buyOrSellButton.setOnClickListener(this);
        btn_add_price.setOnClickListener(this);
        btn_add_count.setOnClickListener(this);
        btn_minus_price.setOnClickListener(this);
        btn_minus_count.setOnClickListener(this);
        btn_count_1_3.setOnClickListener(this);
        btn_count_1_2.setOnClickListener(this);
        btn_count_all.setOnClickListener(this);

        fivePriceView = (PfFivePriceView) root.findViewById(R.id.v_five_price);
        fivePriceView.setOnPriceClickedListener(new PriceClickListener());

        minuteView = (PfMinuteView) root.findViewById(R.id.v_minute);

        bottomFragment.setArguments(getArguments());
        // Called after codeEdit and stockNameView exist, so a stock loaded in onCreate now shows
        // its code and name.
        refreshStockInfo();
        // State loss is allowed because this may run while the fragment's state is already saved.
        getChildFragmentManager().beginTransaction().add(R.id.screen_container, bottomFragment).commitAllowingStateLoss();
    }

    /**
     * Setting the code text fires StockCodeWatcher; with the code equal to stock.getCode() the
     * watcher only shows the name and starts no search.
     */
    private void refreshStockInfo() {
        if (null != stock) {
            stockNameView.setVisibility(View.VISIBLE);
            codeEdit.setText(stock.getCode());
            stockNameView.setText(stock.getStockName());
        }
    }


    /**
     * Every branch logs a buy or sell event key first and then acts; after each change made by a
     * helper, the cursor is moved to the end of the changed field.
     */
    @Override
    public void onClick(View v) {
        boolean isBuy = this instanceof VPfTradeBuyFragment;
        if (v.getId() == R.id.ib_add_price) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.price.plus");
            } else {
                EMLogEvent.w(v, "mnjy.sell.price.plus");
            }
            // The quote status is passed to the price step helper, so how the price steps can
            // depend on the current quote.
            TradeInputHelper.increasePrice(priceEdit, quoteData.status);
            priceEdit.setSelection(priceEdit.length());

        } else if (v.getId() == R.id.ib_add_count) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.quantity.plus");
            } else {
                EMLogEvent.w(v, "mnjy.sell.quantity.plus");
            }
            TradeInputHelper.increaseCount(countEdit);
            countEdit.setSelection(countEdit.length());

        } else if (v.getId() == R.id.ib_minus_price) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.price.minus");
            } else {
                EMLogEvent.w(v, "mnjy.sell.price.minus");
            }
            TradeInputHelper.decreasePrice(priceEdit, quoteData.status);
            priceEdit.setSelection(priceEdit.length());

        } else if (v.getId() == R.id.ib_minus_count) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.quantity.minus");
            } else {
                EMLogEvent.w(v, "mnjy.sell.quantity.minus");
            }
            TradeInputHelper.decreaseCount(countEdit);
            countEdit.setSelection(countEdit.length());

        } else if (v.getId() == R.id.btn_count_1_3) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.quantity.onethird");
            } else {
                EMLogEvent.w(v, "mnjy.sell.quantity.onethird");
            }
            // The divisor is 3 here, 2 for half and 1 for all, each applied by the helper to
            // holdingCount with the buy flag.
            TradeInputHelper.fillCountByFraction(countEdit, holdingCount, 3, isBuy);
            countEdit.setSelection(countEdit.length());

        } else if (v.getId() == R.id.btn_count_1_2) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.quantity.half");
            } else {
                EMLogEvent.w(v, "mnjy.sell.quantity.half");
            }
            TradeInputHelper.fillCountByFraction(countEdit, holdingCount, 2, isBuy);
            countEdit.setSelection(countEdit.length());

        } else if (v.getId() == R.id.btn_count_all) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.quantity.all");
            } else {
                EMLogEvent.w(v, "mnjy.sell.quantity.all");
            }
            TradeInputHelper.fillCountByFraction(countEdit, holdingCount, 1, isBuy);
            countEdit.setSelection(countEdit.length());

        } else if (v.getId() == R.id.btn_reset) {
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.btn.reset");
            } else {
                EMLogEvent.w(v, "mnjy.sell.btn.reset");
            }
            reset();

        } else if (v.getId() == R.id.btn_buy_or_sell) {
            // The submit button is disabled for 1000 ms so a quick double tap cannot open two
            // confirm dialogs.
            ViewUtil.disableTemporarily(v, 1000);
            if (isBuy) {
                EMLogEvent.w(v, "mnjy.buy.btn.buy");
            } else {
                EMLogEvent.w(v, "mnjy.sell.btn.buy");
            }
            // Checks run in order code, price, count, and only the first empty field is reported;
            // the count message is formatted with the side label.
            if (StringUtil.isBlank(codeEdit.getText().toString())) {
                PfDialogHelper.showMessageDialog(getActivity(), getResources().getString(R.string.pf_trade_null_stock));

            } else if (StringUtil.isBlank(priceEdit.getText().toString())) {
                PfDialogHelper.showMessageDialog(getActivity(), getResources().getString(R.string.pf_trade_null_price));

            } else {
                String atype = isBuy ? "买入" : "卖出";
                if (StringUtil.isBlank(countEdit.getText().toString())) {
                    String tips = getResources().getString(R.string.pf_trade_null_count, atype);
                    PfDialogHelper.showMessageDialog(getActivity(), tips);

                } else {
                    // The summary is built as HTML and passed through Html.fromHtml, so the dialog
                    // shows line breaks and styled price and count values.
                    StringBuilder sb = new StringBuilder();
                    sb.append("证券代码：").append(codeEdit.getText().toString().trim()).append("<br/>");
                    sb.append("证券名称：").append(stockNameView.getText().toString()).append("<br/>");
                    sb.append("委托方式：委托").append(atype).append("<br/>");
                    sb.append(atype).append("价格：").append("<font color=\"#FF00000\">").append(priceEdit.getText().toString().trim()).append("</font>").append("<br/>");
                    sb.append(atype).append("数量：").append("<font color=\"#FF00000\">").append(countEdit.getText().toString().trim()).append("</font>");
                    PfDialogHelper.showConfirmDialog(getActivity(), atype + "委托", Html.fromHtml(sb.toString()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBuy) {
                                EMLogEvent.w(v, "mnjy.buy.btn.confirm");
                            } else {
                                EMLogEvent.w(v, "mnjy.sell.btn.confirm");
                            }
                            // The loading indicator is shown before onSubmit; the subclass is
                            // responsible for closing it when the order returns.
                            LoadingHelper.showLoading(getActivity(), "正在为您进行委托，请稍侯...", true, true);
                            onSubmit(priceEdit.getText().toString().trim(), countEdit.getText().toString().trim());
                        }
                    });
                }
            }
        }
    }

    /**
     * stopQuotes must run before stock is cleared, because requestQuotes returns at once when
     * there is no stock and the push would then never be cancelled.
     */
    protected void reset() {
        stopQuotes();
        requestSeq++;
        stock = null;
        clearQuoteData();
        holdingCount = null;

        maxBuyOrSellHint.setVisibility(View.INVISIBLE);
        stockNameView.setVisibility(View.GONE);
        codeEdit.setText("");
        priceEdit.setText("");
        countEdit.setText("");
    }

    /**
     * Keeps the current stock and inputs but clears the quote, moves to a new requestSeq and
     * starts quotes with a first-load price fill pending.
     */
    protected void resetAndRequest() {
        clearQuoteData();
        requestSeq++;
        needsFirstLoad = true;
        startQuotes();
    }

    /**
     * The views are handed the emptied quote right away, so they do not keep drawing the previous
     * stock's data.
     */
    private void clearQuoteData() {
        quoteData.reset();
        fivePriceView.setQuote(quoteData);
        minuteView.setQuote(quoteData);
    }

    protected void startQuotes() {
        requestQuotes(false);
    }

    protected void stopQuotes() {
        requestQuotes(true);
    }

    /**
     * Sends one 5056 five-level request and one 5066 minute request with the same sequence, stock
     * and mode; cancelling goes through the same path with PUSH_CANCEL. Nothing is sent without a
     * stock or when the stock reports isToWindowsServer.
     */
    protected void requestQuotes(boolean cancelRequest) {
        if (null == stock || stock.isToWindowsServer()) {
            return;
        }

        if (cancelRequest) {
            pushType = PushType.PUSH_CANCEL;
        } else {
            // With push switched off, a plain request is sent instead of a subscription; the jobs
            // are looping ones, so the requests can still repeat.
            if (EmSocketManager.SocketSwitches.isPushDisabled()) {
                pushType = PushType.REQUEST;
            } else {
                pushType = PushType.PUSH_REQUEST;
            }
        }
        Logger.info("PfTrade", "send request,mReqMode:" + pushType);
        //设置并发起socket5056请求，五档
        SocketJobBuilder.create(new Protocol5056Fields(), getClass().getSimpleName() + "-P5056")
                .setRequestParam(QuoteRequestBuilder.newRequest(requestSeq, stock.getStockNum(), pushType))
                .setRunOnSuccess(quoteSuccessListener)
                .setRunOnFail(quoteFailListener)
                .enableLooping()
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .build()
                .start();
        //设置并发起socket5066请求，分时
        SocketJobBuilder.create(new Protocol5066Fields(), getClass().getSimpleName() + "-P5066")
                .setRequestParam(TrendRequestBuilder.newRequest(requestSeq, stock.getStockNum(), getSelectedPrice(), pushType))
                .setRunOnSuccess(minuteSuccessListener)
                .setRunOnFail(minuteFailListener)
                .enableLooping()
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .build()
                .start();
    }

    /**
     * Returns the price of the trend point at selectedIndex, or 0 when there is no trend or the
     * index is negative; the minute request carries this value.
     */
    private long getSelectedPrice() {
        return null != quoteData.trend && quoteData.trend.selectedIndex >= 0
                ? quoteData.trend.points[quoteData.trend.selectedIndex].price : 0;
    }

    /**
     * Runs on a job thread: parsing and QuoteHelper processing update quoteData there, and only
     * view changes are posted to the UI thread. A false result from the parser skips the update
     * completely.
     */
    JobCallback quoteSuccessListener = new JobCallback() {
        @Override
        public void run(final Job job) {
            if (QuoteResponseParser.parseQuote(job, quoteData, requestSeq)) {
                QuoteHelper.dealHqData(quoteData, stock);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fivePriceView.setQuote(quoteData);
                        // The flag is cleared on the UI thread before filling, so only one parsed
                        // quote per stock change can overwrite the price field.
                        if (needsFirstLoad) {
                            needsFirstLoad = false;
                            priceFilled = true;
                            updatePriceField();
                            onPriceUpdated();
                        }
                    }
                });
            }
        }
    };
    /**
     * Failures are only logged; the request is not retried here and the views keep their last
     * data.
     */
    JobCallback quoteFailListener = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.error("PfTrade", "P5056 request failed!");
        }
    };

    /**
     * Same shape as the quote callback, but only the minute view is redrawn and the price field is
     * left alone.
     */
    JobCallback minuteSuccessListener = new JobCallback() {
        @Override
        public void run(final Job job) {
            if (TrendResponseParser.parseTrend(job, quoteData, requestSeq)) {
                QuoteHelper.dealHqData(quoteData, stock);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        minuteView.setQuote(quoteData);
                    }
                });
            }
        }
    };

    JobCallback minuteFailListener = new JobCallback() {
        @Override
        public void run(Job job) {
            Logger.error("PfTrade", "P5066 request failed!");
        }
    };

    /**
     * The task body runs the database query in the background and posts to the UI; keyword is kept
     * on the task so onPostExecute can compare it with the field's current text.
     */
    private void createSearchTask() {
        searchTask = new AsyncTask() {
            String keyword;

            @Override
            protected Object doInBackground(Object[] objects) {
                return queryStocks((CharSequence[]) objects);
            }

            @Override
            protected void onPostExecute(Object result) {
                showResults((ArrayList<StockSearchResult>) result);
            }

            protected ArrayList<StockSearchResult> queryStocks(CharSequence... values) {
                ArrayList<StockSearchResult> results = null;
                keyword = values[0].toString();
                if (!StringUtil.isBlank(keyword)) {
                    keyword = keyword.trim();
                    ArrayList<StockSearchResult> foundItems = new ArrayList<>();
                    // Result rows that throw while being mapped are logged and skipped, so the
                    // list can be shorter than the query result. A blank keyword or no rows
                    // returns null, which is shown as no stock found.
                    List<StockDataBaseHelper.StockRecord> searchResultList = StockDataBaseHelper.getInstance().queryStockList(keyword, 1);
                    if (searchResultList != null && searchResultList.size() > 0) {
                        int rowCount = searchResultList.size();
                        for (int j = 0; j < rowCount; j++) {
                            try {
                                StockDataBaseHelper.StockRecord sir = searchResultList.get(j);
                                String restext = sir.code;
                                StockSearchResult item = new StockSearchResult();
                                item.code = restext;
                                item.label = sir.searchDisplayName;
                                // Whitespace is removed from the name because it later becomes the
                                // stock name shown on screen and in the confirm dialog.
                                item.name = (sir.name != null ? sir.name.replaceAll("\\s*", "") : "");
                                item.marketTypeName = StockDataBaseHelper.getMarketTypeName(sir);
                                // The market flag is later put in front of the code to build the
                                // Stock code in selectSearchResult.
                                item.marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(
                                        PfTradeBaseFragment.this.getActivity(), sir);
                                foundItems.add(item);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        results = foundItems;
                    }
                }
                return results;
            }

            protected void showResults(ArrayList<StockSearchResult> result) {
                super.onPostExecute(result);
                // Results are used only when the trimmed keyword still equals the field text, so a
                // search finishing after the user has typed further is dropped.
                boolean isNewestKeyword = keyword != null && codeEdit.getText() != null
                        && keyword.equals(codeEdit.getText().toString());
                if (isNewestKeyword) {
                    if (null != result) {
                        // A single match is selected right away; two or more fill the drop-down
                        // list, which is created on first use and scrolled back to its top.
                        if (result.size() == 1) {
                            StockSearchResult theItem = result.get(0);
                            selectSearchResult(theItem);
                        } else {
                            if (searchAdapter == null) {
                                searchAdapter = new StockSearchAdapter();
                                resultListView.setAdapter(searchAdapter);
                            }
                            searchAdapter.setData(result);
                            searchAdapter.setKeyword(keyword);
                            searchAdapter.notifyDataSetChanged();
                            resultListView.setSelection(0);
                            resultListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On no match the list is emptied and hidden and a message dialog tells
                        // the user.
                        if (searchAdapter != null) {
                            searchAdapter.setData((ArrayList<StockSearchResult>)null);
                            searchAdapter.notifyDataSetChanged();
                        }
                        resultListView.setVisibility(View.GONE);
                        PfDialogHelper.showMessageDialog(getActivity(), getResources().getString(R.string.pf_trade_no_stock));
                    }
                }
            }
        };
    }

    /**
     * Both choices reset the form after a submit: sharing opens the share intent with the given
     * text and account, and closing also refreshes the bottom fragment.
     */
    protected void showSubmitSuccessDialog(final String title, final String text) {
        View.OnClickListener onOkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PfIntentHelper.createShareIntent(accountId, text));
                reset();
            }
        };
        View.OnClickListener onCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                bottomFragment.refresh();
            }
        };
        PfDialogHelper.showChoiceDialog(activity, title, "交易已提交，马上去告诉大家吧", "不了", onCloseListener, "立即分享", onOkListener);
    }

    /**
     * Cancels the old stock's push while the old stock is still set, then installs the new stock
     * and asks for quotes with a fresh sequence.
     */
    private void selectSearchResult(StockSearchResult result) {
        stopQuotes();
        stock = new Stock(result.marketFlag + result.code, result.name);
        codeEdit.setText(result.code);
        codeEdit.setSelection(codeEdit.length());
        stockNameView.setText(result.name);
        resultListView.setVisibility(View.GONE);
        resetAndRequest();
    }


    /**
     * A server change restarts quotes for the current stock; without a stock requestQuotes does
     * nothing.
     */
    private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED")) {
                Logger.info("PfTrade", "mServerChangedReceiver received!");
                startQuotes();
            }
        }
    };


    /**
     * Called after the first quote fills the price field, and when the price text changes while
     * the field has no focus and a stock is set.
     */
    protected abstract void onPriceUpdated();

    /**
     * Gets trimmed, non-empty price and count strings after the user confirms; the loading
     * indicator is already showing.
     */
    protected abstract void onSubmit(String price, String count);


    /**
     * One search row: label is shown in the list, code and name go to the fields, and marketFlag
     * plus code makes the Stock code.
     */
    public static class StockSearchResult {
        public String label;
        public String code;
        public String name;
        public String marketTypeName;
        public String marketFlag;
    }

    private class StockCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Text matching the current stock's code just shows its name again; any other non-blank
         * text cancels the running search and starts a new one with the trimmed text, and blank
         * text only hides the name and list.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            if (null == stock || !stock.getCode().equals(code)) {
                stockNameView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                if (!StringUtil.isBlank(code)) {
                    if (searchTask != null)
                        searchTask.cancel(true);
                    createSearchTask();
                    searchTask.execute(code.trim());
                }
            } else {
                stockNameView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            }
        }
    }

    private class PriceWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Only changes made while the field is not focused, such as a default or five-level price
         * being filled in, trigger onPriceUpdated; typing in the focused field does not.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if(!priceEdit.isFocused() && stock != null){
                onPriceUpdated();
            }
        }
    }

    private class ResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Position 0 is not a result, so position n maps to data item n - 1; for example, a
            // tap on position 2 selects the second result.
            if (pos != 0) {
                StockSearchResult sr = ((StockSearchAdapter) resultListView.getAdapter()).getData().get(pos - 1);
                selectSearchResult(sr);
            }
        }
    }

    /**
     * Tapping a price in the five-level view copies it into the price field; PriceWatcher then
     * calls onPriceUpdated if the field is not focused.
     */
    class PriceClickListener implements PfFivePriceView.OnPriceClickListener {
        @Override
        public void onPriceClicked(String price) {
            if (PfTradeBaseFragment.this instanceof VPfTradeBuyFragment) {
                EMLogEvent.w(fivePriceView, "mnjy.buy.price.click");
            } else {
                EMLogEvent.w(fivePriceView, "mnjy.sell.price.click");
            }
            priceEdit.setText(price);
            priceEdit.setSelection(priceEdit.length());
        }
    }
}
