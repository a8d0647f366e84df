/*
 * Shows stock search results. Each row has a market type badge, a name and a code, plus either an
 * add-to-watchlist button or an "added" marker when the type is 0. Results live in a private copy
 * that setDatas replaces before refreshing the list. Tapping the add button logs an event,
 * notifies the listener and asks SelfStockDialog to add the stock. The dialog reports back through
 * a Handler, and a successful add triggers a refresh. Row taps go to OnStockQueryItemClickListener
 * with their position.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.ui.SelfStockDialog;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class StockQueryAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * A private copy, so changes to the caller's list show only after setDatas.
	 */
	private final List<Stock> mlist;
	private SelfStockDialog addOrDelSelfStockDialog;
	private int mType;
	private OnStockQueryItemClickListener onStockQueryItemClickListener;
	private int normalTypeColor;
	private int HKTypeColor;

	public StockQueryAdapter(Activity context, List<Stock> list) {
		mInflater = LayoutInflater.from(context);
		mlist = new ArrayList<Stock>();
		if (list != null)
			mlist.addAll(list);
		// The dialog's message obj is a Bundle carrying STOCK_CODE and STOCK_ACTION_STATE; a
		// missing state reads as false.
		addOrDelSelfStockDialog = new SelfStockDialog(context,
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						Bundle obj = (Bundle)msg.obj;
						if(obj!=null){
							String stockCode = obj.getString("STOCK_CODE");
							boolean actionState = obj.getBoolean("STOCK_ACTION_STATE", false);
							setStockAddState(stockCode, actionState);
						}
						super.handleMessage(msg);
					}
				});
		// Badge colors are read once here, so rows use the skin that was active when the adapter
		// was built.
		normalTypeColor = SkinManager.getSkinResources()
				.getColor(R.color.search_stock_type_background);
		HKTypeColor = SkinManager.getSkinResources().getColor(
				R.color.search_stock_type_hk_background);
	}

	public void setDatas(List<Stock> list) {
		// The list is cleared and refilled while holding its lock, and the views are refreshed
		// only after the lock is released.
		synchronized (mlist) {
			mlist.clear();
			if (list != null)
				mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Stock getItem(int position) {
		// A position outside 0..getCount()-1 gives null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return mlist.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_query_stock, parent,
					false);
		TextView tv_stock_type = (TextView) ViewCacheUtil.findCachedView(convertView,
				R.id.tv_stock_type);
		TextView tv_stock_name = (TextView) ViewCacheUtil.findCachedView(convertView,
				R.id.tv_stock_name);
		TextView tv_stock_code = (TextView) ViewCacheUtil.findCachedView(convertView,
				R.id.tv_stock_code);
		ImageView iv_add_stock = (ImageView) ViewCacheUtil.findCachedView(convertView,
				R.id.iv_add_stock);
		TextView tv_added = (TextView) ViewCacheUtil.findCachedView(convertView,
				R.id.tv_added);
		final Stock stock = mlist.get(position);

		// Uses the search display name and falls back to the stock name when that is null.
		String tempName = stock.getSearchDisplayName();
		if (tempName == null) {
			tempName = stock.getStockName();
		}
		final String name = tempName;
		final String stockCodeWithMarket = stock.getStockNum();
		boolean stockAdded = isAdded(stockCodeWithMarket);

		tv_stock_name.setText(name);
		tv_stock_code.setText(stock.getCode());

		// Only type 0 shows the add controls; any other value passed to setType hides both views.
		switch (mType) {
		case 0:
			if (stockAdded) { 
				iv_add_stock.setVisibility(View.GONE);
				tv_added.setVisibility(View.VISIBLE);
				// Both listeners are cleared because recycled rows could otherwise keep a click
				// handler bound to an earlier stock.
				iv_add_stock.setOnClickListener(null);
				tv_added.setOnClickListener(null);
			} else {
				iv_add_stock.setVisibility(View.VISIBLE);
				tv_added.setVisibility(View.GONE);
				iv_add_stock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EMLogEvent.w(v, "search.gp.tjzx",stock.getStockNum());
						if(onStockQueryItemClickListener != null){
							onStockQueryItemClickListener.onAddStock();
						}
						// The third argument is always true, and the fourth is true only when no
						// account is logged in.
						addOrDelSelfStockDialog.addSelfStock(stockCodeWithMarket, name, true,
								!AccountManager.isLoggedIn());
					}
				});
				tv_added.setOnClickListener(null);
			}
			break;
		default:
			iv_add_stock.setVisibility(View.GONE);
			tv_added.setVisibility(View.GONE);
			break;
		}
		String type = StockCodeUtil.getStockTypeLabel(stock.getMarket(),
				stock.getType(), stock.getNameType());
		tv_stock_type.setText(type);
		// For example, the label "港股" is displayed as "HK" on the HK color, "美股" as "US" on the
		// normal color, and any other label unchanged on the normal color.
		if ("曾用".equals(type) || "退市".equals(type)) {
			tv_stock_type.setBackgroundColor(SkinManager.getSkinResources().getColor(
					R.color.search_stock_type_used_name_background));
		} else if ("港股".equals(type)) {
			tv_stock_type.setText("HK");
			tv_stock_type.setBackgroundColor(HKTypeColor);
		} else {
			if ("美股".equals(type)) {
				tv_stock_type.setText("US");
			}
			tv_stock_type.setBackgroundColor(normalTypeColor);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onStockQueryItemClickListener != null){
					onStockQueryItemClickListener.onItemClick(position, StockQueryAdapter.this);
				}
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * The local self-stock list is checked only when nobody is logged in; when logged in this
	 * returns false, so the add button stays visible.
	 */
	private boolean isAdded(String stockCodeWithMarket) {
		if (!AccountManager.isLoggedIn()) {
			return SelfStockManager.getInstance().isSelfStock(stockCodeWithMarket, true);
		}
		return false;
	}

	/**
	 * The list refreshes only when the dialog reports a non-blank code and a successful action;
	 * otherwise the rows are left as they are.
	 */
	private void setStockAddState(String stockNum, boolean addState){
		if(!StringUtil.isBlank(stockNum) && addState){
			if(null != mlist){
				notifyDataSetChanged();
			}
		}
	}

	public void setType(int type) {
		mType = type;
	}
	
	public void setOnStockQueryItemClickListener(OnStockQueryItemClickListener onStockQueryItemClickListener) {
		this.onStockQueryItemClickListener = onStockQueryItemClickListener;
	}
	
	public interface OnStockQueryItemClickListener{
		void onItemClick(int position,StockQueryAdapter adapter);
		void onAddStock();
	}
}
