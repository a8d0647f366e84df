package com.elveza.android.fund.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;

/**
 * Base of the fund pages that hold fragments: the page builds its views, data and listeners in
 * its own steps, and its fragments talk back through callbackHandler, whose messages reach
 * obtainMsg on the main thread.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements MessageCallback {

	protected Handler callbackHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackHandler = HandlerManager.getInstance().getMessageHandler(this);
	}

	@Override
	protected void onResume() {
		// As every fund page does on resume: the server addresses are built again from the settings.
		ServerAddressManager.getInstance(this).reloadConfig(SharedPrefsHelper.getPreferences(this));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		HandlerManager.getInstance().releaseHandler(this);
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListeners();

	@Override
	public void obtainMsg(Message msg) {
	}
}
