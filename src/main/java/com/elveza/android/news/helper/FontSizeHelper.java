/*
 * Maps an article font size level from 1 to 4 to a display label and to a CSS rem size, and keeps
 * that level in the default shared preferences under the key article_font_size. The saved level
 * feeds both mapping methods, and any value outside 1 to 4 gets the level-2 (medium) result, the
 * same level getSavedFontSize returns when nothing has been saved.
 */
package com.elveza.android.news.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elveza.android.news.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ResourceUtil;

public class FontSizeHelper {

    /**
     * 把范围1-4的字号数字转换为实际字号的描述<br>
     * 1: 小号<br>
     * 2: 中号<br>
     * 3: 大号<br>
     * 4: 很大<br>
     * @param size 范围1-4
     */
    public static String getFontSizeLabel(int size) {
        switch (size) {
        case 1:
            return ResourceUtil.getString(R.string.S_font);
        case 2:
            return ResourceUtil.getString(R.string.M_font);
        case 3:
            return ResourceUtil.getString(R.string.L_font);
        case 4:
            return ResourceUtil.getString(R.string.XL_font);
        // Out-of-range levels such as 0 or 5 get the level-2 label, so a bad stored value still
        // shows as medium.
        default:
            return ResourceUtil.getString(R.string.M_font);
        }

    }

    /**
     * 把范围1-4的字号数字转换为实际字号的rem值<br>
     * 1: 小号<br>
     * 2: 中号<br>
     * 3: 大号<br>
     * 4: 很大<br>
     * @param size 范围1-4
     */
    public static String getFontSizeRem(int size) {
        switch (size) {
        case 1:
            return "1.6rem";
        case 2:
            return "1.7rem";
        case 3:
            return "1.8rem";
        case 4:
            return "1.9rem";
        // Each level adds 0.1rem, from 1.6rem at level 1 to 1.9rem at level 4; unknown levels get
        // the level-2 size of 1.7rem.
        default:
            return "1.7rem";
        }

    }

    /***
     * 获取文章详情页的字体，默认中号
     * @return 范围1-4
     */
    public static int getSavedFontSize() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        // Returns 2 until saveFontSize has written a value; the stored number is not range-checked
        // here.
        return settings.getInt("article_font_size", 2);
    }

    /***
     * 保存文章详情页的字体
     * @param fontSize 范围1-4
     */
    public static void saveFontSize(int fontSize) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        // apply writes to disk asynchronously, but a later read through the same preferences in
        // this process already sees the new value.
        settings.edit().putInt("article_font_size", fontSize).apply();
    }

}
