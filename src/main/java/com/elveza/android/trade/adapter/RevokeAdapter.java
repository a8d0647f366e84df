/*
 * Shows DailyEntrustC entries as two-line, four-column rows, each with a revoke button that hands
 * its entry to RevokeListener. getView takes the entry from the inherited dataList, builds the
 * column texts, applies the local column layout through prepareTabItems, and colors the fourth
 * column's title by the buy/sell rule. Only the last row hides its divider. The listener may be
 * set at any time, since each click reads it when it happens.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.ListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class RevokeAdapter extends ListBaseAdapter<DailyEntrustC> {
	/**
	 * Null until setListener is called; revoke taps do nothing while it is null.
	 */
	private RevokeListener listener;

	public interface RevokeListener {
		public void onRevoke(DailyEntrustC entrust);
	}

	public void setListener(RevokeListener listener) {
		this.listener = listener;
	}

	public RevokeAdapter(Context context, List<DailyEntrustC> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder1 = null;
		if (convertView == null) {
			holder1 = new ViewHolder2();
			// 如果convertView为空，重新生成一个item(listview_item)
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_revoke, null);
			holder1.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
			holder1.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
			holder1.dividerLine = convertView.findViewById(R.id.divider_line);

			convertView.setTag(holder1);
		} else {
			// 否则直接取已生成的item
			holder1 = (ViewHolder2) convertView.getTag();
		}

		// Read from the inherited dataList, so position must lie within it.
		final DailyEntrustC entrust = dataList.get(position);

		TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
		String cp = entrust.mZqmc;
		String bz = DecimalCalc.truncate(entrust.mWtjg, 3);
		String fs = entrust.mWtsl;
		// Uses mXyjylx when TradeUtil.isValidValue accepts it, otherwise mMmsm.
		String lx = TradeUtil.isValidValue(entrust.mXyjylx) ? entrust.mXyjylx : entrust.mMmsm;
		String sj = TradeUtil.formatColonPairs(entrust.mWtsj);
		String bz2 = DecimalCalc.truncate(entrust.mCjjg, 3);
		String fs2 = entrust.mCjsl;
		String state = entrust.mWtzt;

		// Column i pairs index i of both arrays, for example cp above sj and state below lx.
		List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabListBuilder.buildTabs(
				new String[]{cp, bz, fs, lx},
				new String[]{sj, bz2, fs2, state}
		);

		prepareTabItems(items);

		// Only the fourth column's title is colored; when the entry maps to neither B nor S, no
		// color is set here.
		if (bs == TradeRule.BS.B) {
			items.get(3).titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
		}
		else if (bs == TradeRule.BS.S) {
			items.get(3).titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
		}

		holder1.tabLayout.showData(items);

		holder1.revokeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRevoke(entrust);
				}
			}
		});

		// Compared with the list size at bind time, so with 5 entries only position 4 hides its
		// divider. Both branches set visibility, which gives a recycled row the correct state for
		// its new position.
		if (position == dataList.size() - 1) {
			holder1.dividerLine.setVisibility(View.GONE);
		}
		else {
			holder1.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Lays the columns out as the other entrust lists do: the name column left, the rest right,
	 * titles bold.
	 */
	private void prepareTabItems(List<SimpleTabLayout.TabItem> items) {
		for (int i = 0; i < items.size(); i++) {
			SimpleTabLayout.TabItem item = items.get(i);
			item.titleBold = true;
			item.gravity = i == 0 ? Gravity.LEFT : Gravity.RIGHT;
		}
	}

	public class ViewHolder2 {
		public SimpleTabLayout tabLayout;
		public Button revokeButton;
		public View dividerLine;
	}
}
