/*
 * Shared buy/sell form logic on top of BuySellBaseFragment, acting as the TradeViewListener that
 * TradePresenter reports to. Presenter results such as max count, query failures and errors are
 * posted as Messages to messageHandler, which runs on the main looper and updates the amount
 * field, hint text and dialogs there. setEntrustType keeps entrustType, the orderAttrText label
 * and the presenter in step. Choosing a limit order re-enables the price field and sets
 * stockChanged, so onPriceRangeChanged refills the price from the quote. The price keyboard gets
 * extra key values from the holdings tab and the quote. Subclasses supply the amount preset,
 * formatting, history and max-count hint.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.common.presenter.TradePresenter;
import com.elveza.android.common.view.TradeViewListener;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.layerednotic.popws.TradeNoticeDialog;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.EntrustTypeDialog.EntrustTypeDict;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ABuySellBaseFragment extends BuySellBaseFragment implements View.OnFocusChangeListener, TradeViewListener {
	
	/** 更新最大可买数量及数量输入框*/
    protected static final int MSG_UPDATE_PRICE = 1;
    /** 显示错误信息*/
    private static final int MSG_SHOW_ERROR = 2;
    /** 清空数量输入框*/
    private static final int MSG_CLEAR_PRICE = 3;
    
    /**
     * 保存presenter创建前等待查询的股票
     */
    protected boolean pendingRefresh = true;
    /**
     * Stock requested through selectStock before the presenter exists. selectStock stores its
     * market argument in pendingName.
     */
    protected String pendingCode, pendingName, pendingPrice;
    
    /**
     * 玩法presenter
     */
    protected TradePresenter tradePresenter;
    
    /**
     * 委托类型
     */
    protected EntrustTypeDict entrustType;
    
    /**
     * TAB区域
     */
    protected TradeTabBottomFragment tabBottomFragment;
    
    /**
     * 交易提示弹窗
     */
    private TradeNoticeDialog noticePopup;
    
    /**
     * Bound to the main looper, so every branch can touch views whichever thread called
     * sendUiMessage.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(android.os.Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_UPDATE_PRICE:	// 更新最大可买数量
                    try {
                    	// A max-count value is used only when it is non-empty and a stock is
                    	// selected; otherwise the hint is cleared. For limit orders with a preset
                    	// index other than -1, the amount is always overwritten with formatPrice
                    	// of the count. In every other case only an empty amount field is filled.
                    	if(!TextUtils.isEmpty((String) msg.obj) && currentStock != null){
                    		showMaxBuyNumber((String)msg.obj);
                    		String text = amountEdit.getRealText().toString().trim();
                    		if(entrustType != null && tradePresenter.isLimitPriceEntrust() && initEditViews() != -1){
                    			// The entrustType null check covers the time before setEntrustType
                    			// has first run.
                    			amountEdit.setText(formatPrice(msg.obj.toString()));
                    		}else if(TextUtils.isEmpty(text)){
                    			amountEdit.setText(formatPrice(msg.obj.toString()));
                    		}
	            		}else{
	            			hintText.setText("");
	            		}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CLEAR_PRICE:
                	amountEdit.setText("");
                	break;
                case MSG_SHOW_ERROR:
                	try {
                		if(msg.obj != null && !msg.obj.equals("")) {
                			// A server message containing the structured-fund qualified-investor
                			// text opens a notice with a link from TradeUrlUtil, unless the
                			// presenter says to skip it. Any other non-empty message opens a
                			// confirm dialog whose button refreshes and re-queries the max count.
                			if(msg.obj.toString().contains("未开通分级基金合格投资者权限") && !tradePresenter.shouldSkipFundNotice()) {
                				NoticEntity noticEntity = new NoticEntity();
                				noticEntity.setTitle("温馨提示");
                				noticEntity.setShowType(0);
                				noticEntity.setContent(getContext().getResources().getString(R.string.trade_fjjj_link, TradeUrlUtil.buildUrl("/StructuredFund/Index_App")));
                				noticEntity.setBtnText("确定");
                				noticePopup = new TradeNoticeDialog(getContext(), noticEntity);
                				noticePopup.show();
							} else {
								showConfirmDialog((String) msg.obj, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										refresh();
										// The argument is ignored here; the call re-queries the
										// max count.
										setBuySellEnabled(false);
									}
								});
							}
                		}
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                	break;
            }
        }
    };
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_buy;
	}
	
	@Override
	protected void onQuoteUpdated() {
		// The listener lets leaving the price field re-query the max count in onFocusChange.
		priceEdit.setOnFocusChangeListener(this);
	}
	
	@Override
    protected void submitOrder() {
        String stockCode = stockQueryEdit.getText().toString().trim();
        String stockPrice = priceEdit.getRealText().toString().trim();
        String stockCount = amountEdit.getRealText().toString().trim();
        // The code is the raw field text, not getmCurrentCode. The presenter decides what follows,
        // such as showSystemTip or showEntrustConfirmDialog.
        tradePresenter.selectStock(stockCode, stockPrice, stockCount);
    }
	
	@Override
	protected void showTradeError(String mark) {
		// Opens the order-type picker with the current type and the market type that
		// EntrustTypeDialog derives from mark.
		EntrustTypeDialog dialog = new EntrustTypeDialog(mActivity);
	    dialog.show(entrustType, EntrustTypeDialog.getMarketTypeByCode(mark));
	    dialog.setListener(new EntrustTypeDialog.OnTypeSelectListener() {
	    	
	        @Override
	        public void onTypeSelected(EntrustTypeDict t) {
	            setEntrustType(t);
	            orderAttrText.setTextColor(getResources().getColor(R.color.important_black));
	            // Limit price: the price field is re-enabled and cleared. stockChanged and
	            // needFillPrice are set so onPriceRangeChanged refills it from the quote.
	            // autoFillPrice is false so the amount is kept.
	            if (tradePresenter.isLimitPriceEntrust()) {
	                priceEdit.setEnabled(true);
	                priceEdit.setClickable(true);
	                priceEdit.setText("");
	                stockChanged = true;
	                needFillPrice = true;
	                autoFillPrice = false;
	                // "0" is non-empty, so when a stock is selected the hint shows 0. With a
	                // preset index other than -1, the amount also becomes formatPrice("0").
	                sendUiMessage(MSG_UPDATE_PRICE, String.valueOf(0));
	                onPriceRangeChanged(getSalePriceText(), getBuyPriceText());
	            } else {
	                // Non-limit types lock the price field and show mode text in it instead of a
	                // price.
	                priceEdit.setEnabled(false);
	                priceEdit.setClickable(false);
	                priceEdit.setText(mActivity.getResources().getString(
	                        R.string.trade_entrust_mode_text));
	            }
	            
	            TradeKeyboardManager.getInstance().hideKeyboard();
	        }

			@Override
			public void onTipsClick() {
				// Opens the order-type help page in the H5 host, titled with the entrust
				// description string.
				Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
				TradeAppConfig.getInstance();
                intent.putExtra("url", TradeAppConfig.tradeBaseUrl + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
			}
	    });
	}
	
	@Override
	public void setBuySellEnabled(boolean value) {
		// The value is ignored, and nothing happens before createPresenter. Otherwise each call
		// re-queries the max count for the current code, name, price and market, passing the
		// latest price and yesterday's close.
		if(tradePresenter == null) {
			return;
		}
		tradePresenter.queryMaxCount(stockQueryEdit.getmCurrentCode(), stockQueryEdit.getmCurrentName(), priceEdit.getRealText().toString().trim(), stockQueryEdit.getmMarket(),
                latestPrice, quoteData.getStrYesterdayClosePrice());
	}
	
	@Override
	public void showTip(String value) {
		// Only for a current stock whose isGangGu is true. Once the user has confirmed this
		// dialog, saveGGTTradeDialog makes later calls go straight to onRefresh.
		if (currentStock == null || !currentStock.isGangGu()) {
			return;
		}

		if (TradeLocalManager.isShowGGTTradeDialog(mActivity)) {
			onRefresh();
		} else {
			DialogUtils.createTwoButtonDialog(mActivity, "", value, mActivity.getString(R.string.trade_ggt_button_text),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							TradeLocalManager.saveGGTTradeDialog(mActivity);
							onRefresh();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).show();
		}
	}
	
	@Override
    public void showSystemTip(String value) {
    	// Confirming hands on to showEntrustConfirmDialog, so the order is sent only after both
    	// dialogs are accepted.
    	DialogUtils.createTwoButtonDialog(mActivity, "系统提示",value, "确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface x, int y) {
				x.dismiss();
				showEntrustConfirmDialog();
			}
    	}, "取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface x, int y) {
				x.dismiss();
			}
    	}).show();
    }
	
	@Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the price field re-queries the max count for the new price.
        if (v.getId() == R.id.buy_sell_price && !hasFocus) {
            setBuySellEnabled(false);
        }
    }
	
	public void sendUiMessage(int what, Object object) {
        // Messages reach handleMessage in the order they were sent.
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        messageHandler.sendMessage(msg);
    }
	
	@Override
	public void onMaxCountResult(final String value){
		// Both max-count callbacks go through the same MSG_UPDATE_PRICE path.
		sendUiMessage(MSG_UPDATE_PRICE, value);
	}

	@Override
	public void onMaxCountUpdated(String value) {
		sendUiMessage(MSG_UPDATE_PRICE, value);
	}
	
	@Override
	public void onAuxiliaryResult(String value) {
		
	}

	@Override
	public void onAuxiliaryNotice(String value) {
		
	}	
	
	@Override
	public void onQueryFailed(String value){
		// The clear is queued before the error, so the amount is already empty when the error
		// dialog appears.
		sendUiMessage(MSG_CLEAR_PRICE, value);
		sendUiMessage(MSG_SHOW_ERROR, value);
	}
	
	@Override
	public void showError(String value) {
		sendUiMessage(MSG_SHOW_ERROR, value);
	}

	@Override
	protected boolean shouldFetchPriceFromQuote2() {
		// Quote prices are fetched only for limit orders, since other types show mode text in the
		// price field.
		return tradePresenter.isLimitPriceEntrust();
	}

	@Override
	protected void refreshBlocked() {
		if (tabBottomFragment != null) {
			tabBottomFragment.refresh();
		}
		
        // onHqStateChanged(true) also re-queries the max count through setBuySellEnabled.
        onHqStateChanged(true);
	}

	@Override
    public void reset() {
        super.reset();
        // Only a TradeFrameFragment parent is told about the reset.
        if (getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment) {
            ((TradeFrameFragment) getParentFragment()).onBuySellReset();
        }
    }
	
	/**
     * 重置买入价格提示和委托方式
     */
	@Override
    protected void resetHint() {
        hintText.setText("");
        hintText.setTag(null);// 重置为无消息
        priceEdit.setEnabled(true);
        priceEdit.setClickable(true);
        // Back to a limit order, with the label in gray. An explicit choice in showTradeError
        // turns it black instead.
        setEntrustType(EntrustTypeDict.xjwt);
        orderAttrText.setTextColor(getResources().getColor(R.color.general_gray3));
    }
	
	@Override
	protected void onDataReset() {
		priceEdit.clearKeyboardSubData();
	}
	
	public String getTabPrice(String strCode){
		// Returns "" until the bottom tab fragment exists.
		return tabBottomFragment == null ? "" : tabBottomFragment.queryHoldingValue(strCode);
	}
	
	/**
	 * 输入价格键盘
	 */
	@Override
	protected LinearLayout getKeyboardContainer(){
		// The parent must be a GGTFrameFragment or a TradeFrameFragment; any other parent type
		// fails the cast.
		if (getParentFragment() instanceof GGTFrameFragment) {
			return ((GGTFrameFragment) getParentFragment()).getKeyboardLayout();
		}
		
		return ((TradeFrameFragment) getParentFragment()).getKeyboardLayout();
	}
	
	@Override
	protected void onQuoteRefreshed() {
		if(quoteData == null || currentStock == null){
			return;
		}
		// Keys -26, -20 and -21 get the holding price and the quote's top and down prices as
		// display text. For example, a top price of "10.50" stays "10.50", while "0" becomes "".
		Map<Integer, String> subDatas = new HashMap<Integer, String>();
		String currentPrice = formatDisplayPrice(getTabPrice(currentStock.getCode()));
		subDatas.put(-26, currentPrice);
		subDatas.put(-20, formatDisplayPrice(quoteData.getStrTopPrice()));
		subDatas.put(-21, formatDisplayPrice(quoteData.getStrDownPrice()));
		if (priceEdit != null)
			priceEdit.setKeyboardSubData(subDatas);
	}
	
	/**
	 * The price as the keyboard shows it: "" for no price (null, empty, the quote's placeholder or
	 * zero), else the price itself.
	 */
	protected String formatDisplayPrice(String price) {
		if (TextUtils.isEmpty(price) || PriceFormatter.NO_PRICE.equals(price)) {
			return "";
		}
		try {
			// For example, "0.00" gives "", "12.30" stays "12.30" and "abc" gives "".
			return Double.parseDouble(price) > 0 ? price : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}

	@Override
	protected void handleExtraMessage(int msg){
		switch(msg){
			case -26:
				if(currentStock != null){
					String currentPrice = getTabPrice(currentStock.getCode());
					// Key -26 fills the price with animation only when the holding price is a
					// usable positive value. Keys -20 and -21 go through onBuySellValueChanged
					// like other quote-driven prices.
					if (!TextUtils.isEmpty(formatDisplayPrice(currentPrice))) {
						priceEdit.setTextWithAnim(currentPrice, true);
					}
				}
				break;
				
			case -20:
				if(quoteData != null && currentStock != null){
					onBuySellValueChanged(quoteData.getStrTopPrice());
				}
				break;
				
			case -21:
				if(quoteData != null && currentStock != null){
					onBuySellValueChanged(quoteData.getStrDownPrice());
				}
				break;
				
			case -19:
                presenter.queryBidOrder(currentStock);
                break;
		}
	}
	
	@Override
	protected List<EditTextStockQueryNew.SearchItem> getStockSuggestions() {
		Logger2.log(TAG, "getRecommendData start");
		List<StockDataBaseHelper.StockRecord> recentStocks = getHistoryStocks();
		List<EditTextStockQueryNew.SearchItem> strings = new ArrayList<EditTextStockQueryNew.SearchItem>();
		// Each history record becomes a suggestion item; records whose market flag comes back null
		// are dropped.
		for (StockDataBaseHelper.StockRecord tempItem : recentStocks) {
			Logger2.log(TAG, "getRecommendData start tempItem=" + tempItem);
			EditTextStockQueryNew.SearchItem itemData = new EditTextStockQueryNew.SearchItem();
			itemData.code = tempItem.code;
			itemData.option = tempItem.pinyin;
			// Strips all whitespace from the name, for example "AB C" becomes "ABC". A null name
			// stays null.
			itemData.name = tempItem.name != null ? tempItem.name.replaceAll("\\s*", "") : tempItem.name;
			itemData.type = StockDataBaseHelper.getMarketTypeName(tempItem);
			itemData.market = StockDataBaseHelper.getStockMarketFlagUseResult(mActivity, tempItem);

			if (itemData.market != null) {
				strings.add(itemData);
			}
			Logger2.log(TAG, "getRecommendData end tempItem=" + tempItem);
		}
		Logger2.log(TAG, "getRecommendData end");

		return strings;
	}
	
	@Override
	protected boolean isPriceLocked() {
		return true;
	}

	@Override
	protected boolean isValidStockCode(String code) {
		// Exactly six digits: "600000" passes, while "60000A" and "12345" fail.
		return !TextUtils.isEmpty(code) && TradeUtils.isDigitsOnly(code) && code.length() == 6;
	}
	
	public void setPendingFlag(boolean state) {
		// Setting true makes the next onPriceRangeChanged reset the order type and refill the
		// price.
		stockChanged = state;
	}
	
	@Override
	protected String getSalePriceText() {
		// -2 from TradeSettings means no price and gives "". Otherwise the price is formatted to
		// decimalLength places.
		return TradeSettings.getBuyPriceFromView(mActivity, fiveBSView) == -2 ? "" : PriceFormatter.format(
				TradeSettings.getBuyPriceFromView(mActivity, fiveBSView), decimalLength);
	}

	@Override
    protected String getBuyPriceText() {
		// The same rule applies here, reading the sell side of the five-level view.
		return TradeSettings.getSellPriceFromView(mActivity, fiveBSView) == -2 ? "" : PriceFormatter.format(
				TradeSettings.getSellPriceFromView(mActivity, fiveBSView), decimalLength);
	}

    /**
     * Preset index of the amount setting; -1 means the amount is filled only when it is empty.
     */
    protected abstract int initEditViews();
    protected abstract String formatPrice(String price); 
    protected abstract void showMaxBuyNumber(String result);
    protected abstract List<StockDataBaseHelper.StockRecord> getHistoryStocks();
    
    /**
     * 选择股票
     * 
     * @param code
     * @param market
     * @param price
     */
    public void selectStock(String code, String market, String price) {
        // Without a presenter the stock is kept in the pending fields for a later load.
        if (tradePresenter != null) {
            tradePresenter.loadStock(code, market, price);
        } else {
            pendingRefresh = true;
            pendingCode = code;
            pendingName = market;
            pendingPrice = price;
        }
    }
    
    protected void setEntrustType(EntrustTypeDict t) {
        entrustType = t;
        // tradePresenter is dereferenced here, so this must not run before createPresenter.
        orderAttrText.setText(entrustType.getLabel()); // 显示委托方式
        tradePresenter.setEntrustType(entrustType);
    }
    
    public void loadStockFromParams(){
    	if (tradePresenter != null) {
    		tradePresenter.loadDefaultStock();
        } else {
            // With no presenter, this only clears pendingRefresh.
            pendingRefresh = false;
        }
    }

    @Override
    public void onHqStateChanged(boolean available) {
        super.onHqStateChanged(available);
        if (available) {
            // Only when quotes become available is the max count re-queried.
            setBuySellEnabled(true);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the notice does not outlive the fragment.
        if(noticePopup != null){
            noticePopup.dismiss();
        }
    }
    
    @Override
    protected boolean canSelectTradeType() {
        return true;
    }
}
