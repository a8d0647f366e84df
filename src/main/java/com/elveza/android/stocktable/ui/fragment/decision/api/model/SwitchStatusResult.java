package com.elveza.android.stocktable.ui.fragment.decision.api.model;

/**
 * The reply to a remind switch query: data = {"status": "1" when the reminder is on, "0" when off}.
 */
public class SwitchStatusResult {

    private StatusInfo data;

    public String getStatus() {
        return data == null ? null : data.status;
    }

    private static class StatusInfo {
        private String status;
    }
}
