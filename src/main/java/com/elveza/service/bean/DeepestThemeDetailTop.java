/*
 * Parses rows of an InvestResp.Data into detailed theme entries, each combining a category, a
 * topic with its title and introduction, a parent category, one stock, and up, flat and down
 * counts. parseToList splits each row with the block's own symbol and assigns fields by position;
 * every later method only reads those fields. isFocused and the validity checks turn string fields
 * into yes-or-no answers, and getCodeWithMarket builds the joined stock code.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DeepestThemeDetailTop {

    public static final String TAG = "DeepestThemeDetailTop";

    private String CategoryCode;
    private String CategoryName;
    private String TopicCode;
    private String TopicTitle;
    private String ParentCode;
    private String ParentName;
    private String Introduction;
    private String SecuCode;
    private String SecuName;
    private String UpCount;
    private String FlatCount;
    private String DownCount;
    private String IsImportant;
    private String Market;
    private String IsFocused;

    /**
     * Returns null when data or its rows are null, and an empty list for an empty array. A row
     * must carry at least fifteen fields, since index 14 is read last; a shorter row throws inside
     * the try, is printed and left out, so the list may hold fewer entries than there were rows.
     */
    public static List<DeepestThemeDetailTop> parseToList(InvestResp.Data data) {
        List<DeepestThemeDetailTop> listData = null;
        if (data != null && data.getDatas() != null) {
            String[] dataArray = data.getDatas();
            listData = new ArrayList<>(dataArray.length);
            for (String d : dataArray) {
                try {
                    List<String> items = InvestResp.splitBySymbol(d, data.getSplitSymbol());
                    DeepestThemeDetailTop item = new DeepestThemeDetailTop();
                    item.CategoryCode = items.get(0);
                    item.CategoryName = items.get(1);
                    item.TopicCode = items.get(2);
                    item.TopicTitle = items.get(3);
                    item.ParentCode = items.get(4);
                    item.ParentName = items.get(5);
                    item.Introduction = items.get(6);
                    item.SecuCode = items.get(7);
                    item.SecuName = items.get(8);
                    item.UpCount = items.get(9);
                    item.FlatCount = items.get(10);
                    item.DownCount = items.get(11);
                    item.IsImportant = items.get(12);
                    // Stores the converted prefix, so a code other than "01" or "02" leaves Market
                    // empty rather than holding the raw code.
                    item.Market = InvestResp.getMarket(items.get(13));
                    item.IsFocused = items.get(14);
                    listData.add(item);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listData;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getTopicCode() {
        return TopicCode;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getUpCount() {
        return UpCount;
    }

    public String getFlatCount() {
        return FlatCount;
    }

    public String getDownCount() {
        return DownCount;
    }

    /**
     * Returns the raw flag string, with no test against "1".
     */
    public String getIsImportant() {
        return IsImportant;
    }

    public String getMarket() {
        return Market;
    }

    /**
     * True only for the exact string "1"; null or any other text gives false.
     */
    public boolean isFocused() {
        return "1".equals(IsFocused);
    }


    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode)
                && StringUtil.isNotBlank(SecuName)
                && StringUtil.isNotBlank(Market);
    }

    /**
     * Same as isStockDataValid without requiring SecuName, so an entry can pass here yet fail
     * there.
     */
    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(SecuCode)
                && StringUtil.isNotBlank(Market);
    }


    /**
     * No separator: Market "SZ" and SecuCode "123456" give "SZ123456", and a null part becomes the
     * text null.
     */
    public String getCodeWithMarket() {
        return Market + SecuCode;
    }

}
