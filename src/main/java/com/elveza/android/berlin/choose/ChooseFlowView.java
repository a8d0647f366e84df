/*
 * Callbacks a recommendation feed screen implements so a presenter can replace, append, clear or
 * show cached items and switch between loading, end, empty, error and portrait states.
 */
package com.elveza.android.berlin.choose;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface ChooseFlowView<T> {
    void hideLoading();

    void replaceItems(@NonNull List<T> items);

    void appendItems(@NonNull List<T> items);

    void clearItems();

    void showEnd(boolean isRefresh);

    void showError();

    void showEmpty(boolean isRefresh);

    void refreshPortrait();

    void showPortraitDialog();

    void showCachedItems(@Nullable List<T> items);
}
