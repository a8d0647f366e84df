package com.elveza.android.lib.h5.action;

import com.elveza.android.lib.h5.model.ModelPlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;

/**
 * The plugin every H5 page has (see H5WebViewClient.init): page navigation.
 */
public class DefaultPlugin extends BasePlugin implements ModelPlugin {

    public DefaultPlugin(H5ActivityView browserView) {
        super(browserView, ModelPlugin.class);
    }

    /** Back in the page's history, or closes the page at its first entry. */
    public void goBack() {
        if (browserView.canGoBack()) {
            browserView.loadUrl("javascript:history.back()");
        } else {
            browserView.finishPage();
        }
    }
}
