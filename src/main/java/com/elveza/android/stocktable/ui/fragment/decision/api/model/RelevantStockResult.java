package com.elveza.android.stocktable.ui.fragment.decision.api.model;

import com.elveza.android.stocktable.bean.RelevantStock;

import java.util.List;

/**
 * Reply to a change-ratio request: the asked stocks with their change ratio of the day.
 */
public class RelevantStockResult {

    private List<RelevantStock> data;

    public List<RelevantStock> getData() {
        return data;
    }
}
