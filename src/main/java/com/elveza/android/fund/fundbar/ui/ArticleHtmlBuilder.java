/*
 * Builds a complete XHTML page for one forum article, with stylesheets and scripts loaded from
 * Android asset URLs. The head gets inline font-size rules derived from one stored article
 * font-size setting, and the body wraps the article's content. `setArticle` must be called before
 * `buildHtml`, which reads the stored article. The content passes through `applyEmoticons` and
 * then `applyKeyWords`, which in turn uses `buildLink`; these static helpers also work on their
 * own strings.
 */
package com.elveza.android.fund.fundbar.ui;

import com.elveza.android.fund.fundbar.bean.FundBarArticleBean;
import com.elveza.android.fund.util.EmotionMap;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleHtmlBuilder {

    /**
     * Set by `setArticle` and dereferenced by `buildHtml`, so it must be non-null before the page
     * is built.
     */
    private FundBarArticleBean article;

    public String buildHtml() {
        String html="<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html xmlns='http://www.w3.org/1999/xhtml'>"
                + "<head>"
                + "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
                + "<meta name='viewport' content='width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'/>"
                + "<title></title>"
                + "<link type='text/css' rel='stylesheet' href='file:///android_asset/css/fundtable.css'/>"
                + "<link type='text/css' rel='stylesheet' href='file:///android_asset/css/news_article.css'/>"
                + "<link type='text/css' rel='stylesheet' href='file:///android_asset/barcss/bar_article.css'/>";
        //字体大小
        int fontSize = FontSizeUtil.getArticleFontSize();
        // Body, title and subtitle classes each get a px size computed from the same `fontSize`
        // value, so they scale together when the setting changes.
        html += "<style type='text/css'>.zwtext{ font-size:"
                + FontSizeUtil.getFontSizePx(fontSize) + "; }</style>";
        html += "<style type='text/css'>.atitle{ font-size:"
                + FontSizeUtil.getTitleFontSizePx(fontSize) + "; }</style>";
        html += "<style type='text/css'>.avaluelink{ font-size:"
                + FontSizeUtil.getSubtitleFontSizePx(fontSize) + "; }</style>";

        html += "<script  type='text/javascript' src='file:///android_asset/js/news_article.js'></script>"
                + "</head>"
                + "<body>"
                + "   <div class='mbody'>"
                + "       <article id='newsContent' class='zwtext'>" ;
        // Emoticon tokens are replaced first, so keyword matching then runs on text that already
        // contains the emoticon spans.
        String  content =applyKeyWords(
                applyEmoticons(article.getContent()),
                article.getContentKeyWords()
                );
        html+=content;
        html+= "</article>"
                + "   </div>"
                + "<script  type='text/javascript' src='file:///android_asset/barjs/fund_jjbimage.js'></script>"
                + "<script  type='text/javascript' src='file:///android_asset/js/news_article_imgjump.js'></script>"
                //表格
                + "<script  type='text/javascript'  src='file:///android_asset/js/news_article_tablescroll.js'></script>"
                //开户
                + "<script  type='text/javascript'  src='file:///android_asset/js/news_article_openacc.js'></script>"
                + "<script  type='text/javascript'  src='file:///android_asset/js/news_article_removea.js'></script>" +
                "</body>"
                + "</html>";
        return html;
    }

    /**
     * Returns this so the setter can be chained directly into `buildHtml`.
     */
    public ArticleHtmlBuilder setArticle(FundBarArticleBean article) {
        this.article = article;
        return this;
    }

    /**
     * Each keyword with a non-null label found in the content has every occurrence replaced
     * (`String.replace` replaces all), and later keywords run on the already rewritten string.
     * Null or empty input is returned unchanged.
     */
    public static String applyKeyWords(String content, List<FundBarArticleBean.ContentKeyWords> keywordsList) {
        if (content == null || keywordsList == null || keywordsList.size() == 0) {
            return content;
        }
        for (int i = 0, len = keywordsList.size(); i < len; i++) {
            FundBarArticleBean.ContentKeyWords keyword = keywordsList.get(i);
            if (keyword == null || keyword.getLabel() == null) {
                continue;
            }
            String tlabel = keyword.getLabel();
            if (content.contains(tlabel)) {
                // Link target priority: the app URL serialized to JSON and wrapped in the
                // `emfundapp:ttjj-linkto(...)` form, then `webUrl`, then `wapUrl`. At each step an
                // empty string or the literal text "null" counts as missing.
                String targetUrl = "";

                if (keyword.getAppUrl() != null) {
                    String appTargetUrl = JsonUtil.toJson(keyword.getAppUrl());
                    if (!StringUtil.isEmpty(appTargetUrl)) {
                        targetUrl = "emfundapp:ttjj-linkto(" + appTargetUrl + ")";
                    }
                }
                if (StringUtil.isEmpty(targetUrl) || targetUrl.equals("null")) {
                    targetUrl = keyword.getWebUrl();
                }
                if (StringUtil.isEmpty(targetUrl) || targetUrl.equals("null")) {
                    targetUrl = keyword.getWapUrl();
                }

                // When no usable URL was found, `buildLink` returns the plain keyword text, so the
                // label is still replaced, just without a link.
                String pretag = buildLink(targetUrl, keyword.getText(), null);
                content = content.replace(tlabel, pretag);
            }
        }
        return content;
    }

    /**
     * Returns the text unwrapped when the URL is empty or "null". Otherwise it returns a
     * single-quoted anchor, with `extraText` appended after the closing tag when present; e.g.
     * ("u", "Fund", null) gives `<a href='u'>Fund</a>`.
     */
    public static String buildLink(String url, String text, String extraText) {
        if (StringUtil.isEmpty(url) || url.equals("null")) {
            return text;
        } else if (!StringUtil.isEmpty(extraText) && !extraText.equals("null")) {
            return "<a href='" + url + "'>" + text + "</a>" + extraText;
        } else {
            return "<a href='" + url + "'>" + text + "</a>";
        }
    }

    /**
     * Finds tokens of the form [word] and looks each up in `EmotionMap`. Known tokens are replaced
     * everywhere by an 18px span that shows the asset image as a background, with the non-breaking
     * spaces giving the span its width. Unknown tokens stay as they are, and null content yields
     * null.
     */
    public static String applyEmoticons(String content) {
        //替换html中的表情
        String rs = null;
        if (content == null) {
            return rs;
        }
        String regEx = "\\[\\w+\\]"; //正则表达式
        Pattern p = Pattern.compile(regEx);
        // The matcher is bound to the original string, so reassigning `content` does not disturb
        // iteration. A repeated token's second match finds nothing left to replace.
        Matcher m = p.matcher(content);
        String filename = null;

        while (m.find()) {
            String text = m.group();
            filename = EmotionMap.getFileName(text);
            String url = "file:///android_asset/emot/" + filename;
            String style = "width: 18px;height: 18px;background: url('" + url + "') no-repeat 0 0;background-size: 18px 18px;";
            // The span is produced only when the map knows the token.
            if (filename != null) {
                text="<span style=\"" + style + "\">&nbsp&nbsp&nbsp&nbsp&nbsp</span>";
                synchronized (content) {
                    content=content.replace(m.group(),
                            text
                    );
                }
            }
        }
        rs = content;
        return rs;

    }
}
