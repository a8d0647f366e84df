/*
 * Contract for a host that owns an H5 page: it exposes the fragment, its class and the intents
 * that launch it, and receives the client factory, account provider and JS bridge handler the page
 * uses.
 */
package com.elveza.android.h5.host;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.callback.AccountProvider;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.callback.JsBridgeHandler;

public interface H5HostDelegate {

	public EastmoenyBaseH5Fragment getFragment();

	public Intent getIntent();

	public Class getFragmentClass();

	public void setClientFactory(H5ClientFactory factory);

	public IH5IntegralManager getIntegralManager();

	public void setAccountProvider(AccountProvider accountProvider);

	public void setJsBridgeHandler(JsBridgeHandler jsBridgeHandler);

	public Intent getLaunchIntent();

	public Intent createIntent(Context from);

	/** A web page intent with no source context (its url goes in as the "url" extra). */
	public Intent createPlainIntent();

}
