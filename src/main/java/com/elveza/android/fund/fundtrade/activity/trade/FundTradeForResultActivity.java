/*
 * Pass-through for a VIEW intent. On resume, it takes the jsonData query parameter from the
 * intent's URI, wraps it in a ValueItem, posts it on the default EventBus for any subscriber, and
 * finishes. Back presses are routed through ActivityBackStack.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.extra.ValueItem;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import de.greenrobot.event.EventBus;

/**
 * 发起交易
 * 
 * 
 */
public class FundTradeForResultActivity extends BaseActivity{
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// Other actions leave the activity open and post nothing; a VIEW intent without a URI
			// posts a ValueItem holding null.
			if ( "android.intent.action.VIEW".equals(action) ) {
				Uri uri = intent.getData();
				String jsonData = uri != null ? uri.getQueryParameter("jsonData") : null;
				ValueItem value = new ValueItem();
				value.setValue(jsonData);
				EventBus.getDefault().post(value);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		ActivityBackStack.goBack(this);
	}
	
}
