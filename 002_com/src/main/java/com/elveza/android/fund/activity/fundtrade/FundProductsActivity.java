package com.elveza.android.fund.activity.fundtrade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.FundList;

/**
 * The fund products the trade account can buy, as the trade home opens it: the funds of the
 * loaded fund list, one a line.
 */
public class FundProductsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		StringBuilder sb = new StringBuilder();
		if (FundList.getList() != null) {
			for (FundInfo info : FundList.getList()) sb.append(info.getCode()).append(' ').append(info.getName()).append('\n');
		}
		tv.setText(sb.toString().trim());
		setContentView(tv);
	}
}
