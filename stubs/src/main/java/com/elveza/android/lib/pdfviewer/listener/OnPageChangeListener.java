// Stand-in for the PDF viewer library (its package renamed into the app): page-change callback.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page counts from 1 */
    void onPageChanged(int page, int pageCount);
}
