/*
 * A chainable event object built on RequestOptions. FlowRepositoryImpl posts it on EventBus with a
 * flow code, an optional type and tag, and optional data.
 */
package com.elveza.sdk.home;

import com.elveza.connect.RequestOptions;

public class HomeEvent extends RequestOptions {
    /**
     * FlowRepositoryImpl posts 601 from fetchFlow, 605 from fetchList, 606 from fetchDetail, 607
     * from fetchExtra and 608 when fetchHomeFlow fails.
     */
    public static class HomeEventCode {
        public static final int FLOW_TYPE_601 = 601;
        public static final int FLOW_TYPE_602 = 602;
        public static final int FLOW_TYPE_603 = 603;
        public static final int FLOW_TYPE_604 = 604;

        public static final int FLOW_TYPE_605 = 605;
        public static final int FLOW_TYPE_606 = 606;
        public static final int FLOW_TYPE_607 = 607;

        public static final int FLOW_TYPE_608 = 608;
    }

    /** The info type of the flow rows this event carries. */
    public int type;
    /** Names the flow the event belongs to, e.g. "home_old_flow". */
    public String tag;

    public HomeEvent setType(int type) {
        this.type = type;
        return this;
    }

    public HomeEvent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public HomeEvent setData(Object data) {
        super.setData(data);
        return this;
    }

    public HomeEvent build() {
        return this;
    }
}
