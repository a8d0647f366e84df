package com.elveza.android.porfolio.adapter;

/** Told when a row's comment button is tapped, with the row's stock code. */
public interface OnCommentListener {
    void onComment(String stkCode);
}
