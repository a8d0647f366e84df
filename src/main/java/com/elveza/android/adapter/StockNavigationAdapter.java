/*
 * A ListView adapter that lists stock names and highlights one selected position with a pressed
 * text color. The rest use a color state list. setSelectedPosition stores the selection and
 * redraws, and -1 means nothing is selected. A null stock list is treated as empty.
 */
package com.elveza.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;
import skin.lib.SkinManager;

import java.util.List;

//股票导航列表，选中项高亮显示
public class StockNavigationAdapter extends BaseAdapter {
	private int selectedPosition = -1;
	private List<Stock> stocks;

	public StockNavigationAdapter(List<Stock> stocks) {
		this.stocks = stocks;
	}

	@Override
	public int getCount() {
		return stocks == null ? 0 : stocks.size();
	}

	@Override
	public Object getItem(int position) {
		return stocks == null ? null : stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the row view is cast to one right
			// after inflation.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_navigation, parent,
					false);
		}

		TextView textView = (TextView) convertView;
		textView.setText(stocks.get(position).getStockName());
		if (position == selectedPosition) {
			textView.setTextColor(SkinManager.getInstance().getColor(R.color.index_bar_text_pressed));
		} else {
			// Unselected rows use a color state list, so their color can still change with press
			// state. The selected row uses one fixed color.
			textView.setTextColor(SkinManager.getInstance().getColorStateList(R.color.stock_navigation_text));
		}
		return convertView;
	}
	
	public void setSelectedPosition(int position){
	    selectedPosition = position;
	    notifyDataSetChanged();
	}
	
	public int getSelectedPosition(){
	    return selectedPosition;
	}
}
