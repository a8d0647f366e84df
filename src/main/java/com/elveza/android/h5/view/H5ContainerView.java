package com.elveza.android.h5.view;

/**
 * The view that shows an H5 page to its presenters (H5Presenter, H5WebController): progress, the
 * page's DOM-ready signal, and scripts run in the page.
 */
public interface H5ContainerView {

    /** Shows the page's loading progress, 0..100. */
    void setProgress(int progress);

    /** The page reported DOMContentLoaded (through the prompt the controller injects). */
    void onDomContentLoaded();

    /** Runs the script in the page. */
    void loadJavaScript(String javascript);
}
