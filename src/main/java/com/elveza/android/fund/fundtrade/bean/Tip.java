/*
 * Holds a message tip's type code, text and colour string, and is Serializable, as are HoldDetail
 * and HoldZhbDetail, which hold Tip fields.
 */
package com.elveza.android.fund.fundtrade.bean;

import android.text.TextUtils;

import java.io.Serializable;

public  class Tip implements Serializable {
    private int TipType;
    private String TipContent;
    private String TipColour;

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one yields the fixed
     * default colour string.
     */
    public String getTipColour() {
        return TextUtils.isEmpty(TipColour)?"#ff6434": TipColour;
    }

    public void setTipColour(String tipColour) {
        TipColour = tipColour;
    }

    public String getTipContent() {
        return TipContent;
    }

    public void setTipContent(String tipContent) {
        TipContent = tipContent;
    }

    public int getTipType() {
        return TipType;
    }

    public void setTipType(int tipType) {
        TipType = tipType;
    }//1、收益激活提示；2、智慧定投提示

    public String getZHBTip() {
        return "";
    }
}
