package com.elveza.android.porfolio.adapter;

/** Told when a row's share button is tapped, with the row's stock code. */
public interface OnShareListener {
    void onShare(String stkCode);
}
