package com.elveza.android.berlin.ui.home;

import android.view.View;

/**
 * Told when an action is taken on a feed item through one of its views, e.g. the close button
 * that removes the item.
 */
public interface ItemActionListener<T> {
    void onAction(View view, T item);
}
