/*
 * Plain holder linking a fullcode to a blkCode and a blkName, all Strings. Its getters and setters
 * read and write the fields directly, with no checks, and unset fields stay null.
 */
package com.elveza.service.portfolio.bean;

public class PortfolioLabelsData {
    private String fullcode;
    private String blkCode;
    private String blkName;

    public String getFullcode() {
        return fullcode;
    }

    public void setFullcode(String fullcode) {
        this.fullcode = fullcode;
    }

    public String getBlkCode() {
        return blkCode;
    }

    public void setBlkCode(String blkCode) {
        this.blkCode = blkCode;
    }

    public String getBlkName() {
        return blkName;
    }

    public void setBlkName(String blkName) {
        this.blkName = blkName;
    }
}
