// Stand-in for the PDF viewer library (its package renamed into the app): load-error callback.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
