package com.elveza.android.stocktable.ui.fragment.decision.api.model;

import java.util.List;

/**
 * Reply to a fluctuation request for a date: the trading day the server answers for (yyyy-MM-dd;
 * the asked day, or the last trading day before it) and that day's groups, in time order.
 */
public class FluctuationDateResult {

    private FluctuationInfo data;

    public FluctuationInfo getData() {
        return data;
    }

    public static class FluctuationInfo {

        private String date;
        private List<DecisionGroup> list;

        public String getDate() {
            return date;
        }

        public List<DecisionGroup> getDecisionGroups() {
            return list;
        }
    }
}
