/*
 * Shows a portfolio's components as one text row per part of the pie. setComponents builds the
 * lines and hands them to SectionRows, which holds the view; setVisibility shows or hides that
 * view.
 */
package com.elveza.android.porfolio.widget;

import android.view.View;

import com.elveza.service.portfolio.bean.PFPieInfo;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * The components (持仓分布) section of a portfolio's detail: one row a part of the pie, its name
 * and share.
 */
public class ComponentView {

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public ComponentView create(View view) {
            return new ComponentView(view);
        }
    }

    private final SectionRows rows;
    private Portfolio portfolio;

    ComponentView(View view) {
        rows = new SectionRows(view);
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    public void setComponents(PFPieInfo[] components) {
        String[] lines = null;
        if (components != null) {
            lines = new String[components.length];
            for (int i = 0; i < components.length; i++) {
                // Each row is the part's name, a space, then its rate with a percent sign, e.g.
                // name "银行" and rate "25.5" give "银行 25.5%". A null array passes null rows on.
                lines[i] = components[i].getBlkName() + " " + components[i].getPieRate() + "%";
            }
        }
        rows.setRows(lines);
    }

    public void setVisibility(int visibility) {
        rows.getView().setVisibility(visibility);
    }
}
