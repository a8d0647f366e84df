/*
 * Binds CreditProduct holdings to two-line, four-column rows and routes trade actions from each
 * row to the inherited listener. getView builds the column texts from product fields, colors the
 * last column by the sign of fdyk, and, unless titles are hidden, shows the column header only on
 * the first row. sourceType decides what a row tap does. In positionFragment mode a tap toggles
 * selectedPosition and redraws the list, which opens the option area of that single row. In the
 * other modes a tap calls the listener method for that mode directly. The option buttons use
 * createActionListener: buy and sell open a three-choice TradeSelectDialog, and the other actions
 * call the listener at once.
 */
package com.elveza.android.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.TradeSelectDialog;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 *	融资融券持仓适配器
 */
public class CreditHoldingAdapter extends CreditTradeListBaseAdapter<CreditProduct> 
{
	
	/**
	 * When true, getView does not touch the visibility of stockTypeView, headView or titleDivider,
	 * so each row keeps whatever visibility it last had.
	 */
	private boolean hideTitle = false;
	
	public CreditHoldingAdapter(Context context, List<CreditProduct> data) 
	{
		super(context, data);
	}
	
	/**
	 * The row whose option area is open in positionFragment mode; -1 means no row is open. It
	 * starts at 0, so the first row opens until tapped. clearSelection also sets it to 0, and
	 * because it does not call notifyDataSetChanged, the change shows only on the next redraw.
	 */
	private int selectedPosition = 0;

	/**
     * 清除选中
     */
    public void clearSelection()
    {
        this.selectedPosition = 0;
    }
    
	public void setHideTitle(boolean hideTitle)
	{
		this.hideTitle = hideTitle;
	}
	
	private SourceType sourceType = SourceType.positionFragment; //来源,默认为持仓fragment, 与buy fragment 和 sell fragment区分是从哪个界面跳转到具体的买卖界面. 用于界面初始化判断.
	
