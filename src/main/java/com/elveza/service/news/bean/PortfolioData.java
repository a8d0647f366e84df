package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * One row of the portfolio message list: the pushed message and the time it was received.
 */
public class PortfolioData implements Serializable {

    private String time;
    private PortfolioMessage message;

    public String getTime() {
        return time;
    }

    public PortfolioMessage getMessage() {
        return message;
    }
}
