package com.elveza.android.porfolio.adapter;

import com.elveza.service.portfolio.bean.DiscoverData;

/** Told when a portfolio row of a discover list is tapped. */
public interface DiscoverItemListener {
    void onItemClick(DiscoverData data);
}
