/*
 * Renders each GGTHistoryEntrust as one list row with the same four-column SimpleTabLayout grid as
 * the daily-entrust list. The first content cell shows the entrust date from mWtrq32 formatted
 * with dashes instead of a time. getView only inflates or reuses a row, builds the cells, styles
 * them and calls showData. It has no revoke button and does not change the divider.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyEntrustAdapter2;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeTextUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;

import java.util.List;

public class GgtHistoryEntrustAdapter extends CallbackListAdapter<GGTHistoryEntrust> {

	public GgtHistoryEntrustAdapter(Context context, List<GGTHistoryEntrust> items) {
		super(context, items);
	}

	private DailyEntrustAdapter2.OnRevokeListener revokeListener;

	public void setListener(DailyEntrustAdapter2.OnRevokeListener listener) {
		this.revokeListener = listener;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		HistoryEntrustViewHolder holder;
		// The row is inflated and its views cached in the tag only when no recycled view is passed
		// in; otherwise the cached HistoryEntrustViewHolder is reused.
		if (null == v) {
			holder = new HistoryEntrustViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.listview_item_ggt_history_entrust, null);
			holder.tabLayout = (SimpleTabLayout) v.findViewById(R.id.simple_tab_layout);
			holder.dividerLine = v.findViewById(R.id.divider_line);
			v.setTag(holder);
		} else {
			holder = (HistoryEntrustViewHolder) v.getTag();
		}

		// The entrust at this position supplies every cell of the row.
		final GGTHistoryEntrust entrust = items.get(position);

		String zqmcAndZqdm = TradeTextUtils.formatStockName(entrust.mMarket4, entrust.mZqmc9);
		String wtjgText = DecimalUtils.truncateScale(entrust.mWtjg32, 3);
		String wtslText = entrust.mWtsl32;
		String mmlbText = TradeTextUtils.parseDirection(entrust.mMmlb16);
		// Despite the variable's name, this holds a date: mWtrq32 goes through formatDateDash and
		// fills content cell 0.
		String wtsjText = TradeUtils.formatDateDash(entrust.mWtrq32);
		String cjjgText = DecimalUtils.truncateScale(entrust.mCjjg32, 3);
		String cjslText = entrust.mCjsl32;
		String wtztText = entrust.mWtzt10;
		// Titles and contents pair by index into four columns; index 3 is the direction, which is
		// recoloured next.
		List<SimpleTabLayout.TabItem> buildTabs = SimpleTabLayout.TabListBuilder.buildTabs(
				new String[] { zqmcAndZqdm, wtjgText, wtslText, mmlbText }, new String[] { wtsjText, cjjgText, cjslText, wtztText });
		// The colour comes from the raw mMmlb16 code, ignoring case, and a 'b' is tested before an
		// 's'. Any other code gets dark grey, and a null code throws.
		if (entrust.mMmlb16.toLowerCase().contains("b")) {
			buildTabs.get(3).titleColor = 0xFFFC3438;
		} else if (entrust.mMmlb16.toLowerCase().contains("s")) {
			buildTabs.get(3).titleColor = 0xFF18B03F;
		} else {
			buildTabs.get(3).titleColor = 0xFF333333;
		}
		// Column 0 is left-aligned with a bold title over plain content. Columns 1 and 2 bold both
		// lines, column 3 bolds only its title, and columns 1 to 3 are right-aligned.
		for (int i = 0; i < buildTabs.size(); i++) {
			SimpleTabLayout.TabItem item = buildTabs.get(i);
			if (i == 0) {
				item.titleBold = true;
				item.contentBold = false;
				item.gravity = Gravity.LEFT;
			} else {
				if (i == 3) {
					item.titleBold = true;
					item.contentBold = false;
				} else {
					item.titleBold = true;
					item.contentBold = true;
				}
				item.gravity = Gravity.RIGHT;
			}
		}
		holder.tabLayout.showData(buildTabs);
		return v;
	}

	/**
	 * Caches the tab layout and divider of one row in its tag.
	 */
	public class HistoryEntrustViewHolder {
		public SimpleTabLayout tabLayout;
		public View dividerLine;
	}

}
