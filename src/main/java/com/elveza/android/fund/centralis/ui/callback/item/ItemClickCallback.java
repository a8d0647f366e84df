/*
 * Callback with one method for a clicked view and one for a retry request.
 */
package com.elveza.android.fund.centralis.ui.callback.item;

import android.view.View;

public interface ItemClickCallback {
    void onViewClick(View view);

    void onRetry();
}
