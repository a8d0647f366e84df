package com.elveza.android.porfolio.adapter;

import com.elveza.service.portfolio.bean.QueryTodayEntrustData;

/** Told which order of today's entrust list was tapped. */
public interface EntrustItemClickListener {

    void onItemClick(QueryTodayEntrustData data);
}
