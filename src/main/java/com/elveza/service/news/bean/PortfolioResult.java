package com.elveza.service.news.bean;

/**
 * Reply of the portfolio messages list (MyNewsApi.getPortfolio).
 */
public class PortfolioResult {
}
