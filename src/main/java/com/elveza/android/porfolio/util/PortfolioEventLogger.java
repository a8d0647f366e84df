package com.elveza.android.porfolio.util;

import de.greenrobot.event.EventBus;

/**
 * The news that the user's portfolios changed (type 1: one was created), posted on the EventBus
 * by log; the portfolio lists that receive it load again when next shown.
 */
public class PortfolioEventLogger {

    private final short type;

    public PortfolioEventLogger(short type) {
        this.type = type;
    }

    public static void log(short type) {
        EventBus.getDefault().post(new PortfolioEventLogger(type));
    }

    /** The same as log(type): the lists that hear it load all their portfolios again, code among them. */
    public static void log(short type, String code) {
        log(type);
    }

    public short getType() {
        return type;
    }

    /** True for any change (a type other than 0). */
    public boolean isChanged() {
        return type != 0;
    }
}
