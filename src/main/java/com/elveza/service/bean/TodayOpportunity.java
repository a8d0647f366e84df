/*
 * Holds one row of the recent-opportunity list: a theme, its parent theme, the listing reason and
 * one stock with its market and focus flag. parseToList builds the rows from an InvestResp.Data
 * reply by field position. The getters, the two validity checks and setFocused then work on the
 * public string fields, where "1" means true for the flag fields.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近机会
 */
public class TodayOpportunity {
    public static final String TAG = "TodayOpportunity";
    /**
     * 主题id
     */
    public String CategoryCode;
    /**
     * 主题名
     */
    public String CategoryName;
    /**
     * 是否重点主题
     * 0： 不是重点主题
     * 1： 是重点主题
     */
    public String IsImportant;
    /**
     * 上级主题id
     */
    public String ParentCode;
    /**
     * 上级主题名
     */
    public String ParentName;
    /**
     * 上榜理由
     */
    public String Reason;
    /**
     * 股票id
     */
    public String SecuCode;
    /**
     * 股票名
     */
    public String SecuName;
    /**
     * 是否已关注
     * 0： 否
     * 1： 是
     */
    public String IsFocused;
    /**
     * 市场
     */
    public String Market;

    /**
     * Each row must split into at least ten fields in the fixed order below, and index 9 passes
     * through InvestResp.getMarket before it is stored. A shorter row throws, is printed and
     * dropped. The method returns null when data or its row array is null.
     */
    public static List<TodayOpportunity> parseToList(InvestResp.Data data) {
        List<TodayOpportunity> list = null;
        if (data != null && data.getDatas() != null) {
            String[] datas = data.getDatas();
            list = new ArrayList<>(datas.length);
            for (String da : datas) {
                try {
                    List<String> strs = InvestResp.splitBySymbol(da, data.getSplitSymbol());
                    TodayOpportunity m = new TodayOpportunity();
                    m.CategoryCode = strs.get(0);
                    m.CategoryName = strs.get(1);
                    m.IsImportant = strs.get(2);
                    m.ParentCode = strs.get(3);
                    m.ParentName = strs.get(4);
                    m.Reason = strs.get(5);
                    m.SecuCode = strs.get(6);
                    m.SecuName = strs.get(7);
                    m.IsFocused = strs.get(8);
                    m.Market = InvestResp.getMarket(strs.get(9));
                    list.add(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getReason() {
        return Reason;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    /**
     * Any value other than "1", including null or "0", counts as not focused.
     */
    public boolean isFocused() {
        return "1".equals(IsFocused);
    }

    public String getMarket() {
        return Market;
    }

    /**
     * The market string is put in front of the stock code with no separator between them.
     */
    public String getCodeWithMarket() {
        return Market + SecuCode;
    }

    public boolean isTopTheme() {
        return "1".equals(IsImportant);
    }

    /**
     * Needs code, name and market all non-blank. isSendHQStockDataValid below drops the name
     * requirement.
     */
    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) &&
                StringUtil.isNotBlank(Market);
    }

    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
    }

    /**
     * Writes the same "1"/"0" encoding that isFocused reads back.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            IsFocused = "1";
        } else {
            IsFocused = "0";
        }
    }
}
