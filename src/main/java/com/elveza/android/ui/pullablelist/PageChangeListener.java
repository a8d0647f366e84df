/*
 * Callback interface that receives a page number through its single onPageChanged method.
 */
package com.elveza.android.ui.pullablelist;

public interface PageChangeListener {

    void onPageChanged(int page);

}
