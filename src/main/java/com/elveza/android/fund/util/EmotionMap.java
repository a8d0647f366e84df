/*
 * Maps bracketed emotion tags such as "[微笑]" to PNG assets and back, and keeps a ready-sized
 * Drawable for each tag. All state lives in three static maps that the class's static initializer
 * fills on first use. It first builds the tag-to-file and file-to-tag maps, then loads one
 * drawable per tag from the assets. The three getters are plain lookups into those maps and return
 * null for an unknown key.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EmotionMap {
    /**
     * Maps a tag to its path relative to the "emot/" asset folder, for example "[微笑]" to
     * "new/emot01.png".
     */
    private static HashMap<String, String> emotionToFile = new HashMap<String, String>();
    /**
     * Keys here are bare file names without the "new/" folder, so getEmotionName("emot01.png")
     * finds "[微笑]" while "new/emot01.png" finds nothing.
     */
    private static HashMap<String, String> fileToEmotion = new HashMap<String, String>();
    /**
     * Holds one decoded Drawable per tag, filled by loadDrawables.
     */
    private static HashMap<String, Drawable> emotionDrawables = new HashMap<String, Drawable>();

    static {
        // Must run before loadDrawables, because that method walks emotionToFile and would load
        // nothing from an empty map.
        initEmotionMaps();
        // Uses the context held by AppContextHolder when the class is first initialized.
        loadDrawables(AppContextHolder.getContext());
    }

    /**
     * 用的emotionToFile map，需要先初始化
     *
     * @param context
     */
    private static void loadDrawables(Context context) {

        // Every emotion is scaled to an 18 dp square, converted to pixels once for the whole loop.
        int height = DisplayFormatUtil.dpToPx(context, 18.0F);
        int width = DisplayFormatUtil.dpToPx(context, 18.0F);
        for (Map.Entry<String, String> entry : emotionToFile.entrySet()) {
            String name = entry.getKey();
            String fn = entry.getValue();
            InputStream is = null;
            try {
                is = context.getAssets().open("emot/" + fn);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Decodes from the stream opened above. An IOException from open is only printed,
            // leaving the stream null at this point.
            Drawable drawable = Drawable.createFromStream(is, null);
            // The stream is closed once decoding has finished, whether or not decoding produced an
            // image.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Fixes the drawable's bounds to the 18 dp square so callers can draw it inline
            // without sizing it again.
            drawable.setBounds(0, 0, width, height);
            emotionDrawables.put(name, drawable);
        }
    }

    /**
     * The key is the full bracketed tag, such as "[赞]".
     */
    public static Drawable getDrawable(String key) {
        return emotionDrawables.get(key);
    }

    /**
     * Returns the asset path relative to "emot/", including the "new/" folder.
     */
    public static String getFileName(String emotion) {
        return emotionToFile.get(emotion);
    }

    public static String getEmotionName(String file) {
        return fileToEmotion.get(file);
    }

    private static void initEmotionMaps() {
        // Forty-five tags map in order to emot01 through emot45 under "new/".
        emotionToFile.put("[微笑]", "new/emot01.png");
        emotionToFile.put("[大笑]", "new/emot02.png");
        emotionToFile.put("[鼓掌]", "new/emot03.png");
        emotionToFile.put("[不说了]", "new/emot04.png");
        emotionToFile.put("[为什么]", "new/emot05.png");
        emotionToFile.put("[哭]", "new/emot06.png");
        emotionToFile.put("[不屑]", "new/emot07.png");
        emotionToFile.put("[怒]", "new/emot08.png");
        emotionToFile.put("[滴汗]", "new/emot09.png");
        emotionToFile.put("[拜神]", "new/emot10.png");
        emotionToFile.put("[胜利]", "new/emot11.png");
        emotionToFile.put("[亏大了]", "new/emot12.png");
        emotionToFile.put("[赚大了]", "new/emot13.png");
        emotionToFile.put("[牛]", "new/emot14.png");
        emotionToFile.put("[俏皮]", "new/emot15.png");
        emotionToFile.put("[傲]", "new/emot16.png");
        emotionToFile.put("[好困惑]", "new/emot17.png");
        emotionToFile.put("[兴奋]", "new/emot18.png");
        emotionToFile.put("[赞]", "new/emot19.png");
        emotionToFile.put("[不赞]", "new/emot20.png");
        emotionToFile.put("[摊手]", "new/emot21.png");
        emotionToFile.put("[好逊]", "new/emot22.png");
        emotionToFile.put("[失望]", "new/emot23.png");
        emotionToFile.put("[加油]", "new/emot24.png");
        emotionToFile.put("[困顿]", "new/emot25.png");
        emotionToFile.put("[想一下]", "new/emot26.png");
        emotionToFile.put("[围观]", "new/emot27.png");
        emotionToFile.put("[献花]", "new/emot28.png");
        emotionToFile.put("[大便]", "new/emot29.png");
        emotionToFile.put("[爱心]", "new/emot30.png");
        emotionToFile.put("[心碎]", "new/emot31.png");
        emotionToFile.put("[毛估估]", "new/emot32.png");
        emotionToFile.put("[成交]", "new/emot33.png");
        emotionToFile.put("[财力]", "new/emot34.png");
        emotionToFile.put("[护城河]", "new/emot35.png");
        emotionToFile.put("[复盘]", "new/emot36.png");
        emotionToFile.put("[买入]", "new/emot37.png");
        emotionToFile.put("[卖出]", "new/emot38.png");
        emotionToFile.put("[满仓]", "new/emot39.png");
        emotionToFile.put("[空仓]", "new/emot40.png");
        emotionToFile.put("[抄底]", "new/emot41.png");
        emotionToFile.put("[看多]", "new/emot42.png");
        emotionToFile.put("[看空]", "new/emot43.png");
        emotionToFile.put("[加仓]", "new/emot44.png");
        emotionToFile.put("[减仓]", "new/emot45.png");

        // The reverse map uses the same forty-five numbers, keyed by the file name without its
        // folder.
        fileToEmotion.put("emot01.png", "[微笑]");
        fileToEmotion.put("emot02.png", "[大笑]");
        fileToEmotion.put("emot03.png", "[鼓掌]");
        fileToEmotion.put("emot04.png", "[不说了]");
        fileToEmotion.put("emot05.png", "[为什么]");
        fileToEmotion.put("emot06.png", "[哭]");
        fileToEmotion.put("emot07.png", "[不屑]");
        fileToEmotion.put("emot08.png", "[怒]");
        fileToEmotion.put("emot09.png", "[滴汗]");
        fileToEmotion.put("emot10.png", "[拜神]");
        fileToEmotion.put("emot11.png", "[胜利]");
        fileToEmotion.put("emot12.png", "[亏大了]");
        fileToEmotion.put("emot13.png", "[赚大了]");
        fileToEmotion.put("emot14.png", "[牛]");
        fileToEmotion.put("emot15.png", "[俏皮]");
        fileToEmotion.put("emot16.png", "[傲]");
        fileToEmotion.put("emot17.png", "[好困惑]");
        fileToEmotion.put("emot18.png", "[兴奋]");
        fileToEmotion.put("emot19.png", "[赞]");
        fileToEmotion.put("emot20.png", "[不赞]");
        fileToEmotion.put("emot21.png", "[摊手]");
        fileToEmotion.put("emot22.png", "[好逊]");
        fileToEmotion.put("emot23.png", "[失望]");
        fileToEmotion.put("emot24.png", "[加油]");
        fileToEmotion.put("emot25.png", "[困顿]");
        fileToEmotion.put("emot26.png", "[想一下]");
        fileToEmotion.put("emot27.png", "[围观]");
        fileToEmotion.put("emot28.png", "[献花]");
        fileToEmotion.put("emot29.png", "[大便]");
        fileToEmotion.put("emot30.png", "[爱心]");
        fileToEmotion.put("emot31.png", "[心碎]");
        fileToEmotion.put("emot32.png", "[毛估估]");
        fileToEmotion.put("emot33.png", "[成交]");
        fileToEmotion.put("emot34.png", "[财力]");
        fileToEmotion.put("emot35.png", "[护城河]");
        fileToEmotion.put("emot36.png", "[复盘]");
        fileToEmotion.put("emot37.png", "[买入]");
        fileToEmotion.put("emot38.png", "[卖出]");
        fileToEmotion.put("emot39.png", "[满仓]");
        fileToEmotion.put("emot40.png", "[空仓]");
        fileToEmotion.put("emot41.png", "[抄底]");
        fileToEmotion.put("emot42.png", "[看多]");
        fileToEmotion.put("emot43.png", "[看空]");
        fileToEmotion.put("emot44.png", "[加仓]");
        fileToEmotion.put("emot45.png", "[减仓]");
    }
}
