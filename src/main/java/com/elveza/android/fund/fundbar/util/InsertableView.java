/*
 * Contract for a view that accepts an inserted child view and removes it again.
 */
package com.elveza.android.fund.fundbar.util;

import android.view.View;

public interface InsertableView {
    void insertView(View view);
    void removeInsertedView();
}
