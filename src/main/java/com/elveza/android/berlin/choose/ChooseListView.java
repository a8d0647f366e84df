/*
 * Callbacks a paged choice screen implements so a presenter can set labels, toggle loading and
 * show batches of items.
 */
package com.elveza.android.berlin.choose;

import java.util.List;

public interface ChooseListView<T> {

    void setText(int viewId, String text);

    void showLoading();

    void hideLoading();

    void showItems(List<T> items);

    void showEnd();

    void appendItems(List<T> items);
}
