/*
 * Base for credit buy screens. It sets up the buy inputs, builds an HTML buy confirmation and
 * submits the order through the presenter, and it fills the price from a tapped quote price once
 * each time shouldFillPrice is set. Subclasses supply the presenter through createPresenter, which
 * initPresenter stores in both presenter and basePresenter. Buy history, the maximum-count text,
 * quick trade and the bottom tab fragment are tied to buy-side settings and storage:
 * TradeSettings, TradeLocalManager's buy list and the buyFragment source type.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.CreditTradePresenter;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

import skin.lib.SkinManager;

public abstract class CreditBuyBaseFragment extends CreditBuySellBaseFragment {

    @Override
    protected void initViews() {
        super.initViews();

        // The keyboard type codes 20 and 40 are passed unchanged to the count and price inputs.
        // The stock list gets a custom head and foot and the buy-history empty text.
        countInput.setmKeyboardType(20);
        priceInput.setmKeyboardType(40);
        stockCodeView.setmListFootCustom(true);
        stockCodeView.setmListHeadCustom(true);
        stockCodeView.setmListEmptyCustom(true, mActivity.getResources().getString(R.string.trade_stock_buy_history_list_empty));
    }

    @Override
    protected int getTradeCategory() {
        return -27;
    }

    @Override
    public void initPresenter() {
        // Both fields refer to the same CreditTradePresenter, and attachView is called once
        // through each field, so this fragment is attached to that presenter twice.
        CreditTradePresenter creditPresenter = createPresenter();
        presenter = creditPresenter;
        basePresenter = creditPresenter;
        presenter.attachView(this);
        basePresenter.attachView(this);
    }

    protected abstract CreditTradePresenter createPresenter();

    @Override
    public void showBuyConfirmDialog() {
        // Code, price, count and market are read once, when the dialog is built. Confirming
        // submits these captured values, not what the inputs hold when the button is pressed.
        final String code = stockCodeView.getmCurrentCode();
        final String price = priceInput.getRealText().toString().trim();
        final String count = countInput.getRealText().toString().trim();
        final String market = stockCodeView.getCreditMarket();
        StringBuilder builder = new StringBuilder();
        builder.append("交易账户：")
                .append(UserInfo.getInstance().getUser().getKhmc())
                .append("(")
                .append(UserInfo.getInstance().getUser().getUserId())
                .append(")<br/>")
                .append("证券代码：")
                .append(stockCodeView.getmCurrentCode())
                .append("<br/>")
                .append("证券名称：")
                .append(stockCodeView.getmCurrentName())
                .append("<br/>");
        // A limit order shows the entered price. Any other order type only shows the label from
        // entrustType.
        if (presenter.isLimitPrice()) {//如果是限价委托
            builder.append("委托方式：")
                    .append("限价委托")
                    .append("<br/>")
                    .append("买入价格：")
                    .append("<font color=\"#FF00000\">")
                    .append(priceInput.getRealText().toString().trim())
                    .append("</font>")
                    .append("<br/>");

            // Accrued interest and settlement price are added only when the interest flag is "1"
            // and an accrued interest value is present.
            if ("1".equals(presenter.getInterestFlag()) && !TextUtils.isEmpty(presenter.getAccruedInterest())) {
                builder.append("应计利息：")
                        .append("<font color=\"#FF00000\">")
                        .append(presenter.getAccruedInterest())
                        .append("</font>")
                        .append("<br/>")
                        .append("结算价格：")
                        .append("<font color=\"#FF00000\">")
                        .append(presenter.getSettlementPrice(priceInput.getRealText().toString().trim()))
                        .append("</font>")
                        .append("<br/>");
            }

        } else {
            builder.append("委托方式：")
                    .append(entrustType.getLabel())
                    .append("<br/>");
        }

        builder
                .append("买入数量：")
                .append("<font color=\"#FF00000\">")
                .append(countInput.getRealText().toString().trim())
                .append("</font>");

        // The dialog body is HTML, with <br/> between lines and <font> tags around price and
        // count.
        DialogUtil2.buildDialog(mActivity, getString(R.string.trade_buy_dialog_title), builder.toString(), 3, getString(R.string.trade_buy_dialog_right_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without a network only a toast is shown. A failing submitEntrust is logged and
                // shown, and the stock is still saved to buy history.
                if (!NetworkUtil.isNetworkAvailable()) {
                    showToast(R.string.network_connect_check);
                } else {
                    try {
                        presenter.submitEntrust(code, price, count, market);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "委托失败", Toast.LENGTH_SHORT).show();
                    }

                    // History is saved from getmCurrentCode() at click time rather than from the
                    // captured code.
                    TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockCodeView.getmCurrentCode());
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    //默认选项切换为限价委托
    @Override
    protected void onStockPriceSelected(String value, String adjust) {
        // shouldFillPrice is cleared first, so only the first quote price tapped after it was set
        // fills the form. When clearCountOnSelect is set, the count is also emptied and the
        // maximum is recalculated with updateMaxCount(1, null).
        if (shouldFillPrice) {
            shouldFillPrice = false;
            setEntrustType(EntrustTypeDialog.EntrustTypeDict.xjwt);
            entrustTypeText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16_1));
            if (clearCountOnSelect) {
                countInput.setText("");
                updateMaxCount(1, null);
            }

            // NumberFormatUtil.DASH marks a missing price. In that case
            // TradeRule.isShowYesterdayPrice(latestPrice) picks between yesterday's close from
            // quoteData and latestPrice.
            if (NumberFormatUtil.DASH.equals(value)) {//按规则显示昨收价或最新价
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    setPrice(quoteData.getStrYesterdayClosePrice());
                } else {
                    setPrice(latestPrice);
                }
            } else {//否则正常显示
                setPrice(value);
            }
        }
    }

    @Override
    protected int getBuyCountRatio() {
        return TradeSettings.getBuyCountIndex(AppContext.getContext());

    }

    @Override
    protected String getBuyAmount(String type) {
        return TradeSettings.formatBuyCount(AppContext.getContext(), type);
    }

    @Override
    protected void showMaxCount(String maxCount) {

        // A bond uses the bond max-number string, and a null currentStock falls back to the stock
        // string. maxCount fills the format placeholder.
        String text = String.format(currentStock != null && currentStock.isZhaiQuan() ? getResources().getString(R.string.trade_bonds_buy_max_number) : getResources()
                .getString(R.string.trade_stock_buy_max_number), maxCount);

        maxCountText.setText(text);
    }

    @Override
    protected List<StockDataBaseHelper.StockRecord> getHistoryStocks() {
        return TradeLocalManager.getTradeEntrustBuyStockInfo(mActivity);
    }

    @Override
    protected void clearHistoryStocks() {
        TradeLocalManager.clearTradeEntrustBuyStockInfo(getContext());
    }

    @Override
    public void openQuickTrade() {

        // Builds a quicktrade URL with tradeflag ggt, the current stock's code, name and market,
        // and tab_position 0, hands it to CustomURL.handle and then refreshes the page. Any
        // exception, such as one from a null currentStock, is swallowed and the refresh is
        // skipped.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("dfcft://quicktrade");
            sb.append("?tradeflag=");
            sb.append("ggt");

            sb.append("&stock_code=");
            sb.append(currentStock.getCode());

            sb.append("&stock_name=");
            sb.append(currentStock.getStockName());

            sb.append("&stock_market=");
            sb.append(currentStock.getStockMarketStr());

            sb.append("&tab_position=0");

            CustomURL.handle(sb.toString());
            refreshPage();//刷新
        } catch (Exception e) {

        }

    }

    @Override
    protected LinearLayout getContainerLayout() {
        // Returns the container of a CreditBuyTagFragment parent, and null under any other parent.
        if (getParentFragment() instanceof CreditBuyTagFragment) {
            return ((CreditBuyTagFragment) (getParentFragment())).getContainerLayout();
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showBottomFragment() {
        // Scrolls to the top, then shows or creates the CreditTradeTabBottomFragment in tab_bottom
        // under that tag, with getSourceType() in the bundle as source_to_position. The fragment
        // is then given mScrollView.
        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();

        bundle.putSerializable("source_to_position", getSourceType());

        bottomFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom,
                CreditTradeTabBottomFragment.class,
                "CreditTradeTabBottomFragment",
                -1, -1, true,
                bundle);
        bottomFragment.setScrollView(mScrollView);
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        return CreditTradeListBaseAdapter.SourceType.buyFragment;

    }
}
