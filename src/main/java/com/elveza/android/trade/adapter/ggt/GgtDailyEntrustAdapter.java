/*
 * Renders each GGTDailyEntrust in the adapter's items as one list row. getView inflates a new row
 * or reuses a recycled one, then formats the entrust's fields into a four-column SimpleTabLayout
 * grid with titles over contents, and styles each cell. It then sets the revoke button's look and
 * enabled state from TradeRule.isGGTRevokeable. Button taps go to the RevokeListener given to
 * setListener, and the divider is hidden only on the last row.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeTextUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public class GgtDailyEntrustAdapter extends CallbackListAdapter<GGTDailyEntrust> {

	public GgtDailyEntrustAdapter(Context context, List<GGTDailyEntrust> items) {
		super(context, items);
	}

	/**
	 * This field is read only when a click fires, not when the row is bound, so the listener can
	 * be set after rows exist; while it is null, taps do nothing.
	 */
	private GgtRevokeAdapter.RevokeListener revokeListener;

	public void setListener(GgtRevokeAdapter.RevokeListener listener) {
		this.revokeListener = listener;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		DailyEntrustViewHolder holder;
		// A row is inflated and its child views cached in the tag only when no recycled view is
		// passed in; a recycled view's tag must hold a DailyEntrustViewHolder or the cast fails.
		if (null == v) {
			holder = new DailyEntrustViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.listview_item_ggt_dailyentrust, null);
			// Both revokeButton2 and revokeButton are looked up by R.id.btn_revoke, so they are
			// the same Button; the click listener below and the enabled state set here act on one
			// view.
			holder.revokeButton2 = (Button) v.findViewById(R.id.btn_revoke);
			holder.tabLayout = (SimpleTabLayout) v.findViewById(R.id.simple_tab_layout);
			holder.revokeButton = (Button) v.findViewById(R.id.btn_revoke);
			holder.dividerLine = v.findViewById(R.id.divider_line);
			v.setTag(holder);
		} else {
			holder = (DailyEntrustViewHolder) v.getTag();
		}

		final GGTDailyEntrust entrust = items.get(position);

		String zqmcAndZqdm = TradeTextUtils.formatStockName(entrust.mMarket4, entrust.mZqmc9);
		String wtjgText = DecimalUtils.truncateScale(entrust.mWtjg32, 3);
		String wtslText = entrust.mWtsl32;
		String mmlbText = TradeTextUtils.parseDirection(entrust.mMmlb16);
		String wtsjText = TradeTextUtils.formatTime(entrust.mWtsj32);
		String cjjgText = DecimalUtils.truncateScale(entrust.mCjjg32, 3);
		String cjslText = entrust.mCjsl32;
		String wtztText = entrust.mWtzt10;
		// buildTabs pairs the title and content arrays by index into four columns. Index 0 is the
		// stock name and index 3 is the parsed direction, and the colouring and styling below rely
		// on those indices.
		List<SimpleTabLayout.TabItem> buildTabs = SimpleTabLayout.TabListBuilder.buildTabs(
				new String[] { zqmcAndZqdm, wtjgText, wtslText, mmlbText }, new String[] { wtsjText, cjjgText, cjslText, wtztText });
		buildTabs.get(0).titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.smallest_font_size);

		// The colour is chosen from the raw mMmlb16 code, ignoring case, and a 'b' is tested
		// first: for example, "BS" takes the first colour. Codes with neither letter get dark
		// grey. mMmlb16 must be non-null.
		if (entrust.mMmlb16.toLowerCase().contains("b")) {
			buildTabs.get(3).titleColor = 0xFFFC3438;
		} else if (entrust.mMmlb16.toLowerCase().contains("s")) {
			buildTabs.get(3).titleColor = 0xFF18B03F;
		} else {
			buildTabs.get(3).titleColor = 0xFF333333;
		}
		// Column 0 is left-aligned with a bold title over plain content. Columns 1 and 2 bold both
		// lines, and column 3 bolds only its title. Every column except 0 is right-aligned.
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

		if (TradeRule.isGGTRevokeable(entrust.mWtztbz4)) {// 只有可撤单时按钮才可点击
			holder.revokeButton.setBackgroundResource(R.drawable.trade_entrust_renok_button_shape);
			holder.revokeButton.setTextColor(0xFF3381E3);
			holder.revokeButton.setEnabled(true);
		} else {
			// Both branches set the drawable, text colour and enabled flag, because a recycled row
			// may still carry the styling of a revokable entrust shown there before.
			holder.revokeButton.setBackgroundResource(R.drawable.trade_entrust_unable_renok_button_shape);
			holder.revokeButton.setTextColor(0xFFFFFFFF);
			holder.revokeButton.setEnabled(false);
		}
		// A fresh listener is attached on every bind so that the captured entrust is the one at
		// this position, even when the row view is recycled.
		holder.revokeButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != revokeListener) {
					revokeListener.onRevoke(entrust);
				}
			}
		});

		// The divider is hidden on the last row and shown on all others; the visible branch is
		// needed because a recycled row may arrive hidden.
		if (position == items.size() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Caches a row's child views in its tag so that later binds skip findViewById.
	 */
	public class DailyEntrustViewHolder {
		public SimpleTabLayout tabLayout;
		public Button revokeButton;
		public View dividerLine;
		public Button revokeButton2;

	}

}
