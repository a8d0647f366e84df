/*
 * Turns the delimited rows of an InvestResp.Data reply to a follow or unfollow request into
 * SetFocusedThemes objects. Each object holds a category code, a raw result string and the follow
 * flag the caller passed in. getResult then reads the result string as an int.
 */
package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置自选主题
 */
public class SetFocusedThemes {
    public static final String TAG = "SetFocusedThemes";
    private String CategoryCode;
    private String Result;
    private boolean isFollow;


    public String getCategoryCode() {
        return CategoryCode;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Returns null when data or its row array is null, and an empty list for an empty array. A row
     * whose split gives fewer than two fields throws inside the try, is printed and skipped, so
     * the list can be shorter than the array. The same isFollow value is copied into every item.
     */
    public static List<SetFocusedThemes> parseToList(boolean isFollow, InvestResp.Data data) {
        List<SetFocusedThemes> list = null;
        if (data != null && data.getDatas() != null) {
            String[] datas = data.getDatas();
            list = new ArrayList<>(datas.length);
            for (String da : datas) {
                try {
                    List<String> strs = InvestResp.splitBySymbol(da, data.getSplitSymbol());
                    SetFocusedThemes m = new SetFocusedThemes();
                    m.CategoryCode = strs.get(0);
                    m.Result = strs.get(1);
                    m.isFollow = isFollow;
                    list.add(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Result 无法解析时返回 Integer.MAX_VALUE
     */
    public int getResult() {
        int res = Integer.MAX_VALUE;
        try {
            res = Integer.parseInt(Result);
        } catch (Exception e) {
        }
        return res;
    }
}
