/*
 * Callback receiving an index and a position when the index changes.
 */
package com.elveza.android.fund.centralis.util;

public interface OnIndexChangeListener {

    void onIndexChanged(int index,int position);

}
