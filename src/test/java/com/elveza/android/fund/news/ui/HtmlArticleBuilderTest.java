/*
 * Each test feeds JSON through FundArticleBean.parse. The page helper then hands the bean to
 * HtmlArticleBuilder and returns its HTML, so the assertions check parsed fields as they end up in
 * the markup. The last test stops at the bean's comment list.
 */
package com.elveza.android.fund.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.fund.news.bean.FundArticleBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fund news article's related keywords (lRelateKey) on its page: each keyword opens its app
 * link, else its wap link, else its web link; an article without keywords or related articles
 * shows no recommendation block.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlArticleBuilderTest {

    private static String page(String json) throws Exception {
        FundArticleBean article = FundArticleBean.parse(new JSONObject(json));
        return new HtmlArticleBuilder().setArticle(article).buildHtml();
    }

    @Test
    public void theRelatedKeywordsOpenTheirFirstLink() throws Exception {
        String html = page("{\"Art_Title\":\"t\",\"Art_Content\":\"c\",\"lRelateKey\":["
                + "{\"Name\":\"债基\",\"AppUrl\":\"\",\"WapUrl\":\"http://wap/a\",\"WebUrl\":\"http://web/a\"},"
                + "{\"Name\":\"定投\",\"AppUrl\":\"app://b\"}]}");
        // 债基 has an empty AppUrl, so its WapUrl is chosen ahead of its WebUrl; 定投 has only an
        // AppUrl.
        assertTrue(html.contains("onRelatedKeyClicked('http://wap/a')\" >债基</span>"));
        assertTrue(html.contains("onRelatedKeyClicked('app://b')\" >定投</span>"));

        // The check on xgnews also covers xgnewst, so neither the block nor its heading may appear
        // when both lists are missing.
        assertFalse(page("{\"Art_Title\":\"t\",\"Art_Content\":\"c\"}").contains("xgnews"));
    }

    @Test
    public void relatedArticlesWithoutKeywordsFollowTheClosedHeading() throws Exception {
        String html = page("{\"Art_Title\":\"t\",\"Art_Content\":\"c\",\"lRelateArticle\":["
                + "{\"Art_Code\":\"A1\",\"Art_Title\":\"基金周报\"}]}");
        // Without keywords, the heading div closes and the list follows straight after it.
        assertTrue(html.contains("<div class='xgnewst'>相关推荐</div><ul>"));
    }

    @Test
    public void anArticleWithRepliesButNoHotRepliesStillOpens() throws Exception {
        FundArticleBean article = FundArticleBean.parse(new JSONObject("{\"Art_Title\":\"t\",\"Art_Content\":\"c\","
                + "\"lReply\":{\"Count\":1,\"ReplyList\":[{\"ReplyText\":\"好文\"}]}}"));
        // Count 1 with one reply and no hot replies still yields one comment, and that comment is
        // flagged as the first.
        assertEquals(1, article.getComments().size());
        assertTrue(article.getComments().get(0).isFirst());
    }
}
