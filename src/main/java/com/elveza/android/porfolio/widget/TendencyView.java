package com.elveza.android.porfolio.widget;

import android.view.View;

import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.service.portfolio.bean.PFTendency;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * The yield section of a portfolio's detail: one row a day, the portfolio's total yield beside the
 * index's. Its models are the requests it keeps (none running: the detail brings the points).
 */
public class TendencyView {

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public TendencyView create(View view) {
            return new TendencyView(view);
        }
    }

    private final SectionRows rows;
    private Portfolio portfolio;

    TendencyView(View view) {
        rows = new SectionRows(view);
    }

    public PortfolioModel getModel() {
        return null;
    }

    public PortfolioModel getSecondModel() {
        return null;
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    public void setTendency(PFTendency[] tendency) {
        String[] lines = null;
        if (tendency != null) {
            lines = new String[tendency.length];
            for (int i = 0; i < tendency.length; i++) {
                lines[i] = tendency[i].getYk_date() + " " + tendency[i].getTotalRate() + "% / " + tendency[i].getIndexRate() + "%";
            }
        }
        rows.setRows(lines);
    }
}
