/*
 * Builds share text within 140 weight units, where a char above 0xFF counts 1 and any other char
 * 0.5. The text is "#" + app name + "#" + title + url + source, and when it runs long only the
 * title is cut. build wraps such text in a plain-text send intent.
 */
package com.elveza.android.share;

import android.content.Intent;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;

public class ShareTextBuilder {

    /**
     * A plain-text share of an order of a simulated portfolio: the text is content as
     * buildShareText makes it; the portfolio and the order travel as extras "portfolioId" and
     * "orderId".
     */
    public static Intent build(String portfolioId, String orderId, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Empty url and source make the text "#app name#" followed by content, trimmed when it is
        // too long.
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(content, "", ""));
        intent.putExtra("portfolioId", portfolioId);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    public static String buildShareText(String title, String url, String source) {
        String shareText;
        if (StringUtil.isNotBlank(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
        }
        shareText = "#" + AppContext.getContext().getString(R.string.app_name) + "#" + title + url + source;
        int shareTextLength = getTextLength(shareText);
        if (shareTextLength > 140) {
            //需要加上（#标题#url）+文本 为140
            int overTextNum = shareTextLength - 140;
            int shortTitleNum = getTextLength(title);
            // The title is cut only when it is longer than the overflow plus 5. For a 150-unit
            // text the overflow is 10, so a 30-unit title is cut to 20, but a 14-unit title is
            // kept and the text stays at 150.
            if (shortTitleNum > overTextNum + 5) {
                shareText = "#" + AppContext.getContext().getString(R.string.app_name) + "#" + title.substring(0, indexForTextLength(title, shortTitleNum - overTextNum)) + url + source;
            }
        }
        return shareText;
    }

    public static int getTextLength(String value) {
        double valueLength = 0;
        /* 获取字段值的长度，字符值大于0xFF的长度为1，否则为0.5 */
        char[] chars = value.toCharArray();
        for (char c : chars) {
            // The unsigned shift is nonzero exactly when the char is above 0xFF.
            if (c >>> 8 != 0) {
                valueLength += 1;
            } else {
                valueLength += 0.5;
            }
        }
        // Rounds half up, so "ab" gives 1, "abc" 1.5 becomes 2, and "中a" 1.5 becomes 2.
        return (int) (valueLength + 0.5);
    }

    /**
     * Returns how many leading chars fit within length weight units. For "中中ab" and length 2 it
     * returns 2, since adding "a" would reach 2.5.
     */
    private static int indexForTextLength(String value, int length) {
        double used = 0;
        int end = 0;
        while (end < value.length()) {
            double w = (value.charAt(end) >>> 8 != 0) ? 1 : 0.5;
            if (used + w > length) {
                break;
            }
            used += w;
            end++;
        }
        return end;
    }

}