	/**
	 * Only positionFragment expands rows. Any value other than the six modes checked in the row
	 * tap handler makes row taps do nothing.
	 */
	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		HoldingViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings_credit, null);
			holder = new HoldingViewHolder();
			holder.topArea = (LinearLayout) convertView.findViewById(R.id.top_area);
			holder.stockTypeView = (TextView) convertView.findViewById(R.id.stock_type);
			holder.headView = (ListHeadView) convertView.findViewById(R.id.head);
			holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.content);
			holder.optionArea = convertView.findViewById(R.id.option);
			holder.buyLayout = convertView.findViewById(R.id.option_buy_layout);
			holder.sellLayout = convertView.findViewById(R.id.option_sell_layout);
			holder.rongLayout = convertView.findViewById(R.id.option_rong_layout);
			holder.repayLayout = convertView.findViewById(R.id.option_repay_layout);
			holder.hqLayout = convertView.findViewById(R.id.option_hq_layout);
            holder.titleDivider = convertView.findViewById(R.id.title_divider_line);
			
			// Titles are set once per inflated row, because recycled rows keep them.
			holder.headView.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "累计盈亏"});
			convertView.setTag(holder);
		}
		else {
			holder = (HoldingViewHolder) convertView.getTag();
		}
		
		// dataList is the inherited list, and position must lie within it.
		final CreditProduct product = dataList.get(position);
		
		// On row taps in rqsellFragment and repaysellFragment modes, this market-derived value is
		// passed to the listener in place of gddm. The option buttons pass gddm instead.
		String stockHolder = TradeRule.getCreditStockHolderWithMarket(product.market);
		// The truncated fdyk is parsed only to get its sign. An empty or unparsable result leaves
		// fdyk at 0, which counts as non-negative and gets em_skin_color_20. A value such as
		// "-3.5" parses as negative and gets em_skin_color_19_1.
		String truncatedFdyk = DecimalCalc.truncate(product.fdyk, 2);
		double fdyk = 0d;
		if (TextUtils.isEmpty(truncatedFdyk) == false) {
			try {
				fdyk = Double.parseDouble(truncatedFdyk);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		int color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
		if (fdyk >= 0) {
			color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
		}
		
		
		// Column i shows lineOne[i] above lineTwo[i], matching header title i.
		String [] lineOne = {
				getDisplayCode(product.zqdm, product.zqmc),
				product.zqsl,
				DecimalCalc.truncate(product.zxjg, 3),
				truncatedFdyk
		};
		
		String [] lineTwo = {
				DecimalCalc.truncate(product.sz, 2),
				product.gfky,
				DecimalCalc.truncate(product.cbjg, 3),
				DecimalCalc.formatPercent(product.ykbl)
		};
		
		List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabBuilder.build(
				lineOne, lineTwo
			);
		
		// The profit colors on index 3 are written after prepareTabItems, so they are the last
		// values set on that item.
		prepareTabItems(tabItems);
		tabItems.get(3).topTextColor = color;
		tabItems.get(3).bottomTextColor = color;
		holder.tabLayout.setItems(tabItems);
		
		
		// When titles are not hidden, the stock type label is always hidden. Only position 0 shows
		// the header, whose divider and background then follow showHeader; every later row hides
		// both the header and the divider.
		if ( !hideTitle )
		{
			holder.stockTypeView.setVisibility(View.GONE);
	
			if ( position != 0 )
			{
				holder.headView.setVisibility(View.GONE);
                holder.titleDivider.setVisibility(View.GONE);
			}
			else
			{
				holder.headView.setVisibility(View.VISIBLE);
                updateHeaderVisibility(holder.headView, holder.titleDivider);
			}
		}


		
		// Replaced on every bind so that the handler captures this row's position and product.
		holder.tabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//处理选中效果
				if (sourceType == SourceType.positionFragment) {
					// Tapping the open row closes it, and tapping another row moves the selection
					// there, so at most one row is open; notifyDataSetChanged redraws every row to
					// apply the change.
					if (selectedPosition == position) {
						selectedPosition = -1;
					}
					else {
						selectedPosition = position;
					}
					notifyDataSetChanged();
				}
				else {
					if( listener != null ) {
						if(sourceType == SourceType.buyFragment) {
							listener.onBuy(product.zqdm,product.zqmc);  //默认买入选项
						} else if(sourceType == SourceType.sellFragment) {
							listener.onSell(product.zqdm,product.zqmc, product.market, product.gddm); //默认卖出选项
						} else if(sourceType == SourceType.rzbuyFragment) {
							listener.onMarginBuy(product.zqdm,product.zqmc); //融资买入选项
						} else if(sourceType == SourceType.repaybuyFragment) {
							listener.onBuyRepay(product.zqdm,product.zqmc); //买券还券选项
						} else if(sourceType == SourceType.rqsellFragment) {
							listener.onMarginSell(product.zqdm,product.zqmc, product.market, stockHolder); //融券卖出选项
						} else if(sourceType == SourceType.repaysellFragment) {
							listener.onSellRepay(product.zqdm,product.zqmc,product.market, stockHolder); //卖券还款选项
						} 
					}
				}
			}
		});
		
		// Outside positionFragment mode every row stays collapsed, whatever value selectedPosition
		// holds.
		if (selectedPosition == position && sourceType == SourceType.positionFragment) {
			holder.optionArea.setVisibility(View.VISIBLE);
		}
		else {
			holder.optionArea.setVisibility(View.GONE);
		}
		
		//买入
		holder.buyLayout.setOnClickListener(this.createActionListener(product.zqdm, product.zqmc, product.market, product.gddm, 0));
		//卖出
		holder.sellLayout.setOnClickListener(this.createActionListener(product.zqdm, product.zqmc, product.market, product.gddm, 1));
		//融资
		holder.rongLayout.setOnClickListener(this.createActionListener(product.zqdm, product.zqmc, product.market, product.gddm, 2));
		//还款
		holder.repayLayout.setOnClickListener(this.createActionListener(product.zqdm, product.zqmc, product.market, product.gddm, 3));
		//现券还券
		holder.hqLayout.setOnClickListener(this.createActionListener(product.zqdm, product.zqmc, product.market, product.gddm, 4));
		
		return convertView;
	}
	
	/**
	 * Read only when row 0 shows its header; a change takes effect on the next redraw.
	 */
	private boolean showHeader = false;

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * When showHeader is true, the divider is shown over an em_skin_color_5 header background;
     * when false, the divider is hidden and em_skin_color_6 is used.
     */
    private void updateHeaderVisibility(ListHeadView headView, View titleDivider) {
        if ( showHeader )
        {
            titleDivider.setVisibility(View.VISIBLE);
            headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));
        }
        else
        {
            titleDivider.setVisibility(View.GONE);
            headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        }
    }

	/**
	 * Returns the name, prefixed with "HK" when TradeRule.isHgtOrSgt accepts the code, so name "X"
	 * becomes "HKX". A null code skips the check and returns the name unchanged.
	 */
	private String getDisplayCode(String code, String name) {
		String result = name;
        if(code != null && TradeRule.isHgtOrSgt(code)) {
            result = "HK" + result;
        }
        return result;
    }
	
	/**
	 * Action 0 opens the buy dialog, 1 opens the sell dialog, 2 calls onMarginBuy, 3 calls onRepay
	 * and 4 calls onReturnStock; any other value does nothing. The listener and context are read
	 * at click time, and if either is null the click is ignored.
	 */
	private View.OnClickListener createActionListener(final String code, final String name, final String market, final String gddm, final int action ) {
		
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//处理点击事件
				if( listener == null || context == null ) {
					return;
				}
				
				if( action == 0 ) {
					ArrayList<String> items = new ArrayList<String>();
					items.add(context.getString(R.string.trade_credit_buy));
					items.add(context.getString(R.string.trade_credit_margin_buy));
					items.add(context.getString(R.string.trade_credit_buy_repay));
					// The cast requires context to be an Activity; any other Context throws
					// ClassCastException when the button is clicked.
					final TradeSelectDialog dialog = new TradeSelectDialog.Builder(items)
												.setCancelText(context.getString(R.string.app_cancel))
												.setViewType(3)
												.setCancelable(true)
												.setActivity((Activity)context)
												.build();
					
					dialog.setOnItemSelectedListener(new TradeSelectDialog.OnItemSelectedListener() {
						@Override
						public void onItemSelected(String item) {
							// The chosen text is matched against the same string resources used to
							// build the list. A match dismisses the dialog before the listener
							// runs; an unmatched text leaves the dialog open.
							if( context.getString(R.string.trade_credit_buy).equals(item) ) {
								dialog.dismiss();
								listener.onBuy(code, name);      //买入
							}  else if( context.getString(R.string.trade_credit_margin_buy).equals(item) ) {
								dialog.dismiss();
								listener.onMarginBuy(code, name);     //融资买入
							} else if( context.getString(R.string.trade_credit_buy_repay).equals(item) ) {
								dialog.dismiss();
								listener.onBuyRepay(code, name);     //买券还券
							} 
						}
					});
					
					dialog.show();
				} 
				else if( action == 1 ) {
					ArrayList<String> items = new ArrayList<String>();
					items.add(context.getString(R.string.trade_credit_sell));
					items.add(context.getString(R.string.trade_credit_margin_sell));
					items.add(context.getString(R.string.trade_credit_sell_repay));
					final TradeSelectDialog dialog = new TradeSelectDialog.Builder(items)
												.setCancelText(context.getString(R.string.app_cancel))
												.setViewType(3)
												.setCancelable(true)
												.setActivity((Activity)context)
												.build();
					
					dialog.setOnItemSelectedListener(new TradeSelectDialog.OnItemSelectedListener() {
						@Override
						public void onItemSelected(String item) {
							if( context.getString(R.string.trade_credit_sell).equals(item) ) {
								dialog.dismiss();
								// The sell choices pass gddm, unlike the row-tap path, which
								// passes stockHolder for margin sell and sell-repay.
								listener.onSell(code, name, market, gddm);      //卖出
							}  else if( context.getString(R.string.trade_credit_margin_sell).equals(item) ) {
								dialog.dismiss();
								listener.onMarginSell(code, name, market, gddm);     //融券卖出
							} else if( context.getString(R.string.trade_credit_sell_repay).equals(item) ) {
								dialog.dismiss();
								listener.onSellRepay(code, name, market, gddm);     //卖券还款
							} 
						}
					});
					
					dialog.show();
				} else if( action == 2 ) {  //融资
					listener.onMarginBuy(code, name);
				} else if( action == 3 ) {  //还款
					listener.onRepay(code, name);
				} else if( action == 4 ) {  //现券还券
					listener.onReturnStock(code, name);
				}
			}
		};
	}
	
	/**
	 * Kept in the row tag so that views are looked up once, when the row is inflated.
	 */
	static class HoldingViewHolder
	{
		LinearLayout topArea;
		TextView stockTypeView;
		ListHeadView headView;
		SimpleTabLayout tabLayout;

		View optionArea;    //操作区布局
		View buyLayout;    //买入布局
		View sellLayout;    //卖出布局
		View rongLayout;    //融资布局
		View repayLayout;    //还款布局
		View hqLayout;    //现券还券布局

        View titleDivider;
	}
}
