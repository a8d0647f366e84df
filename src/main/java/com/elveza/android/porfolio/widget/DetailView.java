/*
 * Shows a portfolio's head as four text rows through SectionRows: name, owner, introduction and
 * the labels joined into one line. Each setter keeps its value and redraws everything, so labels
 * and portfolio may arrive in either order; labels alone show nothing until a portfolio is set.
 */
package com.elveza.android.porfolio.widget;

import android.view.View;

import com.elveza.service.portfolio.bean.LabelInfo;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * The head of a portfolio's detail: its name, owner and introduction, then its labels (the
 * sectors it is tagged with).
 */
public class DetailView {

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public DetailView create(View view) {
            return new DetailView(view);
        }
    }

    private final SectionRows rows;
    private Portfolio portfolio;
    private LabelInfo[] labels;

    DetailView(View view) {
        rows = new SectionRows(view);
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
        show();
    }

    public void setLabel(LabelInfo[] labels) {
        this.labels = labels;
        show();
    }

    /**
     * Without a portfolio the rows are set to null, even when labels are already known.
     */
    private void show() {
        if (portfolio == null) {
            rows.setRows(null);
            return;
        }
        StringBuilder names = new StringBuilder();
        if (labels != null) {
            for (LabelInfo label : labels) {
                // The separator goes only after the first name, so "银行" and "券商" become "银行 券商";
                // no labels gives an empty fourth row.
                names.append(names.length() == 0 ? "" : " ").append(label.getBlkName());
            }
        }
        // The row order is fixed; a null owner or comment becomes an empty row, while the name is
        // passed as it is.
        rows.setRows(new String[]{portfolio.getZhuheName(),
                portfolio.getUidNick() == null ? "" : portfolio.getUidNick(),
                portfolio.getComment() == null ? "" : portfolio.getComment(),
                names.toString()});
    }
}
