/*
 * Contract for an activity that hosts an H5 fragment. It builds its launch intent and supplies the
 * fragment and its class. It also hands out the integral manager and takes the handlers and plugin
 * factory set on it.
 */
package com.elveza.android.h5.host;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.api.ChromeClient;
import com.elveza.android.lib.h5.api.JsHandler;
import com.elveza.android.lib.h5.api.PluginFactory;

public interface H5ActivityHost {

  EastmoenyBaseH5Fragment getFragment();

	Intent createIntent(Context context);

  IH5IntegralManager getIntegralManager();

  void setJsHandler(ChromeClient jsHandler);

  void setRequestHandler(JsHandler requestHandler);

	void setPageListener(PluginFactory plugin);

  Intent getIntent();

	Class getFragmentClass();
}
