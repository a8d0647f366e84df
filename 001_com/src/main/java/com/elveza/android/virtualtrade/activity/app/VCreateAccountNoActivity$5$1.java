package com.elveza.android.virtualtrade.activity.app;

import android.view.View;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.virtualtrade.util.ToastUtil;

class VCreateAccountNoActivity$5$1 implements AdapterView.OnItemClickListener {
	final VCreateAccountNoActivity$5 parentClick;

	VCreateAccountNoActivity$5$1(VCreateAccountNoActivity$5 parentClick) {
		this.parentClick = parentClick;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes priceOptions directly. This holds because the adapter was filled from
		// the same array in the same order.
		parentClick.activity.priceInput.setText(parentClick.activity.priceOptions[position]);
		// The popup is closed once a value is chosen.
		ToastUtil.dismissPopup();
	}
}
