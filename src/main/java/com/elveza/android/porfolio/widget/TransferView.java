/*
 * Turns each PFTransfer of a portfolio's detail into one text line and hands the lines to
 * SectionRows, which replaces the rows of the section's container. The Factory builds one around
 * the section's view, and setVisibility shows or hides that container.
 */
package com.elveza.android.porfolio.widget;

import android.view.View;

import com.elveza.service.portfolio.bean.PFTransfer;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * The transfers (调仓) section of a portfolio's detail: one row a transfer, its day, stock, side
 * and the position before and after.
 */
public class TransferView {

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public TransferView create(View view) {
            return new TransferView(view);
        }
    }

    private final SectionRows rows;
    private Portfolio portfolio;

    TransferView(View view) {
        rows = new SectionRows(view);
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    public void setTransfers(PFTransfer[] transfers) {
        // A null array leaves lines null, so SectionRows only clears the old rows and adds none.
        String[] lines = null;
        if (transfers != null) {
            lines = new String[transfers.length];
            for (int i = 0; i < transfers.length; i++) {
                PFTransfer t = transfers[i];
                // A getMmbz of exactly "1" shows 买入, and any other value, null too, shows 卖出; each
                // line reads getTzrq, getStkName, the side, getHold1→getHold2, then getCjjg.
                lines[i] = t.getTzrq() + " " + t.getStkName() + " " + ("1".equals(t.getMmbz()) ? "买入" : "卖出")
                        + " " + t.getHold1() + "→" + t.getHold2() + " " + t.getCjjg();
            }
        }
        rows.setRows(lines);
    }

    /**
     * Acts on the whole section container, title included.
     */
    public void setVisibility(int visibility) {
        rows.getView().setVisibility(visibility);
    }
}
