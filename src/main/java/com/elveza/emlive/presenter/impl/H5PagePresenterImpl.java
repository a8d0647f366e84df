package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.presenter.H5PagePresenter;

/** Counts the named page (pageName) as shown from its creation until destroy. */
public class H5PagePresenterImpl implements H5PagePresenter {

    private final String pageName;
    private final String pageUrl;

    public H5PagePresenterImpl(String pageName, String pageUrl) {
        this.pageName = pageName;
        this.pageUrl = pageUrl;
        AnalyticsManager.pageStart(pageName);
    }

    @Override
    public void destroy() {
        AnalyticsManager.pageEnd(pageName);
    }
}
