/*
 * Shared form of the credit account's sell pages. initView wires the stock search box, the amount
 * hint and the trade button, and initViewLastChance adds a TradeTabBottomFragment with the tabs
 * from buildTabArguments. The button opens a confirm dialog; its positive button calls the
 * subclass's quick sell when the price is empty and its limit order otherwise. completed handles
 * only order answers (201), showing the outcome in a dialog and clearing the amount on success.
 * Picking a stock resets currentMarket, which the subclass's order code works from.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.service.trade.resp.trade.OrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the credit account's sell pages (融券卖出, 卖券还款): the stock (stockInfo), the price and
 * the amount, and the trade button. The button asks to confirm (getDialogTitle,
 * getPositiveButtonText); the confirmed order is the subclass's limit order (onConfirmClick), or
 * its quick sell (submitQuickSell) when no price is given. The answer of the order (201) is shown
 * in a dialog. Below the form, the tabs buildTabArguments names.
 */
public abstract class CreditEntrustBaseFragment extends TradeBaseFragment {
    /**
     * The stock search box; its current name and code head the confirm dialog's message.
     */
    protected EditTextStockQueryNew stockInfo;
    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountEdit;
    protected Button tradeButton;
    /** The market of the order; "" until an order derives it from the stock code. */
    protected String currentMarket = "";

    /**
     * Used only to find stocks matching the text typed into the search box.
     */
    private final BuyPresenter stockSearch = new BuyPresenter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_entrust;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView runs on the view from the superclass, so the fields above are set before the
        // view is returned.
        initView(view);
        return view;
    }

    protected void initView(View view) {
        stockInfo = (EditTextStockQueryNew) view.findViewById(R.id.credit_entrust_stock);
        priceEdit = (EditTextWithDel) view.findViewById(R.id.credit_entrust_price);
        amountEdit = (EditTextWithDel) view.findViewById(R.id.credit_entrust_amount);
        tradeButton = (Button) view.findViewById(R.id.credit_entrust_button);
        // Until a maximum is known, "--" fills the hint format's placeholder.
        amountEdit.setHint(String.format(getMaxNumberHint(), "--"));
        stockInfo.setInputListener(new EditTextStockQueryNew.QueryListener() {
            @Override
            public ArrayList<EditTextStockQueryNew.SearchItem> searchItems(String key) {
                return stockSearch.queryStocks(key);
            }

            @Override
            public List<EditTextStockQueryNew.SearchItem> getHistoryItems() {
                // Always returns an empty list, so the search box offers no history here.
                return new ArrayList<EditTextStockQueryNew.SearchItem>();
            }

            @Override
            public void onNoResult(String key) {
            }

            @Override
            public void onItemSelected(String market, String code, String name) {
                // Clearing the market makes the next order derive it again from the new stock's
                // code.
                currentMarket = "";
            }

            @Override
            public void onFooterClick() {
            }
        });
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        Bundle tabArgs = buildTabArguments();
        // A subclass that returns null from buildTabArguments gets no bottom tabs.
        if (tabArgs != null) {
            showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, TradeTabBottomFragment.class,
                    "TradeTabBottomFragment", -1, -1, false, tabArgs);
        }
    }

    /**
     * The bottom tabs' titles and classes (BUNDLE_KEY_TAB_TITLE_LIST, BUNDLE_KEY_TAB_CLASS_LIST):
     * by default one tab, the credit account's holdings (CreditMyHoldFragment).
     */
    protected Bundle buildTabArguments() {
        Bundle args = new Bundle();
        ArrayList<String> titles = new ArrayList<>();
        // One title and one class at the same index: the title comes from resources and the class
        // is the credit holdings page.
        titles.add(mActivity.getResources().getString(R.string.my_holdings_title));
        ArrayList<Class> classes = new ArrayList<>();
        classes.add(CreditMyHoldFragment.class);
        args.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", titles);
        args.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", classes);
        return args;
    }

    private void showConfirmDialog() {
        // The price is read once, when the dialog opens; the positive button acts on this value.
        final String price = priceEdit.getText().toString().trim();
        String message = stockInfo.getmCurrentName() + " " + stockInfo.getmCurrentCode()
                + "\n" + (TextUtils.isEmpty(price) ? "市价" : price) + " × " + amountEdit.getText().toString().trim();
        new AlertDialog.Builder(mActivity)
                .setTitle(getDialogTitle())
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton(getPositiveButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an empty price leads to the quick sell; any other text, even a
                        // non-number, goes to onConfirmClick.
                        if (TextUtils.isEmpty(price)) {
                            submitQuickSell();
                        } else {
                            onConfirmClick();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void completed(HttpResponseParser parser) {
        // Answers that are not order answers (201), and answers that arrive after the activity is
        // gone, are ignored.
        if (!(parser instanceof TradeResponse) || ((TradeResponse) parser).getMsgId() != 201 || mActivity == null) {
            return;
        }
        // The answer is parsed on the calling thread; the dialog and field change run on the UI
        // thread.
        final OrderResponse order = new OrderResponse((TradeResponse) parser);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (order.isSuccess()) {
                    // A success clears only the amount; the stock and price stay for the next
                    // order.
                    amountEdit.setText("");
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle(order.isSuccess() ? "委托已提交" : "委托失败")
                        .setMessage(order.getMessage())
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    protected abstract String getPositiveButtonText();

    protected abstract String getDialogTitle();

    protected abstract void onConfirmClick();

    /**
     * Called instead of onConfirmClick when the price field is empty.
     */
    protected abstract void submitQuickSell();

    /** The amount field's hint, a format of the most shares that can be sold. */
    protected abstract String getMaxNumberHint();
}
