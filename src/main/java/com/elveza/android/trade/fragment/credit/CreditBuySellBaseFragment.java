/*
 * Shared form of the credit account's buy and sell pages, built on QuoteFragment's quote handling.
 * onCreateView lets the superclass build the view, then has the subclass create the presenter
 * before the views are wired. Picking a stock resets the presenter, names the stock and loads its
 * quote; the quote's price range goes to the subclass, and setPrice fills the price and asks the
 * presenter for the largest tradable count. The presenter answers through the
 * BuySellPresenter.View callbacks, and every callback here that changes views moves that work to
 * the UI thread. Subclasses supply the confirm dialog, the max-count display, the stock history
 * and the bottom tabs.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.presenter.CreditTradePresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Form of the credit account's buy/sell pages: the stock (stockCodeView), the price, the count and
 * the action button, with the stock's quote (QuoteFragment) filling the price. The button asks to
 * confirm (showBuyConfirmDialog); the presenter checks the most that can be traded at the price
 * (showMaxCount) and places the order (201), whose answer is shown in a dialog. Below the form,
 * the bottom tabs of showBottomFragment.
 */
public abstract class CreditBuySellBaseFragment extends QuoteFragment implements BuySellPresenter.View {
    /**
     * Holds the chosen stock; its current code and name are what setPrice sends with the
     * max-quantity query.
     */
    protected EditTextStockQueryNew stockCodeView;
    protected EditTextWithDel priceInput;
    protected EditTextWithDel countInput;
    protected TextView entrustTypeText;
    protected TextView maxCountText;
    protected Button actionButton;
    /**
     * Created by the subclass in initPresenter; the stock listener, setPrice and onDestroy call it
     * without a null check.
     */
    protected CreditTradePresenter presenter;
    protected BuySellPresenter basePresenter;
    /**
     * Starts as the xjwt entry; initViews shows its label, and setEntrustType keeps the field and
     * the label the same.
     */
    protected EntrustTypeDialog.EntrustTypeDict entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
    /** Set when a stock is chosen: its first quote fills the price once. */
    protected boolean shouldFillPrice = true;
    /** Whether filling the price also empties the count. */
    protected boolean clearCountOnSelect = true;
    protected CreditTradeTabBottomFragment bottomFragment;

