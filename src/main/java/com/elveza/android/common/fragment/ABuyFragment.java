/*
 * The buy side of the order form, built on ABuySellBaseFragment. It creates a BuyPresenter and
 * fills in the buy hooks that the base class calls: the amount preset index, amount formatting,
 * the stock history list and the max-buy hint. When the presenter asks for confirmation,
 * showEntrustConfirmDialog captures the code, price, amount and market and shows them in a dialog.
 * On confirm it checks the network, calls tradePresenter.entrust and saves the code to the local
 * buy history, which getHistoryStocks reads back as suggestions. onPriceRangeChanged acts once per
 * stock change, resetting the order type to limit and seeding the price from the quote.
 */
package com.elveza.android.common.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.EntrustTypeDialog.EntrustTypeDict;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

/**
 * 买入界面
 */
public class ABuyFragment extends ABuySellBaseFragment {

	@Override
	protected void onQuoteUpdated() {
		// The base call attaches the price field's focus listener first; after that the two
		// keyboard types are set and the suggestion list gets a custom header, footer and
		// buy-history empty text.
		super.onQuoteUpdated();
		amountEdit.setmKeyboardType(20);
	    priceEdit.setmKeyboardType(40);
	    
	    stockQueryEdit.setmListFootCustom(true);
	    stockQueryEdit.setmListHeadCustom(true);
	    stockQueryEdit.setmListEmptyCustom(true, mActivity.getResources().getString(R.string.trade_stock_buy_history_list_empty));
	}
	@Override
	public void createPresenter() {
		// One BuyPresenter is stored in both fields. tradePresenter serves the buy/sell calls, and
		// presenter serves base-class calls such as queryBidOrder in handleExtraMessage. The view
		// is attached through each.
		BuyPresenter presenter = new BuyPresenter();
		tradePresenter = presenter;
		this.presenter = presenter;
		tradePresenter.attachView(this);
		this.presenter.attachView(this);
	}
	
