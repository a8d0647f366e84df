/*
 * Turns rows of a delimited-string response into theme entries that pair a category and its parent
 * with one stock. parseToList splits each row with the block's own split symbol and fills the
 * fields by position, converting the market code through InvestResp.getMarket. The other methods
 * only read the parsed fields: the validity checks judge the stock part, and getCodeWithMarket
 * joins market and code.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AllTheme {

    public static final String TAG = "AllTheme";

    private String CategoryCode;
    private String CategoryName;
    private String ParentCode;
    private String ParentName;
    private String CategoryPchg;
    private String SecuCode;
    private String SecuName;
    private String IsImportant;
    private String Market;

    /**
     * Returns null when data or its row array is null, and an empty list for an empty array. A row
     * needs at least nine fields; a shorter one makes items.get throw inside the try, so that row
     * is printed and dropped and the list can be shorter than the array.
     */
    public static List<AllTheme> parseToList(InvestResp.Data data) {
        List<AllTheme> listData = null;
        if (data != null && data.getDatas() != null) {
            String[] dataArray = data.getDatas();
            listData = new ArrayList<>(dataArray.length);
            for (String d : dataArray) {
                try {
                    List<String> items = InvestResp.splitBySymbol(d, data.getSplitSymbol());
                    AllTheme item = new AllTheme();
                    item.CategoryCode = items.get(0);
                    item.CategoryName = items.get(1);
                    item.ParentCode = items.get(2);
                    item.ParentName = items.get(3);
                    item.CategoryPchg = items.get(4);
                    item.SecuCode = items.get(5);
                    item.SecuName = items.get(6);
                    item.IsImportant = items.get(7);
                    // Market gets the converted prefix, so a code other than "01" or "02" leaves
                    // it empty instead of holding the raw code.
                    item.Market = InvestResp.getMarket(items.get(8));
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

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getCategoryPchg() {
        return CategoryPchg;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getMarket() {
        return Market;
    }

    public String getCodeWithMarket() {
        // No separator: Market "SH" and SecuCode "123456" give "SH123456", and a null part becomes
        // the text null.
        return Market + SecuCode;
    }

    public boolean isTopTheme() {
        // True only for the exact string "1"; null or any other value gives false.
        return "1".equals(IsImportant);
    }

    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode)
                && StringUtil.isNotBlank(SecuName)
                && StringUtil.isNotBlank(Market);
    }

    /**
     * Same as isStockDataValid but without requiring SecuName.
     */
    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(SecuCode)
                && StringUtil.isNotBlank(Market);
    }


}
