package com.elveza.emlive.view.adapter;

import android.view.View;

/** A row of the exchange offers was tapped. */
public interface ExchangeView {
    void onItemClick(View view, int position);
}
