package com.elveza.android.news.activity;

/**
 * Article page of a CFH (self-media) author: NewsModule's "cfhDetail" page, opened from the CFH
 * rows of the home with the extra "artcode". The article is read from the news content service
 * like any news, with the article code as its id.
 */
public class NewsCFHDetailActivity extends NewsDetailActivity {

    @Override
    protected void readArticle() {
        super.readArticle();
        newsId = getIntent().getStringExtra("artcode");
    }
}