	@Override
	public void showEntrustConfirmDialog() {
		// These four values are captured when the dialog opens, and they are what entrust receives
		// on confirm.
		final String code = stockQueryEdit.getmCurrentCode();
		final String price = priceEdit.getRealText().toString().trim();
		final String amount = amountEdit.getRealText().toString().trim();
		final String market = stockQueryEdit.getmMarket();
		
		// Lines are joined with <br/>, and the price, interest, settlement price and amount are
		// wrapped in font tags, so the message is built as HTML markup.
		StringBuilder message = new StringBuilder();
		message.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")").append("<br/>");
		message.append("证券代码：").append(stockQueryEdit.getmCurrentCode()).append("<br/>");
		message.append("证券名称：").append(stockQueryEdit.getmCurrentName()).append("<br/>");
		// Limit orders list the entered price. A bond (bond flag "1") with non-empty accrued
		// interest also lists the interest and the settlement price that the presenter derives
		// from the entered price. Other order types list only the type label, because their price
		// field holds mode text instead of a price.
		if (tradePresenter.isLimitPriceEntrust()) {
			message.append("委托方式：").append("委托买入").append("<br/>");
			message.append("买入价格：").append("<font color=\"#FF00000\">").append(priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
			if ("1".equals(this.tradePresenter.getBondFlag())
					&& !TextUtils.isEmpty(this.tradePresenter.getAccruedInterest()))
			{
				message.append("应计利息：").append("<font color=\"#FF00000\">").append(this.tradePresenter.getAccruedInterest()).append("</font>").append("<br/>");
				message.append("结算价格：").append("<font color=\"#FF00000\">")
				.append(this.tradePresenter.getSettlementPrice(priceEdit.getRealText().toString().trim()))
				.append("</font>").append("<br/>");
			}
		} else {
			message.append("委托方式：").append(entrustType.getLabel()).append("<br/>");
		}
		message.append("买入数量：").append("<font color=\"#FF00000\">").append(amountEdit.getRealText().toString().trim()).append("</font>");
		
		Dialog dialog = DialogUtils.createGravityTwoButtonDialog(mActivity, "买入委托", message.toString(), Gravity.LEFT,
				"确定买入", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface x, int y) {
						x.dismiss();

						// The dialog is dismissed before this check. With no connection a message
						// is shown, and the order is neither sent nor saved to history.
						if(!NetworkUtil.isConnected()) {
							showMessage(R.string.network_connect_check);
							return;
						}
						// An exception from entrust is only printed. The code is still saved to
						// the buy history below.
						try {
							tradePresenter.entrust(code, price, amount, market);
						} catch (Exception e) {
							e.printStackTrace();
						}

						TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockQueryEdit.getmCurrentCode());
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface x, int y) {
						x.dismiss();
					}
				});
		
		dialog.show();
	}
	
	@Override
	protected void onPriceRangeChanged(String price, String sellPrice) {
		// This acts only once after stockChanged is set, either by a stock change, setPendingFlag
		// or the limit choice in showTradeError, and it clears the flag. Later quote ticks leave
		// the user's price alone.
		if (stockChanged) {
			stockChanged = false;
			setEntrustType(EntrustTypeDict.xjwt);
			orderAttrText.setTextColor(getResources().getColor(R.color.important_black));
			// Clears the amount and posts MSG_UPDATE_PRICE with null. The handler sees an empty
			// value, so it only clears the hint.
			if (autoFillPrice) {
				amountEdit.setText("");
				sendUiMessage(MSG_UPDATE_PRICE, null);
			}
			// With the NO_PRICE placeholder as the price, the price falls back to yesterday's
			// close when TradeRule.isShowYesterdayPrice accepts latestPrice, else to latestPrice
			// itself.
			if (PriceFormatter.NO_PRICE.equals(price)) {
				if (TradeRule.isShowYesterdayPrice(latestPrice)) {
					onBuySellValueChanged(quoteData.getStrYesterdayClosePrice());
				} else {
					onBuySellValueChanged(latestPrice);
				}
			} else {
				onBuySellValueChanged(price);
			}
		}
	}

	@Override
	protected int initEditViews() {
		// Saved buy-amount preset index. With -1, the handler fills the amount from the max count
		// only while the amount field is empty.
		return TradeSettings.getBuyCountIndex(AppContext.getContext());
	}

	@Override
	protected String formatPrice(String price) {
		// Turns the max buyable count into the amount to prefill, following the saved buy setting.
		return TradeSettings.formatBuyCount(AppContext.getContext(), price);
	}

	@Override
	protected List<StockDataBaseHelper.StockRecord> getHistoryStocks() {
		// These are the codes saved by each confirmed buy in showEntrustConfirmDialog.
		return TradeLocalManager.getTradeEntrustBuyStockInfo(mActivity);
	}

	@Override
	protected void onQueryCancelled() {
		TradeLocalManager.clearTradeEntrustBuyStockInfo(getContext());
	}

	@Override
	public void initData() {
		// 回到页面顶部
		mScrollView.scrollTo(0, 0);

		// 创建TradeTabBottomFragment
		Bundle args = new Bundle();
		// Tells the holdings tab that the buy screen is its source.
		args.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.buyFragment);
		tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(),
				R.id.tab_bottom, TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, args);
		// The bottom tab gets the same scroll view that initData scrolls to the top.
		tabBottomFragment.setScrollView(mScrollView);
	}

	@Override
	public void onRefresh() {
		try {
			// Builds a custom-scheme quick-trade URL carrying tradeflag ggt, the current stock's
			// code, name and market, and tab position 0, then resets the form. If anything throws,
			// for example a null currentStock, the exception is swallowed and reset is skipped.
			CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&stock_code=" + currentStock.getCode() + "&stock_name="
					+ currentStock.getStockName() + "&stock_market=" + currentStock.getStockMarketStr() + "&tab_position=0");
			reset();
		} catch (Exception e) {

		}
	}

	@Override
	protected int getKeyboardKey() {
		return -27;
	}

	@Override
	protected void showMaxBuyNumber(String result) {
		String showResult ;
		// Bonds use the bond max-buy text; all other stocks, and no stock at all, use the stock
		// text.
		if(currentStock != null && currentStock.isZhaiQuan()){
			showResult = String.format(getResources().getString(R.string.trade_bonds_buy_max_number), result);
		}else{
			showResult = String.format(getResources().getString(R.string.trade_stock_buy_max_number), result);
		}
		hintText.setText(showResult);
	}
}
