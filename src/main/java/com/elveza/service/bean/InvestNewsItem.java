/*
 * Holds one news item linked to a category, a root category and a stock, with its display time as
 * a long. The class never assigns its fields itself. market keeps the raw code, and getMarket and
 * getCodeWithMarket convert it through InvestResp.getMarket on each call.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

public class InvestNewsItem {

    private String code;
    private String title;
    private long showDateTime;
    private String market;
    private String categoryCode;
    private String secuCode;
    private String categoryName;
    private String secuName;
    private String rootCode;
    private String rootName;
    private boolean isImportant;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public long getShowDateTime() {
        return showDateTime;
    }

    /**
     * Converts on every call, so "01" comes back as "SH" while the field keeps "01".
     */
    public String getMarket() {
        return InvestResp.getMarket(market);
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getSecuCode() {
        return secuCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSecuName() {
        return secuName;
    }

    /**
     * Tests the raw market field rather than its converted form, so a code that getMarket maps to
     * an empty string can still pass.
     */
    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(secuCode)
                && StringUtil.isNotBlank(secuName)
                && StringUtil.isNotBlank(market);
    }

    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(secuCode)
                && StringUtil.isNotBlank(market);
    }

    /**
     * Converted prefix plus code with no separator: raw market "02" and code "123456" give
     * "SZ123456".
     */
    public String getCodeWithMarket() {
        return InvestResp.getMarket(market) + secuCode;
    }

    public String getRootName() {
        return rootName;
    }

    public String getRootCode() {
        return rootCode;
    }

    public boolean isImportant() {
        return isImportant;
    }

}