    /**
     * Used only to look up stocks matching the text typed into the search box.
     */
    private final BuyPresenter stockSearch = new BuyPresenter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_buy_sell;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mScrollView = (ScrollView) view.findViewById(R.id.credit_buy_sell_scroll);
        // initPresenter runs before initViews so the presenter exists by the time the stock
        // listener or setPrice reaches it.
        initPresenter();
        initViews();
        return view;
    }

    protected void initViews() {
        stockCodeView = (EditTextStockQueryNew) mRootView.findViewById(R.id.credit_buy_sell_stock);
        priceInput = (EditTextWithDel) mRootView.findViewById(R.id.credit_buy_sell_price);
        countInput = (EditTextWithDel) mRootView.findViewById(R.id.credit_buy_sell_count);
        entrustTypeText = (TextView) mRootView.findViewById(R.id.credit_buy_sell_entrust_type);
        maxCountText = (TextView) mRootView.findViewById(R.id.credit_buy_sell_max_count);
        actionButton = (Button) mRootView.findViewById(R.id.credit_buy_sell_button);
        entrustTypeText.setText(entrustType.getLabel());
        stockCodeView.setInputListener(new EditTextStockQueryNew.QueryListener() {
            @Override
            public ArrayList<EditTextStockQueryNew.SearchItem> searchItems(String key) {
                return stockSearch.queryStocks(key);
            }

            @Override
            public List<EditTextStockQueryNew.SearchItem> getHistoryItems() {
                List<EditTextStockQueryNew.SearchItem> items = new ArrayList<>();
                // Each history record becomes a search item; records whose market cannot be worked
                // out (null) are skipped, so the list can be shorter than the history.
                for (StockDataBaseHelper.StockRecord record : getHistoryStocks()) {
                    EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
                    item.code = record.code;
                    item.name = record.name;
                    item.market = StockDataBaseHelper.getStockMarketFlagUseResult(mActivity, record);
                    if (item.market != null) {
                        items.add(item);
                    }
                }
                return items;
            }

            @Override
            public void onNoResult(String key) {
            }

            @Override
            public void onItemSelected(String market, String code, String name) {
                // Re-arms the one-time price fill for the new stock, clears the presenter's
                // previous parameters, then names the new stock; loadStock gets the market and
                // code joined with no separator.
                shouldFillPrice = true;
                presenter.resetParams();
                presenter.setStock(code);
                loadStock(market.concat(code), name);
            }

            @Override
            public void onFooterClick() {
                // The list's footer clears the history through the subclass.
                clearHistoryStocks();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyConfirmDialog();
            }
        });
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // The bottom tabs are added in the last view step, after the form itself is set up.
        showBottomFragment();
    }

    @Override
    protected void onPriceRangeChanged(String sale, String buy) {
        // The quote's sell price is passed first and the buy price second; the subclass decides
        // which of them fills the price.
        onStockPriceSelected(sale, buy);
    }

    protected void setEntrustType(EntrustTypeDialog.EntrustTypeDict type) {
        entrustType = type;
        entrustTypeText.setText(type.getLabel());
    }

    /** Puts the price in and asks how much can be traded at it. */
    protected void setPrice(String price) {
        // Every price set here starts a new max-quantity query; its answer comes back through
        // showMaxQuantity.
        priceInput.setText(price);
        presenter.queryMaxQuantity(stockCodeView.getmCurrentCode(), stockCodeView.getmCurrentName(), price);
    }

    /** Shows the most that can be traded (type 1); an empty count clears the line. */
    protected void updateMaxCount(int type, String count) {
        // A null or empty count clears the line; any other text is handed to the subclass's
        // showMaxCount to format.
        if (TextUtils.isEmpty(count)) {
            maxCountText.setText("");
        } else {
            showMaxCount(count);
        }
    }

    /** Empties the form for the next order. */
    protected void refreshPage() {
        // Only the count and the max line are cleared; the stock, price and entrust type stay for
        // the next order.
        countInput.setText("");
        updateMaxCount(1, null);
    }

    protected void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMaxQuantity(final String quantity) {
        // View changes are posted to the UI thread, so the presenter can call this from a worker
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMaxCount(1, quantity);
            }
        });
    }

    /**
     * Available assets, login timeouts and repay amounts are not shown by this form, so these
     * callbacks do nothing.
     */
    @Override
    public void showAvailableAssets(String funds) {
    }

    @Override
    public void showEntrustResult(final String message, final boolean success) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title depends on the success flag and the body is the presenter's message;
                // the dialog has a single dismiss button.
                new AlertDialog.Builder(mActivity)
                        .setTitle(success ? "委托已提交" : "委托失败")
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    @Override
    public void onEntrustSubmitted() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshPage();
            }
        });
    }

    @Override
    public void onLoginTimeout() {
    }

    @Override
    public void showRepayAmount(String amount) {
    }

    @Override
    public void onDestroy() {
        // Detaches this view from the presenter before the fragment itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    protected abstract int getTradeCategory();

    /**
     * Must set presenter, because several members above call it without checking for null.
     */
    public abstract void initPresenter();

    public abstract void showBuyConfirmDialog();

    protected abstract void onStockPriceSelected(String value, String adjust);

    protected abstract int getBuyCountRatio();

    protected abstract String getBuyAmount(String type);

    protected abstract void showMaxCount(String maxCount);

    /**
     * Must not return null, since getHistoryItems loops over the result directly.
     */
    protected abstract List<StockDataBaseHelper.StockRecord> getHistoryStocks();

    protected abstract void clearHistoryStocks();

    public abstract void openQuickTrade();

    protected abstract LinearLayout getContainerLayout();

    public abstract void showBottomFragment();

    protected abstract CreditTradeListBaseAdapter.SourceType getSourceType();
}
