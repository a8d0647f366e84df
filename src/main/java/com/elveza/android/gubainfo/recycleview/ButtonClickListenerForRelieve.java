package com.elveza.android.gubainfo.recycleview;

/** A click on the "remove from the blacklist" button of a row, by the row's position. */
public interface ButtonClickListenerForRelieve {
    void buttonClick(int position);
}
