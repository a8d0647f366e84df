/*
 * Lets an object carry a click time stored as a long.
 */
package com.elveza.android.bean;

public interface FundClickTime {
    long getClickTime();

    void setClickTime(long clickTime);
}
