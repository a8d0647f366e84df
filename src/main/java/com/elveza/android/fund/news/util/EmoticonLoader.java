/*
 * Maps bracketed emoticon codes to PNG assets and back, and decodes every asset into a drawable
 * once. The static block fills both maps first and only then decodes, because loadDrawables walks
 * fileByCode. Both steps run when the class is first used and need AppContextHolder to already
 * hold a context. After that the maps are only read: getDrawable and getFileName look up by code,
 * and getCode looks up by file name.
 */
package com.elveza.android.fund.news.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EmoticonLoader {

    /**
     * Maps a code such as "[微笑]" to its asset path under emot/, including the new/ folder.
     */
    private static HashMap<String , String> fileByCode = new HashMap<String , String>();
    /**
     * Reverse map whose keys are bare file names without the new/ folder. So getCode("emot01.png")
     * finds a code, while getCode("new/emot01.png") returns null.
     */
    private static HashMap<String , String> codeByFile = new HashMap<String , String>();
    /**
     * Decoded drawables keyed by the same codes as fileByCode, filled once by the static block.
     */
    private static HashMap<String , Drawable> drawables = new HashMap<String , Drawable>();

    static {
        populateMaps();
        loadDrawables(AppContextHolder.getContext());
    }

    private static void loadDrawables(Context context) {
        // Both sides are 18 dp converted to pixels by DisplayFormatUtil. setBounds below applies
        // them to every drawable, so callers get a fixed size without sizing it themselves.
        int height = DisplayFormatUtil.dpToPx(context, 18.0F);
        int width = DisplayFormatUtil.dpToPx(context, 18.0F);
        for (Map.Entry<String, String> entry : fileByCode.entrySet()) {
            String code = entry.getKey();
            String file = entry.getValue();
            InputStream is = null;
            try {
                is = context.getAssets().open("emot/" + file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream is closed right after decoding, once the drawable has been built from it.
            Drawable d = Drawable.createFromStream(is, null);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            d.setBounds(0, 0, width, height);
            drawables.put(code, d);
        }
    }

    /**
     * Returns null for a code not in the table. Every call returns the same Drawable instance,
     * with its bounds already set.
     */
    public static Drawable getDrawable(String code) {
        return drawables.get(code);
    }

    /**
     * Returns the path relative to emot/, e.g. "new/emot01.png", or null for an unknown code.
     */
    public static String getFileName(String code) {
        return fileByCode.get(code);
    }

    /**
     * Looks up by bare file name and returns null when the name is unknown.
     */
    public static String getCode(String fileName) {
        return codeByFile.get(fileName);
    }

    /**
     * The two tables must stay in step: each of the 45 codes appears once in each map, with
     * matching file numbers. Adding an emoticon means a put in both maps and a PNG under
     * emot/new/.
     */
    private static void populateMaps() {
        fileByCode.put("[微笑]", "new/emot01.png");
        fileByCode.put("[大笑]", "new/emot02.png");
        fileByCode.put("[鼓掌]", "new/emot03.png");
        fileByCode.put("[不说了]", "new/emot04.png");
        fileByCode.put("[为什么]", "new/emot05.png");
        fileByCode.put("[哭]", "new/emot06.png");
        fileByCode.put("[不屑]", "new/emot07.png");
        fileByCode.put("[怒]", "new/emot08.png");
        fileByCode.put("[滴汗]", "new/emot09.png");
        fileByCode.put("[拜神]", "new/emot10.png");
        fileByCode.put("[胜利]", "new/emot11.png");
        fileByCode.put("[亏大了]", "new/emot12.png");
        fileByCode.put("[赚大了]", "new/emot13.png");
        fileByCode.put("[牛]", "new/emot14.png");
        fileByCode.put("[俏皮]", "new/emot15.png");
        fileByCode.put("[傲]", "new/emot16.png");
        fileByCode.put("[好困惑]", "new/emot17.png");
        fileByCode.put("[兴奋]", "new/emot18.png");
        fileByCode.put("[赞]", "new/emot19.png");
        fileByCode.put("[不赞]", "new/emot20.png");
        fileByCode.put("[摊手]", "new/emot21.png");
        fileByCode.put("[好逊]", "new/emot22.png");
        fileByCode.put("[失望]", "new/emot23.png");
        fileByCode.put("[加油]", "new/emot24.png");
        fileByCode.put("[困顿]", "new/emot25.png");
        fileByCode.put("[想一下]", "new/emot26.png");
        fileByCode.put("[围观]", "new/emot27.png");
        fileByCode.put("[献花]", "new/emot28.png");
        fileByCode.put("[大便]", "new/emot29.png");
        fileByCode.put("[爱心]", "new/emot30.png");
        fileByCode.put("[心碎]", "new/emot31.png");
        fileByCode.put("[毛估估]", "new/emot32.png");
        fileByCode.put("[成交]", "new/emot33.png");
        fileByCode.put("[财力]", "new/emot34.png");
        fileByCode.put("[护城河]", "new/emot35.png");
        fileByCode.put("[复盘]", "new/emot36.png");
        fileByCode.put("[买入]", "new/emot37.png");
        fileByCode.put("[卖出]", "new/emot38.png");
        fileByCode.put("[满仓]", "new/emot39.png");
        fileByCode.put("[空仓]", "new/emot40.png");
        fileByCode.put("[抄底]", "new/emot41.png");
        fileByCode.put("[看多]", "new/emot42.png");
        fileByCode.put("[看空]", "new/emot43.png");
        fileByCode.put("[加仓]", "new/emot44.png");
        fileByCode.put("[减仓]", "new/emot45.png");

        codeByFile.put("emot01.png" , "[微笑]");
        codeByFile.put("emot02.png" , "[大笑]");
        codeByFile.put("emot03.png" , "[鼓掌]");
        codeByFile.put("emot04.png" , "[不说了]");
        codeByFile.put("emot05.png" , "[为什么]");
        codeByFile.put("emot06.png" , "[哭]");
        codeByFile.put("emot07.png" , "[不屑]");
        codeByFile.put("emot08.png" , "[怒]");
        codeByFile.put("emot09.png" , "[滴汗]");
        codeByFile.put("emot10.png" , "[拜神]");
        codeByFile.put("emot11.png" , "[胜利]");
        codeByFile.put("emot12.png" , "[亏大了]");
        codeByFile.put("emot13.png" , "[赚大了]");
        codeByFile.put("emot14.png" , "[牛]");
        codeByFile.put("emot15.png" , "[俏皮]");
        codeByFile.put("emot16.png" , "[傲]");
        codeByFile.put("emot17.png" , "[好困惑]");
        codeByFile.put("emot18.png" , "[兴奋]");
        codeByFile.put("emot19.png" , "[赞]");
        codeByFile.put("emot20.png" , "[不赞]");
        codeByFile.put("emot21.png" , "[摊手]");
        codeByFile.put("emot22.png" , "[好逊]");
        codeByFile.put("emot23.png" , "[失望]");
        codeByFile.put("emot24.png" , "[加油]");
        codeByFile.put("emot25.png" , "[困顿]");
        codeByFile.put("emot26.png" , "[想一下]");
        codeByFile.put("emot27.png" , "[围观]");
        codeByFile.put("emot28.png" , "[献花]");
        codeByFile.put("emot29.png" , "[大便]");
        codeByFile.put("emot30.png" , "[爱心]");
        codeByFile.put("emot31.png" , "[心碎]");
        codeByFile.put("emot32.png" , "[毛估估]");
        codeByFile.put("emot33.png" , "[成交]");
        codeByFile.put("emot34.png" , "[财力]");
        codeByFile.put("emot35.png" , "[护城河]");
        codeByFile.put("emot36.png" , "[复盘]");
        codeByFile.put("emot37.png" , "[买入]");
        codeByFile.put("emot38.png" , "[卖出]");
        codeByFile.put("emot39.png" , "[满仓]");
        codeByFile.put("emot40.png" , "[空仓]");
        codeByFile.put("emot41.png" , "[抄底]");
        codeByFile.put("emot42.png" , "[看多]");
        codeByFile.put("emot43.png" , "[看空]");
        codeByFile.put("emot44.png" , "[加仓]");
        codeByFile.put("emot45.png" , "[减仓]");
    }
}
