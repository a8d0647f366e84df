package com.elveza.emlive.sdk.statistics.model;

/** An upload of the live statistics: the device's and user's base data (StatisticsService fills it). */
public class StatisticsBody {
    private BaseDataObject BaseData;

    public BaseDataObject getBaseData() {
        return BaseData;
    }

    public void setBaseData(BaseDataObject baseData) {
        this.BaseData = baseData;
    }
}
