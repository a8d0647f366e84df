package com.elveza.android.fund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.common.ActivityClassNames;

/**
 * The fund home of the older screens: it opens the fund root screen
 * (ActivityClassNames.FUND_ROOT_ACTIVITY) with the extras it was started with, and closes.
 */
public class FundHomeActivity extends Activity {

	/**
	 * 首次进入首页: true until the home has been entered once; a sign-out or a new login sets it
	 * again.
	 */
	public static boolean FIRST_TIME = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		intent.setClassName(this, ActivityClassNames.FUND_ROOT_ACTIVITY);
		startActivity(intent);
		FIRST_TIME = false;
		finish();
	}
}
