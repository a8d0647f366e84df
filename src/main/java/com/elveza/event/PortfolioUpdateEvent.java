package com.elveza.event;

import android.os.Bundle;

/**
 * Posted on the event bus when a portfolio's comment list changes. The type tells what happened
 * (1 counts loaded, 2 refresh started, 3 refresh completed, 4 a reply added locally); the data
 * bundle carries the portfolio id and the values for that type.
 */
public class PortfolioUpdateEvent {

    private final int type;
    private Bundle data;

    public PortfolioUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public Bundle getBundle() {
        return data;
    }
}
