package com.elveza.android.virtualtrade.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.adapter.PriceListAdapter;
import com.elveza.android.virtualtrade.util.ClickThrottle;
import com.elveza.android.virtualtrade.util.ToastUtil;

class VCreateAccountNoActivity$5 implements View.OnClickListener {
	final VCreateAccountNoActivity activity;

	VCreateAccountNoActivity$5(VCreateAccountNoActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {

		// Throttled for 500 ms, as the submit button is.
		ClickThrottle.throttle(activity.priceArrow, 500);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list and adapter are rebuilt on every tap from priceOptions, so edits to that array
		// show up next time.
		View priceView = inflater.inflate(
				R.layout.virtual_account_price_layout, null);
		ListView listView = (ListView) priceView
				.findViewById(R.id.virtual_account_listview);
		PriceListAdapter adapter = new PriceListAdapter(
				activity);
		adapter.setItems(activity.priceOptions);
		adapter.setItemPadding(5, 5, 0, 5);
		adapter.setTextSize(14);
		listView.setAdapter(adapter);

		// Anchored below the amount field. The item listener is set right after; taps are handled
		// on this same thread, so none can arrive before it is attached.
		ToastUtil.showPopup(activity, activity.priceInput, priceView);
		/**
		 * <b>功能说明:点击事件</b>
		 * <p>
		 * 详细说明：点击事件，获取选中的初始 资金值
		 */
		listView.setOnItemClickListener(new VCreateAccountNoActivity$5$1(this));
	
	}
}
