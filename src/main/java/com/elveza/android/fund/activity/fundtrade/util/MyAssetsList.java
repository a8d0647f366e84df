package com.elveza.android.fund.activity.fundtrade.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.ui.rareword.RareListStore;

import java.util.ArrayList;

/**
 * The body of the my-assets page: the totals row (value and profit pairs from setValue), then per
 * bank the funds it holds; its parts ask the listener to reload when they time out.
 */
public class MyAssetsList extends LinearLayout {
	public interface OnMyAssertRefreshListener {
		void onDqbRefresh();

		void onProductRefresh();

		void onMainDataRefresh();
	}

	/** The rare characters the trade pages accept, as one string. */
	public static class RaleContent {
		private final String content;

		RaleContent(String content) {
			this.content = content;
		}

		public String getMatchContent() {
			return content;
		}
	}

	private OnMyAssertRefreshListener listener;
	private boolean hasDataDqb, hasDataProduct, overTime;
	private final TextView totalsView;
	private final LinearLayout banksView;

	public MyAssetsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		totalsView = new TextView(context);
		banksView = new LinearLayout(context);
		banksView.setOrientation(VERTICAL);
		addView(totalsView);
		addView(banksView);
	}

	public static RaleContent getRaleContent(Context context) {
		StringBuffer b = RareListStore.getInstance().getRareList(context);
		return new RaleContent(b == null ? "" : b.toString());
	}

	public void setMyAssertRefreshListener(OnMyAssertRefreshListener listener) {
		this.listener = listener;
	}

	public void setValue(double[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; values != null && i + 1 < values.length; i += 2) {
			if (sb.length() > 0) sb.append('\n');
			sb.append(String.format("%.2f  %.2f", values[i], values[i + 1]));
		}
		totalsView.setText(sb.toString());
	}

	public void addBankInfo(String[] bankNames, ArrayList<AssetsData>[] fundLists) {
		banksView.removeAllViews();
		for (int i = 0; bankNames != null && i < bankNames.length; i++) {
			TextView bank = new TextView(getContext());
			int count = fundLists != null && i < fundLists.length && fundLists[i] != null ? fundLists[i].size() : 0;
			bank.setText(bankNames[i] + " (" + count + ")");
			banksView.addView(bank);
		}
	}

	public boolean isHasDataDqb() {
		return hasDataDqb;
	}

	public void setHasDataDqb(boolean hasDataDqb) {
		this.hasDataDqb = hasDataDqb;
	}

	public boolean isHasDataProduct() {
		return hasDataProduct;
	}

	public void setHasDataProduct(boolean hasDataProduct) {
		this.hasDataProduct = hasDataProduct;
	}

	/** The fixed-bag and product parts timed out: tapping the list asks for them again. */
	public void setOverTime(boolean overTime) {
		this.overTime = overTime;
		setOnClickListener(!overTime ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) return;
				if (!hasDataDqb) listener.onDqbRefresh();
				if (!hasDataProduct) listener.onProductRefresh();
			}
		});
	}

	/** The totals timed out: tapping them asks for them again. */
	public void setMainDataOverTime() {
		totalsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onMainDataRefresh();
			}
		});
	}
}
