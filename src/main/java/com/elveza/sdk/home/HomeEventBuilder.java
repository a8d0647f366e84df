package com.elveza.sdk.home;

import com.elveza.android.network.connect.RequestBuilder;

/**
 * Adds nothing to RequestBuilder. The repository posts these events on EventBus.
 * The old flow parsers build their HomeEvent with it: the info type, the flow's tag and the rows.
 */
public class HomeEventBuilder extends RequestBuilder {

    private int type;
    private String flow;
    private Object rows;

    public HomeEventBuilder withType(int type) {
        this.type = type;
        return this;
    }

    public HomeEventBuilder withFlow(String flow) {
        this.flow = flow;
        return this;
    }

    public HomeEventBuilder withData(Object rows) {
        this.rows = rows;
        return this;
    }

    public HomeEvent build() {
        return new HomeEvent().setType(type).setTag(flow).setData(rows);
    }
}
