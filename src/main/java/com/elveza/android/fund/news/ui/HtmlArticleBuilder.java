/*
 * Builds one self-contained HTML page for the article stored by bind or setArticle. buildHtml
 * first runs the body through NewsTextUtil: image placeholders, related links, style cleanup and
 * removal of empty paragraphs. It then wraps the body with a header, an optional editor line, a
 * recommendation block and an optional bottom ad. Font sizes come from FontSizeUtil, and
 * stylesheets and scripts load from the app's assets. Inline handlers call methods on a JavaScript
 * object named android, so the hosting WebView must expose one under that name. Titles, names and
 * URLs go through escapeHtml before insertion, and values inside handler strings go through
 * escapeJs.
 */
package com.elveza.android.fund.news.ui;

import com.elveza.android.fund.news.bean.ArticleSummary;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.news.bean.NewsColumn;
import com.elveza.android.fund.news.bean.NewsLinkItem;
import com.elveza.android.fund.news.util.NewsRenderResult;
import com.elveza.android.fund.news.util.NewsTextUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.util.StringUtil;

import java.util.List;

/**
 * <pre>
 * 资讯详情页-Html 类型
 * </pre>
 */
public class HtmlArticleBuilder extends ArticleBuilder {
    public String editorNote;
    public int imageCount, replyCount;

    /**
     * Set by bind or setArticle. buildHtml reads it without a null check, so an article must be
     * bound first.
     */
    private FundArticleBean article;

    public static final String CONTENT_TYPE_TEXT = "1";

    @Override
    public ArticleBuilder bind(FundArticleBean article) {
        // Returns this builder so that bind and buildHtml can be chained.
        return setArticle(article);
    }

