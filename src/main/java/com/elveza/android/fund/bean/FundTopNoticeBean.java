/*
 * Wraps a single notice list that stays null until set.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundTopNoticeBean implements Serializable {

    private ArrayList<FundTopTipsBean> Notice;

    public ArrayList<FundTopTipsBean> getNotice() {
        return Notice;
    }

    public void setNotice(ArrayList<FundTopTipsBean> notice) {
        Notice = notice;
    }
}
