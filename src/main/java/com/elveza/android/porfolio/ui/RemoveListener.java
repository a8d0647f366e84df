package com.elveza.android.porfolio.ui;

/** Told that the remove button of the row at position was tapped. */
public interface RemoveListener {

    void onRemove(int position);
}
