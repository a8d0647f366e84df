/*
 * Outcomes of a self-stock news load, each rendered by StateRunnable.
 */
package com.elveza.android.news.fragment;

enum DataState {
    NoSelfStock,
    SelfStockNoData,
    NoMoreData,
    DataResponse,
    Exception;
}
