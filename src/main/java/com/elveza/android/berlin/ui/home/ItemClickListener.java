/*
 * Callback for a click on a list item, giving the clicked view and that item's data object.
 */
package com.elveza.android.berlin.ui.home;

import android.view.View;

/**
 * item点击接口
 */
public interface ItemClickListener<T> {
    void onClick(View view, T data);
}
