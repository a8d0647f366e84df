/*
 * Supplies a presenter with its screen's stock code, title bar, request manager, fragment, root
 * view and loading view; BaseDetailPresenter reads the code and views once, in its constructor.
 */
package com.elveza.android.porfolio.app.detail.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.ui.DsyLoadingView;
import com.elveza.android.ui.titlebar.EMTitleBar;

public interface DetailHost{

    String getStockCode();

    void setHeaderInfo(String name, String price, boolean rise);

    EMTitleBar getTitleBar();

    RequestManager getDisplayHelper();

    Fragment getFragment();

    View getRootView();

    DsyLoadingView getLoadingView();

}
