/*
 * Holds the single Expansion object of a FundCaifuhaoStarManBean as eight String values. The
 * accessors only read and write the fields, and the accessor order differs from the field order
 * without effect. toString prints every field for logging or debugging. The fields are
 * package-private, so classes in this package can set them without the setters.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import java.io.Serializable;

public class FundCaifuhaostarManItemEx implements Serializable {
    String BACKGROUNDIMAGE;
    String CLTYPE;
    String TITLE;
    String SUBTITLE;
    String DESCRIPTION;
    String FONTCOLOR;
    /**
     * PAGESIZE and SHOWSYLMARK are kept as text rather than a number or boolean. A caller that
     * uses them as such must parse them and deal with null or non-numeric content.
     */
    String PAGESIZE;
    String SHOWSYLMARK;

    public String getBACKGROUNDIMAGE() {
        return BACKGROUNDIMAGE;
    }

    public void setBACKGROUNDIMAGE(String BACKGROUNDIMAGE) {
        this.BACKGROUNDIMAGE = BACKGROUNDIMAGE;
    }

    public String getCLTYPE() {
        return CLTYPE;
    }

    public void setCLTYPE(String CLTYPE) {
        this.CLTYPE = CLTYPE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getFONTCOLOR() {
        return FONTCOLOR;
    }

    public void setFONTCOLOR(String FONTCOLOR) {
        this.FONTCOLOR = FONTCOLOR;
    }

    public String getPAGESIZE() {
        return PAGESIZE;
    }

    public void setPAGESIZE(String PAGESIZE) {
        this.PAGESIZE = PAGESIZE;
    }

    public String getSHOWSYLMARK() {
        return SHOWSYLMARK;
    }

    public void setSHOWSYLMARK(String SHOWSYLMARK) {
        this.SHOWSYLMARK = SHOWSYLMARK;
    }

    public String getSUBTITLE() {
        return SUBTITLE;
    }

    public void setSUBTITLE(String SUBTITLE) {
        this.SUBTITLE = SUBTITLE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, each quoted. A null field prints as the
        // text null inside the quotes, for example TITLE='null'.
        return "FundCaifuhaostarManItemEx{" +
                "BACKGROUNDIMAGE='" + BACKGROUNDIMAGE + '\'' +
                ", CLTYPE='" + CLTYPE + '\'' +
                ", TITLE='" + TITLE + '\'' +
                ", SUBTITLE='" + SUBTITLE + '\'' +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", FONTCOLOR='" + FONTCOLOR + '\'' +
                ", PAGESIZE='" + PAGESIZE + '\'' +
                ", SHOWSYLMARK='" + SHOWSYLMARK + '\'' +
                '}';
    }
}
