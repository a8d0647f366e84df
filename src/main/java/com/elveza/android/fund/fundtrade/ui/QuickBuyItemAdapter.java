/*
 * Backs a grid of plain text options. getView inflates one row layout per new view and keeps its
 * views in an ItemHolder stored as the view's tag. It marks as selected the one row whose index
 * equals selectedIndex. The owner sets selectedIndex and then calls notifyDataSetChanged so every
 * visible row recomputes its selected state.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;

public class QuickBuyItemAdapter extends BaseAdapter {
  /**
   * -1 matches no position, so no row is shown as selected until setSelectedIndex is called.
   */
  private int selectedIndex = -1;
  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }
  public int getSelectedIndex() {
    return selectedIndex;
  }
  private Context context;
  /**
   * 标的列表对应的数据
   */
  public String[] items;
  public QuickBuyItemAdapter(Context context, String[] items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    // A null array gives an empty list instead of an exception.
    return items == null?0:items.length;
  }

  @Override
  public Object getItem(int index) {
    return items[index];
  }

  @Override
  public long getItemId(int index) {
    return index;
  }

  @Override
  public View getView(int index, View convertview, ViewGroup viewGroup) {
    ItemHolder holder = null;
    if (convertview == null) {
      holder = new ItemHolder();
      convertview = LayoutInflater.from(context).inflate(R.layout.item_list_fund_quickbuy_popwindow, null);
      holder.layout = (LinearLayout) convertview.findViewById(R.id.item_layout);
      holder.nameView = (TextView) convertview.findViewById(R.id.item_name);
      convertview.setTag(holder);
    } else {
      holder = (ItemHolder) convertview.getTag();
    }
    // Trims each label only for display; the array entry stays as given.
    holder.nameView.setText(items[index].trim());
    if (index == selectedIndex) {
      holder.nameView.setSelected(true);
    } else {
      holder.nameView.setSelected(false);
    }
    return convertview;
  }


  private class ItemHolder {
    LinearLayout layout;
    TextView nameView;
  }
}
