// Stand-in for the PDF viewer library (its package renamed into the app): scroll start/end callback.
package com.elveza.android.lib.pdfviewer.scroll;

public interface ScrollStateListener {
    void onScrollStart();

    void onScrollEnd();
}
