/*
 * Views that fetch data once and afterwards only rebind, tracked by a load flag.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

public interface LazyLoadable {
    void requestData();
    void onBindView();
    void setLoad(boolean load);
    boolean getLoad();
}
