/*
 * Hosts the newer-user fragment declared in the layout, gives it this activity's handler and its
 * back-to-home flag, and closes the page through ActivityBackStack when the fragment sends
 * MSG_CLOSE.
 */
package com.elveza.android.fund.cashpalm.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundCashIntroActivity extends BaseActivity {

	/** 关闭页面的MSG */
	public static final int MSG_CLOSE = 101;
	private FundCashHmNewerFragment newerFragment;

	@Override
	protected void statusBarMode() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_cash_intro);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment comes from the layout, so the lookup only works after setContentView; the
		// cast assumes newer_for_intro is a FundCashHmNewerFragment.
		newerFragment = (FundCashHmNewerFragment) fragmentManager.findFragmentById(R.id.newer_for_intro);
		newerFragment.setMessageHandler(mHandler);
		newerFragment.setBackToHome(true);
	}

	public void goBack() {
		Bundle b = new Bundle();
		b.putString("back2", this.getClass().getName());
		// Records this class under "back2" in the back stack, in the same way the other
		// activities' setGoBack does.
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void obtainMsg(Message msg) {
		super.obtainMsg(msg);
		switch (msg.what) {
		case MSG_CLOSE:
			ActivityBackStack.goBack(this);
			break;
		default:
			break;
		}
	}

}
