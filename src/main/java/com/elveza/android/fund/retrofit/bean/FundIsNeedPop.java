/*
 * Carries a popup flag and a tip message, both as strings, with getters, setters and a debug
 * toString.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundIsNeedPop implements Serializable {
    private String Popup;
    private String TipMessage;


    public String getPopup() {
        return Popup;
    }

    public void setPopup(String popup) {
        Popup = popup;
    }

    public String getTipMessage() {
        return TipMessage;
    }

    public void setTipMessage(String tipMessage) {
        TipMessage = tipMessage;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, as in Popup='null'.
        return "FundIsNeedPop{" +
                "Popup='" + Popup + '\'' +
                ", TipMessage='" + TipMessage + '\'' +
                '}';
    }
}
