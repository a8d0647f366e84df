// Stand-in for the PDF viewer library (its package renamed into the app): load-complete callback.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete();
}
