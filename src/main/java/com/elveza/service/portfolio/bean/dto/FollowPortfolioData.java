package com.elveza.service.portfolio.bean.dto;

import java.io.Serializable;

/**
 * The data of the server's reply to following a portfolio; nothing reads its fields.
 */
public class FollowPortfolioData implements Serializable {
}
