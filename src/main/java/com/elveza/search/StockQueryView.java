/*
 * Stock query screen backed by a Fragment, searched by text with optional history recording.
 */
package com.elveza.search;

import android.support.v4.app.Fragment;

public interface StockQueryView {
    /**
     * 根据用户输入的关键字进行股票查询
     */
    public void search(String text, boolean addHistory);

    public Fragment getFragment();

}
