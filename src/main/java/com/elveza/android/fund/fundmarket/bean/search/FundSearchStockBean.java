/*
 * Represents a stock search result as a StockItem. The constructor forwards a Cursor and column
 * indices to StockItem, but the overrides of getCode, getName, getStockMarket,
 * getStockMarketDetail and getMark read this class's own fields, which only the setters fill. LINK
 * defaults to a link item whose getLinkType returns 2, and getLINK creates a fresh item with link
 * type 2 if LINK has been set to null.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import android.database.Cursor;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.stockquery.StockItem;

import java.io.Serializable;

/**
 * <p/>
 * 股票
 */

public class FundSearchStockBean extends StockItem implements Serializable {
    private String DCTEXCH;
    private String CODE;
    private String NAME;
    private String STOCKMARKET;
    private String TYPE;
    private String STOCKMARKETDETAIL;
    private String RedirectUrl;
    /**
     * The anonymous subclass overrides getLinkType, so on this default instance it returns 2
     * regardless of any setLinkType call.
     */
    private FundHomeMoreLinkItem LINK = new FundHomeMoreLinkItem() {
        @Override
        public int getLinkType() {
            return 2;
        }
    };

    public FundSearchStockBean(Cursor cursor, int typeIndex, int nameIndex, int codeIndex, int dctExchIndex, int stockMarketIndex, int stockMarketDetailIndex, int quoteChangeIndex, int quotePriceIndex) {
        super(cursor, typeIndex, nameIndex, codeIndex, dctExchIndex, stockMarketIndex, stockMarketDetailIndex, quoteChangeIndex, quotePriceIndex);
    }

    public String getDCTEXCH() {
        return DCTEXCH;
    }

    public void setDCTEXCH(String DCTEXCH) {
        this.DCTEXCH = DCTEXCH;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSTOCKMARKET() {
        return STOCKMARKET;
    }

    public void setSTOCKMARKET(String STOCKMARKET) {
        this.STOCKMARKET = STOCKMARKET;
    }

    public String getSTOCKMARKETDETAIL() {
        return STOCKMARKETDETAIL;
    }

    public void setSTOCKMARKETDETAIL(String STOCKMARKETDETAIL) {
        this.STOCKMARKETDETAIL = STOCKMARKETDETAIL;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    @Override
    public String getCode() {
        return CODE;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getStockMarket() {
        // Integer.parseInt throws on null or non-numeric text, so a STOCKMARKET of null or "abc"
        // yields 0, while "1" yields 1. getStockMarketDetail follows the same rule for
        // STOCKMARKETDETAIL.
        try {
            return Integer.parseInt(STOCKMARKET);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    public FundHomeMoreLinkItem getLINK() {
        // LINK starts non-null, so this branch runs only after something stores null in it, such
        // as setLINK(null). The replacement gets link type 2 through setLinkType rather than
        // through an override.
        if (LINK == null) {
            LINK = new FundHomeMoreLinkItem();
            LINK.setLinkType(2);
        }
        return LINK;
    }

    public void setLINK(FundHomeMoreLinkItem LINK) {
        this.LINK = LINK;
    }

    @Override
    public int getStockMarketDetail() {
        try {
            return Integer.parseInt(STOCKMARKETDETAIL);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getMark() {
        return TYPE;
    }
}
