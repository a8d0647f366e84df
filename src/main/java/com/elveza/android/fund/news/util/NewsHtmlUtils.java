/*
 * Static helpers that turn a news article's HTML, with its <!--Link#n--> and <!--IMG#n-->
 * placeholder comments, into page markup, plus small formatters for dates, counts, file types and
 * list codes. Placeholders are resolved by index into the LinkItem and ImageItem2 lists. The
 * generated anchors and image blocks call window.android.clickRelatedCode or
 * window.android.showImage, so these clicks depend on the page having that object.
 * buildRelatedStocks rewrites stock and sector spans and returns the rewritten content and a
 * related-stocks line in a NewsRenderResult. Text placed in markup goes through escapeHtml, and
 * text placed in JavaScript string arguments goes through escapeJsArgument.
 */
package com.elveza.android.fund.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.news.bean.NewsDetail;
import com.elveza.android.fund.news.bean.NewsItem2;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsHtmlUtils {
    public static String stripHtmlTags(String content) {
        // Removes every <...> run, both tags and comments, and then removeWhitespace drops all
        // whitespace, including the spaces between words, so "<p>a b</p>" becomes "ab"; content
        // must not be null.
        Pattern htmlPattern = Pattern.compile("<[^>]*>");
        Matcher htmlMatcher = htmlPattern.matcher(content);
        content = htmlMatcher.replaceAll("");
        content = NewsHtmlUtils.removeWhitespace(content);
        return content;
    }

    public static String removeBrTags(String content) {
        // Matches <br>, <br/> and <br />, case-sensitively, so <BR> is kept and other tags are
        // left as they are.
        Pattern htmlPattern = Pattern.compile("<br\\s*/?>");
        Matcher htmlMatcher = htmlPattern.matcher(content);
        content = htmlMatcher.replaceAll("");

        return content;
    }

    public static String removeWhitespace(String value) {
        String dest = "";
        if (value != null) {
            // Deletes every whitespace character; a null value returns the empty string rather
            // than null.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(value);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 替换 html 标签中的链接标记
     *
     * @param htmlContent
     * @param linkList
     * @return
     */
    public static String replaceLinkPlaceholders(String htmlContent, ArrayList<NewsDetail.LinkItem> linkList) {
        // The marker for index i is "<!--Link#i-->", and because it ends with "-->", the marker
        // for 1 never matches inside the one for 10; String.replace substitutes every occurrence
        // of a marker.
        int linkCount = linkList.size();
        for (int i = 0; i < linkCount; i++) {
            String linkMark = "<!--Link#" + i + "-->";
            if (htmlContent.contains(linkMark)) {

                String linkUrl = linkList.get(i).urlM;
                // urlM is preferred, and urlW is used when urlM is empty.
                if (StringUtil.isEmpty(linkUrl)) {
                    linkUrl = linkList.get(i).urlW;
                }
                htmlContent =
                        htmlContent.replace(linkMark,
                                buildAndroidLink(linkUrl, linkList.get(i).text));
            }
        }

        return htmlContent;
    }

    public static String removeStyleAttributes(String htmlContent) {
        // The match is greedy: it runs from "style" to the last double quote before the next '<',
        // and each matched text is removed wherever it appears.
        Pattern p = Pattern.compile("(style)[^<]*(\")");
        Matcher m = p.matcher(htmlContent);
        while (m.find()) {
            htmlContent = htmlContent.replace(m.group(), "");
        }
        return htmlContent;
    }

    /**
     * 构造 android 链接
     *
     * @param linkUrl
     * @param linkText
     * @return
     */
    public static String buildAndroidLink(String linkUrl, String linkText) {
        // The href carries the link text and the URL joined by "$$$", both HTML-escaped, rather
        // than a plain address; for example, text "Fund" and url "u" give href='Fund$$$u'.
        String str = "<a class='android_link' href='" + escapeHtml(linkText + "$$$" + linkUrl) + "'>" + escapeHtml(linkText) + "</a>";
        return str;
    }

    private static String escapeHtml(String value) {
        // String.valueOf turns null into the text "null", and TextUtils.htmlEncode escapes &, <,
        // >, ' and ", which keeps single-quoted attributes intact.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeJsArgument(String value) {
        // Backslashes are doubled first so that the backslashes added later for quotes and line
        // breaks are not doubled again.
        String s = String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
        // HTML escaping comes last because the browser decodes the onclick attribute before it
        // parses the JavaScript inside, so the JavaScript escapes reach the script intact.
        return escapeHtml(s);
    }

    public static NewsRenderResult buildRelatedStocks(Context c, String htmlContent,
                                                      ArrayList<NewsDetail.LinkItem> linkList) {
        NewsRenderResult newsRenderResult = new NewsRenderResult();

        String relatedStocksResult = "<font color='#000000'>相关股票：</font>";
        // Matches a span whose id is letters, digits, underscores or dots and which wraps only a
        // link marker; the digits may be empty, and then getLinkText throws.
        Pattern p = Pattern.compile("<span id=\"[A-Za-z0-9_\\.]+\"><!--Link#(\\d*)--></span>");
        // The matcher keeps scanning the original text, so reassigning htmlContent inside the loop
        // does not disturb it.
        Matcher m = p.matcher(htmlContent);
        int count = 0;
        while (m.find()) {
            String codeContent = m.group();
            try {
                // The tests look at the whole matched span, so "stock_" or "bk_" anywhere in it
                // decides the branch, and stock is checked first.
                if (codeContent.contains("stock_")) {
                    String link = buildStockLink(c, codeContent, linkList, "stock_");

                    htmlContent = htmlContent.replace(codeContent, link);
                    // Every matching span is rewritten in the content, but only the first six
                    // stock or sector links are added to the related-stocks line; with none, the
                    // label is dropped.
                    if (count < 6) {
                        relatedStocksResult = relatedStocksResult + " " + link;
                    }
                    count++;
                } else if (codeContent.contains("bk_")) {
                    String link = buildStockLink(c, codeContent, linkList, "bk_");
                    htmlContent = htmlContent.replace(codeContent, link);
                    if (count < 6) {
                        relatedStocksResult = relatedStocksResult + " " + link;
                    }
                    count++;
                } else {
                    // Spans with any other id are replaced by their link text alone, escaped.
                    String linkTitle = getLinkText(codeContent, linkList);
                    htmlContent = htmlContent.replace(codeContent, escapeHtml(linkTitle));
                }

            } catch (Exception e) {
                // A span that throws, for example through a bad index or missing text, is left
                // unchanged, and the loop moves on to the next match.
                e.printStackTrace();
                continue;
            }

        }

        newsRenderResult.setContentHtml(htmlContent);
        relatedStocksResult = count == 0 ? "" : relatedStocksResult;
        newsRenderResult.setRelatedStocksText(relatedStocksResult);
        return newsRenderResult;
    }

    private static String getLinkText(String codeContent, ArrayList<NewsDetail.LinkItem> linkList) throws Exception {
        String linkTitle = "";

        // Takes the digits between "<!--Link#" and the first "-->" and returns that list entry's
        // text, trimmed: "<!--Link#3-->" gives entry 3; a bad number or index throws to the
        // caller.
        int startIndex = codeContent.indexOf("<!--Link#") + ("<!--Link#").length();
        int endIndex = codeContent.indexOf("-->");
        String numberString =
                codeContent.substring(startIndex, endIndex);
        int number = Integer.parseInt(numberString);
        linkTitle = linkList.get(number).text.trim();
        return linkTitle;
    }

    private static String buildStockLink(Context c, String linkCode, ArrayList<NewsDetail.LinkItem> linkList, String flag) throws Exception {
        String link = "";
        // The code is the span text after the flag, up to the first "\">", so id "stock_6000001"
        // gives "6000001".
        String codeString =
                linkCode.substring(linkCode.indexOf(flag) + flag.length(), linkCode.indexOf("\">"))
                        .trim();

        // A seven-character stock code splits into six digits and a market digit: "6000001"
        // becomes "SH600000" through getMarketPrefix("1").
        if (codeString != null && codeString.length() == 7 && flag.equals("stock_")) {
            String shMarketStr = codeString.substring(6, 7);
            String order = codeString.substring(0, 6);
            String market = getMarketPrefix(shMarketStr);
            codeString = market + order;
        } else if (codeString != null && flag.equals("bk_")) {
            String bk_1 = "BI";
            if (codeString.length() == 3) {
                codeString = bk_1 + "0" + codeString;
            } else {
                codeString = bk_1 + codeString;
            }
        } else {
            // A stock code of any length other than seven returns the input span unchanged.
            return linkCode;
        }
        String linkTitle = getLinkText(linkCode, linkList);
        // The anchor has no href; a click calls window.android.clickRelatedCode with the built
        // code and the link text as two string arguments.
        link =
                "<a class='android_link' onclick=\"window.android.clickRelatedCode('"
                        + escapeJsArgument(codeString) + "','" + escapeJsArgument(linkTitle) + "')\">"
                        + escapeHtml(linkTitle) + "</a>";
        return link;
    }

    public static String replaceUnloadedImagePlaceholders(Context c, String htmlContent, ArrayList<NewsDetail.ImageItem2> imgList) {
        int imgCount = imgList.size();
        for (int i = 0; i < imgCount; i++) {
            String imgMark = "<!--IMG#" + i + "-->";
            // Every marker is given the block whose placeholder img shows the bundled asset;
            // markers with no list entry stay in the text.
            String imgUrl = "file:///android_asset/newshtml/news_imageunload.png";
            String strImg = buildImageHtml(imgUrl, i, imgList.get(i));
            if (htmlContent.contains(imgMark))
                htmlContent = htmlContent.replace(imgMark, strImg);
        }
        return htmlContent;
    }

    /**
     * 替换 html 标签中的图片标记
     *
     * @param htmlContent
     * @param imgList
     * @return
     */
    public static String replaceImagePlaceholders(String htmlContent, ArrayList<NewsDetail.ImageItem2> imgList) {
        int imgCount = imgList.size();
        for (int i = 0; i < imgCount; i++) {
            String imgMark = "<!--IMG#" + i + "-->";
            String imgUrl = "";
            // Works like replaceUnloadedImagePlaceholders, except that the placeholder img gets an
            // empty src.
            String strImg = buildImageHtml(imgUrl, i, imgList.get(i));
            if (htmlContent.contains(imgMark))
                htmlContent = htmlContent.replace(imgMark, strImg);
        }
        return htmlContent;
    }

    /**
     * 构造 html image
     *
     * @param imgUrl
     * @param imgIndex
     * @param imgItem
     * @return
     */
    private static String buildImageHtml(String imgUrl, int imgIndex, NewsDetail.ImageItem2 imgItem) {
        // Every element id carries the image index (img-content3, tip3, tipimg3 and img3 for index
        // 3), so each image's elements are distinct; a click passes that index and the container's
        // name attribute, which starts empty.
        String strImg = " <div class='img-content' id='img-content" + imgIndex + "'"
                + " name='' onclick='window.android.showImage(" + imgIndex + ",this.name)'> ";
        strImg += " <div class='android_img' > ";
        strImg += " <div class='tip' ";
        strImg += " id='tip" + imgIndex + "'>[点击下载]</div> ";
        strImg += " <img class='tipimg' ";
        strImg += " id='tipimg" + imgIndex + "' src='" + imgUrl + "'/>";

        strImg += " <img class='showimg' ";
        strImg += " id='img" + imgIndex + "' ";
        strImg += " src='' name='showpic'/> ";
        strImg += " </div> ";
        strImg += " </div> ";
        return strImg;
    }

    /**
     * 构造相关股票链接
     *
     * @param c
     * @param codeList
     * @return
     */
    public static String buildRelatedStockLinks(Context c, ArrayList<NewsDetail.StockItem> codeList) {
        String s = "";
        // Only the first item with type 999 supplies the code string; without one, s stays empty,
        // gives a single empty entry, and the method returns "".
        for (NewsDetail.StockItem item : codeList) {
            if (item.type == 999) {
                s = item.code;
                break;
            }
        }

        // The string is split on commas; only seven-character entries are used, each turned into a
        // market prefix plus six digits as in buildStockLink, and collection stops at seven.
        String telephones[] = new String[0];
        if (s.contains(",")) {
            telephones = s.split("\\,");
        } else {
            telephones = new String[1];
            telephones[0] = s;
        }
        int size = telephones.length;
        ArrayList<String> textList = new ArrayList<String>();
        ArrayList<String> aList = new ArrayList<String>();
        String result = "";
        result = result + "<font color='#000000'>相关股票：</font>";
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (telephones[i].length() == 7) {
                String shMarketStr = telephones[i].substring(6, 7);
                String order = telephones[i].substring(0, 6);
                String market = getMarketPrefix(shMarketStr);
                String code = market + order;
                if (!"例子".matches("[0-9]{6}")) {
                    textList.add("例子");
                    aList.add(code);
                    count++;
                    if (count >= 7) {
                        break;
                    }
                }
            }
        }

        // With no usable entry the result is the empty string, not the bare label.
        if (count == 0) {
            return "";
        }

        for (int i = 0; i < textList.size(); i++) {
            // Uses the same click markup as buildStockLink, without the android_link class.
            String aElement =
                    "<a " + "onclick=\"window.android.clickRelatedCode('"
                            + escapeJsArgument(aList.get(i)) + "','" + escapeJsArgument(textList.get(i)) + "')\">"
                            + escapeHtml(textList.get(i)) + "</a>";
            result = result + " " + aElement;
        }

        return result;
    }

    /**
     * @param bm
     * @return
     * @Description:将图片以 PNG 格式转为 Base64 字符串
     */
    public static String encodeBitmapPng(Bitmap bm) {
        try {
            // PNG is lossless, so the quality value has no effect; NO_WRAP keeps the Base64 on one
            // line with no data: prefix, and any failure, such as a null bitmap, returns "".
            StringBuffer strbf = new StringBuffer();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            strbf.append(Base64.encodeToString(bitmapBytes, Base64.NO_WRAP));
            return strbf.toString();
        } catch (Exception e) {
            return "";
        }

    }

    public static String encodeBitmapJpeg(Bitmap bm) {
        String strDataUrl = "";
        try {
            StringBuffer strbf = new StringBuffer();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses as JPEG at quality 90; on failure the stack trace is printed and "" is
            // returned.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            strbf.append(Base64.encodeToString(bitmapBytes, Base64.NO_WRAP));
            return strbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDataUrl;
    }

    public static String formatNewsContent(String newsContent) {
        newsContent = newsContent.trim();
        // Newlines become "<p/>", and each "color:" followed by a six-digit lowercase hex value is
        // forced to black, so uppercase hex is not matched; a null argument throws.
        newsContent =
                newsContent.replace("\n", "<p/>").replaceAll("color:(\\s)*#[a-f0-9]{6}",
                        "color: #000000");
        // Wraps the text of each target='_blank' anchor in a colored font tag that is closed
        // before the anchor's "</a>".
        newsContent =
                newsContent.replaceAll("(?s)target='_blank'>(.*?)</a>",
                        "target='_blank'><font color=#4773ae>$1</font></a>");

        return newsContent;
    }

    /**
     * 返回格式化时间 05/02/2013 10:00 ->2013年05月02日 10:00
     *
     * @param infoDate 日期
     * @return 格式化后的日期
     */
    public static String formatDateWithSlashes(String infoDate) {
        String[] data = null;
        try {
            // A null input, a missing time part or fewer than three date fields throws inside the
            // try and gives ""; any tokens after the time are dropped.
            data = infoDate.split(" ")[0].split("/");
            return data[2] + "年" + data[0] + "月" + data[1] + "日" + " " + infoDate.split(" ")[1];
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatDateWithDashes(String infoDate) {
        String[] data = null;
        try {
            // Works like formatDateWithSlashes but reads year, month, day in order, so "yyyy-MM-dd
            // HH:mm" becomes "yyyy年MM月dd日 HH:mm".
            data = infoDate.split(" ")[0].split("-");
            return data[0] + "年" + data[1] + "月" + data[2] + "日" + " " + infoDate.split(" ")[1];
        } catch (Exception e) {
        }
        return "";
    }

    public static String getMarketPrefix(String type) {
        // Only "2" maps to "SZ", and "1" or any other value gives "SH"; type must not be null.
        String market = "SH";
        if (type.equals("1")) {
            market = "SH";
        } else if (type.equals("2")) {
            market = "SZ";
        }
        return market;
    }

    public static String getFileExtension(String type) {
        // Unknown or null types fall back to "pdf", as do "0" and "9".
        String ext = "pdf";
        if ("0".equals(type)) {
            ext = "pdf";
        } else if ("1".equals(type)) {
            ext = "doc";
        } else if ("2".equals(type)) {
            ext = "xls";
        } else if ("3".equals(type)) {
            ext = "ppt";
        } else if ("4".equals(type)) {
            ext = "jpg";
        } else if ("5".equals(type)) {
            ext = "txt";
        } else if ("6".equals(type)) {
            ext = "html";
        } else if ("7".equals(type)) {
            ext = "rar";
        } else if ("8".equals(type)) {
            ext = "zip";
        } else if ("9".equals(type)) {
            ext = "pdf";
        } else if ("10".equals(type)) {
            ext = "tif";
        }

        return ext;
    }

    public static String getUpdateCountText(int count) {
        // Counts from 1 to 20 show the number, while counts of 21 or more and negative counts show
        // "20+条更新".
        if (count == 0) {
            return "暂无更新，休息一会儿";
        } else if (count > 0 && count < 21) {
            return count + "条更新";
        }
        return "20+条更新";
    }


    /**
     * 去除 时间中的分隔符
     *
     * @param dateStr
     * @return
     */
    public static String removeDateSeparators(String dateStr) {
        // Blank input is detected by DisplayFormatUtil.isEmptyValue; otherwise spaces, dashes and
        // colons are removed, so "yyyy-MM-dd HH:mm" becomes "yyyyMMddHHmm".
        if (DisplayFormatUtil.isEmptyValue(dateStr)) {
            return "";
        }
        dateStr = dateStr.replace(" ", "");
        dateStr = dateStr.replace("-", "");
        dateStr = dateStr.replace(":", "");
        return dateStr;
    }

    public static String getLastNewsCode(List<FundCaifuhaoBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                // Skips beans whose tags contain "置顶" and returns the code of the first bean
                // without it; a null or empty list, or a list in which every bean is tagged, gives
                // "".
                if (beanList.get(i).getTags() != null
                        && beanList.get(i).getTags().contains("置顶")) {
                    continue;
                } else {
                    FundLogger.debug("FundNews", "getLastNewsCode-->" + beanList.get(i).getCode());
                    return beanList.get(i).getCode();
                }
            }
        }
        return "";
    }

    public static String getLastNewsCodeOfNews(List<NewsItem2> beanList) {
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                // Runs the same scan as getLastNewsCode but tests the channel and returns the
                // title rather than a code.
                if (beanList.get(i).getChannel() != null
                        && beanList.get(i).getChannel().contains("置顶")) {
                    continue;
                } else {
                    FundLogger.debug("FundNews", "getLastNewsCode-->" + beanList.get(i).getTitle());
                    return beanList.get(i).getTitle();
                }
            }
        }
        return "";
    }
}
