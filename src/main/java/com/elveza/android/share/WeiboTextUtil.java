/*
 * Builds share text for Weibo and keeps it within a count of 140 by shortening only the title, and
 * only when the overflow is small enough.
 */
package com.elveza.android.share;

import com.elveza.android.base.R;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppContext;

/**
 * 分享微博文本工具
 */

public class WeiboTextUtil {

    /**
     * 构造分享微博的文本
     * 140个字符限制兼顾判断
     *
     * @param title       标题
     * @param link        链接
     * @param mobileConfg 附加文本
     * @return 构造好的微博文本
     */
    public static String buildWeiboText(String title, String link, String mobileConfg) {

        if (StringUtil.isNotEmpty(link) && !link.startsWith("http")) {
            link = "http://" + link;
        }

        String weiboText = "#" + AppContext.getContext().getString(R.string.app_name) + "#" + title + link + mobileConfg;

        int count = countWeiboChars(weiboText);
        if (count > 140) {
            int overCount = count - 140;
            final int sinaCountScaling = 5; // 伸缩标题长度
            int titleCount = countWeiboChars(title);
            // The title is cut only when it counts more than 5 beyond the overflow; otherwise the
            // text stays over 140. Example: total 150 and title 30 keep the longest title prefix
            // counting at most 20.
            if (titleCount > (overCount + sinaCountScaling)) {
                int end = 0;
                while (end < title.length() && countWeiboChars(title.substring(0, end + 1)) <= titleCount - overCount) {
                    end++;
                }
                String cutTit = title.substring(0, end);
                weiboText = "#" + AppContext.getContext().getString(R.string.app_name) + "#" + cutTit + link + mobileConfg;
            }
        }

        return weiboText;
    }

    /**
     * 统计新浪微博字数
     * 非ASCII字符计1个字，ASCII字符计半个字，结果四舍五入
     *
     * @param words words
     * @return 字数
     */
    public static int countWeiboChars(String words) {
        double result = 0;
        char[] wordc = words.toCharArray();
        for (char ch : wordc) {
            // Code units above 255 count 1 and all others 0.5, and the total rounds half up, so
            // "abc" gives 2.
            result += (ch >>> 8) != 0 ? 1 : 0.5;
        }

        return (int) (result + 0.5);
    }
}
