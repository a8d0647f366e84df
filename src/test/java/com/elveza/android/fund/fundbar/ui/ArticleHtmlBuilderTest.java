package com.elveza.android.fund.fundbar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.fund.fundbar.bean.FundBarArticleBean;
import com.elveza.android.fund.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The keyword rule of the fund-bar article page: each keyword label found in the article text
 * becomes a link to the keyword's in-app target, else its web address, else its wap address, or
 * its plain text when it has none; labels not in the text change nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleHtmlBuilderTest {

    private static FundBarArticleBean article(String keywords) {
        return JsonUtil.fromJson("{\"Content\":\"看好{#1#}和{#2#}，也看{#3#}与{#4#}\",\"ContentKeyWords\":["
                + keywords + "]}", FundBarArticleBean.class);
    }

    @Test
    public void keywordsBecomeLinksToTheFirstTargetTheyHave() {
        FundBarArticleBean bean = article(
                "{\"Label\":\"{#1#}\",\"Text\":\"示例成长混合\",\"AppUrl\":{\"LinkType\":1,\"LinkTo\":\"110011\"},\"WebUrl\":\"http://web/1\"},"
                        + "{\"Label\":\"{#2#}\",\"Text\":\"示例白酒指数\",\"WebUrl\":\"http://web/2\",\"WapUrl\":\"http://wap/2\"},"
                        + "{\"Label\":\"{#3#}\",\"Text\":\"示例纯债\",\"WapUrl\":\"http://wap/3\"},"
                        + "{\"Label\":\"{#4#}\",\"Text\":\"示例货币\"}");
        String html = ArticleHtmlBuilder.applyKeyWords(bean.getContent(), bean.getContentKeyWords());

        assertTrue(html, html.startsWith("看好<a href='emfundapp:ttjj-linkto({"));
        assertTrue(html, html.contains("\"LinkTo\":\"110011\""));
        assertTrue(html, html.contains(")'>示例成长混合</a>和<a href='http://web/2'>示例白酒指数</a>"));
        assertTrue(html, html.endsWith("也看<a href='http://wap/3'>示例纯债</a>与示例货币"));
    }

    @Test
    public void labelsNotInTheTextLeaveItAsItIs() {
        FundBarArticleBean bean = article("{\"Label\":\"{#9#}\",\"Text\":\"别处\",\"WebUrl\":\"http://web/9\"}");
        assertEquals("看好{#1#}和{#2#}，也看{#3#}与{#4#}",
                ArticleHtmlBuilder.applyKeyWords(bean.getContent(), bean.getContentKeyWords()));
    }
}
