/*
 * String helpers that turn news article HTML into content ready for the in-app WebView. The main
 * step replaces "<!--Link#n-->" and "<!--IMG#n-->" markers with anchors and spans whose handlers
 * call window.android methods; index n selects an entry of the caller's related-item or image
 * list. Values put into generated markup pass through encodeHtml, and values inside onclick
 * JavaScript are first escaped by escapeJsString. Other methods strip or rewrite tags and styles,
 * reformat dates and counts, map backend type codes to exchange prefixes or file extensions, and
 * Base64-encode bitmaps.
 */
package com.elveza.android.fund.news.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.fund.news.bean.NewsImage;
import com.elveza.android.fund.news.bean.NewsLinkItem;
import com.elveza.android.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsTextUtil {

    /**
     * 剔除html标签
     */
    public static String stripHtmlTags(String content) {
        // After the tags go, removeWhitespace deletes every whitespace character, including the
        // spaces between words.
        Pattern p_html = Pattern.compile("<[^>]*>");
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll("");
        content = removeWhitespace(content);

        return content;
    }

    public static String removeEmptyParagraphs(String content) {
        // Deletes paragraphs holding only a line break, such as "<p><br/></p>" or "<p ><br></p>".
        Pattern p_html = Pattern.compile("<p\\s*><br\\s*/?></p>");
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll("");

        return content;
    }

    /**
     * 剔除html空白字符
     */
    public static String removeWhitespace(String content) {
        String dest = "";
        if (content != null) {
            // \s* also matches empty runs, but replacing those inserts nothing, so the net effect
            // is that all whitespace is deleted; null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 关联文内的链接（包含评估结果）
     */
    public static String linkRelatedItems(String contentHtml, List<NewsLinkItem> relatedItems) {
        // Each item whose label appears in the HTML has every occurrence of that label replaced by
        // a link; null items and null labels are skipped, and items are handled in list order.
        int total = relatedItems.size();
        for (int i = 0; i < total; i++) {
            NewsLinkItem item = relatedItems.get(i);
            if (null != item && null != item.getLabel()) {
                String findStr = item.getLabel();
                if (contentHtml.contains(findStr)) {
                    String url = relatedItems.get(i).getUrlApp();
                    // The literal string "null" counts as missing, so the URL falls back from the
                    // app URL to the mobile URL to the web URL.
                    if (StringUtil.isEmpty(url) || url.equals("null")) {
                        url = relatedItems.get(i).getUrlM();
                    }
                    if (StringUtil.isEmpty(url) || url.equals("null")) {
                        url = relatedItems.get(i).getUrlW();
                    }
                    String appendStr = "";
                    if (!StringUtil.isEmpty(item.getValuation())
                            && !item.getValuation().equals("null")) {
                        appendStr = "&nbsp;" + encodeHtml(item.getValuation());
                    }
                    if (!StringUtil.isEmpty(item.getIncrement())
                            && !item.getIncrement().equals("null")) {
                        appendStr += "&nbsp;" + encodeHtml(item.getIncrement());
                    }
                    // The valuation and increment text is wrapped in the styled em element only
                    // when a usable URL exists; otherwise it is appended bare.
                    if (!StringUtil.isEmpty(appendStr) && url != null && !url.equals("null")) {
                        appendStr = "<em class='avaluelink'id='content-fluctuation'>"
                                + appendStr + "</em>";
                    }
                    contentHtml = contentHtml.replace(findStr,
                            buildLink(encodeHtml(url), encodeHtml(item.getText()), appendStr));
                }
            }
        }

        return contentHtml;
    }

    /**
     * 移除不含颜色的style属性
     */
    public static String removeNonColorStyles(String contentHtml) {
        // Each match runs from style=" to the next quote, and a match without "color" is deleted
        // together with every identical copy. The matcher keeps scanning the original string, so
        // rewriting contentHtml does not disturb the loop.
        Pattern p = Pattern.compile("(style=\").*?\\\"");
        Matcher m = p.matcher(contentHtml);
        while (m.find()) {
            if (!m.group().contains("color")) {
                contentHtml = contentHtml.replace(m.group(), "");
            }
        }
        return contentHtml;

    }

    /**
     * 构建html a标签 并追加评估文字
     */
    public static String buildLink(String link, String text, String str) {
        String result;
        // The suffix is appended only when it is non-empty and not the literal "null".
        if (!StringUtil.isEmpty(str) && !str.equals("null")) {
            result = "<a href='" + link + "'>" + text + "</a>" + str;
        } else {
            result = "<a href='" + link + "'>" + text + "</a>";
        }
        return result;
    }

    /**
     * 构建自定义的 a 标签内容
     */
    public static NewsRenderResult parseRelatedLinks(String content,
                                                     List<NewsLinkItem> relatedItems) {
        NewsRenderResult result = new NewsRenderResult();
        int total = 0;
        String relatedText = "";

        // Matches spans such as <span id="stock_6016681"><!--Link#3--></span>; the number after
        // Link# indexes relatedItems.
        String pattern = "<span id=\"[A-Za-z0-9_\\.]+\"><!--Link#(\\d*)--></span>";
        String itemStr;
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        while (m.find()) {
            itemStr = m.group();
            try {
                // Only stock_ and bk_ spans are rewritten, and any other matching span stays in
                // the content unchanged.
                if (itemStr.contains("stock_")) {
                    String stockTag = buildStockOrFundLink(itemStr, relatedItems,
                            "stock_");
                    content = content.replace(itemStr, stockTag);
                    // The summary text collects only the first seven links, while total still
                    // counts all of them.
                    if (total < 7) {
                        relatedText += " " + stockTag;
                    }
                    total++;
                } else if (itemStr.contains("bk_")) {
                    String classPlateTag = buildStockOrFundLink(itemStr, relatedItems,
                            "bk_");
                    content = content.replace(itemStr, classPlateTag);
                    if (total < 7) {
                        relatedText += " " + classPlateTag;
                    }
                    total++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        result.setContentHtml(content);
        result.setRelatedStocksText(total == 0 ? "" : relatedText);
        return result;

    }

    /***
     * 获取关联项名称
     *
     * @param itemStr 例："<span id="stock_601668"><!--Link#166--></span>"
     */
    private static String getRelatedName(String itemStr,
            List<NewsLinkItem> relatedItems) throws Exception {
        // Reads the number between "<!--Link#" and "-->" and returns the text of that related
        // item; a non-numeric or out-of-range index throws.
        String[] conditions = new String[]{"<!--Link#", "-->"};

        String position;
        position = itemStr.substring(itemStr.indexOf(conditions[0])
                + conditions[0].length(), itemStr.indexOf(conditions[1]));

        int relatedIndex = Integer.parseInt(position);

        return relatedItems.get(relatedIndex).getText();

    }

    /**
     * 拼接股票或板块的代码及链接
     */
    private static String buildStockOrFundLink(String itemStr,
                                               List<NewsLinkItem> relatedItems, String flag) throws Exception {
        // The code is the text between the flag and the closing quote of the id. For stocks, the
        // last digit picks the exchange, so "6016681" becomes "SH601668". For boards, a
        // three-character code is padded to four, so "477" becomes "BI0477".
        String code = itemStr.substring(itemStr.indexOf(flag)
                + flag.length(), itemStr.indexOf("\">")).trim();
        // 根据类型拼接行情代码
        if (flag.equals("stock_")) {
            String exchange = code.substring(code.length() - 1);
            String name = code.substring(0, code.length() - 1);
            code = getExchangePrefix(exchange) + name;
        } else if (flag.equals("bk_")) {
            code = "BI" + (code.length() == 3 ? "0" + code : code);
        } else {
            return itemStr;
        }
        String[] conditions = new String[]{"<!--Link#", "-->"};
        String text;
        String link;
        String appendStr = "";

        String position;
        position = itemStr.substring(itemStr.indexOf(conditions[0])
                + conditions[0].length(), itemStr.indexOf(conditions[1]));

        int relatedIndex = Integer.parseInt(position);

        text = relatedItems.get(relatedIndex).getText();
        String jsUrlM = relatedItems.get(relatedIndex).getUrlM();
        String jsUrlApp = relatedItems.get(relatedIndex).getUrlApp();
        // The URL falls back from app to mobile to web, and empty or "null" counts as missing at
        // each step.
        if (StringUtil.isEmpty(jsUrlApp) || jsUrlApp.equals("null")) {
            jsUrlApp = StringUtil.isEmpty(jsUrlM) || jsUrlM.equals("null") ? relatedItems.get(relatedIndex).getUrlW() : jsUrlM;
        }

        if (!StringUtil.isEmpty(relatedItems.get(relatedIndex).getValuation())
                && !relatedItems.get(relatedIndex).getValuation()
                .equals("null")) {
            appendStr = "&nbsp;"
                    + encodeHtml(relatedItems.get(relatedIndex).getValuation());
        }
        if (!StringUtil.isEmpty(relatedItems.get(relatedIndex).getIncrement())
                && !relatedItems.get(relatedIndex).getIncrement()
                .equals("null")) {
            appendStr += "&nbsp;"
                    + encodeHtml(relatedItems.get(relatedIndex).getIncrement());
        }
        // Each argument is escaped for a JavaScript string literal first and HTML-encoded second,
        // because the browser decodes the attribute before running the onclick code.
        link = "<a href='javascript:void(0);'  onclick=\"window.android.clickRelatedCode('"
                + encodeHtml(escapeJsString(code)) + "','"
                + encodeHtml(escapeJsString(text)) + "','"
                + encodeHtml(escapeJsString(jsUrlApp)) + "')\">" + encodeHtml(text)
                + "</a>";
        if (!StringUtil.isEmpty(appendStr) && jsUrlApp != null && !jsUrlApp.equals("null")) {
            appendStr = "<em class='avaluelink'id='content-fluctuation'>"
                    + appendStr + "</em>";
        }
        return link + appendStr;
    }

    /**
     * Builds an android_link anchor whose href is the item text, "$$$" and the mobile URL. The web
     * URL is used only when the mobile one is empty, and a literal "null" is kept.
     */
    private static String buildAndroidLink(String itemStr,
                                           List<NewsLinkItem> relatedItems) throws Exception {
        String[] conditions = new String[]{"<!--Link#", "-->"};
        String position;
        position = itemStr.substring(itemStr.indexOf(conditions[0])
                + conditions[0].length(), itemStr.indexOf(conditions[1]));
        int relatedIndex = Integer.parseInt(position);

        String jsUrlM = relatedItems.get(relatedIndex).getUrlM();
        if (StringUtil.isEmpty(jsUrlM)) {
            jsUrlM = relatedItems.get(relatedIndex).getUrlW();
        }
        String text = relatedItems.get(relatedIndex).getText();
        String str = "<a class='android_link' href='" + encodeHtml(text) + "$$$"
                + encodeHtml(jsUrlM) + "'>" + encodeHtml(text)
                + "</a>";
        return str;
    }

    private static String encodeHtml(String value) {
        // String.valueOf turns null into the text "null" before it is encoded.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                    sb.append("\\u003C");
                    break;
                case '>':
                    sb.append("\\u003E");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * For each index i below the list size, every "<!--IMG#i-->" becomes a tap-to-view span;
     * markers with larger indexes are left in place, and null images returns the content
     * unchanged.
     */
    public static String replaceImagePlaceholders(String content,
                                                  List<NewsImage> images) {

        if (images != null) {
            Pattern imgPattern;
            Matcher m;
            String imgTag;
            String tempStr;
            String replaceImgTag = "file:///android_asset/img/news_ic_dfcfw.png";
            int size = images.size();
            for (int i = 0; i < size; i++) {
                imgPattern = Pattern.compile("<!--IMG#" + i + "-->");
                m = imgPattern.matcher(content);
                // The first find already replaces every copy, so the contains check skips the
                // later finds, which the matcher still reports from the original string.
                while (m.find()) {
                    imgTag = m.group();
                    tempStr = buildImageSpan(replaceImgTag, i);
                    if (content.contains(imgTag)) {
                        content = content.replace(imgTag, tempStr);
                    }
                }
            }
        }
        return content;
    }

    private static String buildImageSpan(String imgSourcePath, int index) {
        // The outer span starts with name 'unloadimg' and passes its index and name to
        // window.android.showImage; the empty showimg element awaits a real source.
        String tipLabel = "[点击查看]";// 查看图片提示文字
        String str = " <span class='imgcontent' id='imgcontent" + index
                + "' name='unloadimg' onclick='window.android.showImage("
                + index + ",this.name)'>" + "  <img class='tipimg' src='"
                + imgSourcePath + "'/> " + " <span class='imgtip'  id='tip"
                + index + "'>" + tipLabel + "</span>"
                + "  <img class='showimg'  id='img" + index + "'" + "  src='' name='showpic'/>" + "  </span> ";
        return str;
    }

    /**
     * Returns the bitmap as unwrapped Base64 PNG; PNG is lossless, so the quality value has no
     * effect. Any failure, including a null bitmap, is logged and yields an empty string.
     */
    public static String toPngBase64(Bitmap bitmap) {
        String reStr = "";
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            byte[] bitmapByte = bos.toByteArray();

            reStr += Base64.encodeToString(bitmapByte, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reStr;
    }

    /**
     * Same as the PNG variant but JPEG at quality 90, so the data is smaller and lossy.
     */
    public static String toJpegBase64(Bitmap bitmap) {
        String reStr = "";
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            byte[] bitmapByte = bos.toByteArray();

            reStr += Base64.encodeToString(bitmapByte, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reStr;
    }

    public static String formatContentHtml(String content) {


        // Newlines become "<p/>". Only six-digit lowercase hex colours are forced to black. Link
        // text of each target='_blank' anchor is wrapped in a blue font, closed before its "</a>".
        // Null content throws.
        String result = content.trim().replace("\n", "<p/>");

        result = result.replaceAll("color:(\\s)*#[a-f0-9]{6}", "color: #000000");
        // (?s) lets the link text match across line breaks that remain, such as carriage returns.
        result = result.replaceAll("(?s)target='_blank'>(.*?)</a>", "target='_blank'><font color=#4773ae>$1</font></a>");


        return result;
    }

    /**
     * Turns "a/b/c t" into "c年a月b日 t", treating the first part as month, then day, then year.
     * Input without a space or with fewer than three slash parts yields an empty string.
     */
    public static String formatSlashDate(String time) {
        String result = "";
        String[] temp;

        try {
            temp = time.split(" ")[0].split("/");
            result = temp[2] + "年" + temp[0] + "月" + temp[1] + "日 " + time.split(" ")[1];
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Turns "a-b-c t" into "a年b月c日 t" in year, month, day order; malformed input yields an empty
     * string.
     */
    public static String formatDashDate(String time) {
        String result = "";
        String[] temp;

        try {
            temp = time.split(" ")[0].split("-");
            result = temp[0] + "年" + temp[1] + "月" + temp[2] + "日 " + time.split(" ")[1];
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Maps "1" to SH, "2" to SZ and "5" to "HK|" with the bar included, and any other code to SH;
     * null throws.
     */
    public static String getExchangePrefix(String exchange) {
        String res = "SH";
        if (exchange.equals("1")) {
            res = "SH";
        } else if (exchange.equals("2")) {
            res = "SZ";
        } else if (exchange.equals("5")) {
            res = "HK|";
        }
        return res;
    }

    /**
     * 获取文档类型
     *
     * @param extType 扩展名类型 后台数据类型
     */
    public static String getFileExtensionByType(String extType) {
        // Maps backend codes "0" to "10" to extensions, with both "0" and "9" giving pdf; unknown
        // codes and null also give pdf.
        String ext = "pdf";

        if ("0".equals(extType)) {
            ext = "pdf";

        } else if ("1".equals(extType)) {
            ext = "doc";

        } else if ("2".equals(extType)) {
            ext = "xls";

        } else if ("3".equals(extType)) {
            ext = "ppt";

        } else if ("4".equals(extType)) {
            ext = "jpg";

        } else if ("5".equals(extType)) {
            ext = "txt";

        } else if ("6".equals(extType)) {
            ext = "html";

        } else if ("7".equals(extType)) {
            ext = "rar";

        } else if ("8".equals(extType)) {
            ext = "zip";

        } else if ("9".equals(extType)) {
            ext = "pdf";

        } else if ("10".equals(extType)) {
            ext = "tif";

        }

        return ext;
    }

    /**
     * Below 10000 the number is printed as is. Otherwise it is shown in units of 万 with one
     * decimal, so 12345 gives "1.2万" and 10000 gives "1.0万".
     */
    public static String formatCount(int count) {
        String result = "";
        if (count < 10000) {
            result = count + "";
        } else {
            DecimalFormat format = new DecimalFormat("#.0");
            result = format.format(count / 10000d) + "万";
        }
        return result;
    }

    /**
     * Empty input gives "" and strings shorter than 19 characters are returned untouched. Longer
     * ones keep the first 10 characters after trimming, which is the date part of a "yyyy-MM-dd
     * HH:mm:ss" value.
     */
    public static String trimDate(String date) {
        String result = "";
        if (StringUtil.isEmpty(date)) {
            return result;
        } else if (date.length() < 19) {
            result = date;
        } else {
            result = date.trim().substring(0, 10);
        }
        return result;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot, or whose
     * only dot is the first character, gives an empty string, and null throws.
     */
    public static String getFileSuffix(String filename) {
        String suffix = "";
        int index = filename.lastIndexOf(".");
        if (index > 0)
            suffix = filename.substring(index + 1);
        return suffix;
    }
}
