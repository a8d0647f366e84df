/*
 * A FrameLayout that inflates its own layout and fills the paging menu bar in it with seven fixed
 * trade entries, each a label and an icon. It then ties a page indicator to that pager. The layout
 * must hold a CyclingViewPager with id menu_bar and a PointView with id menu_indicator.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elveza.android.fund.bean.MenuItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.TopMenuAdapter;
import com.elveza.android.fund.ui.PointView;
import com.elveza.android.fund.ui.cyclescroll.CyclingViewPager;

import java.util.ArrayList;

public class TradeTopMenu extends FrameLayout{

	public TradeTopMenu(Context context) {
		this(context,null);
	}

	public TradeTopMenu(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public TradeTopMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating into this view must happen before initMenu, because initMenu looks up the
		// inflated children by id.
		inflate(context, R.layout.f_trade_top_layout, this);
		initMenu(context);
	}
	
	private void initMenu(Context context){
		// Entries appear in the order they are added here.
		ArrayList<MenuItem> menus = new ArrayList<MenuItem>();
		menus.add(new MenuItem("买基金", R.drawable.icon_home_buy));
		menus.add(new MenuItem("卖基金", R.drawable.icon_home_sale));
		menus.add(new MenuItem("定投", R.drawable.icon_fundthrow));
		menus.add(new MenuItem("撤单", R.drawable.icon_home_cancel));
		menus.add(new MenuItem("查询", R.drawable.icon_home_check));
		menus.add(new MenuItem("转换", R.drawable.transform));
		menus.add(new MenuItem("分红", R.drawable.dividend));
		CyclingViewPager menubar = ((CyclingViewPager)findViewById(R.id.menu_bar));
		TopMenuAdapter adapter = new TopMenuAdapter(context ,menus);
		menubar.setAdapter(adapter);
		PointView indicator = (PointView)findViewById(R.id.menu_indicator);
		// Bound after the adapter is set, so the indicator is attached to a pager that already has
		// its pages.
		indicator.setViewPager(menubar);
	}
}