    @Override
    public String buildHtml() {
        article.getCreateTimeValue();
        String createTimeStr = "";
        // A null create time becomes an empty string. Otherwise escapeHtml would print the text
        // null in the header.
        if (article.getCreateTimeValue() == null) {
            createTimeStr = "";
        } else {
            createTimeStr = article.getCreateTimeValue();
        }


        if (!isPreview) {
            replyCount = 0;
        }
        // From here on replyCount is 0, so the reply counter built below is always hidden.
        replyCount = 0;
        // Image placeholders are filled from the article's image list before any link or style
        // pass runs.
        String content = NewsTextUtil.replaceImagePlaceholders(article.getContent(), article.getImages());
        List<NewsLinkItem> links = article.getLinks();
        NewsRenderResult newsRenderResult;
        // When links exist, parseRelatedLinks returns both the rewritten body and the
        // related-stock text, and linkRelatedItems then adds link markup to that body. When there
        // are none, an empty result with empty stock text is created so that getRelatedStocksText
        // below still has a value.
        if (links != null && !links.isEmpty()) {
            newsRenderResult = NewsTextUtil.parseRelatedLinks(content, links);
            content = newsRenderResult.getContentHtml();
            content = NewsTextUtil.linkRelatedItems(content, links);
        } else {
            newsRenderResult = new NewsRenderResult();
            newsRenderResult.setRelatedStocksText("");
        }
        content = NewsTextUtil.removeNonColorStyles(content);
        content = NewsTextUtil.removeEmptyParagraphs(content);

        int fontSize = FontSizeUtil.getArticleFontSize();

        String mediaName = "";
        // An empty name or the literal text null counts as no media name.
        if (StringUtil.isEmpty(article.getMediaName()) || article.getMediaName().equals("null")) {
            mediaName = "";
        } else {
            mediaName = article.getMediaName();
        }
        String editorExtra = "";
        // For the three listed source names no editor line is added. Any other name, including no
        // name, gets a fixed editor div placed after the body.
        if (mediaName.equals("东方财富网") || mediaName.equals("天天基金网") || mediaName.equals("天天基金")) {
            editorExtra = "";
        } else {
            editorExtra = "<div class='texteditor' id='editor'>编辑：东方财富网" + "</div>";
        }
        String relatedStockString = newsRenderResult.getRelatedStocksText();
        // Blank related-stock text is normalised to empty before it goes into the xgstock div.
        if (StringUtil.isBlank(relatedStockString)) {
            relatedStockString = "";
        }
        List<ArticleSummary> recommendList = article.getRelateArticles();
        List<NewsColumn> relateKeys = article.getRelateKeys();// 相关推荐关键词
        StringBuilder recommendStr = new StringBuilder();
        // The block is emitted when there are related articles, keywords, or both. The title div
        // stays open while keyword spans are added and closes together with the keyword div.
        // Without keywords it closes on its own, so the tags balance in both cases.
        if ((recommendList != null && recommendList.size() > 0) || (relateKeys != null && relateKeys.size() > 0)) {

            recommendStr.append("<div class='xgnews'>");
            recommendStr.append("<div class='xgnewst'>相关推荐");
            if (relateKeys != null && relateKeys.size() > 0) {
                recommendStr.append("<div class='xgkey'>");
                for (int i = 0; i < relateKeys.size(); i++) {

                    // Each keyword's URL falls back from the app URL to the wap URL to the web
                    // URL, taking the first non-empty one. If all three are empty, the web URL
                    // value is used as it is.
                    String url = relateKeys.get(i).getAppUrl();
                    if (StringUtil.isEmpty(url)) {
                        url = relateKeys.get(i).getWapUrl();
                    }
                    if (StringUtil.isEmpty(url)) {
                        url = relateKeys.get(i).getWebUrl();
                    }
                    // The URL sits inside a single-quoted JS string, so escapeJs turns quotes and
                    // other special characters into escapes. The keyword name is shown as text
                    // through escapeHtml.
                    recommendStr.append("<span onclick =\"window.android.onRelatedKeyClicked('" + escapeJs(url) + "')\" >"
                            + escapeHtml(relateKeys.get(i).getName()) + "</span>");

                }
                recommendStr.append("</div></div>");
            } else {
                recommendStr.append("</div>");
            }

            int len = recommendList != null ? recommendList.size() : 0;
            if (len > 0) {
                recommendStr.append("<ul>");
                for (int i = 0; i < len; i++) {
                    ArticleSummary newsList = recommendList.get(i);

                    // Each related article becomes a list item, and tapping it passes its article
                    // code to onRelatedNewsClicked.
                    recommendStr.append("<li onclick=\"window.android.onRelatedNewsClicked('"
                            + escapeJs(newsList.getArtCode()) + "')\" >");
                    recommendStr.append(escapeHtml(newsList.getArtTitle()));
                    recommendStr.append("</li>");
                }
                recommendStr.append("</ul>");
            }
            recommendStr.append("</div>");

        }
        StringBuilder sbArticleNews = new StringBuilder();
        StringBuilder footerSB = new StringBuilder();

        // Types 10 and 12 get an author header instead of the header with time, source, replies
        // and related stocks. The author header has a portrait, name, create time, subscriber
        // count and a subscribe button, and the editor line is dropped.
        boolean cfhArt = isCaifuhaoArticle();
        if (cfhArt) {
            editorExtra = "";
            String cfh_author_portrait = "";//头像
            String cfh_author_name = "";//标题
            String cfh_author_desc = "";//订阅人数

            if (article != null && article.getCaifuhaoExtend() != null && article.getCaifuhaoExtend().getAuthorInfo() != null) {
                cfh_author_portrait = article.getCaifuhaoExtend().getAuthorInfo().getPortrait();
            }
            // The name comes from getArt_Media_Name and falls back to getAuthorName only when that
            // name is empty. When it is null, the name stays empty.
            if (article != null && article.getArt_Media_Name() != null) {
                cfh_author_name = article.getArt_Media_Name();
                if (cfh_author_name == null || cfh_author_name.equals("")) {
                    cfh_author_name = article.getAuthorName();
                }
            }
            if (article != null && article.getCaifuhaoExtend() != null && article.getCaifuhaoExtend().getSubsribeCount() != null) {
                cfh_author_desc = "" + article.getCaifuhaoExtend().getSubsribeCount();
            }
            if (article != null && article.getCaifuhaoExtend() != null) {
                article.getCaifuhaoExtend().getAuthorInfo();
            }
            // cfh-header
            sbArticleNews.append("<div class=\"cfh-header\" id=\"cfh-header-id\">\n");

            sbArticleNews.append("<img src=\"" + escapeHtml(cfh_author_portrait) + "\" onclick='window.android.toCFHDetail()' />\n");
            sbArticleNews.append("<div class=\"content\" onclick='window.android.toCFHDetail()'>\n");
            sbArticleNews.append("<span>" + escapeHtml(cfh_author_name) + "</span>\n");
            sbArticleNews.append("<span>" + escapeHtml(createTimeStr) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a id='subsribe-count'>" + escapeHtml(cfh_author_desc) + "</a>   订阅</span>\n");
            sbArticleNews.append("</div>\n");

            sbArticleNews.append("<span class=\"dy-btn\" id=\"cfu-dingyu-btn\" onclick='window.android.onCfuDingyuClicked()'>+ 订阅</span>\n");

            sbArticleNews.append(" </div>\n");


            footerSB.append("   </div>");
        } else {
            sbArticleNews.append("          <div class='atime'>");
            sbArticleNews.append("               <div class='afrom' id='from'>");
            sbArticleNews.append(escapeHtml(createTimeStr));
            sbArticleNews.append("&nbsp;&nbsp;");
            sbArticleNews.append(escapeHtml(mediaName));
            sbArticleNews.append("</div>");


            // The reply counter stays in the page even when hidden, and tapping it calls
            // showReply(true).
            sbArticleNews.append("               <div  class='treplys' id='replycount' " +
                    "onclick='window.android.showReply(true)' " + (replyCount <= 0 ? "style='visibility:hidden;'" : "") + ">");
            sbArticleNews.append(NewsTextUtil.formatCount(replyCount));
            sbArticleNews.append("评论</div>");
            sbArticleNews.append("       </div>");
            sbArticleNews.append("       <div class='xgstock'>");
            sbArticleNews.append(relatedStockString);
            sbArticleNews.append("</div>");


            footerSB.append("   </div>");
        }

        // The page head links two stylesheets and one script from the assets. It overrides the
        // body, title and subtitle font sizes with pixel values derived from the current article
        // font size.
        StringBuilder resultSB = new StringBuilder();
        resultSB.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>");
        resultSB.append("<html xmlns='http://www.w3.org/1999/xhtml'>");
        resultSB.append("<head>");
        resultSB.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
        resultSB.append("<meta name='viewport' content='width=device-width, user-scalable=no, initial-scale=1.0, " +
                "maximum-scale=1.0, minimum-scale=1.0'/>");
        resultSB.append("<title></title>");
        resultSB.append("<link type='text/css' rel='stylesheet' href='file:///android_asset/css/fundtable.css'/>");
        resultSB.append("<link type='text/css' rel='stylesheet' href='file:///android_asset/css/news_article.css'/>");
        resultSB.append("<style type='text/css'>.zwtext{ font-size:" + FontSizeUtil.getFontSizePx(fontSize) + "; }</style>");
        resultSB.append("<style type='text/css'>.atitle{ font-size:" + FontSizeUtil.getTitleFontSizePx(fontSize) + "; }</style>");
        resultSB.append("<style type='text/css'>.avaluelink{ font-size:"
                + FontSizeUtil.getSubtitleFontSizePx(fontSize) + "; }</style>");
        resultSB.append("<script  type='text/javascript' src='file:///android_asset/js/news_article.js'></script>");
        resultSB.append("</head>");
        resultSB.append("<body>");
        resultSB.append("   <div class='mbody'>");
        resultSB.append("       <div class='atitle' id='title'>");
        resultSB.append(escapeHtml(article.getTittle()));
        resultSB.append("</div>");


        // Body order is title, the header built above, article content, editor line, then
        // footerSB.
        resultSB.append(sbArticleNews);

        resultSB.append("       <article id='newsContent' class='zwtext'>");
        resultSB.append(content);
        resultSB.append("</article>");
        resultSB.append(editorExtra);
        // footerSB closes the mbody div opened before the title, so the recommendations, scripts
        // and ad sit outside it.
        resultSB.append(footerSB.toString());

        resultSB.append(recommendStr.toString());

        // These scripts are appended after the content, so the article elements already exist when
        // they run.
        resultSB.append("<script  type='text/javascript' src='file:///android_asset/js/news_article_imgjump.js'></script>");
        resultSB.append("<script  type='text/javascript'  src='file:///android_asset/js/news_article_tablescroll.js'></script>");
        resultSB.append("<script  type='text/javascript'  src='file:///android_asset/js/news_article_openacc.js'></script>");
        resultSB.append("<script  type='text/javascript'  src='file:///android_asset/js/news_article_removea.js'></script>");

        resultSB.append(getAdHtml());

        resultSB.append("</body>");
        resultSB.append("</html>");
        return resultSB.toString();
    }

    /**
     * Returns an ad block only when the advertise image URL is present and DisplayFormatUtil does
     * not treat it as empty. Tapping the ad calls onBottomADClicked.
     */
    private String getAdHtml() {

        String adImgUrl = "";
        if (article != null && article.getlArticleAdvertise() != null && article.getlArticleAdvertise().getImage() != null) {
            adImgUrl = article.getlArticleAdvertise().getImage();
        }
        if(!DisplayFormatUtil.isEmptyValue(adImgUrl)) {
            String ad = "<div style=\"background-color:#f5f5f5\" onclick=\"window.android.onBottomADClicked()\">" +
                    "<img src=\"" + escapeHtml(adImgUrl) +
                    "\" width=\"100%\" height=\"auto\" style=\"background-color:#f5f5f5;margin-top:10px\">" + "</div>";
            return ad;
        } else
            return "";
    }

    /**
     * Escapes the five HTML-special characters. String.valueOf turns null into the text "null".
     * Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote needs escaping because the markup here uses both single- and
                // double-quoted attributes.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Prepares a value for a JavaScript string literal inside an HTML attribute. Backslash, both
     * quotes, control characters below 0x20 and the two Unicode line separators each become a
     * backslash, u, and four hex digits. Angle brackets and ampersand are escaped too, because the
     * HTML parser decodes entities in the attribute before the script sees it. Example: a single
     * quote, code 39, is written as backslash, u, 0027. Null becomes the text null.
     */
    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A null article counts as false. Types 10 and 12 take the author-header layout.
     */
    private boolean isCaifuhaoArticle() {
        if (article == null) {
            return false;
        } else
            return article.getType() == 12 || article.getType() == 10;
    }

    /**
     * Stores the reference without copying it. The bean's fields are read only when buildHtml
     * runs, so changes made to the bean before then appear in the page.
     */
    public HtmlArticleBuilder setArticle(FundArticleBean article) {
        this.article = article;
        return this;
    }
}
