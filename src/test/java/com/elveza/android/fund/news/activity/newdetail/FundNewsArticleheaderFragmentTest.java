package com.elveza.android.fund.news.activity.newdetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundNewsArticleActivity;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The article header (no file of the app adds it; it needs FundNewsArticleActivity as its host):
 * put on a news article that FundNavigator opened by its code, it writes the article the news
 * server's stand-in answered (FundNewsStub, fund/news-articles.txt) into its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNewsArticleheaderFragmentTest {

    @Test
    public void theHeaderWritesTheArticleTheServerAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FundNavigator.startNewsArticle(app, "202612160001", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        FundNewsArticleActivity page = Robolectric.buildActivity(FundNewsArticleActivity.class, started).setup().get();
        Field field = FundNewsArticleActivity.class.getDeclaredField("article");
        field.setAccessible(true);
        for (int i = 0; i < 200 && field.get(page) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FundNewsArticleheaderFragment header = new FundNewsArticleheaderFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        header.loadArticle((FundArticleBean) field.get(page));
        WebView web = (WebView) header.getView().findViewById(R.id.f_base_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("年末基金配置：债基与宽基怎么搭"));
        assertTrue(html, html.contains("宽基指数估值仍处低位"));
    }
}
