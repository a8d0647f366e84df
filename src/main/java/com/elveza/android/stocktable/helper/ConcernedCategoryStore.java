/*
 * Persists the user's followed categories as one "#"-joined string of ids in private shared
 * preferences, and rebuilds them by matching each id against
 * StockCategoryLists.getAllCategories(). Saving null removes the key, and getting returns null
 * when nothing, or only a blank string, is stored.
 */
package com.elveza.android.stocktable.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的股票分类板块存储处理类
 */
public class ConcernedCategoryStore {
    /**
     * 获取所有的关注分类板块
     * @return 未存储时返回null
     */
    public static ArrayList<StockCategory> getConcernedCategories(){
        //获取preference的原始值
        String categoryIds = getPreferences().getString("category_ids", "");
        ArrayList<StockCategory> result = null;
        if(StringUtil.isBlank(categoryIds)) return null;
        else {
            // A stored "1#5#27" splits into "1", "5" and "27". The result keeps that stored order,
            // and any id with no matching category is dropped.
            String[] ids = categoryIds.split("#");
            result = new ArrayList<>();
            //逐个处理,id转为整数
            List<StockCategory> allCategories = StockCategoryLists.getAllCategories();
            for(String idStr : ids){
                for(StockCategory category : allCategories){
                    try {
                        // The parse sits inside the inner loop, so a non-numeric id throws once
                        // for every category it is compared with. It is logged each time and never
                        // added.
                        if (Integer.parseInt(idStr) == category.getId()) {
                            result.add(category);
                            break;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 存储所有的关注分类
     * @param categories 所有的关注分类，传入null时清除已存储的分类
     */
    public static void saveConcernedCategories(ArrayList<StockCategory> categories){
        if(null == categories){
            getPreferences().edit().remove("category_ids").apply();
        }else {
            //存储(id用#分开)
            int categorySize = categories.size();
            String ids = "";
            for (int i = 0; i < categorySize; i++) {
                // For ids 1, 5 and 27 the loop builds "1#5#27". An empty list stores "", which
                // getConcernedCategories treats as blank and answers with null.
                if (i == categorySize - 1) ids = ids + categories.get(i).getId();
                else ids = ids + categories.get(i).getId() + "#";
            }
            getPreferences().edit().putString("category_ids", ids).apply();
        }
    }

    private static SharedPreferences getPreferences(){
        // AppContext must already hold a context here, or no preferences can be opened.
        return AppContext.getContext().getSharedPreferences("concerned_categories", Context.MODE_PRIVATE);
    }
}
