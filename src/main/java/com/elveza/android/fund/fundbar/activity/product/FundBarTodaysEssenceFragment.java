/*
 * Reuses FundBarListFragment for the featured-today list, calling setJinghua(true) on each item
 * view and setting the log prefix "fxian.jht." before the parent binds the item.
 */
package com.elveza.android.fund.fundbar.activity.product;

import com.elveza.android.fund.fundbar.activity.FundBarListFragment;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;

public class FundBarTodaysEssenceFragment extends FundBarListFragment {

  @Override
  public void bindItem(final FundBarListBean item, final FundBarItemView view, final int position) {
    view.setJinghua(true);
    view.setLogEventPrefix("fxian.jht.");
    super.bindItem(item, view, position);
  }
}
