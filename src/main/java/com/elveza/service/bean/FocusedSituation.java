/*
 * Parses rows of an InvestResp.Data into pairs of a category code and a focused flag, reading only
 * the first two fields of each row.
 */
package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;

public class FocusedSituation {


    public static final String TAG = "FocusedSituation";

    private String CategoryCode;
    private boolean isFocused;

    /**
     * Returns null for null input and an empty list for an empty row array; a row with fewer than
     * two fields throws, is printed and left out.
     */
    public static List<FocusedSituation> parseToList(InvestResp.Data data) {
        List<FocusedSituation> listData = null;
        if (data != null && data.getDatas() != null) {
            String[] dataArray = data.getDatas();
            listData = new ArrayList<>(dataArray.length);
            for (String d : dataArray) {
                try {
                    List<String> items = InvestResp.splitBySymbol(d, data.getSplitSymbol());
                    FocusedSituation item = new FocusedSituation();
                    item.CategoryCode = items.get(0);
                    // Only the exact string "1" counts as focused; "01", " 1" or null give false.
                    item.isFocused = "1".equals(items.get(1));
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

    public boolean isFocused() {
        return isFocused;
    }
}
